/*
 * Builds the string maps sent as request parameters: common device and game fields, the player's
 * role fields, and a float window set that adds the current account and a signed ticket. Both
 * float window variants start from getFloatWindowParams. That method merges the base and user maps
 * and signs them with the login key, and each variant then adds its own page or preload field.
 * Every method returns a new HashMap, so callers may change it freely.
 */
package com.obvifen.sdk.utils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.SimulatorConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsUtils {

    public static String floatModule = "0";

    private static String mobilemacfile = "";
    private static String mobilemacsign = "";
    private static String logimei = "";
    private static String logimeictime = "";
    private static String logmactime = "";
    private static String logfileimei = "";
    private static String logfileimeictime = "";
    private static String logfilectime = "";

    /**
     * Values are read from the static configs at call time, so each field goes into the map as
     * whatever the config holds at that moment.
     */
    public static Map<String, String> getBaseCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());   // 游戏ID
        params.put("channel_id", QdSdkConfig.getgChannelId()); // 渠道ID
        params.put("app_name", QdSdkConfig.getgGameName()); // 游戏名称
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION); // SDK版本
        params.put("svn_version", QdSdkConfig.CONSTANT_SVN_VERSION); // SDK构建版本
        params.put("app_ver", InfoConfig.appVer); // 游戏版本
        params.put("mac", InfoConfig.macAddress); // 记录MAC地址
        params.put("package_name", InfoConfig.packageName);// 包名
        params.put("system_version", InfoConfig.systemVersion);//系统版本
        params.put("system_type", "android"); // 系统名称
        params.put("network_type", InfoConfig.networkType); //网络类型
        params.put("device_type", InfoConfig.deviceType); // 手机型号
        params.put("android_id", InfoConfig.androidId);
        params.put("log_mac", InfoConfig.sqliteMac); // log_mac
        params.put("log_mac_file", InfoConfig.logMacFile); // log_mac文件
        params.put("log_mac_ctime", InfoConfig.logMacCTime);
        params.put("log_macfile_ctime", InfoConfig.logMacCTime);
        params.put("log_imei", InfoConfig.sqliteImei);
        params.put("log_imei_file", InfoConfig.logImeiFile);
        params.put("log_imei_ctime", InfoConfig.sqliteImeiTime);
        params.put("log_imeifile_ctime", InfoConfig.logImeiFileCTime);
        params.put("auti_version", "2");

        params.put("is_emulator", InfoConfig.isEmulator); // 是否模拟器
        params.put("oaid", InfoConfig.OAID);

        Gson gson = new Gson();
        // The simulator map is sent as one JSON string, because the result holds only string
        // values.
        params.put("simulator", gson.toJson(SimulatorConfig.getSimulatorMap()));
        params.put("icon_version", "2");
        return params;
    }

    public static Map<String, String> getUserInfoMap() {
        Map<String, String> userMap = new HashMap<>();
        userMap.put("server_id", UserInfoConfig.serverId);
        userMap.put("server_name", UserInfoConfig.serverName);
        userMap.put("role_id", UserInfoConfig.roleId);
        userMap.put("role_name", UserInfoConfig.roleName);
        userMap.put("role_level", UserInfoConfig.roleLevel);
        return userMap;
    }

    // 打开网页编辑
    public static Map<String, String> getFloatWindowParams4OpenWebEdit() {
        Map<String, String> params = getFloatWindowParams();
        // jump_page is added after the ticket is built, so it is not part of the signed input.
        if (VIPConfig.getInstance().isgFloatIsVIP()) {
            // vip 首页
            params.put("jump_page", "vipCenter");
        }
        return params;
    }

    // 预加载
    public static Map<String, String> getFloatWindowParams4Preload() {
        Map<String, String> params = getFloatWindowParams();
        // When the login key is invalid the base map is empty, so the result holds only is_preload
        // = 1.
        params.put("is_preload", "1");
        return params;
    }

    public static Map<String, String> getFloatWindowParams() {
        // Returns an empty map, with no account or ticket, when the login key is not valid.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return new HashMap<>();
        }
        Map<String, String> params = new HashMap<>();
        params.putAll(getBaseCommonParams());
        params.putAll(getUserInfoMap());

        SdkAccount account = UserConfig.getInstance().getCurrentAccount();
        params.put("plat_user_name", account.user_name);
        // The module value comes from FloatWebView at call time, not from floatModule in this
        // class.
        params.put("floatwin_module", String.valueOf(FloatWebView.redPointModule));
        params.put("password", account.user_password_md5);
        // The ticket is computed from the map as it stands here, with the base, user, account and
        // module fields, and signed with the login key. imei is put in only afterward, so moving a
        // put across this line changes what the ticket covers.
        params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        params.put("imei", InfoConfig.IMEI); // IMEI
        return params;
    }

}
