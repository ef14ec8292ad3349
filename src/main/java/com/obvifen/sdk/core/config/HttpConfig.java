/*
 * Holds the server base addresses and the relative API paths that requests are built from, plus
 * the result code that marks success for each kind of call. CONSTANT_DOMAIN and
 * CONSTANT_DOMAIN_BACKUP are mutable statics: checkDomainIsDebug rewrites both when a marker asset
 * is present, so it has to run before anything reads them. The getReplace*Domain methods keep
 * returning the production pair either way. A lazily created singleton carries one flag that
 * records whether the backup domain is the one in use. Every path is relative except
 * CONSTANT_REPORT_LOG_URL, which is a full URL.
 */
package com.obvifen.sdk.core.config;

import android.content.Context;
import android.widget.Toast;

import com.obvifen.sdk.core.utils.StorageUtils;

public class HttpConfig {

    /**
     * Not final, because checkDomainIsDebug may replace it at runtime. The trailing slash lets a
     * relative path such as "api/sdk.php" be appended directly.
     */
    public static String CONSTANT_DOMAIN = "https://sdk.user.example/";
    public static String CONSTANT_DOMAIN_BACKUP = "https://sdk-backup.example/";

    /**
     * Returns the literal production address and ignores checkDomainIsDebug, so after a test
     * switch this value and CONSTANT_DOMAIN differ.
     */
    public static String getReplaceDomain() {
        return "https://sdk.user.example/";
    }

    public static String getReplaceBackupDomain() {
        return "https://sdk-backup.example/";
    }

    /**
     * Success codes differ by endpoint: some calls report success as 0 and others as 1000. Compare
     * each response against its own constant rather than against a shared value.
     */
    public static final int CONSTANT_LOGIN_SUCCESS_CODE = 0;
    public static final int CONSTANT_ONE_KEY_REGISTER_SUCCESS_CODE = 0;
    public static final int CONSTANT_VERIFICATION_CODE_SUCCESS_CODE = 0;
    public static final int CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE = 1000;
    public static final int CONSTANT_CHECK_REAL_NAME_STATUS_SUCCESS_CODE = 1000;
    public static final int CONSTANT_FLOAT_WINDOW_STATUS_SUCCESS_CODE = 1000;
    public static final int CONSTANT_ACQUIRE_PAYORDER_SUCCESS_CODE = 0;

    //sdk初始配置
    public static final String CONSTANT_SDK_CONFIG = "api/sdk.php";
    public static final String CONSTANT_REDENVELOPEAPI_URL = "floatwin/red_envelope_api.php";
    //极验接口
    public static final String CONSTANT_JIYAN_GET_PHONE = "api.php";
    //获取验证码注册
    public static final String CONSTANT_PHONE_API_URL = "api/phone_api.php";
    public static final String CONSTANT_ONLINE_REPORT_URL = "api/online_report.php";
    public static final String CONSTANT_USER_REGISTER_URL = "api/user_register.php";
    public static final String CONSTANT_REGISTER_URL = "api/register.php";
    public static final String CONSTANT_REAL_NAME_AUTH_URL = "api/authenticate.php";
    //充值
    public static final String CONSTANT_CHARGE_URL = "api/charge.php";
    //充值向平台服务端发送订单充值详情
    public static final String CONSTANT_CHARGE_AUTHENTICATE_URL = "api/charge_authenticate.php";
    //获取支付运营商渠道信息
    public static final String CONSTANT_ANDROID_PAY_CHANNEL_URL = "api/android_pay_channel.php";
    //提测记录
    public static final String CONSTANT_REPORT_LOG_URL = "http://log.engine.example/report_sdk.php";

    /**
     * 批量上报
     */
    public static final String CONSTANT_STATISTICS_URL = "api/statistics.php";

    /**
     * 获取YSDK
     */
    public static final String CONSTANT_YSDK_LOGIN = "api/qysdk_login.php";
    /**
     * YSDK login reports success as 1000, not 0 like CONSTANT_LOGIN_SUCCESS_CODE.
     */
    public static final int CONSTANT_YSDK_LOGIN_SUCCESS_CODE = 1000;

    /**
     * QDSDK配置信息
     */
    public static final String CONSTANT_YSDK_QDSDK_CONF_SWITCH = "api/channel_conf_switch.php";

    /**
     * QDSDK配置信息
     */
    public static final String CONSTANT_YSDK_QDSDK_SWITCH_STATUS = "api/client_ini_switch.php";
    /**
     * 应用宝支付
     */
    public static final String CONSTANT_YSDK_PAY = "api/qysdk_charge.php";

    /**
     * 游戏查询订单，服务端先联动渠道查询一下，渠道那返回成功，CP查询再走回调。
     */
    public static final String CONSTANT_YSDK_ORDER_PRODUCT = "notify/qysdk_notify_url.php";

    /**
     * @note: 用户中心
     */
    public static final String CONSTANT_USER_CENTER_URL = "api/user_center.php";

    /**
     * Evaluated once at class initialization from isZb, which returns true unconditionally, so
     * this flag is always true.
     */
    public static final boolean IS_QSDK_ZB = isZb();

    public static boolean isZb() {
        return true;
    }

    public static final String CONSTANT_ADS_ACTIVATE = "ads/activate.php";

    /**
     * @note: 注册协议
     */
    public static final String CONSTANT_REGISTER_PROTOCOL_URL = "api/protocol/register_protocol.html";
    public static final String CONSTANT_ZHUBO_REGISTER_PROTOCOL_URL = "api/protocol/xw_reg_protocol.html";

    /**
     * @note:浮窗接口管理
     */
    public static final String CONSTANT_FLOATWINDOW_INDEX_VERTICAL_URL = "floats/app/index.html#/";
    /**
     * Same fragment path as the vertical variant, so orientation does not change the page path at
     * this level.
     */
    public static final String CONSTANT_FLOATWINDOW_INDEX_URL = "floats/app/index.html#/";
    public static final String CONSTANT_FLOATWINDOW_GAME_LIST_URL = "api/check_floatwin_game.php";
    public static final String CONSTANT_FLOATWINDOW_REDPOINT_INTERVAL_URL = "api/check_floatwin_red.php";
    public static final String CONSTANT_MAIN_VIEW_STATUS = "api/get_game_config.php";

    /**
     * Same path as CONSTANT_YSDK_QDSDK_SWITCH_STATUS, so two names point to one endpoint.
     */
    public static final String CONSTANT_CLIENT_INI_SWITCH_URL = "api/client_ini_switch.php";

    /**
     * @note:优惠券列表
     */
    public static final String CONSTANT_COUPON_URL = "api/get_coupon_list.php";

    /**
     * @note:获取支付状态，验证支付是否成功
     */
    public static final String CONSTANT_CHECK_PAY_STATUS_URL = "api/get_charge_status.php";

    public static final String CONSTANT_CHECK_TIP_URL = "api/check_tip.php";

    public static final String CONSTANT_CHECK_FLOATWINDOWS_STATUS_URL = "api/check_floatwin_status.php";

    /**
     * @note: 判断支付是否为当前设备
     */
    public static final String CONSTANT_CHECK_DEVICES_URL = "api/check_device.php";

    /**
     * @note: 角色上传
     */
    public static final String CONSTANT_STATIS_ROLE_URL = "api/statis_role.php";

    /**
     * @note: GDT广点通配置
     */
    public static final String CONSTANT_GDT_CONF_URL = "api/get_gdt_conf.php";
    public static final String CONSTANT_GDT_POST_URL = "api/log.php";

    /**
     * Created on the first getInstance call. The backup-domain flag lives on this instance, so
     * callers must go through getInstance to share its value.
     */
    private static HttpConfig sHttpConfig;

    /**
     * Starts false, so the primary domain is in use until setBackupDomain(true) is called.
     */
    private boolean isBackupDomain = false;

    /**
     * Only the presence of these asset files matters, not their content. The test marker is
     * checked before the pre-release marker.
     */
    private static final String checkDomainPath = "isDebug";

    private static final String checkPreReleaseDomainPath = "isPreRelease";

    public static HttpConfig getInstance() {
        if (sHttpConfig == null)
            sHttpConfig = new HttpConfig();
        return sHttpConfig;
    }

    private HttpConfig() {

    }

    /**
     * ture 为当前使用备份域名，反之则使用主域名
     */
    public boolean isBackupDomain() {
        return isBackupDomain;
    }

    public void setBackupDomain(boolean backupDomain) {
        isBackupDomain = backupDomain;
    }

    /**
     * The first marker found wins. It shows a long toast, rewrites both domain statics and returns
     * true. If neither marker exists, the domains stay at production and the result is false.
     * Pre-release sets the primary and backup to the same address, so switching to backup changes
     * nothing there. Any URL built from CONSTANT_DOMAIN before this call keeps the production
     * host.
     */
    public static boolean checkDomainIsDebug(Context context) {
        if (StorageUtils.isFileExistsInAssets(context, checkDomainPath)) {
            Toast.makeText(context, "测试环境", Toast.LENGTH_LONG).show();
            CONSTANT_DOMAIN = "https://sdk-test.example/";
            CONSTANT_DOMAIN_BACKUP = "https://sdk-test-backup.example/";
            return true;
        } else if (StorageUtils.isFileExistsInAssets(context, checkPreReleaseDomainPath)) {
            Toast.makeText(context, "预发布环境", Toast.LENGTH_LONG).show();
            CONSTANT_DOMAIN = "https://sdk-release.example/";
            CONSTANT_DOMAIN_BACKUP = "https://sdk-release.example/";
            return true;
        } else {
            return false;
        }
    }

}
