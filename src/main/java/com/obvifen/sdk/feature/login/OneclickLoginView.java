/*
 * Builds a one-click phone login dialog on top of the AuthHelper and GlobalAuthInfo auth SDK, with
 * agreement links for the carrier type it reports. initView shows the phone number from
 * GlobalAuthInfo, picks the carrier agreement label from getInitOpType(), and syncs the agreement
 * flag through two helper callbacks. onClick drops rapid repeat clicks, then handles login, close,
 * switching to phone login, the agreement toggle and the agreement links. A login that passes the
 * agreement check shows a loading dialog and calls AuthHelper.oneClickLogin. Its callback either
 * goes back to the phone login view or sends the token to RequestHelper.phoneOneclickLogin.
 */
package com.obvifen.sdk.feature.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.LoadingDialogUtil;
import com.obvifen.sdk.utils.QdUtils;
import com.obvifen.sdk.utils.TtfbLoginAgreeSignUtil;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

public class OneclickLoginView extends LinearLayout implements View.OnClickListener {
    private ImageView closeButton;
    private Button oneclick_login;
    private TextView otherphone_login;

    private TextView phoneNumber;
    TextView obvifenCheckboxText, phoneAgreement;
    private Context mContext;
    private Activity mActivity;
    TextView obvifenAgreement;
    ImageView obvifenLoginAgreeSignImg;
    /**
     * Agreement state: it starts true, may be changed by the two sync callbacks in initView, and
     * is flipped by the checkbox image or its label.
     */
    private boolean isagree = true;
    private long mLastOnclickTime = 0;

    public OneclickLoginView(Context context) {
        super(context);
        mContext = context;
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_oneclick_login, this);
        initView();
    }

    private void initView() {
        phoneNumber = findViewById(R.id.obvifen_login_mobile_number);
        phoneNumber.setText(GlobalAuthInfo.getSecurityPhone());
        oneclick_login = findViewById(R.id.obvifen_oneclick_login);
        otherphone_login = findViewById(R.id.obvifen_otherphone_login);
        closeButton = findViewById(R.id.cancle_new_real_cc);
        phoneAgreement = findViewById(R.id.obvifen_phone_agreement);
        obvifenAgreement = findViewById(R.id.obvifen_agreement);
        obvifenLoginAgreeSignImg = findViewById(R.id.obvifen_login_agree_sign_img);
        obvifenCheckboxText = findViewById(R.id.checkboxtext);
        obvifenCheckboxText.setOnClickListener(this);
        
        // 一键登录，默认登录协议勾选
        obvifenLoginAgreeSignImg.setOnClickListener(this);
        obvifenAgreement.setOnClickListener(this);
        phoneAgreement.setOnClickListener(this);

        phoneNumber.setOnClickListener(this);
        oneclick_login.setOnClickListener(this);
        otherphone_login.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        obvifenAgreement.setText(mContext.getString(HttpConfig.isZb() ? R.string.zb_user_agreement_policy : R.string.obvifen_user_agreement_policy));

        // A switch on a String throws NullPointerException if getInitOpType() returns null; an
        // unknown type leaves the label as the layout defines it.
        switch (GlobalAuthInfo.getInitOpType()) {
            case "mobile":
                phoneAgreement.setText(R.string.obvifen_mobile_agreement_policy);
                break;
            case "unicom":
                phoneAgreement.setText(R.string.obvifen_unicom_agreement_policy);
                break;
            case "telecom":
                phoneAgreement.setText(R.string.obvifen_telecom_agreement_policy);
                break;
            default:
                break;
        }

        // 同步一键登录页协议勾选状态
        TtfbLoginAgreeSignUtil.agreeSignImgState(obvifenLoginAgreeSignImg, result -> isagree = result);
        // 设置协议勾选状态
        QdUtils.setLoginViewPolicyState(obvifenLoginAgreeSignImg, result -> isagree = result);
    }

    @Override
    public void onClick(View view) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            Log.e("wutest", "频繁点击");
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        if (view.getId() == R.id.obvifen_oneclick_login) {
            // Login is refused with a build-specific toast while the agreement is unchecked,
            // before any loading dialog or SDK call.
            if (isagree == false) {
                ToastUtils.show5008Toast(HttpConfig.isZb() ? TipMessConfig.CONSTANT_FOUR_ZBAGREE : TipMessConfig.CONSTANT_FOUR_NORAGREE);
                return;
            }
            // 进行一键登录
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, "登录中");
            // 一键登录回调处理
            AuthHelper.oneClickLogin(new CompletionCallback() {
                @Override
                public <T> void handler(T t, JiYanException ex) {
                    // On failure the SDK detail is logged, a toast is shown, and the user is moved
                    // to the phone-number login view.
                    if (null != ex) {
                        Log.i("Demo", ex.getDetail());
                        ToastUtils.show5008Toast("登录失败！");
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        ViewManager.getInstance().showPhoneLoginView();
                    } else {
                        Log.i("Demo", "你的 token：已获取");
                        // On success the token is passed as t.toString(), together with the
                        // operator type and auth code read from GlobalAuthInfo at that moment.
                        RequestHelper.phoneOneclickLogin(t.toString(), GlobalAuthInfo.getInitOpType(), GlobalAuthInfo.getAuthCode());
                    }
                }
            });
        }
        // 关闭
        if (view.getId() == R.id.cancle_new_real_cc) {
            ViewManager.getInstance().dismissDialog();
        }
        if (view.getId() == R.id.obvifen_otherphone_login) {
            ViewManager.getInstance().showPhoneLoginView();
        } else if (view.getId() == R.id.obvifen_login_agree_sign_img || view.getId() == R.id.checkboxtext) {
            // The drawable is picked from the value before the flip, so it shows the new agreement
            // state.
            if (!isagree) {
                obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_agree_game_checkbox_true);
            } else {
                obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_disagree_game_checkbox_true);
            }
            isagree = !isagree;
        }else if(view.getId()==R.id.obvifen_phone_agreement){
            // Opens the carrier agreement page that matches the operator type, titled as a user
            // agreement; an unknown type opens nothing.
            switch (GlobalAuthInfo.getInitOpType()) {
                case "mobile":
                    ProtocolView.start(mContext, "https://wap.cmpassport.com/resources/html/contract.html", "用户协议");
                    break;
                case "unicom":
                    ProtocolView.start(mContext, "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true", "用户协议");
                    break;
                case "telecom":
                    ProtocolView.start(mContext, "https://e.189.cn/sdk/agreement/detail.do?hidetop=true", "用户协议");
                    break;
                default:
                    break;
            }

        }else if (view.getId() == R.id.obvifen_agreement) {

            // 查看渠道协议
            if (QdSdkConfig.getgProtocolUrl().equals("")) {
                // 加载本地assert的用户协议
                if (FileUtils.assetsFileIsExists(mContext, "file:///android_asset/register_protocol.html")) {
                    ProtocolView.start(mContext, "file:///android_asset/register_protocol.html", "用户协议");
                } else {
                    // 从服务器加载用户协议
                    String url = HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
                    if (HttpConfig.isZb()) {
                        url = HttpConfig.CONSTANT_DOMAIN + "api/protocol/xw_reg_protocol.html";
                    }
                    ProtocolView.start(mContext, url, "");
                }
            } else {
                ProtocolView.start(mContext, QdSdkConfig.getgProtocolUrl(), "");
            }
        }
    }
}
