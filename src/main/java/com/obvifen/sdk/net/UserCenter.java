/*
 * Fetches the logged-in user's details from the user-center endpoint and turns the reply into
 * login state. Before parsing, apply rewrites the raw body so that success and failure replies
 * both carry message.msg. onNext then posts LoginCompleteWrap for either outcome. On success it
 * reports register or login, updates UserConfig, saves the account through AccountService and
 * AccountUtils, and requests CheckMainViewStatus. Every event and store it touches is a shared
 * singleton, so other parts of the SDK observe the result through EventBus and UserConfig.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CheckRealNameAuthWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterSuccessWrap;
import com.obvifen.sdk.entity.net.MainViewStatusBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 功能描述：从服务器获取用户信息
 * 调用回调路径：{@link #onNext(JSONObject)}
 */

public class UserCenter extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/user_center.php";
    }

    @Override
    public Map<String, String> getURLParam() {

        // With no login key there is nothing to sign, so the method logs and returns null instead
        // of a parameter map.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<String, String>();
        // Common parameters go in first, so any key that extraParams repeats overwrites the common
        // value.
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // 追加自己的参数
        param.putAll(extraParams);
        param.put("mac", InfoConfig.macAddress);
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid()))
            param.put("auid", UserConfig.getInstance().getmAuid());
        // The ticket is built from the map as it stands here, so imei, serialnumber and
        // client_uid, added below, are sent but are not part of the signed input.
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);
        param.put("serialnumber", InfoConfig.serialNumber);
        param.put("client_uid", InfoConfig.deviceId);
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
        // The cast assumes the object handed in is already a UserCenterBean built from the body
        // that apply rewrote.
        UserCenterBean userCenterBean = (UserCenterBean) object;
        // Posted before the code check, so listeners get both failed and successful replies and
        // must read the code themselves.
        EventBus.getDefault().post(new LoginCompleteWrap(userCenterBean));

        if (userCenterBean.getCode() != 0) {
            // getMessage().getMsg() is filled on both paths because apply copies msg_cn into
            // message.msg whenever code is not 0.
            ToastUtils.show5008Toast("登录失败：" + userCenterBean.getMessage().getMsg());
            Log.e("wutest", "登录失败: " + userCenterBean.getMessage().getMsg());
        } else {
            // The uid comes from the server reply, while the name and password come from the
            // account already held in UserConfig.
            SdkAccount account = UserConfig.getInstance().getCurrentAccount();
            String noLoginUserId = userCenterBean.getMessage().getUid();
            String noLoginUserName = account.user_name;
            String noLoginUserPasswd = account.user_password;
            String noLoginUserPasswdMd5 = account.user_password_md5;
            int noLoginIsPhone = FormatUtils.checkPhoneNumber(noLoginUserName) == true ? 1 : 0;

            // A plain password with an empty hash gets hashed here, so the stored account always
            // carries a hash when a password exists.
            if (!noLoginUserPasswd.equals("") && noLoginUserPasswdMd5.equals("")) {
                noLoginUserPasswdMd5 = Md5Utils.md5Digest(noLoginUserPasswd);
            }

            Map<String, String> extra = new HashMap<>();
            extra.put("uid", noLoginUserId);
            // A first_login value of 1 is reported as a registration and also posts
            // RegisterSuccessWrap; any other value counts as an ordinary login.
            if (userCenterBean.getMessage().getFirst_login() == 1) {
                EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, extra));
                EventBus.getDefault().post(new RegisterSuccessWrap(noLoginUserId));
            } else {
                EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.LOGIN, extra));
            }
            UserConfig.getInstance().updateUserConfig(userCenterBean);
            UserConfig.getInstance().setmRealNameType("login");
            RequestUtils.sendRequest(new CheckMainViewStatus(), MainViewStatusBean.class);

            // The final argument is passed as 1 for every successful user-center login.
            SdkAccount sdkAccount = new SdkAccount(noLoginUserId, noLoginUserName, noLoginUserPasswd, noLoginUserPasswdMd5, noLoginIsPhone, 1);
            AccountService.getInstance().doUpdateAccount(sdkAccount);

            AccountUtils.doUpdateLocalAccount(noLoginUserName, noLoginUserPasswd, noLoginUserPasswdMd5);

            // Posted last, after the account and config are stored, so the real-name check runs
            // against the updated user.
            EventBus.getDefault().post(new CheckRealNameAuthWrap());
        }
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
        // The cast requires code to be a JSON integer; a quoted value would throw inside apply.
        int code = (Integer) jsonObject.get("code");
        if (code == 0) {
            //登录成功
            JSONObject messageObject = (JSONObject) jsonObject.get("message");
            // On success the body is kept as it is, apart from a fixed msg added to the existing
            // message object.
            messageObject.put("msg", "登录成功");
        } else {
            // A failure body is replaced by a minimal one, e.g. {"code":1,"msg_cn":"X"} becomes
            // {"code":1,"message":{"msg":"X"}}, which matches the success shape.
            JSONObject object = new JSONObject();
            object.put("code", jsonObject.get("code"));
            JSONObject messageObject = new JSONObject();
            messageObject.put("msg", jsonObject.get("msg_cn"));//后台返回的是msg_cn
            object.put("message", messageObject);
            jsonObject = object;
        }
        // responseBody.string() has already consumed the body, so a new body with the same content
        // type is returned.
        return ResponseBody.create(responseBody.contentType(), jsonObject.toString());
    }
}
