/*
 * Sends the signed request for the phone number of a one-tap login, built from the common
 * parameters and the caller's extra parameters. No response handling is defined here; only the
 * inherited onNext runs.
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
 * 获取极验一键登录提供的手机号
 */
public class JiYanGetPhone extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_JIYAN_GET_PHONE;
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // Extras are signed along with the common values, and same-named keys replace the common
        // ones.
        param.putAll(extraParams);
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        param.put("imei", InfoConfig.IMEI);
        return param;
    }

    /**
     * Only delegates to BaseRequest.
     */
    @Override
    protected void addExtraParams(Map params) {
        super.addExtraParams(params);
    }
}
