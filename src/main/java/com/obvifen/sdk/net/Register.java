/*
 * Performs quick registration or guest login with device identifiers and handles the result. apply
 * rewrites the raw response into one shape: on success it adds a message text, and on failure it
 * keeps only the code and msg_cn under "message". onNext always posts a login-complete event. On
 * success it resolves the password, reports register or login, makes the account current, fires a
 * device check, saves the unique id and account data, and asks for a real-name check. On failure
 * it shows the server's message.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StorageUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CheckRealNameAuthWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.net.CheckDeviceBean;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Register extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/register.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> param = new HashMap<>();

        // Registration is not attempted without a login key, because the ticket signature needs
        // it.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            // login token 无效
            Logger.e("sdk params LoginKey is null");
            return null;
        }

        // 服务器需要的参数
        param.putAll(RequestParamsUtils.getBaseCommonParams());

        // 注册类型
        param.put("ac", "speed_register");

        // 注册的参数
        // mac address
        param.put("reg_mac", InfoConfig.macAddress);
        // android_id
        param.put("androidid", InfoConfig.androidId);
        // device_id
        param.put("deviceid", InfoConfig.deviceId);
        // 唯一id
        param.put("unique_id", DeviceUtils.readUniqueId());
        // 游客登录和快速登录
        param.put("speed_register_type", UserConfig.getInstance().getmSpeedRegisterType());

        // ticket
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));

        // 手机imei号
        param.put("imei", InfoConfig.IMEI);
        // The ticket was computed before imei was added, so imei is sent but is not covered by the
        // signature.
        return param;
    }

    @Override
    protected void addExtraParams(Map requestParams) {
        super.addExtraParams(requestParams);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);

        RegisterBean registerBean = (RegisterBean) jsonObject;
        // Posted before the code check, so subscribers receive the result on failure as well.
        EventBus.getDefault().post(new LoginCompleteWrap(registerBean));
        if (registerBean.getCode() == 0) {
            String uid = registerBean.getMessage().getUid();
            String uniqueId = registerBean.getMessage().getUnique_id();
            String plat_user_name = registerBean.getMessage().getPlat_user_name();
            String pwd = registerBean.getMessage().getPwd();
            String password = registerBean.getMessage().getPassword();
            // Flags the account as a phone account (1) when the user name passes the phone number
            // format check.
            int is_phone_number = FormatUtils.checkPhoneNumber(plat_user_name) ? 1 : 0;
            int firstLogin = registerBean.getMessage().getFirst_login();

            // With no password in the response, the password comes from the locally stored account
            // with the same name. A missing local account gives an empty account, whose password is null.
            if ((pwd == null || (uniqueId.equals("default"))) && password == null) {
                // This also runs when pwd is present but the unique id is "default", provided
                // password is null; the locally stored password then replaces pwd.
                pwd = AccountService.getInstance().getAccountByName(plat_user_name).user_password;
            }

            // The report payload carries only the uid; first_login 1 reports a registration, any
            // other value a login.
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            //注册
            if (firstLogin == 1) {
                EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, map));
            } else {//登录
                EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.LOGIN, map));
            }

            String newName = plat_user_name;
            // After this line pwd is never null, so the constructor choice below depends only on
            // whether it is empty.
            pwd = pwd != null ? pwd : "";
            SdkAccount account;

            if (pwd == null || pwd.equals("")) {
                // An empty pwd uses the constructor that also takes the server's password and the
                // phone flag. A non-empty pwd uses the four-argument form.
                account = new SdkAccount(uid, newName, pwd, password, is_phone_number, 1);
            } else {
                account = new SdkAccount(uid, newName, pwd, 1);
            }

            // Set on both paths so the phone flag is present even when the four-argument
            // constructor was used.
            account.is_phone_number = is_phone_number;
            UserConfig.getInstance().setCurrentAccount(account);
            UserConfig.getInstance().setmRealNameType("register");

            // The device check is sent after the new account is already current in UserConfig.
            RequestUtils.sendRequest(new CheckDevice(), CheckDeviceBean.class);

            UserConfig.getInstance().updateUserConfig(registerBean);
            // 把uniqueId写入到SDK文件缓存中
            StorageUtils.writeSDCard(registerBean.getMessage().getUnique_id());
            // The unique id is kept both in the storage cache file and in shared preferences.
            SharedPreferencesService.setUniqueId(registerBean.getMessage().getUnique_id());
            AccountService.getInstance().doUpdateAccount(account);
            // The local account record gets the resolved pwd, which may be empty, and the server's
            // password.
            AccountUtils.doUpdateLocalAccount(newName, pwd, password);
            EventBus.getDefault().post(new CheckRealNameAuthWrap());

        } else {
            // msg_cn is present here because apply rebuilds every failure body as {code, message:
            // {msg_cn}}.
            ToastUtils.show5008Toast(registerBean.getMessage().getMsg_cn());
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

    /**
     * 整理后台返回的注册结果数据
     *
     * @throws Exception
     */
    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // string() consumes the body, so a new body is built at the end.
        String source = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + source);

        JSONObject jobject = new JSONObject(source);

        if ((int) jobject.get("code") == 0) {
            // On success "message" must already be a JSON object; the fixed success text is added
            // to it as "msg".
            JSONObject message = (JSONObject) jobject.get("message");
            message.put("msg", "注册成功");
        } else {
            // A failure body is replaced by a new one, e.g. {"code":1,"msg_cn":"x"} becomes
            // {"code":1,"message":{"msg_cn":"x"}}. A missing msg_cn makes get throw here.
            JSONObject newJson = new JSONObject();
            newJson.put("code", jobject.get("code"));
            JSONObject msgJson = new JSONObject();
            msgJson.put("msg_cn", jobject.get("msg_cn"));
            newJson.put("message", msgJson);
            jobject = newJson;
        }
        source = jobject.toString();
        // The rewritten JSON is returned with the original content type for the later parse into
        // RegisterBean.
        return ResponseBody.create(responseBody.contentType(), source);
    }
}
