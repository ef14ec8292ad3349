/*
 * Registers a new account and, once the server confirms it, logs in with the generated credentials
 * held in UserConfig. apply reduces any non-success reply to status_code, the two message texts
 * and an empty content object. onNext then checks the status code against HttpConfig's
 * phone-register success constant. A valid uid may trigger a REGISTER report and always triggers a
 * call to RequestHelper.login. Whatever the outcome, it refreshes main-view status and shows the
 * server's Chinese message.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterVerifyCodeReportWrap;
import com.obvifen.sdk.entity.net.MainViewStatusBean;
import com.obvifen.sdk.entity.net.UserRegisterBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 功能描述：没有用户信息，注册用户
 * 调用回调路径：{@link #onNext(JSONObject)}
 */

public class UserRegister extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/user_register.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            // Without a login key no request can be signed, so null is returned in place of the
            // parameter map.
            return null;
        }
        Map<String, String> param = new HashMap<String, String>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // 追加自己的参数
        param.putAll(extraParams);

        param.put("reg_mac", InfoConfig.macAddress);
        // imei is added after the ticket is built, so it is sent but not part of the signed input.
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);

        return param;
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
    public void onNext(JSONObject object) {
        super.onNext(object);
        UserRegisterBean userRegisterBean = (UserRegisterBean) object;
        // Only this status code counts as success; every other code skips straight to the status
        // refresh and the toast below.
        if (userRegisterBean.getStatus_code() == HttpConfig.CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE) {

            String uid = "";

            // A success reply without a usable uid skips both the report and the login, but
            // RegisterVerifyCodeReportWrap is still posted.
            if (StringUtils.isStringValid(userRegisterBean.getContent().getUid())) {
                uid = userRegisterBean.getContent().getUid();

                Map<String, String> extra = new HashMap<>();
                extra.put("uid", uid);

                if (userRegisterBean.getContent().getFirst_login() == 1) {
                    EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, extra));
                }

                // The username and password are the ones stored in UserConfig before the request,
                // not values from the reply.
                String generatedUserRegisterUsername = UserConfig.getInstance().getmRegisterUsername();
                String generatedUserRegisterPasswd = UserConfig.getInstance().getmRegisterPassword();
                RequestHelper.login(new SdkAccount(uid, generatedUserRegisterUsername, generatedUserRegisterPasswd, 1));
            }

            EventBus.getDefault().post(new RegisterVerifyCodeReportWrap());
        }
        // These two steps run for every reply, so the toast shows msg_cn for both success and
        // failure.
        RequestUtils.sendRequest(new CheckMainViewStatus(), MainViewStatusBean.class);
        ToastUtils.show5008Toast(userRegisterBean.getMsg_cn());

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        String responseData = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseData);
        //将返回的数据进行格式转换
        JSONObject jsonObject = new JSONObject(responseData);
        int statusCode = (int) jsonObject.get("status_code");
        if (HttpConfig.CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE == statusCode) {
            //成功
        } else {
            // A failure body is rebuilt with content as an empty object, so the key is present
            // whether or not the server sent it.
            JSONObject object = new JSONObject();
            object.put("status_code", jsonObject.get("status_code"));
            object.put("msg_en", jsonObject.get("msg_en"));
            object.put("msg_cn", jsonObject.get("msg_cn"));
            object.put("content", new JSONObject());
            jsonObject = object;
        }
        // The body was read once by string(), so a fresh body is built from the possibly rebuilt
        // JSON.
        return ResponseBody.create(responseBody.contentType(), jsonObject.toString());
    }

}
