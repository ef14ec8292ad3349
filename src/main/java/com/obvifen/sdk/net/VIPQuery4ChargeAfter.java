/*
 * Queries the sdk.php endpoint's vip_config module after a charge and copies the returned VIP
 * settings into VIPConfig. getURLParam picks the account to query and signs the request. onNext
 * stores six VIP fields and posts FloatVIPQuery4ChargeWrap with the bean. onError posts the same
 * event with null, so float-window listeners hear back on network failure. A non-zero code is only
 * logged.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.FloatVIPQuery4ChargeWrap;
import com.obvifen.sdk.entity.net.VIPQuery4ChargeBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 功能描述：充值后，更新vip信息
 * 调用回调路径：{@link #onNext(JSONObject)}
 */
public class VIPQuery4ChargeAfter extends BaseRequest {
    /**
     * Tag passed to QdJvLog when no account can be found.
     */
    private final String TAG = "VIPQuery4ChargeAfter";

    @Override
    protected String getURLAction() {
        return "api/sdk.php";
    }

    @Override
    protected void addExtraParams(Map params) {
        super.addExtraParams(params);
    }

    @Override
    public Map<String, String> getURLParam() {
        String curUid = "";
        String plat_user_name = "";
        Map<String, String> param = new HashMap<String, String>();
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        param.put("module", "vip_config");
        param.put("ac", "getVipUserChargeAfter");

        // Account choice runs in order: the current UserConfig account if it has a name, else the
        // first stored account, else no request at all.
        SdkAccount account = AccountService.getInstance().getFirstAccountData();
        if (StringUtils.isStringValid(UserConfig.getInstance().getCurrentAccount().user_name)) {
            plat_user_name = UserConfig.getInstance().getCurrentAccount().user_name;
            param.put("plat_user_name", plat_user_name);
            // In this branch the uid is looked up by name in AccountService rather than taken from
            // the current account.
            curUid = AccountService.getInstance().getAccountByName(UserConfig.getInstance().getCurrentAccount().user_name).user_id;
            param.put("uid", curUid);
        } else if (account != null) {
            plat_user_name = account.user_name;
            param.put("plat_user_name", plat_user_name);
            curUid = account.user_id;
            param.put("uid", curUid);
        } else {
            QdJvLog.error(TAG, "account an uid is null");
            // With no account to query, the method returns null instead of a parameter map.
            return null;
        }
        param.put("system_type", "android");
        param.put("auti_version", "2");
        // The ticket is added last, so system_type and auti_version are part of the signed input.
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        return param;
    }

    @Override
    public void onNext(JSONObject object) {
        super.onNext(object);
        // optInt returns 0 when code is absent, so a reply without a code takes the success
        // branch.
        if (object.optInt("code") == 0) {
            VIPQuery4ChargeBean vipQueryBean = (VIPQuery4ChargeBean) object;
            // These setters overwrite the shared VIPConfig singleton, so every reader sees the
            // values from the latest charge reply.
            VIPConfig.getInstance().setVipConfigState(vipQueryBean.getData().getConfig_status());
            Logger.d("VipConfigState4Charge: " + vipQueryBean.getData().getConfig_status());
            VIPConfig.getInstance().setgFloatIsVIP(vipQueryBean.getData().getShow_vip_icon());
            VIPConfig.getInstance().setTipHeader(vipQueryBean.getData().getTip_header());
            VIPConfig.getInstance().setTipFooter(vipQueryBean.getData().getTip_footer());
            VIPConfig.getInstance().setShowTip(vipQueryBean.getData().getShow_tip());
            VIPConfig.getInstance().setTipShowTime(vipQueryBean.getData().getTip_show_time());
            // Posted after VIPConfig is updated, so subscribers can read the new state.
            EventBus.getDefault().post(new FloatVIPQuery4ChargeWrap(vipQueryBean));
        } else {
            Logger.e("VIPQuery failed, msg: " + object.optString("message"));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // A null payload reports the failure to the same subscribers; a reply with a non-zero code
        // posts nothing.
        EventBus.getDefault().post(new FloatVIPQuery4ChargeWrap(null));
    }
}
