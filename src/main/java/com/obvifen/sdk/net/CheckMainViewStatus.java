/*
 * Fetches the login screen configuration. When the response code is 0 it turns the integer flags
 * into booleans in MainViewConfig and stores the two age-tip logo URLs. It then posts an event
 * that carries the age-tip logo URL. Parameters are the common set signed with the login key into
 * "ticket", plus the IMEI.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.CheckMainViewStatusWrap;
import com.obvifen.sdk.entity.net.MainViewStatusBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 获取游戏配置：登录页的 logo、各注册入口和适龄提示的开关，存入 MainViewConfig
 */
public class CheckMainViewStatus extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_MAIN_VIEW_STATUS;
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
        // The response must already be parsed as a MainViewStatusBean, or this cast throws.
        MainViewStatusBean bean = (MainViewStatusBean) jsonObject;
        // Any nonzero code keeps the previous MainViewConfig and posts no event.
        if (bean.getCode() != 0) {
            Logger.e("get game config failed, msg: " + bean.getMessage());
            return;
        }
        MainViewStatusBean.DataBean data = bean.getData();
        // Only the value 1 enables a flag, so 0, 2 or -1 from the server all give false.
        MainViewConfig.setLogoShow(data.getLogo_show() == 1);
        MainViewConfig.setAccountRegisterShow(data.getAccount_register_show() == 1);
        MainViewConfig.setSpeedRegisterShow(data.getSpeed_register_show() == 1);
        MainViewConfig.setPhoneSpeedRegisterShow(data.getPhone_speed_register_show() == 1);
        MainViewConfig.setAccountRegisterBindPhoneShow(data.getAccount_register_bind_phone_show() == 1);
        MainViewConfig.setShowAgeTipLogo(data.getAge_tip_logo_show() == 1);
        MainViewConfig.setAgeTipLogoUrl(data.getAge_tip_logo_url());
        MainViewConfig.setAgeRightAgeLogoUrl(data.getAge_right_age_logo_url());
        // Posted last, after MainViewConfig is updated, and the URL also travels in the event
        // itself.
        EventBus.getDefault().post(new CheckMainViewStatusWrap(data.getAge_tip_logo_url()));
    }
}
