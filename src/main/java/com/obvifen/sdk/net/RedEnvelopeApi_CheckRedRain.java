/*
 * Queries the red rain result for the current user. On code 0 it stores the interval and price in
 * RedConfig and then notifies the optional listener with success. A nonzero code notifies fail and
 * changes nothing. The request is signed over the common parameters and the caller extras, with
 * the IMEI appended afterwards.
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
import com.obvifen.sdk.entity.net.CheckRedRainApiBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询当前用户的红包雨收获：轮询间隔（-1 活动未开启）和金额存入 RedConfig
 */
public class RedEnvelopeApi_CheckRedRain extends BaseRequest {

    /**
     * Shared with the other red envelope requests. The other parameters are built the same way, so
     * only the extra parameters distinguish this call.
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
        // The extras go in before signing, and a key that matches a common entry replaces it.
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
        CheckRedRainApiBean bean = (CheckRedRainApiBean) jsonObject;
        // On failure the raw response goes to fail, and RedConfig keeps its earlier interval and
        // price.
        if (bean.getCode() != 0) {
            if (listener != null) listener.fail(jsonObject);
            return;
        }
        // Both values are read from the data object, and RedConfig is updated before the listener
        // runs.
        RedConfig.getInstance().setInterval(bean.getData().getInterval());
        RedConfig.getInstance().setPrice(bean.getData().getPrice());
        if (listener != null) listener.success(jsonObject);
    }
}
