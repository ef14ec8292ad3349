/*
 * Sends the user's real-name details for verification and acts on the verdict. getURLParam merges
 * the common parameters with the caller's extraParams, adds device and game ids, and signs them;
 * real_name, idcard, plat_user_name, password and source are read back from extraParams later.
 * apply only logs the raw body. onNext closes the loading dialog, rejects a non-success code with
 * a toast, and reacts to idcard_status. When cm is non-zero it also records the anti-addiction
 * state and posts an event chosen by source.
 */
package com.obvifen.sdk.net;

import android.content.DialogInterface;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.entity.eventbus.RealNameAuthSuccessWrap;
import com.obvifen.sdk.entity.net.AuthenticateBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.realname.TeenagerConfirmDialog;
import com.obvifen.sdk.utils.LoadingDialogUtil;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 请求实名认证信息
 */
public class Authenticate extends BaseRequest<ResponseBody, ResponseBody> {


    @Override
    protected String getURLAction() {
        return "api/authenticate.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }

        Map<String, String> urlParm = new HashMap<>();
        urlParm.putAll(RequestParamsUtils.getBaseCommonParams());
        // extraParams goes in after the common parameters, so a key present in both takes the
        // caller's value. It is signed along with them.
        urlParm.putAll(extraParams);


        urlParm.put("reg_mac", InfoConfig.macAddress);
        urlParm.put("reg_game_id", QdSdkConfig.getgGameId());
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            urlParm.put("auid", UserConfig.getInstance().getmAuid());
        }
        // Signed before imei is added, so imei is outside the ticket.
        String ticket = RequestUtils.buildSign(urlParm, QdSdkConfig.getgLoginKey());
        urlParm.put("ticket", ticket);
        urlParm.put("imei", InfoConfig.IMEI);
        return urlParm;
    }

    @Override
    protected void addExtraParams(Map params) {
        super.addExtraParams(params);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject t) {
        super.onNext(t);

        LoadingDialogUtil.getInstance().closeLoadingDialog();
        final AuthenticateBean authenticateBean = (AuthenticateBean) t;
        // code is parsed as an int, so a non-numeric code throws. Any value other than the success
        // constant shows msg_cn and stops, which skips both the idcard handling and the cm
        // handling.
        if (HttpConfig.CONSTANT_CHECK_REAL_NAME_STATUS_SUCCESS_CODE != Integer.parseInt(authenticateBean.getCode())) {
            ToastUtils.show5008Toast(authenticateBean.getMsg_cn());
            return;
        }

        if (authenticateBean.getIdcard_status() != null) {
            Log.e("wutest", "getIdcard_status: " + authenticateBean.getIdcard_status());
            // Statuses 0 and 1 both call realNameAuth again with the stored form values. Status 2
            // asks the user first, and any other status does nothing here.
            switch (Integer.parseInt(authenticateBean.getIdcard_status())) {
                case 0:
                    // 未上传实名认证
                    RequestHelper.realNameAuth(extraParams.get("real_name"), extraParams.get("idcard"), extraParams.get("plat_user_name"), extraParams.get("password"));
                    break;
                case 1:
                    // 实名认证通过
                    RequestHelper.realNameAuth(extraParams.get("real_name"), extraParams.get("idcard"), extraParams.get("plat_user_name"), extraParams.get("password"));
                    break;
                case 2:
                    // 实名认证失败（未成年）
                    TeenagerConfirmDialog.Builder builder = ViewManager.getInstance().showTeenagerConfirmDialog();

                    // The negative button only dismisses the dialog; only the positive button
                    // resubmits the stored values.
                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            RequestHelper.realNameAuth(extraParams.get("real_name"), extraParams.get("idcard"), extraParams.get("plat_user_name"), extraParams.get("password"));

                        }
                    });

                    // The dialog is shown without waiting for a choice, so the cm handling below
                    // still runs in this same call.
                    builder.create().show();

                    break;
                default:
                    break;
            }
        }

        // A missing or zero cm ends here. Any other value counts as success: for example, cm "2"
        // sets the real-auth state to 1 and the anti-addiction state to 2.
        if (authenticateBean.getCm() == null || Integer.parseInt(authenticateBean.getCm()) == 0) {
            return;
        }
        {
            UserConfig.getInstance().setmNeedRealAuthState(1);
            ToastUtils.show5008Toast("认证成功！");
            if(authenticateBean.getCm()!=null){
                int cm=Integer.parseInt(authenticateBean.getCm());
                UserConfig.getInstance().setmAntiAddictionState(cm);
            }
            // source picks the follow-up. login or register go on to the phone-binding check, and
            // charge closes the current dialog and reopens payment. Anything else, including a
            // missing source, posts a generic success event.
            if ("login".equals(extraParams.get("source")) || "register".equals(extraParams.get("source"))) {
                EventBus.getDefault().post(new CheckBindPhoneWrap());
            } else if ("charge".equals(extraParams.get("source"))) {
                ViewManager.getInstance().dismissDialog();
                EventBus.getDefault().post(new OpenPaymentWrap(true));
            } else {
                EventBus.getDefault().post(new RealNameAuthSuccessWrap());
            }
        }


    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        Log.d("authenticate", "onError");
        // The error toast and the closing of the loading dialog happen for every error delivered
        // here.
        ToastUtils.show5008Toast("请求出错！");
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {

        // ResponseBody.string() consumes the stream, so a new body with the same content type and
        // text is returned for later stages to read.
        String responseResult = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseResult);
        return ResponseBody.create(responseBody.contentType(), responseResult);
    }
}
