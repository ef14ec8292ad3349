/*
 * Builds the signed parameters for fetching the available payment channels, and stores the
 * server's channel config when the answer carries one. getURLParam gathers the common parameters,
 * fixed per-channel version numbers and the account identity, signs them with the login key and
 * then adds the IMEI. onNext hands the parsed bean to PayConfig. If setRetry(true) was called
 * first, both success and error post a PayChannelRetryWrap, so a waiting retry is released
 * whatever the outcome.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.PayChannelRetryWrap;
import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AndroidPayChannel extends BaseRequest {

    /**
     * Set through setRetry before the response arrives. Only when it is true do onNext and onError
     * post the retry event.
     */
    private boolean isRetry = false;


    @Override
    protected String getURLAction() {
        return "api/android_pay_channel.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key no signature can be built, so null is returned instead of a
        // parameter map.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }
        Map<String, String> urlParm = RequestParamsUtils.getBaseCommonParams();

        urlParm.put("weixin_version", "1");
        urlParm.put("zhifubao_version", "1");
        urlParm.put("yinlian_version", "2");
        urlParm.put("caifutong_version", "1");
        urlParm.put("shenzhoufu_version", "1");
        urlParm.put("plat_user_name", UserConfig.getInstance().getCurrentAccount().user_name);
        SdkAccount firstAccount = AccountService.getInstance().getFirstAccountData();
        // uid comes from the stored account that matches the current user name. With no current
        // name it falls back to the first stored account, and with neither the uid is left out.
        if (StringUtils.isStringValid(UserConfig.getInstance().getCurrentAccount().user_name)) {
            urlParm.put("uid", AccountService.getInstance().getAccountByName(UserConfig.getInstance().getCurrentAccount().user_name).user_id);
        } else if (firstAccount != null) {
            urlParm.put("uid", firstAccount.user_id);
        }

        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            urlParm.put("auid", UserConfig.getInstance().getmAuid());
        }

        // The ticket signs every parameter added so far. imei is put in afterwards, so it is not
        // covered by the signature.
        String ticket = RequestUtils.buildSign(urlParm, QdSdkConfig.getgLoginKey());
        urlParm.put("ticket", ticket);
        urlParm.put("imei", InfoConfig.IMEI);

        return urlParm;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject t) {
        super.onNext(t);

        AndroidPayChannelBean payChannelBean = (AndroidPayChannelBean) t;
        // An answer without pay_channel (an error) keeps the config there is.
        if (payChannelBean.getPay_channel() != null) {
            PayConfig.getInstance().setPayChannelConfig(payChannelBean);
        }

        if (isRetry) {
            EventBus.getDefault().post(new PayChannelRetryWrap());
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);


        if (isRetry) {
            EventBus.getDefault().post(new PayChannelRetryWrap());
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();

    }
}
