/*
 * Joins a red rain activity. On code 0 it stores the activity token, the user gain interval and
 * the response message in RedConfig, then calls the listener's success. Any other code calls fail
 * without touching RedConfig. Parameters are the common set and the caller extras signed with the
 * login key, plus the IMEI.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.JoinRedRainAPIBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 参加红包雨：活动 token、几秒后查询收获（"0" 未能参加）和提示存入 RedConfig
 */
public class RedEnvelopeApi_JoinRedRain extends BaseRequest {

    /**
     * The same action as the other red envelope requests, so only the extra parameters make this
     * call a join.
     */
    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_REDENVELOPEAPI_URL;
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // Merged before signing, so the extras are covered by the ticket.
        param.putAll(extraParams);
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);
        return param;
    }

    @Override
    protected void addExtraParams(Map params) {
        super.addExtraParams(params);
    }

    @Override
    protected void setListener(IResponseCallback listener) {
        super.setListener(listener);
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
        JoinRedRainAPIBean bean = (JoinRedRainAPIBean) jsonObject;
        // A nonzero code hands the raw response to fail and leaves the stored token and interval
        // unchanged.
        if (bean.getCode() != 0) {
            if (listener != null) listener.fail(jsonObject);
            return;
        }
        RedConfig.getInstance().setActivityToken(bean.getData().getActivity_token());
        RedConfig.getInstance().setUserGainInterval(bean.getData().getUser_gain_interval());
        // Taken from the top-level message rather than the data object.
        RedConfig.getInstance().setJoinMessage(bean.getMessage());
        // Runs after all three values are stored, so the listener can read them from RedConfig.
        if (listener != null) listener.success(jsonObject);
    }
}
