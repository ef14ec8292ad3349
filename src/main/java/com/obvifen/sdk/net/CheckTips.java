/*
 * Requests the tip content and hands the raw response to EventBus subscribers of
 * CheckTipCallbackWrap. Parameters are the common set signed with the login key into "ticket",
 * with the IMEI appended after signing.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.CheckTipCallbackWrap;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 首次登录前获取提示内容，交给 CallbackManager 弹出提示后再打开登录页
 */
public class CheckTips extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_CHECK_TIP_URL;
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);
        return param;
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
        // No code check happens here. Every response, success or error, is posted unchanged, so
        // the subscriber has to inspect the code itself.
        EventBus.getDefault().post(new CheckTipCallbackWrap(jsonObject));
    }
}
