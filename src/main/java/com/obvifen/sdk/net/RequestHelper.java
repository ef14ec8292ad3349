/*
 * Builds and sends the SDK's server requests. Each static method collects values from its
 * arguments and from shared state in UserConfig, InfoConfig, QdSdkConfig, UserInfoConfig and
 * RedConfig into a string map. It attaches the map to a new request object with addExtraParams and
 * hands that object, together with the expected response bean class, to RequestUtils.sendRequest.
 * Every method returns void. Several methods depend on earlier calls having filled shared state,
 * such as the current account set by login or registration, or the red-envelope data held in
 * RedConfig. checkDomain is the only method that starts its own thread.
 */
package com.obvifen.sdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obvifen.sdk.config.MarqueeConfig;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.core.utils.NetworkUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.entity.net.AuthenticateBean;
import com.obvifen.sdk.entity.net.ChargeAuthenticateBean;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.entity.net.CheckDeviceBean;
import com.obvifen.sdk.entity.net.CheckFloatwinGameBean;
import com.obvifen.sdk.entity.net.CheckFloatwinStatusBean;
import com.obvifen.sdk.entity.net.CheckListRedRainApiBean;
import com.obvifen.sdk.entity.net.CheckRedRainApiBean;
import com.obvifen.sdk.entity.net.CheckTipBean;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.entity.net.EmptyBean;
import com.obvifen.sdk.entity.net.JiYanGetPhoneBean;
import com.obvifen.sdk.entity.net.JoinRedRainAPIBean;
import com.obvifen.sdk.entity.net.MainViewStatusBean;
import com.obvifen.sdk.entity.net.MarqueeBean;
import com.obvifen.sdk.entity.net.OnlineReportBean;
import com.obvifen.sdk.entity.net.PhoneApiBean;
import com.obvifen.sdk.entity.net.PopupRedBean;
import com.obvifen.sdk.entity.net.PublicationBean;
import com.obvifen.sdk.entity.net.RedEnvelopeApiBean;
import com.obvifen.sdk.entity.net.SdkLoginConfigBean;
import com.obvifen.sdk.entity.net.StatisRoleBean;
import com.obvifen.sdk.entity.net.StatisticsBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.entity.net.UserRegisterBean;
import com.obvifen.sdk.entity.net.VIPQuery4ChargeBean;
import com.obvifen.sdk.feature.CallbackManager;

import java.util.HashMap;
import java.util.Map;

//请求工具的帮助类,更加方便请求的开展
public class RequestHelper {
    //进行一系列的初始化请求
    public static void doInitStatusRequest() {
        // Issues five requests in this order (ad activation, float-window switch, device check,
        // main-view status, publication info), each through its own sendRequest call with no
        // parameters added here.
        adsActivate();
        checkFloatWindowSwitch();
        // The device check and main-view status requests are built inline because, unlike
        // adsActivate and the others, no helper method exists for them.
        RequestUtils.sendRequest(new CheckDevice(), CheckDeviceBean.class);
        RequestUtils.sendRequest(new CheckMainViewStatus(), MainViewStatusBean.class);
        // 获取公告信息
        getPublicationInfoConfig();
    }

    //激活广告
    public static void adsActivate() {
        // No extra parameters are added, and the reply is mapped to EmptyBean.
        RequestUtils.sendRequest(new AdsActivate(), EmptyBean.class);
    }

    //登录
    public static void login(SdkAccount mSdkAccount) {
        // The password sent is the account's stored user_password_md5 and is not hashed again
        // here. The account is made current in UserConfig before the request goes out, so later
        // readers of getCurrentAccount, such as bindPhone, getCouponList and the red-rain methods,
        // see it regardless of the login reply.
        Map<String, String> params = new HashMap<>();
        params.put("plat_user_name", mSdkAccount.user_name);
        UserConfig.getInstance().setCurrentAccount(mSdkAccount);
        params.put("password", mSdkAccount.user_password_md5);
        params.put("ac", "login");
        params.put("ad_ua", CallbackManager.getUA());
        UserCenter userCenter = new UserCenter();
        userCenter.addExtraParams(params);
        RequestUtils.sendRequest(userCenter, UserCenterBean.class);
    }

    //注册新账号
    public static void accountRegister(final String username, final String password) {
        // Unlike login, this takes the plain password and sends only its md5Digest.
        Map<String, String> params = new HashMap<>();
        params.put("oaid", InfoConfig.OAID);
        params.put("plat_user_name", username);
        String passwordMd5 = Md5Utils.md5Digest(password);
        params.put("password", passwordMd5);
        params.put("ac", "register");
        params.put("ad_ua", CallbackManager.getUA());
        params.put("reg_mac", InfoConfig.macAddress);
        // The SdkAccount stored as current is built from the plain password argument, not the
        // digest, and is set before the request is sent.
        UserConfig.getInstance().setCurrentAccount(new SdkAccount("", username, password, 1));
        UserCenter userCenter = new UserCenter();
        userCenter.addExtraParams(params);
        RequestUtils.sendRequest(userCenter, UserCenterBean.class);
    }

    //发送验证码   注册使用
    public static void sendVerificationCodeWithRegister(String phone, String action, String ac) {
        // The caller chooses action and ac, which pass through unchanged. The device MAC and the
        // configured game id are attached as reg_mac and reg_game_id.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("action", action);
        params.put("ac", ac);
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    //发送验证码   手机创建账号使用
    public static void sendVerificationCodeWithRegisterWithPhone(String userName, String password, String cellphone) {
        // Goes through UserRegister rather than PhoneApi and selects the operation with request_ac
        // instead of ac. action and code_type are fixed values, and the phone number travels under
        // the key cellphone.
        Map<String, String> params = new HashMap<>();
        params.put("request_ac", "get_register_code");
        params.put("plat_user_name", userName);
        params.put("password", Md5Utils.md5Digest(password));
        params.put("action", "phone_register");
        params.put("code_type", "2");
        params.put("cellphone", cellphone);
        UserRegister userRegister = new UserRegister();
        userRegister.addExtraParams(params);
        RequestUtils.sendRequest(userRegister, UserRegisterBean.class);
    }

    //跟随手机登录注册
    public static void accountRegisterWithPhone(String user_name, String password, String cellphone, String code) {
        // Second step after sendVerificationCodeWithRegisterWithPhone, using the same UserRegister
        // request with request_ac user_register plus the received code. If the same password is
        // passed to both steps, both send the same md5Digest value.
        Map<String, String> params = new HashMap<>();
        params.put("request_ac", "user_register");
        params.put("plat_user_name", user_name);
        params.put("password", Md5Utils.md5Digest(password));
        params.put("cellphone", cellphone);
        params.put("code", code);
        params.put("oaid", InfoConfig.OAID);

        UserRegister userRegister = new UserRegister();
        userRegister.addExtraParams(params);
        RequestUtils.sendRequest(userRegister, UserRegisterBean.class);
    }

    //发送验证码    找回密码使用
    public static void sendVerificationCodeWithFindPassword(String phone, String action, String ac) {
        // Unlike the register variant, this identifies the device with androidid and deviceid and
        // sends game_id instead of reg_mac and reg_game_id.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("action", action);
        params.put("ac", ac);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    //找回密码
    public static void findPassword(String phone, String ac, String code) {
        // Sends the same game and device identifiers as sendVerificationCodeWithFindPassword, plus
        // the code the user entered.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("code", code);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    //重置密码
    public static void resetPassword(String ac, String new_password) {
        // Phone, verification code and account name come from UserConfig, not from arguments, so
        // they must already be stored there by the find-password flow. Whatever the getters return
        // at call time is sent. Only the new password comes from the caller, and it is hashed
        // here.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", UserConfig.getInstance().getmResetPasswordPhone());
        params.put("ac", ac);
        params.put("code", UserConfig.getInstance().getmResetPasswordVCode());
        params.put("plat_user_name", UserConfig.getInstance().getmResetPasswordAccount());
        params.put("password", Md5Utils.md5Digest(new_password));
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    //快速注册
    public static void quickRegister(String phone, String ac, String code, String password) {
        // Registers directly from phone, code and password in one request, hashing the password
        // and attaching the device MAC and game id.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("code", code);
        params.put("password", Md5Utils.md5Digest(password));
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    //发送验证码   绑定手机号来使用
    public static void sendVerificationCodeWithBindPhone(String phone, String ac, String action) {
        // Credentials come from one-key-register values in UserConfig when present, with the
        // current account as fallback.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("action", action);
        // Picks the password in priority order: the stored one-key MD5 password if valid,
        // otherwise the stored one-key plain password hashed here, otherwise the current account's
        // user_password_md5. For example, if only the plain value "abc" is set, the sent password
        // is md5Digest("abc"). The last branch reads from getCurrentAccount, so a current account
        // must exist in that case.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterMd5Password())) {
            params.put("password", UserConfig.getInstance().getmOneKeyRegisterMd5Password());
        } else if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterPassword())) {
            params.put("password", Md5Utils.md5Digest(UserConfig.getInstance().getmOneKeyRegisterPassword()));
        } else {
            params.put("password", UserConfig.getInstance().getCurrentAccount().user_password_md5);
        }
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("game_id", QdSdkConfig.getgGameId());
        // The user name follows the same rule: the one-key-register name if valid, otherwise the
        // current account's user_name.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterUsername())) {
            params.put("plat_user_name", UserConfig.getInstance().getmOneKeyRegisterUsername());
        } else {
            params.put("plat_user_name", UserConfig.getInstance().getCurrentAccount().user_name);
        }
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    //绑定手机号
    public static void bindPhone(String phone, String ac, String action, String code) {
        // Takes the user name and hashed password only from the current account, without the
        // one-key-register fallbacks that sendVerificationCodeWithBindPhone applies.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("action", action);
        params.put("code", code);
        SdkAccount mSdkAccount = UserConfig.getInstance().getCurrentAccount();
        params.put("password", mSdkAccount.user_password_md5);
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("plat_user_name", mSdkAccount.user_name);
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    //Sdk使用情况统计
    public static void sendStatistics(String process, String status, String remark) {
        // Passes process, status and remark through unchanged to a Statistics request.
        Map<String, String> params = new HashMap<>();
        params.put("process", process);
        params.put("status", status);
        params.put("remark", remark);
        Statistics statistics = new Statistics();
        statistics.addExtraParams(params);
        RequestUtils.sendRequest(statistics, StatisticsBean.class);
    }

    //支付鉴权
    public static void payChargeAuthenticate(PayInfoBean payInfoBean) {
        // getMoney is treated as whole yuan.
        int money = payInfoBean.getMoney();
        Map<String, String> params = new HashMap<>();
        //将充值金额转化为分
        money = money * 100;
        params.put("money", String.valueOf(money));
        params.put("ad_ua", CallbackManager.getUA());
        ChargeAuthenticate chargeAuthenticate = new ChargeAuthenticate();
        chargeAuthenticate.addExtraParams(params);
        RequestUtils.sendRequest(chargeAuthenticate, ChargeAuthenticateBean.class);
    }

    //实名鉴权 校验身份证    实名制
    public static void checkRealNameAuth(String realName, String idCard, SdkAccount mSdkAccount) {
        // Shares the Authenticate request with realNameAuth but uses ac check_idcard. Credentials
        // come from the passed SdkAccount, and the source comes from the real-name type stored in
        // UserConfig.
        Map<String, String> params = new HashMap<>();
        params.put("source", UserConfig.getInstance().getmRealNameType());
        params.put("real_name", realName);
        params.put("idcard", idCard);
        params.put("ac", "check_idcard");
        params.put("plat_user_name", mSdkAccount.user_name);
        params.put("password", mSdkAccount.user_password_md5);
        Authenticate authenticate = new Authenticate();
        authenticate.addExtraParams(params);
        RequestUtils.sendRequest(authenticate, AuthenticateBean.class);
    }

    //实名鉴权
    public static void realNameAuth(String realName, String idCard, String userName, String userPasswordMd5) {
        // Same request as checkRealNameAuth with ac authenticate. The caller supplies the user
        // name and an already-hashed password, which is not hashed again here.
        Map<String, String> params = new HashMap<>();
        params.put("source", UserConfig.getInstance().getmRealNameType());
        params.put("real_name", realName);
        params.put("idcard", idCard);
        params.put("ac", "authenticate");
        params.put("plat_user_name", userName);
        params.put("password", userPasswordMd5);
        Authenticate authenticate = new Authenticate();
        authenticate.addExtraParams(params);
        RequestUtils.sendRequest(authenticate, AuthenticateBean.class);
    }

    // 获取充值的凭证
    public static void acquirePayOrder(String ac, int money, String proId, String extArgument,
                                       String couponId, String roleId, String serverId) {
        // The caller passes couponId, roleId and serverId through unchanged, and the UA from
        // CallbackManager is attached as ad_ua.
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        params.put("ad_ua", CallbackManager.getUA());
        params.put("coupon_id", couponId);
        //将充值金额转化为分
        money = money * 100;
        params.put("money", String.valueOf(money));
        params.put("item_desc", proId);
        params.put("ext", extArgument);
        params.put("role_id", roleId);
        params.put("server_id", serverId);
        // Writes the whole parameter map, including the converted amount, to the debug log under
        // the zzh007 tag before sending.
        Log.d("zzh007", params.toString());
        Charge charge = new Charge();
        charge.addExtraParams(params);
        RequestUtils.sendRequest(charge, ChargeBean.class);
    }

    //预付卡支付，获取充值的凭证
    public static void acquirePayOrderWithPrepaidPay(String ac, int money, String proId,
                                                     String extArgument, String cardMoney, String sn,
                                                     String card_pwd, String cardType) {
        // Uses the same Charge request as acquirePayOrder but sends no ad_ua, coupon, role or
        // server fields. It adds the card serial, card password and card type instead.
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        //将充值金额转化为分
        money = money * 100;
        params.put("money", String.valueOf(money));
        params.put("item_desc", proId);
        params.put("ext", extArgument);
        params.put("cardMoney", cardMoney);
        params.put("sn", sn);
        params.put("card_pwd", card_pwd);
        params.put("card_type", cardType);
        Charge charge = new Charge();
        charge.addExtraParams(params);
        RequestUtils.sendRequest(charge, ChargeBean.class);
    }

    //联网获取游戏下载列表
    public static void acquireGameDownloadList(String id, String state){
        // Uses the CheckFloatwinGame request with the caller's id and state passed through
        // unchanged.
        Map<String,String> params = new HashMap<>();
        params.put("state", state);
        params.put("id", id);
        CheckFloatwinGame checkFloatwinGame = new CheckFloatwinGame();
        checkFloatwinGame.addExtraParams(params);
        RequestUtils.sendRequest(checkFloatwinGame,CheckFloatwinGameBean.class);
    }

    //获取提示內容
    public static void checkTips() {
        // Sends a CheckTips request with no extra parameters.
        RequestUtils.sendRequest(new CheckTips(), CheckTipBean.class);
    }

    //获取优惠券
    public static void getCouponList(PayInfoBean payInfoBean) {
        // Reads the current account's name and the uid stored in UserConfig, so a current account
        // must already be set.
        String account = UserConfig.getInstance().getCurrentAccount().user_name;
        String uid = UserConfig.getInstance().getmUid();
        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_coupon");
        params.put("plat_user_name", account);
        params.put("uid", uid);
        // Unlike the charge methods, money is sent in the unit getMoney returns, without
        // multiplying by 100: 6 is sent as "6".
        params.put("money", String.valueOf(payInfoBean.getMoney()));
        CouponApi couponApi = new CouponApi();
        couponApi.addExtraParams(params);
        RequestUtils.sendRequest(couponApi, CouponBean.class);
    }

    //游戏角色信息上报
    public static void uploadRoleStatistics(String ac, RoleStatisticsInfoBean roleStatisticsInfoBean) {
        // The server keys are spelled severId and severName, and the receiving side matches on
        // those exact strings.
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        params.put("severId", roleStatisticsInfoBean.getServerId());
        params.put("severName", roleStatisticsInfoBean.getServerName());
        params.put("roleId", roleStatisticsInfoBean.getRoleId());
        params.put("roleName", roleStatisticsInfoBean.getRoleName());
        params.put("roleLevel", roleStatisticsInfoBean.getRoleLevel());
        // ac must not be null because equals is called on it. Only the user_pay action adds the
        // current epoch milliseconds as time and the bean's pay count as count.
        if (ac.equals("user_pay")) {
            params.put("time", System.currentTimeMillis() + "");
            params.put("count", roleStatisticsInfoBean.getPayCount());
        }
        StatisRole statisRole = new StatisRole();
        statisRole.addExtraParams(params);
        RequestUtils.sendRequest(statisRole, StatisRoleBean.class);
    }

    //查询悬浮窗开关
    public static void checkFloatWindowSwitch() {
        // Sends a CheckFloatwinStatus request with no extra parameters. doInitStatusRequest also
        // calls this.
        RequestUtils.sendRequest(new CheckFloatwinStatus(), CheckFloatwinStatusBean.class);
    }

    //查看主备域名
    public static void checkDomain() {
        // The availability probe runs on a new thread, so the result arrives after checkDomain
        // returns. Callers cannot rely on the backup flag being updated yet.
        new Thread() {
            @Override
            public void run() {
                boolean isDomainAvailable = NetworkUtils.isDomainAvailable(HttpConfig.CONSTANT_DOMAIN);
                // This method only ever switches the backup flag to true and never clears it.
                if (!isDomainAvailable) {
                    //设置使用备用域名
                    HttpConfig.getInstance().setBackupDomain(true);
                }
            }
        }.start();
    }

    //在线上报
    public static void onlineReportStatistics(String reportType) {
        // Sends the caller's report type as report_type on an OnlineReport request.
        Map<String, String> params = new HashMap<>();
        params.put("report_type", reportType);
        OnlineReport onlineReport = new OnlineReport();
        onlineReport.addExtraParams(params);
        RequestUtils.sendRequest(onlineReport, OnlineReportBean.class);
    }

    /*获取拉取红包的配置*/
    public static void getRedRainConf(Context mActivity, IResponseCallback listener) {
        // Needs a current account in UserConfig. Server and role values come from the static
        // fields of UserInfoConfig as they stand at call time.
        String user_name = UserConfig.getInstance().getCurrentAccount().user_name;
        RedEnvelopeApi redEnvelopeApi = new RedEnvelopeApi();
        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_config");
        params.put("plat_user_name", user_name);
        params.put("server_id", UserInfoConfig.serverId);
        params.put("server_name", UserInfoConfig.serverName);
        params.put("role_id", UserInfoConfig.roleId);
        params.put("role_name", UserInfoConfig.roleName);
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION);
        params.put("channel_id", QdSdkConfig.getgChannelId());
        // The Context is used only for its package name and its PackageManager lookup.
        params.put("package_name", mActivity.getPackageName());
        try {
            // Looking up the app's own package with flags 0 yields its versionName.
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            String version = info.versionName;
            params.put("app_ver", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure, "failed" is sent, so app_ver is present in every request.
            params.put("app_ver", "failed");
        }
        //noinspection unchecked
        redEnvelopeApi.addExtraParams(params);
        // The caller's IResponseCallback is attached to the request object before sending.
        redEnvelopeApi.setListener(listener);
        RequestUtils.sendRequest(redEnvelopeApi, RedEnvelopeApiBean.class);
    }

    /*参加红包雨*/
    public static void joinRedRain(IResponseCallback listener) {
        String plat_user_name = UserConfig.getInstance().getCurrentAccount().user_name;
        // Needs RedConfig to already hold a red envelope bean, such as one stored after
        // getRedRainConf, because its activity id is read here and turned into a string.
        String activity_id = String.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getActivity_id());
        String server_id = UserInfoConfig.serverId;
        String server_name = UserInfoConfig.serverName;
        String role_id = UserInfoConfig.roleId;
        String role_name = UserInfoConfig.roleName;

        // The request uses ac rain_activity_join with the current account, the activity id and the
        // server and role values from UserInfoConfig, and the listener is attached.
        RedEnvelopeApi_JoinRedRain redEnvelopeApi_joinRedRain = new RedEnvelopeApi_JoinRedRain();
        Map<String, String> params = new HashMap<>();
        params.put("ac", "rain_activity_join");
        params.put("plat_user_name", plat_user_name);
        params.put("activity_id", activity_id);
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        //noinspection unchecked
        redEnvelopeApi_joinRedRain.addExtraParams(params);
        redEnvelopeApi_joinRedRain.setListener(listener);
        RequestUtils.sendRequest(redEnvelopeApi_joinRedRain, JoinRedRainAPIBean.class);
    }

    /*查询当前用户的红包雨收获*/
    public static void checkRedRain(IResponseCallback listener) {
        String plat_user_name = UserConfig.getInstance().getCurrentAccount().user_name;
        // Reads the activity id the same way as joinRedRain.
        String activity_id = String.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getActivity_id());
        String server_id = UserInfoConfig.serverId;
        String server_name = UserInfoConfig.serverName;
        String role_id = UserInfoConfig.roleId;
        String role_name = UserInfoConfig.roleName;

        RedEnvelopeApi_CheckRedRain redEnvelopeApi_checkRedRain = new RedEnvelopeApi_CheckRedRain();
        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_user_gain");
        params.put("plat_user_name", plat_user_name);
        params.put("activity_id", activity_id);
        // activity_time and activity_token are read from RedConfig at call time alongside the
        // activity id.
        params.put("activity_time", RedConfig.getInstance().getActivityTime());
        params.put("activity_token", RedConfig.getInstance().getActivityToken());
        params.put("server_id", server_id);
        params.put("server_name", server_name);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        //noinspection unchecked
        redEnvelopeApi_checkRedRain.addExtraParams(params);
        redEnvelopeApi_checkRedRain.setListener(listener);
        RequestUtils.sendRequest(redEnvelopeApi_checkRedRain, CheckRedRainApiBean.class);
    }

    /*查询当前用户的累积红包*/
    public static void checkListRedRain(IResponseCallback listener) {
        // Unlike checkRedRain, this sends no server or role fields, only the account, the activity
        // id, and the activity time and token.
        String plat_user_name = UserConfig.getInstance().getCurrentAccount().user_name;
        String activity_id = String.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getActivity_id());

        RedEnvelopeApi_CheckListRedRain api_checkListRedRain = new RedEnvelopeApi_CheckListRedRain();
        Map<String, String> params = new HashMap<>();
        params.put("ac", "get_activity_gain");
        params.put("plat_user_name", plat_user_name);
        params.put("activity_id", activity_id);
        params.put("activity_time", RedConfig.getInstance().getActivityTime());
        params.put("activity_token", RedConfig.getInstance().getActivityToken());
        //noinspection unchecked
        api_checkListRedRain.addExtraParams(params);
        api_checkListRedRain.setListener(listener);
        RequestUtils.sendRequest(api_checkListRedRain, CheckListRedRainApiBean.class);
    }

    // 手机号登录、注册(需要验证码)
    public static void phoneLoginAndRegister(String phone, String ac, String verifyId, String code){
        Map<String,String> params = new HashMap<>();
        params.put("ac", ac);
        params.put("phone", phone);
        params.put("code", code);
        // vcode is added only when verifyId is non-null and non-empty. For null or "", the key is
        // absent from the request.
        if(verifyId != null && !verifyId.isEmpty()) params.put("vcode",verifyId);
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION);
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("device_type", InfoConfig.deviceType);
        params.put("system_version", InfoConfig.systemVersion);
        params.put("network_type", InfoConfig.networkType);
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi,PhoneApiBean.class);
    }

    // 手机号一键登录
    public static void phoneOneclickLogin(String token, String carrier, String authCode){
        // ac is fixed to onekey_login. The token, carrier and auth code come from the caller, and
        // device details come from InfoConfig.
        Map<String,String> params = new HashMap<>();
        params.put("ac", "onekey_login");
        params.put("token", token);
        params.put("carrier", carrier);
        params.put("auth_code", authCode);
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION);
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("device_type", InfoConfig.deviceType);
        params.put("system_version", InfoConfig.systemVersion);
        params.put("network_type", InfoConfig.networkType);
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi,PhoneApiBean.class);
    }

    // 获取极验一键登录提供的手机号
    public static void phoneOneclickGetPhone(String token, String carrier, String authCode){
        // Sends the same fields as phoneOneclickLogin except ac, through a JiYanGetPhone request
        // mapped to JiYanGetPhoneBean.
        Map<String,String> params = new HashMap<>();
        params.put("token", token);
        params.put("carrier", carrier);
        params.put("auth_code", authCode);
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION);
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("device_type", InfoConfig.deviceType);
        params.put("system_version", InfoConfig.systemVersion);
        params.put("network_type", InfoConfig.networkType);
        JiYanGetPhone jiYanGetPhone = new JiYanGetPhone();
        jiYanGetPhone.addExtraParams(params);
        RequestUtils.sendRequest(jiYanGetPhone,JiYanGetPhoneBean.class);
    }

    // 登录后查询用户是否是VIP会员
    public static void queryUserIsVIP4Login(){
        // No parameters are added. The reply is mapped to SdkLoginConfigBean.
        RequestUtils.sendRequest(new VIPQuery4LoginAfter(),SdkLoginConfigBean.class);
    }

    // 充值后查询用户是否是VIP会员
    public static void queryUserIsVIP4Charge(){
        // No parameters are added. The reply is mapped to VIPQuery4ChargeBean, unlike the
        // login-time query.
        RequestUtils.sendRequest(new VIPQuery4ChargeAfter(),VIPQuery4ChargeBean.class);
    }

    //获取公告信息
    public static void getPublicationInfoConfig() {
        // Sends a PublicationInfoRequest with no extra parameters. doInitStatusRequest also calls
        // this.
        RequestUtils.sendRequest(new PublicationInfoRequest(), PublicationBean.class);
    }

    //获取跑马灯配置数据
    public static void getMarqueeConf(String action) {
        Log.e("zzh0084", action);
        // The action does not go into a parameter map. It is stored in MarqueeConfig before the
        // MarqueeRequest is created and sent.
        MarqueeConfig.getInstance().setRequestAction(action);
        RequestUtils.sendRequest(new MarqueeRequest(), MarqueeBean.class);
    }

    // 查询弹框红包
    public static void getPopupRedConfig(RoleStatisticsInfoBean roleStatisticsInfoBean){
        // The role statistics bean is passed to the request's constructor, and no parameter map is
        // built here.
        RequestUtils.sendRequest(new PopupRedRequest(roleStatisticsInfoBean), PopupRedBean.class);
    }

}
