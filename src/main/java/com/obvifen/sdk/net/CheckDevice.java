/*
 * Builds the signed parameters that report the current device together with the logged-in platform
 * user name. The common parameters and the user name are signed with the login key into "ticket".
 * The IMEI is appended after that, and sending and response handling come from BaseRequest.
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
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断支付是否为当前设备：初始化和注册后上报当前设备
 */
public class CheckDevice extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_CHECK_DEVICES_URL;
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        SdkAccount account = UserConfig.getInstance().getCurrentAccount();
        // With no current account an empty name is sent, so the key is always present and is part
        // of the signed set.
        param.put("plat_user_name", account == null ? "" : account.user_name);
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        // Added after signing, so the ticket does not cover the imei.
        param.put("imei", InfoConfig.IMEI);
        return param;
    }
}
