/*
 * Requests a quick account registration identified by device data, with speed_register_type from
 * UserConfig choosing the variant. apply rewrites the server's answer into a common shape. The
 * callbacks add nothing to BaseRequest's own handling.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 加速登录
 */
public class JiYanLogin extends BaseRequest {



    @Override
    protected String getURLAction() {
        return "api/register.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }

        // Unlike the other requests here, extraParams are not merged in, so only the common
        // parameters and these fixed keys are signed.
        Map<String, String> urlParm = new HashMap<>();
        urlParm.putAll(RequestParamsUtils.getBaseCommonParams());
        urlParm.put("ac", "speed_register");
        urlParm.put("reg_mac", InfoConfig.macAddress);
        urlParm.put("androidid", InfoConfig.androidId);
        urlParm.put("deviceid", InfoConfig.deviceId);
        urlParm.put("unique_id", DeviceUtils.readUniqueId());
        urlParm.put("speed_register_type", UserConfig.getInstance().getmSpeedRegisterType());

        // imei is added after signing, so it is not covered by the ticket.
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

        String responseResult = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseResult);

        JSONObject jsonObject = new JSONObject(responseResult);

        //重新组装json
        int code = (int) jsonObject.get("code");
        // On success the message object is kept and a fixed msg is added to it, so message must be
        // a JSON object. On failure a new object keeps only code and a message holding msg_cn: for
        // example, {code: 5, msg_cn: m} becomes {code: 5, message: {msg_cn: m}}.
        if (code == 0) {
            JSONObject message = (JSONObject) jsonObject.get("message");
            String msg = "注册成功";
            message.put("msg", msg);
        } else {
            //code
            JSONObject newJson = new JSONObject();
            newJson.put("code", jsonObject.get("code"));

            //message
            JSONObject msgJson = new JSONObject();
            msgJson.put("msg_cn", jsonObject.get("msg_cn"));
            newJson.put("message", msgJson);
            jsonObject = newJson;
        }

        return ResponseBody.create(responseBody.contentType(), jsonObject.toString());
    }
}
