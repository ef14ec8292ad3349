/*
 * Builds the signed parameters for the ad activation report. The common parameters are signed with
 * the login key into "ticket", and the IMEI is added after that. Only the URL action and
 * parameters are defined here; the rest is inherited from BaseRequest.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活广告：初始化时上报一次
 */
public class AdsActivate extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_ADS_ACTIVATE;
    }

    @Override
    public Map<String, String> getURLParam() {
        // A missing or invalid login key is logged and yields null, so no parameters are built.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        // Put after buildSign, so the imei entry is not among the values the ticket was computed
        // from.
        param.put("imei", InfoConfig.IMEI);
        return param;
    }
}
