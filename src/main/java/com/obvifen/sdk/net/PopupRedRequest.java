/*
 * Requests the red-envelope popup settings for a role and stores them in the PopupRedConfig
 * singleton. The constructor keeps the role details. getURLParam sends them along with the common
 * parameters, the "createRoleAfter" action and the user's name and uid, and signs the map with the
 * login key. When the response code is 0, onNext copies the popup's status, tip texts, jump page
 * and current value into PopupRedConfig. Otherwise it only logs the message.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PopupRedConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.entity.net.PopupRedBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 创建角色后请求SDK 红包弹窗配置
 参数的键需要通过 BaseRequest 抽象方法 getURLParam() 获取
 */

public class PopupRedRequest extends BaseRequest{

    /**
     * Set once by the constructor; getURLParam reads the server and role ids and names from it.
     */
    private RoleStatisticsInfoBean bean;

    public PopupRedRequest(RoleStatisticsInfoBean bean){
        this.bean = bean;
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public Map<String, String> getURLParam() {

        Map<String, String> parammap = new HashMap<String, String>();

        parammap.putAll(RequestParamsUtils.getBaseCommonParams());
        parammap.put("module", "sdk_config");
        parammap.put("ac", "createRoleAfter");

        // The role fields are sent as they come from the bean and are covered by the signature
        // added below.
        parammap.put("server_id", bean.getServerId());
        parammap.put("server_name", bean.getServerName());
        parammap.put("role_id", bean.getRoleId());
        parammap.put("role_name", bean.getRoleName());

        SdkAccount account = AccountService.getInstance().getFirstAccountData();
        // Same identity choice as the marquee request. The current account's name comes first,
        // with the uid taken from the stored account of that name. Next is the first stored
        // account. With neither, null is returned and no parameters are produced.
        if(StringUtils.isStringValid(UserConfig.getInstance().getCurrentAccount().user_name)){
            parammap.put("plat_user_name",  UserConfig.getInstance().getCurrentAccount().user_name);
            parammap.put("uid", AccountService.getInstance().getAccountByName(UserConfig.getInstance().getCurrentAccount().user_name).user_id);
        }else if (account != null) {
            parammap.put("plat_user_name", account.user_name);
            parammap.put("uid", account.user_id);
        } else {
            Logger.e("account an uid is null");
            return null;
        }

        // The signature covers all entries added above, including the server and role fields.
        parammap.put("ticket", RequestUtils.buildSign(parammap, QdSdkConfig.getgLoginKey()));
        // Logs the whole map, including the signature.
        Log.d("zzh009","[请求数据=] "+parammap.toString());
        return parammap;
    }

    @Override
    public void onNext(JSONObject jsonObj) {
        super.onNext(jsonObj);

        // optInt yields 0 when "code" is missing, which this check treats as success.
        int code = jsonObj.optInt("code");
        Log.d("zzh009", jsonObj.toString());
        if (code == 0) {
            PopupRedBean popupRed = (PopupRedBean) jsonObj;

            PopupRedConfig.getInstance().setConfigStatus(popupRed.getData().getRed_envelope_info().getConfig_status());
            PopupRedConfig.getInstance().setContent(popupRed.getData().getRed_envelope_info().getTip_content());
            PopupRedConfig.getInstance().setFooter(popupRed.getData().getRed_envelope_info().getTip_footer());
            // The jump page is read from float_params' jump_page_new field; null without float_params.
            PopupRedBean.Float_params jump = popupRed.getData().getRed_envelope_info().getFloat_params();
            PopupRedConfig.getInstance().setJumpPage(jump == null ? null : jump.getJump_page_new());
            // current falls back to null in the same way as the jump page.
            PopupRedConfig.getInstance().setCurrent(jump == null ? null : jump.getCurrent());
        } else {
            // A non-zero code leaves PopupRedConfig with its previous values.
            Logger.e("PopupRedRequset failed, msg: " + jsonObj.optString("message"));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // The error is logged after BaseRequest has handled it.
        Log.d("zzh009", e.toString());
    }

    @Override
    protected String getURLAction() {
        // The same endpoint as the marquee request; the "ac" value tells the two apart.
        return "api/sdk.php";
    }
}
