/*
 * A single shared object that opens the payment screen in response to event-bus messages. It
 * registers itself on the bus when it is created. init and setPayInfoBean must run before any
 * event arrives, because the handlers read mActivity and mPayInfoBean. An OpenPaymentWrap either
 * re-authenticates the charge or calls startPayment. startPayment opens PayActivity when the
 * payment config has loaded; if not, it shows a loading dialog and sends a retry channel request.
 * A later PayChannelRetryWrap closes that dialog and opens PayActivity if the config is now
 * loaded. Each opening schedules a VIP query and a marquee refresh three minutes later.
 */
package com.obvifen.sdk.feature;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.eventbus.MarqueeWrap;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.entity.eventbus.PayChannelRetryWrap;
import com.obvifen.sdk.entity.eventbus.PayChargeAuthenticateWrap;
import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.feature.pay.PayActivity;
import com.obvifen.sdk.net.AndroidPayChannel;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.LoadingDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayViewManager {
    /**
     * Created on the first getInstance call and kept afterwards; nothing in this class unregisters
     * it from the bus, so it keeps receiving events.
     */
    private static PayViewManager payViewManager;
    private Activity mActivity;
    private PayInfoBean mPayInfoBean;
    /**
     * Message from the latest OpenPaymentWrap, handed to PayActivity by both opening paths; it
     * stays empty until the first open event arrives.
     */
    private String paymentWrapMsg = "";

    private PayViewManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static PayViewManager getInstance() {
        if (payViewManager == null) {
            payViewManager = new PayViewManager();
        }

        return payViewManager;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setPayInfoBean(PayInfoBean payInfoBean) {
        mPayInfoBean = payInfoBean;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPay(OpenPaymentWrap wrap) {
        boolean isRePay = wrap.isRePay();
        // Stored before the branch so the retry handler can still pass it on after the config
        // request returns.
        paymentWrapMsg = wrap.getMsg();
        if (isRePay) {
            // The re-pay path does not open PayActivity here; it only sends an authentication
            // request for the current bean.
            RequestHelper.payChargeAuthenticate(mPayInfoBean);
        } else {
            // Uses mActivity, so init must have been called first.
            startPayment(mActivity);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeAuthenticateWrap(PayChargeAuthenticateWrap wrap) {
        RequestHelper.payChargeAuthenticate(mPayInfoBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayChannelRetryWrap(PayChannelRetryWrap wrap) {
        // Closes the loading dialog that startPayment opened in its retry branch.
        LoadingDialogUtil.getInstance().closeLoadingDialog();
        // Checked again because the retry request may also have failed; in that case the user gets
        // a toast and no payment screen.
        if (PayConfig.getInstance().isRequestConfigSuccess()) {
            PayActivity.start(mActivity, mPayInfoBean, paymentWrapMsg);
        } else {
            ToastUtils.show("请求支付配置失败，请重试！");
        }
    }

    public void startPayment(Context context) {
        if (!PayConfig.getInstance().isRequestConfigSuccess()) {
            //再次尝试获取支付配置程序
            QdJvLog.debug("PayViewManager", "请求支付通过配置失败！！！");
            // The loading dialog is shown on the caller's context; the later PayActivity.start
            // calls use mActivity, whatever context is passed here.
            LoadingDialogUtil.getInstance().showLoadingDialog(context, "请稍等...", false);
            AndroidPayChannel request = new AndroidPayChannel();
            // Marked as a retry, so the config request is sent again and the user waits behind the
            // loading dialog.
            request.setRetry(true);
            RequestUtils.sendRequest(request, AndroidPayChannelBean.class);
        } else {
            PayActivity.start(mActivity, mPayInfoBean, paymentWrapMsg);
            //延迟查询VIP充值达标
            queryVipLater(mActivity);
            //马灯公告刷新(与Vip相同时间)
            renewMarquee();
        }
    }

    /**
     * Runs only when the VIP config state is true; otherwise nothing is scheduled.
     */
    private void queryVipLater(Context context) {
        if (VIPConfig.getInstance().getVipConfigState()) {
            // The Handler is bound to the calling thread's looper; 180000 ms is three minutes
            // after the payment screen opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("VIP充值达标查询");
                    RequestHelper.queryUserIsVIP4Charge();
                }
            }, 180000);
        }
    }

    /**
     * Unlike the VIP query this has no condition, so every successful startPayment posts one
     * MarqueeWrap after the same three minutes.
     */
    private void renewMarquee() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d("充值刷新跑马灯");
                EventBus.getDefault().post(new MarqueeWrap());
            }
        }, 180000);
    }
}
