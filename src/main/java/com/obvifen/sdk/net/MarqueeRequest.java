/*
 * Fetches the marquee display settings from the SDK config endpoint and copies them into the
 * MarqueeConfig singleton. getURLParam builds the request from the common parameters, a
 * module/action pair and the user's name and uid, then signs the whole map with the login key. It
 * returns null when no account can be found. On code 0, onNext derives a display duration from the
 * text length and stores each marquee field, so other code reads the values from MarqueeConfig
 * after the response has been handled.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.MarqueeConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.MarqueeBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 请求SDK跑马灯配置
 参数的键需要通过 BaseRequest 抽象方法 getURLParam() 获取
 */

public class MarqueeRequest extends BaseRequest{

    /**
     * Passes the extras to BaseRequest unchanged; getURLParam below builds its map without reading
     * them.
     */
    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    protected String getURLAction() {
        // The same endpoint as PopupRedRequest; the two are told apart by the "ac" value.
        return "api/sdk.php";
    }

    @Override
    public Map<String, String> getURLParam() {

        Map<String, String> parammap = new HashMap<String, String>();

        parammap.putAll(RequestParamsUtils.getBaseCommonParams());
        parammap.put("module", "sdk_config");
        // The action name is read from MarqueeConfig, so it has to be set there before the request
        // is built.
        parammap.put("ac", MarqueeConfig.getInstance().getRequestAction());
        Log.e("zzh0084", MarqueeConfig.getInstance().getRequestAction());

        // Looked up up front as the fallback identity for when the current account has no valid
        // user name.
        SdkAccount account = AccountService.getInstance().getFirstAccountData();
        // The current account's name is preferred, but its uid is taken from the stored account
        // with that name rather than from the current account object.
        if(StringUtils.isStringValid(UserConfig.getInstance().getCurrentAccount().user_name)){
            parammap.put("plat_user_name",  UserConfig.getInstance().getCurrentAccount().user_name);
            parammap.put("uid", AccountService.getInstance().getAccountByName(UserConfig.getInstance().getCurrentAccount().user_name).user_id);
        }else if (account != null) {
            parammap.put("plat_user_name", account.user_name);
            parammap.put("uid", account.user_id);
        } else {
            Logger.e("account an uid is null");
            // With neither a current nor a stored account, null is returned instead of a parameter
            // map.
            return null;
        }


        // The signature covers every entry added before it, so a parameter added after this line
        // would not be part of the signed values.
        parammap.put("ticket", RequestUtils.buildSign(parammap, QdSdkConfig.getgLoginKey()));

        return parammap;
    }

    @Override
    public void onNext(JSONObject jsonObj) {
        super.onNext(jsonObj);

        // optInt yields 0 when "code" is missing, which this check treats as success.
        int code = jsonObj.optInt("code");
        Log.d("zzh006", jsonObj.toString());
        if (code == 0) {
            MarqueeBean marquee = (MarqueeBean) jsonObj;
            String content = marquee.getData().getMarquee_info().getContent();

            //根据字数计算跑马灯的展示时长
            if (content != null && !content.equals("")) {
                // Example: a 10-character text gives 4500 + 10 × 300 = 7500; an empty or null text
                // leaves the previously set duration unchanged.
                MarqueeConfig.getInstance().setDuration(4500 + (content.length() * 300));
            }

            //设置MarqueeConfig的内部属性, 并在其他类中通过 MarqueeConfig.getInstance().get...() 进行调用
            MarqueeConfig.getInstance().setConfigStatus(marquee.getData().getMarquee_info().getConfig_status());
            MarqueeConfig.getInstance().setHtmlContent(marquee.getData().getMarquee_info().getHtml_content());
            MarqueeConfig.getInstance().setContent(marquee.getData().getMarquee_info().getContent());
            MarqueeConfig.getInstance().setBgColor(marquee.getData().getMarquee_info().getBg_color());
            MarqueeConfig.getInstance().setColor(marquee.getData().getMarquee_info().getColor());
            MarqueeConfig.getInstance().setShowDateStart(marquee.getData().getMarquee_info().getShow_date().getStart());
            MarqueeConfig.getInstance().setShowDateEnd(marquee.getData().getMarquee_info().getShow_date().getEnd());
            MarqueeConfig.getInstance().setShowTimeStart(marquee.getData().getMarquee_info().getShow_time().getStart());
            MarqueeConfig.getInstance().setShowTimeEnd(marquee.getData().getMarquee_info().getShow_time().getEnd());
            MarqueeConfig.getInstance().setInterval(marquee.getData().getMarquee_info().getInterval());
        } else {
            // Any non-zero code only logs the server message, and MarqueeConfig keeps whatever
            // values it held before.
            Logger.e("MarqueeRequset failed, msg: " + jsonObj.optString("message"));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
