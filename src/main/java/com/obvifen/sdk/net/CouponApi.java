/*
 * Requests the coupon list with caller-supplied extra parameters and stores the result in
 * PayConfig. It then posts PayChargeAuthenticateWrap to move the payment flow on. The coupon bean
 * is kept only on code 0.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.PayChargeAuthenticateWrap;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 获取优惠券列表，存入 PayConfig 后进入支付鉴权
 */
public class CouponApi extends BaseRequest {

    @Override
    protected String getURLAction() {
        return HttpConfig.CONSTANT_COUPON_URL;
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> param = new HashMap<>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // Extras are merged before signing, so the ticket covers them, and a key that matches a
        // common entry replaces it.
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
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
        CouponBean bean = (CouponBean) jsonObject;
        // Any nonzero code stores null, so a coupon list from an earlier response does not survive
        // a failed one.
        PayConfig.getInstance().setCouponBean(bean.getCode() == 0 ? bean : null);
        // Posted on success and failure alike, so the payment step is reached even when PayConfig
        // holds a null coupon bean.
        EventBus.getDefault().post(new PayChargeAuthenticateWrap());
    }
}
