/*
 * Requests the floating window settings. On the success code it copies the switch, ad, image and
 * icon-replacement values into QdSdkConfig and then announces the change on the EventBus.
 * Parameters are the common set signed with the login key, plus the IMEI. The CheckFloatwinWrap
 * event carries no data, so subscribers read QdSdkConfig.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.CheckFloatwinWrap;
import com.obvifen.sdk.entity.net.CheckFloatwinStatusBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 查询悬浮窗开关及浮窗广告、闪屏和浮标替换图的配置，存入 QdSdkConfig
 */
public class CheckFloatwinStatus extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_CHECK_FLOATWINDOWS_STATUS_URL;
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
        // The response must already be parsed as a CheckFloatwinStatusBean, or this cast throws
        // ClassCastException.
        CheckFloatwinStatusBean bean = (CheckFloatwinStatusBean) jsonObject;
        // Success is judged against a dedicated constant rather than 0. On failure QdSdkConfig
        // stays unchanged and no event is posted.
        if (bean.getCode() != HttpConfig.CONSTANT_FLOAT_WINDOW_STATUS_SUCCESS_CODE) {
            Logger.e("check floatwin status failed, msg: " + bean.getMessage());
            return;
        }
        CheckFloatwinStatusBean.DataBean data = bean.getData();
        QdSdkConfig.setgFloatWindowSwitch(data.getFloatwin_switch());
        QdSdkConfig.setgFloatWindowAdSwitch(data.getFloatwin_ad_switch());
        QdSdkConfig.setgFloatWindowAdStr(data.getFloatwin_ad_str());
        QdSdkConfig.setgFloatWindowImgSwitch(data.getFloatwin_img_switch());
        QdSdkConfig.setgFloatWindowUrl(data.getFloatwin_url());
        QdSdkConfig.setgFloatImgSwitch(data.getFloat_img_switch());
        QdSdkConfig.setgFloatImgPath(data.getFloat_img_path());
        // Posted only after all seven setters have run, so subscribers see the new values.
        EventBus.getDefault().post(new CheckFloatwinWrap());
    }
}
