/*
 * Shows a checkout screen for a pending charge where the player picks Alipay, WeChat or UnionPay
 * and an optional coupon, then requests a pay order and passes the result to the matching payment
 * SDK or web page. start stores the PayInfoBean in a static field before launching the activity.
 * onCreate builds the coupon list before payView reads it, so that order matters. payView and
 * couponView swap layouts on the same activity, tracked by viewName, and both work on
 * selectCouponBean and couponList. The static onPayStatic takes the order result and uses sContext
 * to start the payment and finish the activity.
 */
package com.obvifen.sdk.feature.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.PackageUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.AlipayResultBean;
import com.obvifen.sdk.entity.Coupon;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.eventbus.AcquirePayOrderSuccessWrap;
import com.obvifen.sdk.entity.eventbus.PayCompleteWrap;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.feature.pay.coupon.CouponAdapter;
import com.obvifen.sdk.feature.pay.coupon.CouponAdapterListener;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.LoadingDialogUtil;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick handles every button by comparing the clicked view's id with ids looked up by name
 * at runtime through ResUtil.
 */
public class PayActivity extends Activity implements View.OnClickListener {
    private static final String TAG = PayActivity.class.getSimpleName();
    /**
     * Message code AlipayThread sends to its handler; whatever the code, the handler still
     * finishes the activity.
     */
    private final static int RQF_PAY = 1;
    private Context mContext;
    /**
     * Static reference to the activity, read by the static onPayStatic, AlipayThread and
     * loadH5PayUrl; onCreate sets it, so it points at the most recently created PayActivity.
     */
    private static Context sContext;
    /**
     * When ChargeBean's external flag equals this value, loadH5PayUrl opens the URL in an outside
     * app instead of PayWebView.
     */
    private static String OPEN_EXTERNAL = "1";
    private Activity mActivity;
    //支付页
    private TextView titleTv; //标题
    private TextView desc;
    private TextView amount;
    private ImageView backIv;
    private ImageView choose_ali;
    private ImageView choose_wechat;
    private ImageView choose_yinlian;
    private ImageView couponRedDotIv;
    private LinearLayout rightLl;
    private LinearLayout leftLl;
    private LinearLayout alipay;
    private LinearLayout wechatpay;
    private LinearLayout yinlianpay;
    private RelativeLayout btn_paynow;
    private LinearLayout alipayLayout;
    private LinearLayout wechatpayLayout;
    private LinearLayout yinlianLayout;

    private ImageView lineOverYinlian;

    private ImageView lineOverYinlianLayout;

    private int bgWhite = Color.parseColor("#f9fafc");
    /**
     * Background given to the coupon row when payView hides it for lack of coupons.
     */
    private int bgGrey = Color.parseColor("#f3f3f3");
    /**
     * Order details handed over by start, which launches the activity with an empty Intent;
     * payView writes the chosen coupon id into it and onClick reads it to request the order.
     */
    private static PayInfoBean sPayInfoBean = null;
    //优惠券页
    private RecyclerView couponRecyclerView;
    private LinearLayout noUseback;
    private List<Coupon> couponList;      // 优惠券列表


    //  0：支付宝，1：微信，2：银联
    private int payway = 1;
    /**
     * Set by initCouponList from the coupon flagged in use and changed by taps in the coupon list;
     * null means no discount is applied.
     */
    private Coupon selectCouponBean = null; // 已选已优惠券

    public Dialog dialog;
    /**
     * Time of the last accepted pay tap, passed to FeatureUtils.isMisTouch so rapid repeat taps
     * are dropped.
     */
    private long mLastOnclickTime = 0;

    /**
     * The back button uses this: from COUPON_VIEW it returns to the pay view, otherwise it closes
     * the activity.
     */
    private VIEW_TYPE viewName = VIEW_TYPE.PAY_VIEW;

    /**
     * True once the server list had a coupon marked in use; payView then skips the no-coupon label
     * even after the player clears the selection, since this flag is never reset.
     */
    private boolean hasUseCoupon = false;

    /**
     * Volatile so other threads see the reset done in finish; nothing in this class sets it to
     * true.
     */
    public static volatile boolean isPayViewShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView, which payView calls.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        sContext = this;
        mActivity = this;

        // Coupons must be loaded first because payView reads couponList and selectCouponBean to
        // price the order.
        initCouponList();


        payView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Rejects a null bean with a toast; otherwise marks the user config for charge, stores the
     * bean statically and launches the activity. The versionTip toast is shown after the launch
     * request, and only when the tip is non-empty.
     */
    public static void start(Context context, PayInfoBean payInfoBean, String versionTip) {
        if (payInfoBean == null) {
            ToastUtils.show("支付参数PayInfoBean为空。");
            return;
        }
        //设置充值
        UserConfig.getInstance().setmRealNameType("charge");
        sPayInfoBean = payInfoBean;
        Intent intent = new Intent(context, PayActivity.class);
        context.startActivity(intent);
        if (versionTip != null && !versionTip.equals("")) {
            ToastUtils.show(versionTip);
        }
    }

    /**
     * *************************************************** 支付宝支付流程 start ****************************************************
     */
    public static class AlipayThread extends Thread {
        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the
         * AlipayThread, not the worker thread, so handleMessage runs on the constructing thread.
         */
        private Handler mHandler = new Handler() {
            @Override
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                if (msg.what == PayActivity.RQF_PAY) {
                    @SuppressWarnings("unchecked")
                    AlipayResultBean alipayResultBean = new AlipayResultBean((Map<String, String>) msg.obj);
                    String resultStatus = alipayResultBean.getResultStatus();
                    EventBus.getDefault().post(new PayCompleteWrap(Integer.parseInt(resultStatus)));
                    // resultStatus 为“9000”或“8000”视为支付成功
                    boolean payResult = (TextUtils.equals(String.valueOf(PayConfig.ALIPAY_SUCCESS_CODE), resultStatus) || TextUtils.equals(String.valueOf(PayConfig.ALIPAY_PROCESSING_CODE), resultStatus));
                    if (payResult) {
                        Logger.e("支付成功");
                    } else {
                        Logger.e("支付失败");
                    }

                }
                ((Activity) sContext).finish();
            }
        };
        /**
         * Order string from the server, passed unchanged to PayTask.payV2.
         */
        String alipayStr = "";

        public AlipayThread(String alipayStr) {
            this.alipayStr = alipayStr;
        }

        @Override
        public void run() {
            // payV2 blocks until the Alipay flow returns, which is why it runs on this worker
            // thread; the true argument asks the SDK to show its own loading UI.
            PayTask alipay = new PayTask((Activity) sContext);
            Map<String, String> result = alipay.payV2(alipayStr, true);
            Message msg = new Message();
            msg.what = PayActivity.RQF_PAY;
            msg.obj = result;
            // Handing the result map to mHandler moves the status post and the finish onto the
            // handler's thread.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * *************************************************** 支付宝支付流程 end ***************************************************
     */
    /**
     * 银联返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        data.getExtras();
        // Reads the UnionPay plugin's pay_result extra and compares it case-insensitively with
        // success; the outcome is only logged, nothing is posted to other code.
        final String result = data.getExtras().getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            Logger.e("银联支付成功");
        } else {
            Logger.e("银联支付失败");
        }
    }

    /**
     * 初始化优惠券列表
     */
    private void initCouponList() {
        // With no coupon data in PayConfig nothing is built and couponList stays null, which
        // payView treats by hiding the coupon row.
        final CouponBean couponBean = PayConfig.getInstance().getCouponBean();
        if (couponBean == null) return;
        List<CouponBean.ListBean> mCouponList = couponBean.getData().getList();
        // Synchronized list, filled in server order and then sorted.
        couponList = Collections.synchronizedList(new ArrayList<Coupon>());
        for (CouponBean.ListBean bean : mCouponList) {
            Coupon coupon = new Coupon();
            coupon.setCouponId(bean.getCoupon_id());
            coupon.setCloseTime(bean.getClose_time());
            coupon.setCouponLimitMoney(bean.getCoupon_limit_money());
            coupon.setCouponMoney(bean.getCoupon_money());
            coupon.setName(bean.getName());
            coupon.setValid(bean.getValid());
            coupon.setUse(bean.isUse());

            // If several coupons are flagged in use, the last one in server order becomes
            // selectCouponBean.
            if (bean.isUse()) {
                selectCouponBean = coupon;
                hasUseCoupon = true;
            }

            couponList.add(coupon);
        }

        // Coupons whose valid is not "0" come first, those with "0" after; within each group they
        // ascend by coupon money parsed as float. Example: valid A worth 5, valid B worth 2,
        // invalid C worth 10 sort to B, A, C.
        Collections.sort(couponList, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon coupon, Coupon t1) {
                if ((coupon.getValid().equals("0") && t1.getValid().equals("0")) || (!coupon.getValid().equals("0") && !t1.getValid().equals("0"))) {
                    return Float.compare(Float.parseFloat(coupon.getCouponMoney()), Float.parseFloat(t1.getCouponMoney()));
                } else if (coupon.getValid().equals("0")) {
                    return 1;
                } else if (t1.getValid().equals("0")) {
                    return -1;
                }

                return 0;
            }
        });
    }

    enum VIEW_TYPE {
        PAY_VIEW,
        COUPON_VIEW,
    }

    /**
     * 获取默认优惠券
     */
    private Coupon getUseCoupon() {
        // Returns the current selection as set by initCouponList or by taps in couponView.
        return selectCouponBean;
    }

    /**
     * Returns defaultV when the extras lack the key or the lookup throws, for example when
     * getExtra returns null or the value is not a String.
     */
    private String getStringFromExtra(String key, String defaultV) {
        String value = null;
        try {
            value = (String) sPayInfoBean.getExtra().get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != null) return value;
        else
            return defaultV;
    }


    /**
     * 支付view
     */
    public void payView() {
        // Rebuilds the whole pay layout on each call, from onCreate or when leaving the coupon
        // list, so every view is looked up again and every click listener reattached.
        viewName = VIEW_TYPE.PAY_VIEW;
        Coupon coupon = getUseCoupon();

        if (coupon != null) {
            // The chosen coupon id travels inside sPayInfoBean to the order request; an empty
            // string means no coupon.
            sPayInfoBean.setCouponId(coupon.getCouponId());
        } else {
            sPayInfoBean.setCouponId("");
        }
        final String payType = sPayInfoBean.getType();
        int alipayMode=PayConfig.getInstance().getmAlipayMode();
        int weixinPayMode=PayConfig.getInstance().getmWeixinPayMode();
        int unionpayMode=PayConfig.getInstance().getmUnionpayMode();
        String layoutName;
        String layoutNamePortrait;
        // Type "ysdk" selects the plain layouts and later skips the coupon logic, and
        // setChoosePayway leaves the UnionPay mark alone for it; other types use the with_yinlian
        // layouts.
        if (payType.equals("ysdk")) {
            layoutName = "obvifen_pay_activity_view_new";
            layoutNamePortrait = "obvifen_pay_activity_view_portrait_new";
        } else {
            layoutName = "obvifen_pay_activity_with_yinlian_view_new";
            layoutNamePortrait = "obvifen_pay_activity_with_yinlian_portrait_new";
        }
        // Landscape uses the btn_* rows and portrait the btn_*_layout rows; only one set of fields
        // is filled, which is why onClick tests both ids for each method.
        if (!QdSdkConfig.isPortrait(mContext)) {
            setContentView(ResUtil.getLayoutId(mContext, layoutName));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            wechatpay = findViewById(ResUtil.getId(mContext, "btn_Wechat"));
            alipay = findViewById(ResUtil.getId(mContext, "btn_ali"));
            yinlianpay = findViewById(ResUtil.getId(mContext, "btn_yinlian"));
            lineOverYinlian = findViewById(ResUtil.getId(mContext, "line_over_yinlian"));
            wechatpay.setOnClickListener(this);
            alipay.setOnClickListener(this);
            couponRedDotIv = findViewById(ResUtil.getId(mContext, "coupon_red_dot"));
            // The UnionPay row can be absent from the layout, hence the null check before
            // attaching the listener.
            if (yinlianpay != null) {
                yinlianpay.setOnClickListener(this);
            }
            // A mode of 0 from PayConfig hides that pay method's row.
            if (alipayMode==0){
                if (alipay!=null){
                    alipay.setVisibility(View.GONE);
                }
            }
            if (weixinPayMode==0){
                if (wechatpay!=null){
                    wechatpay.setVisibility(View.GONE);
                }
            }
            if (unionpayMode==0){
                if (yinlianpay!=null){
                    yinlianpay.setVisibility(View.GONE);
                    lineOverYinlian.setVisibility(View.GONE);
                }
            }
        } else {

            setContentView(ResUtil.getLayoutId(mContext, layoutNamePortrait));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            wechatpayLayout = findViewById(ResUtil.getId(mContext, "btn_Wechat_layout"));
            alipayLayout = findViewById(ResUtil.getId(mContext, "btn_ali_layout"));
            yinlianLayout = findViewById(ResUtil.getId(mContext, "btn_yinlian_layout"));
            lineOverYinlianLayout = findViewById(ResUtil.getId(mContext, "line_over_yinlian_layout"));
            wechatpayLayout.setOnClickListener(this);
            alipayLayout.setOnClickListener(this);
            couponRedDotIv = findViewById(ResUtil.getId(mContext, "coupon_red_dot"));
            if (yinlianLayout != null) {
                yinlianLayout.setOnClickListener(this);
            }
            if (alipayMode==0){
                if (alipayLayout!=null){
                    alipayLayout.setVisibility(View.GONE);
                }
            }
            if (weixinPayMode==0){
                if (wechatpayLayout!=null){
                    wechatpayLayout.setVisibility(View.GONE);
                }
            }
            if (unionpayMode==0){
                if (yinlianLayout!=null){
                    yinlianLayout.setVisibility(View.GONE);
                    lineOverYinlianLayout.setVisibility(View.GONE);
                }
            }
        }

        // The coupon row becomes clickable only when a UnionPay row was found and at least one
        // coupon exists.
        if (yinlianLayout != null || yinlianpay != null) {
            if (couponList != null && couponList.size() != 0) {
                findViewById(ResUtil.getId(mContext,"coupon_layout")).setOnClickListener(this);
            }
        }


        titleTv = findViewById(ResUtil.getId(mContext, "obvifen_pay_title"));
        titleTv.setText(QdSdkConfig.getgGameName());

        desc = findViewById(ResUtil.getId(mContext, "obvifen_pay_desc"));
        String exchange = getStringFromExtra("exchange", "10");
        // Falls back to the default item text when the extras have no item_desc.
        String itemDesc = getStringFromExtra("item_desc", "元宝");

        desc.setText(itemDesc);

        amount = findViewById(ResUtil.getId(mContext, "obvifen_pay_amount"));
        // Both money and coupon amount are parsed as whole integers; the price is money minus
        // coupon, floored at zero, with a fixed .00. Example: money 30 with a 5 coupon shows ¥
        // 25.00, and with a 50 coupon shows ¥ 0.00.
        int realmoney = Integer.valueOf(sPayInfoBean.getMoney() + "");
        int couponmoney = coupon != null ? Integer.valueOf(coupon.getCouponMoney()) : 0;
        realmoney = realmoney - couponmoney;
        realmoney = realmoney > 0 ? realmoney : 0;

        amount.setText("¥ " + realmoney + ".00");

        backIv = findViewById(ResUtil.getId(mContext, "obvifen_pay_back"));
        backIv.setOnClickListener(this);

        btn_paynow = findViewById(ResUtil.getId(mContext, "btn_paynow"));
        btn_paynow.setOnClickListener(this);

        choose_ali = findViewById(ResUtil.getId(mContext, "obvifen_ali_choose"));
        choose_wechat = findViewById(ResUtil.getId(mContext, "obvifen_wechat_choose"));
        choose_yinlian = findViewById(ResUtil.getId(mContext, "obvifen_yinlian_choose"));

        //优惠券invisible
        LinearLayout couponShowLayout = findViewById(ResUtil.getId(mContext, "coupon_show_layout"));
        TextView view = null;
        leftLl = findViewById(ResUtil.getId(mContext, "left"));
        // For non-ysdk orders there are four cases. No coupon data hides the row. An empty list
        // hides it and blanks its labels. A selected coupon shows its amount in red and hides the
        // red dot. No selection shows the no-coupon text unless a coupon came preselected.
        if (!payType.equals("ysdk")) {
            if (couponList != null) {
                if (couponList.size() == 0) {
                    couponShowLayout.setBackgroundColor(bgGrey);
                    couponShowLayout.setVisibility(View.GONE);
                    view = findViewById(ResUtil.getId(mContext, "coupon_money_view"));
                    view.setVisibility(View.INVISIBLE);
                    TextView goView = findViewById(ResUtil.getId(mContext, "go_tv"));
                    goView.setClickable(false);
                    goView.setBackground(null);
                    TextView couponLab = findViewById(ResUtil.getId(mContext, "coupon_title"));
                    couponLab.setText("");
                } else {
                    if (couponmoney != 0) { //是否使用了优惠券；
                        view = findViewById(ResUtil.getId(mContext, "coupon_money_view"));
                        view.setText("- ¥" + couponmoney);
                        view.setTextColor(Color.RED);
                        couponRedDotIv.setVisibility(View.GONE);
                    } else if (!hasUseCoupon) {
                        view = findViewById(ResUtil.getId(mContext, "coupon_money_view"));
                        view.setText(ResUtil.getStringId(mContext, "obvifen_no_use_coupon"));
                    }
                }
            } else {
                couponShowLayout.setBackgroundColor(bgGrey);
                couponShowLayout.setVisibility(View.GONE);
            }
        } else {
            Log.e(TAG, "ysdk不使用优惠券逻辑");
        }


        // Each payView call resets the highlighted method to the configured default, so a method
        // picked before opening the coupon list is not kept.
        payway = getDefaultSelectPayWay();
        setChoosePayway(getDefaultSelectPayWay());

    }

    /**
     * 优惠券列表 view
     */
    public void couponView() {
        // Replaces the pay layout with a two-column coupon grid whose adapter shares couponList,
        // so taps edit the same Coupon objects that payView later reads.
        viewName = VIEW_TYPE.COUPON_VIEW;
        String layoutName;
        String itemLayoutName;
        if (QdSdkConfig.isPortrait(mContext)) {
            layoutName = "obvifen_pay_coupon_portrait_new";
            itemLayoutName = "obvifen_coupon_portrait_new";

        } else {
            layoutName = "obvifen_pay_coupon_new";
            itemLayoutName = "obvifen_coupon";
        }

        setContentView(ResUtil.getLayoutId(mContext, layoutName));
        titleTv = findViewById(ResUtil.getId(mContext, "obvifen_pay_title"));
        titleTv.setText(QdSdkConfig.getgGameName());
        backIv = findViewById(ResUtil.getId(mContext, "obvifen_pay_back"));
        backIv.setOnClickListener(this);
        leftLl = findViewById(ResUtil.getId(mContext, "left"));

        CouponAdapter couponAdapter = new CouponAdapter(mContext, ResUtil.getLayoutId(mContext, itemLayoutName), couponList);
        couponRecyclerView = findViewById(ResUtil.getId(mContext, "coupon_list_view"));
        couponRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        couponRecyclerView.setAdapter(couponAdapter);
        if (couponList != null) {
            int position = 0;
            // Scrolls to the last coupon flagged in use, or to the top when none is.
            for (int i = 0; i < couponList.size(); i++) {
                if (couponList.get(i).isUse()) {
                    position = i;
                }
            }
            couponRecyclerView.scrollToPosition(position);
        }

        couponAdapter.setOnItemClickListener(new CouponAdapterListener() {

            @Override
            public void onItemClick(CouponAdapter.ViewHolder viewHolder) {

                int position = viewHolder.getAdapterPosition();
                // Single choice: the tapped coupon toggles and every other one is cleared. A
                // coupon whose valid is "0" can be marked but never becomes selectCouponBean, so
                // it gives no discount.
                for (int i = 0; i < couponList.size(); i++) {
                    Coupon couponData = couponList.get(i);
                    if (position == i) {
                        //单选
                        couponData.setUse(!couponData.isUse());
                        selectCouponBean = couponData.isUse() ? couponData : null;
                        if (selectCouponBean != null && "0".equals(selectCouponBean.getValid())) {
                            selectCouponBean = null;
                        }
                    } else {
                        couponData.setUse(false);
                    }
                }

                // Redraws every item so the cleared marks show too.
                couponAdapter.notifyDataSetChanged();
            }
        });
        backIv = findViewById(ResUtil.getId(mContext, "obvifen_pay_back"));
        backIv.setOnClickListener(this);
        // The no-use button clears all marks and returns to the pay view.
        noUseback = findViewById(ResUtil.getId(mContext, "obvifen_coupon_nouse_black"));
        noUseback.setOnClickListener(this);

    }

    @Override
    public void finish() {
        // Cleared on every finish, including those triggered from the static pay handlers.
        isPayViewShow = false;
        Log.e("wutest", "finish: " + isPayViewShow);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        /** 支付界面 */
        if (v.getId() == ResUtil.getId(mContext, "obvifen_pay_back")) {
            // Leaving the coupon list applies the choice, because payView rereads selectCouponBean
            // and reprices.
            if (viewName == VIEW_TYPE.COUPON_VIEW) {
                payView();
            } else
                finish();

        } else if (v.getId() == ResUtil.getId(mContext, "btn_ali") || v.getId() == ResUtil.getId(mContext, "btn_ali_layout")) {
            // Tapping a method row only sets payway and the check marks; nothing is requested
            // until btn_paynow.
            payway = 0;
            setChoosePayway(0);
        } else if (v.getId() == ResUtil.getId(mContext, "btn_Wechat") || v.getId() == ResUtil.getId(mContext, "btn_Wechat_layout")) {
            payway = 1;
            setChoosePayway(1);
        } else if (v.getId() == ResUtil.getId(mContext, "btn_yinlian") || v.getId() == ResUtil.getId(mContext, "btn_yinlian_layout")) {
            payway = 2;
            setChoosePayway(2);
        } else {
            /** 优惠券列表界面 */
            if (v.getId() == ResUtil.getId(mContext, "coupon_layout")) {
                Log.e("wutest", "obvifen_pay_amount click");
                couponView();
            } else if (v.getId() == ResUtil.getId(mContext, "obvifen_coupon_nouse_black")) {
                //取消不选择优惠券
                for (Coupon coupon : couponList) {
                    coupon.setUse(false);
                }
                selectCouponBean = null;
                payView();
            } else if (v.getId() == ResUtil.getId(mContext, "btn_paynow")) {

                // Taps judged too close to the last accepted tap are ignored and do not update
                // mLastOnclickTime.
                if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
                    Log.e("wutest", "频繁点击");
                    return;
                }
                mLastOnclickTime = System.currentTimeMillis();

                // The loading dialog stays up while the order request runs; of the branches below,
                // only the missing-WeChat path closes it.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, "支付中", false);
                // Each method sends its own charge type string with the order, and onPayStatic
                // branches on the same strings.
                switch (payway) {
                    case 0:
                        if(sPayInfoBean!=null){
                            RequestHelper.acquirePayOrder("alipay_charge", sPayInfoBean.getMoney(), sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId(), sPayInfoBean.getRoleId(), sPayInfoBean.getServerId());}
                        break;
                    case 1:
                        // Payment is refused only when both WeChat checks fail.
                        if (!PackageUtils.isWeChatAvailable(this) && !PackageUtils.isInstallWeChat()) {
                            ToastUtils.show("您的手机没有安装微信，请安装后进行支付。");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            return;
                        }
                        // H5 mode requests a web charge, which onPayStatic opens as a URL instead
                        // of an app payment.
                        if (PayConfig.getInstance().isWeixinPayH5()) {
                            RequestHelper.acquirePayOrder("and_wx_web_charge", sPayInfoBean.getMoney(), sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId(), sPayInfoBean.getRoleId(), sPayInfoBean.getServerId());
                        } else {
                            RequestHelper.acquirePayOrder("weixin_charge", sPayInfoBean.getMoney(), sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId(), sPayInfoBean.getRoleId(), sPayInfoBean.getServerId());
                        }
                        break;
                    case 2:
                        RequestHelper.acquirePayOrder("upmp_charge", sPayInfoBean.getMoney(), sPayInfoBean.getItem_desc(), sPayInfoBean.getExt(), sPayInfoBean.getCouponId(), sPayInfoBean.getRoleId(), sPayInfoBean.getServerId());
                        break;
                }
            }

        }
    }

    /**
     * Acts on the order result by pay type. A no-money order closes at once. Alipay opens an H5
     * URL or runs the app SDK. WeChat H5 opens a URL. UnionPay starts the plugin with the
     * transaction number. The weixin_charge type has no branch here.
     */
    public static void onPayStatic(AcquirePayOrderSuccessWrap wrap) {
        if (wrap == null) {
            Logger.e("启动支付宝支付失败：数据为空");
            return;
        }
        // The order needs no payment, so the activity closes and a success toast is shown.
        if (wrap.getPayType().equals("no_money_pay"))
        {
            ((Activity) sContext).finish();
            ToastUtils.show("支付成功。");
            return;
        }
        if (wrap.getPayType().equals("alipay_charge")) { //支付宝充值
            Logger.d("启动支付宝支付" + wrap.toString());
            Log.e("wutest", "启动支付宝支付");
            final ChargeBean bean = (ChargeBean) wrap.getChargeBean();
            // H5 Alipay needs the Alipay app installed; when it is missing, a toast is shown and
            // the activity stays open.
            if (bean.getPay_type().equals("H5")) {
                if (!PackageUtils.hasInstallApk(sContext, "com.eg.android.AlipayGphone")){
                    ToastUtils.show("您的手机没有安装支付宝，请安装后进行支付。");
                    return;
                }
                 else{
                Logger.d("启动支付宝H5支付");
                // The URL opens on a new thread, and the activity finishes right after that thread
                // starts, without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = bean.getMessage().getRespMsg();
                        loadH5PayUrl(sContext, url, bean.getExternal());
                    }
                }).start();
                ((Activity) sContext).finish();
            }
            } else {
                 Logger.d("启动支付宝APP支付");
                 // App pay hands the order string to AlipayThread, which finishes the activity
                 // once the result arrives.
                 new AlipayThread(bean.getMessage().getRespMsg()).start();
            }
        } else if (wrap.getPayType().equals("and_wx_web_charge")) //微信H5充值
        {
            Logger.d("启动微信支付" + wrap.toString());
            Log.e("wutest", "启动微信支付");
            final ChargeBean bean = (ChargeBean) wrap.getChargeBean();
            // Same pattern as Alipay H5: open the URL off the main thread and close this activity
            // at once.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String url = bean.getMessage().getRespMsg();
                    loadH5PayUrl(sContext, url, bean.getExternal());
                }
            }).start();
            ((Activity) sContext).finish();

        } else if (!wrap.getPayType().equals("weixin_charge") && wrap.getPayType().equals("upmp_charge")) { //银联充值
            final ChargeBean bean = (ChargeBean) wrap.getChargeBean();
            if (sContext != null) {
                Log.e("wutest", "onUnionPayStatic");
                // Starts the UnionPay plugin with the tn from the charge response, then closes
                // this activity straight away, skipping the whole branch if sContext is null.
                UPPayAssistEx.startPay(sContext, null, null, bean.getMessage().getTn(), "00");
                ((Activity) sContext).finish();
            }
        }
    }

    /**
     * An external flag of "1" opens the URL with ACTION_VIEW in an outside app. Any other value,
     * including null, uses PayWebView. An empty URL or any exception ends with a toast, shown on
     * the main thread, since this runs on a worker thread.
     */
    private static void loadH5PayUrl(final Context context, final String url, final String external) {
        try {
            final boolean isOpenExternal = OPEN_EXTERNAL.equals(external);
            Logger.d("H5支付Url：" + url);
            Logger.i("是否跳转外部浏览器：" + isOpenExternal);
            if (TextUtils.isEmpty(url)) {
                ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "系统错误，请重试！", Toast.LENGTH_SHORT).show());
                return;
            }
            if (isOpenExternal) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else {
                // PayWebView is started from sContext rather than the context argument;
                // onPayStatic passes sContext as the argument, so both refer to the same activity.
                PayWebView.start(sContext, url, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, e.getMessage());
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "支付失败，请重试！",
                    Toast.LENGTH_SHORT).show());
        }

    }

    /**
     * Maps the configured default name to a payway code: weixin gives 1, yinlian gives 2, anything
     * else gives 0 for Alipay. A null setting would throw, since a switch on a String calls
     * hashCode.
     */
    private int getDefaultSelectPayWay() {
        int payWay = 0;
        String defaultSelected = PayConfig.getInstance().getDefaultSelected();
        Logger.d("默认支付方式：payWay");
        switch (defaultSelected) {
            case "weixin":
                payWay = 1;
                break;
            case "yinlian":
                payWay = 2;
                break;
            default:
                break;
        }
        return payWay;
    }

    /**
     * Sets the check mark for one method and clears the others; choose_yinlian is skipped for ysdk
     * orders, and values outside 0 to 2 change nothing.
     */
    private void setChoosePayway(int payway) {
        switch (payway) {
            case 0:
                choose_ali.setImageResource(R.drawable.obvifen_pay_type_check);
                choose_wechat.setImageResource(R.drawable.obvifen_pay_type_uncheck);
                if (!sPayInfoBean.getType().equals("ysdk"))
                    choose_yinlian.setImageResource(R.drawable.obvifen_pay_type_uncheck);
                break;
            case 1:
                choose_ali.setImageResource(R.drawable.obvifen_pay_type_uncheck);
                choose_wechat.setImageResource(R.drawable.obvifen_pay_type_check);
                if (!sPayInfoBean.getType().equals("ysdk"))
                    choose_yinlian.setImageResource(R.drawable.obvifen_pay_type_uncheck);
                break;
            case 2:
                choose_ali.setImageResource(R.drawable.obvifen_pay_type_uncheck);
                choose_wechat.setImageResource(R.drawable.obvifen_pay_type_uncheck);
                if (!sPayInfoBean.getType().equals("ysdk"))
                    choose_yinlian.setImageResource(R.drawable.obvifen_pay_type_check);
                break;
        }
    }

}
