/*
 * Singleton entry point that a game calls to start and drive the SDK. init sets up logging, crash
 * capture, one-key login, the channel ID, static config, permissions and the X5 web core. After
 * that, the login, logout, pay, role-report and Activity lifecycle calls forward to the plugin,
 * view, request and float-window helpers. State is shared through this instance's context and
 * activity fields, the static init flag and static config classes. init has to run first, because
 * later methods use the mContext and mActivity it sets. initPlugin hands a PluginManager to
 * Plugins, whose getPlugin() the lifecycle, logout and role methods call into.
 */
package com.obvifen.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvifen.plugin_interface.PluginManager;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.MarqueeConfig;
import com.obvifen.sdk.config.PopupRedConfig;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.core.CoreManager;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.permission.PermissionCallback;
import com.obvifen.sdk.core.permission.PermissionHelper;
import com.obvifen.sdk.core.permission.PermissionStatus;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;
import com.obvifen.sdk.core.qrcode.QdScanActivity;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.extend.filesync.SingleServer;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.feature.ExitGameDialog;
import com.obvifen.sdk.feature.PayViewManager;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.marquee.MarqueeTask;
import com.obvifen.sdk.feature.marquee.MarqueeView;
import com.obvifen.sdk.feature.redrainfloatwindow.RedRainTask;
import com.obvifen.sdk.log.QdLogcatCrashHandler;
import com.obvifen.sdk.net.ReportLogFileRequest;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.service.QdServiceSdk;
import com.obvifen.sdk.utils.QdUtils;
import com.obvifen.sdk.utils.TtfbLoginAgreeSignUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QdSdkManager {

    private static final String TAG = QdSdkManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static QdSdkManager sdkManager;
    /**
     * Passed to startActivityForResult when opening the scanner, but onActivityResult matches on
     * the scanner's result code rather than on this value.
     */
    private static final int SCAN_REQUEST_CODE = 555;
    /**
     * Static guard for the second half of init. The steps before the check repeat on every init
     * call. onDestroy sets it back to false so the next init runs the full setup again.
     */
    private static boolean isInit = false;
    private static boolean isShow = false;

    /**
     * Set by init and replaced by Create. Toasts, dialogs, marquee, red rain and float services
     * all take whichever context was stored last.
     */
    private Context mContext;
    private Activity mActivity;
    private Intent mFloatWindowIntent;
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Only the first login call on this instance considers the tips check. Every call after that
     * goes straight to showLogin.
     */
    private boolean isFirstLogin = true;
    /**
     * One-shot exit prompt. logout(String) arms it, and showExitDialog shows it on the next
     * showLogin and then disarms it.
     */
    private boolean isShowExitDialog = false;
    private String exitMsg = "";


    protected QdSdkManager() {
    }

    /**
     * Creates the instance lazily. The constructor does nothing, so all real setup waits for init.
     */
    public static QdSdkManager getInstance() {
        if(sdkManager == null) {
            sdkManager = new QdSdkManager();
        }
        return sdkManager;
    }

    /**
     * 调用sdk初始化
     * @param context
     * @param gameid
     * @param loginkey
     * @param gamename
     * @param channelid
     * @param openRegister
     * @param floatLocation
     * @param protocolUrl
     * @param syncProtocol
     * @param initCallback
     */
    public void init(Activity context, String gameid, String loginkey, String gamename, final String channelid, String openRegister, String floatLocation, final String protocolUrl, String syncProtocol,final IQdInitCallback initCallback) {
        // Both fields must be assigned before initAutomatically and setKuaishouAgreeDefaultState,
        // because those read mContext rather than the parameter.
        mContext = context;
        mActivity = context;

        CoreManager.initLog(context);

        QdLogcatCrashHandler.getInstance().init(mContext);

        initAutomatically();

        // Looks for an ID injected into the package by an external packer and falls back to the
        // configured channelid when none is found.
        String channelid_real = getChannelIdWithExternal(mContext, channelid);

        Logger.i("配置的渠道信息为：" + channelid_real);

        // Default float position. It is kept when floatLocation fails to parse.
        float floatLocationFloat = 0.5f;
        //透传参数的判断
        setKuaishouAgreeDefaultState(mContext);

        CoreManager.initDomain(context);

        // Everything below runs once per isInit cycle. A second init call before onDestroy stops
        // here.
        if (isInit) return;
        isInit = true;

        CallbackManager.getInstance().setContext(mContext);
        ViewManager.init(mActivity);
        PayViewManager.getInstance().init(mActivity);

        Logger.d("初始化参数：gameid = " + gameid + ",gamename = " + gamename);
        QdSdkConfig.setgGameId(gameid);
        QdSdkConfig.setgLoginKey(loginkey);
        QdSdkConfig.setgGameName(gamename);
        // Stores both the resolved ID and the originally configured one, so the config can tell
        // when an external ID replaced it.
        QdSdkConfig.setgChannelId(channelid_real, channelid);
        QdSdkConfig.backupChannelID(mContext);
        Logger.d("当前游戏包的渠道ID为：channelid_real = " + QdSdkConfig.getgChannelId());
        QdSdkConfig.setgProtocolUrl(protocolUrl);
        QdSdkConfig.setIsAlwaysCheckTips(syncProtocol);
        //浮点位置透传不合法的修改为默认值
        try {
            // "0.3" gives 0.3. "1.2" and "-0.1" are out of range and reset to 0.5. Text like
            // "abc", or null, makes parseFloat throw, so the value stays at 0.5.
            float location = Float.parseFloat(floatLocation);
            if(location > 1 || location <0){
                location = 0.5f;
            }
            floatLocationFloat = location;
        } catch (Exception e) {
            Logger.e("floatLocationFloat参数错误: " + e.getMessage());
            e.printStackTrace();
        }

        QdSdkConfig.setgFloatLocationPer(floatLocationFloat);
        QdSdkConfig.setFloatViewInitAni(true);

        // Only the exact string "0" closes registration. Any other value opens it.
        if (openRegister.equals("0")) {
            QdSdkConfig.setgOpenRegister(QdSdkConfig.CONSTANT_REGISTER_CLOSE);
        } else {
            QdSdkConfig.setgOpenRegister(QdSdkConfig.CONSTANT_REGISTER_OPEN);
        }
        boolean isKsfb = false;
        // Permission mode passed to CoreManager.init: 2 by default and 1 for the Toutiao package.
        // The Ksfb branch runs after that one, so it wins when both apply.
        int permissionType = 2;
        boolean isTTFB= TtfbLoginAgreeSignUtil.isTouTiaoMuBao();
        if(isTTFB){
            permissionType=1;
            PermissionHelper.setTtfbRequestPermissionMap();
        }
        if (QdSdkConfig.isKsfbChannelState()) {
            // Ksfb channel: requests permissions with mode 2 until one init has succeeded and
            // stored this flag, and uses mode 0 on later launches.
            boolean onceCertainState = (boolean) SharedPreferencesUtils.get(mContext, "qd_permission_once_certain_state", false);
            if (!onceCertainState) {
                permissionType = 2;
            } else {
                permissionType = 0;
            }
            QdSdkConfig.setPermissionScreen(true);
            isKsfb = true;
            PermissionHelper.setKSRequestPermissionMap();
            CoreManager.settingDialogShowMaxTimes(0);
        }
        // Everything in this callback waits for CoreManager to finish. The game's initCallback
        // fires only here, not when init itself returns.
        CoreManager.init(mContext, permissionType, isKsfb, new IQdInitCallback() {
            @Override
            public void success() {

                if (QdSdkConfig.isKsfbChannelState()) {
                    // Marks the first successful Ksfb init, so the next launch picks permission
                    // mode 0 and showAccountLoginView stops showing the phone login.
                    SharedPreferencesUtils.put(mContext, "qd_permission_once_certain_state", true);
                }

                QdServiceSdk.getInstance().init(mContext, gameid, channelid_real);

                // 初始化状态上传
                RequestHelper.doInitStatusRequest();

                initCallback.success();

                // Uploads the log and logcat files unless the crash handler already flagged a
                // report. In that case the flag is only cleared, so the next init uploads.
                if (!QdLogcatCrashHandler.getInstance().getIsReport()) {
                    ReportLogFileRequest.reportCrashNewThread(mContext, QdJvLog.getReportFilePath(mContext), QdLogcatCrashHandler.getInstance().getLogcatPath(), null);
                } else {
                    QdLogcatCrashHandler.getInstance().setIsReport(false);
                }
            }
        });
        // Runs right after CoreManager.init is called, without waiting for its success callback.
        RequestHelper.checkDomain();

        // Both callbacks only log. An X5 core failure does not block or fail SDK init.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isSuc) {
                if (isSuc) {
                    Log.d("QbSdk", "initX5Environment onViewInitFinished success");
                } else {
                    Log.d("QbSdk", "initX5Environment onViewInitFinished failed");
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("QbSdk", "initX5Environment onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(mContext, cb);

        Log.e("wutest", "sdk 初始化完成");
    }

    /**
     * 设置快手投放 筛选用户策略的默认值
     * @param context
     */
    public void setKuaishouAgreeDefaultState(Context context) {
        // Read mode: the stored state decides the agreement flag.
        setKuaishouAgreeDefaultState(context, false, 0);
    }

    /**
     * 设置快手投放 筛选用户策略的默认值
     * @param context
     * @param set        true 表示设置， false表示读取
     * @param state        ，需要设置的state值
     */
    public void setKuaishouAgreeDefaultState(Context context, boolean set, int state) {
        // Reading uses mContext while writing uses the passed context. A positive state sets the
        // policy agreed, a negative one sets it not agreed, and 0 leaves it unchanged. For
        // example, switchUser writes -1, so the flag becomes false now and again on the next init.
        if (!set) {
            state = (int) SharedPreferencesUtils.get(mContext, "qd_is_first_login_success", 0);
        } else {
            SharedPreferencesUtils.put(context, "qd_is_first_login_success", state);
        }

        if (state > 0) {
            QdUtils.setIsAgreePolicy(true);
        } else if (state < 0){
            QdUtils.setIsAgreePolicy(false);
        }
    }

    /**
     * 外部获取渠道信息
     * @param context
     * @param defaultId
     * @return
     */
    private String getChannelIdWithExternal(Context context, String defaultId) {

        // Sources are tried in order: the Toutiao reader (only if the Toutiao plugin class is
        // present, with its raw value mapped by getRealTouTiaoChannelID), then the Tencent reader,
        // then the Kwai reader. The first non-empty result replaces defaultId. If every source is
        // empty, defaultId comes back unchanged.
        String channel = "";

        if (hasQdTouTiaoPlugin()) {
            channel = getChannelIdWithClassName(context, "com.bytedance.hume.readapk.HumeSDK", "getChannel");
            channel = QdSdkConfig.getRealTouTiaoChannelID(channel);
        }

        if (channel == null || channel.equals("")) {
            channel = getChannelIdWithClassName(context, "com.tencent.vasdolly.helper.ChannelReaderUtil", "getChannel");
        }

        if (channel == null || channel.equals("")) {
            channel = getChannelIdWithClassName(context, "com.kwai.monitor.payload.TurboHelper", "getChannel");
        }

        if (channel != null && !channel.equals("")) {
            defaultId = channel;
        }

        QdJvLog.info("externalChannel", "外部获取返回的渠道ID为:" + defaultId);

        return defaultId;
    }

    /**
     * 通过反射获取渠道号
     * @param context
     * @param className
     * @param methodName
     * @return
     */
    private String getChannelIdWithClassName(Context context, String className, String methodName) {
        // Needs a public no-arg constructor and a public method taking one Context. Any failure,
        // such as a missing class or method, or an exception thrown by the call, is caught and
        // yields "".
        String channel = "";
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, Context.class);
            Object instance = clazz.newInstance();
            channel = String.valueOf(method.invoke(instance, context));
            // String.valueOf turns a null return into the text "null", which this check treats as
            // empty.
            if (channel != null && !channel.equals("") && !channel.equals("null")) {
                Logger.i(className + "原始渠道ID:" + channel);
            }else {
                channel = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("[ " + className + " ]反射获取不到channelid");
        }

        Logger.i(className + "获取到的渠道ID:" + channel);
        return channel;
    }


    /**
     * 扫码接口
     */
    public void openQrCode() {
        // Opens the scanner at once if the camera is already allowed. Otherwise it asks first.
        if (PermissionHelper.checkSelfPermission(mContext, Manifest.permission.CAMERA)) {
            startQdScanActivity();
        } else {

            // The callback opens the scanner whatever result map comes back.
            Map<String, PermissionStatus> permissions = new HashMap<>();
            permissions.put(Manifest.permission.CAMERA, PermissionStatus.GRANTED);
            PermissionActivity.request(mContext, permissions, new PermissionCallback() {
                @Override
                public void getPermissionRes(Map<String, PermissionStatus> result) {

                    startQdScanActivity();
                }
            });
        }
    }

    /**
     * 跳转到扫码界面
     */
    private void startQdScanActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, QdScanActivity.class);
        // Started from mActivity, so the result lands in that Activity. That Activity has to pass
        // it on to onActivityResult.
        mActivity.startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    /**
     * 设置用户信息
     * @param statisticsInfoBean  用户游戏相关的信息Bean
     */
    public void setUserInfo(RoleStatisticsInfoBean statisticsInfoBean){
        // Copies the role fields into static UserInfoConfig. setLogoutState clears them again with
        // UserInfoConfig.clear.
        UserInfoConfig.roleId = statisticsInfoBean.getRoleId();
        UserInfoConfig.roleName = statisticsInfoBean.getRoleName();
        UserInfoConfig.serverId = statisticsInfoBean.getServerId();
        UserInfoConfig.serverName = statisticsInfoBean.getServerName();
        UserInfoConfig.roleLevel = statisticsInfoBean.getRoleLevel();
    }

    public void initPlugin(Context context, Map<String, String> meta) {
        // Logs and returns if either argument is null. In that case Plugins is not set up here.
        if (meta == null || context == null) {
            Logger.e("initPlugin error");
            Logger.e("插件参数或者Context为空");
            QdJvLog.error(TAG, "initPlugin error, 插件参数或者Context为空");
        } else {
            Plugins.getInstance().init(new PluginManager());
            Plugins.getInstance().getPlugin().onCreate(context, meta);
        }
    }

    public void Create(Activity instance) {
        // Replaces the context set by init with this Activity. Later toasts, dialogs and services
        // use that one.
        mContext = instance;
    }

    public void onDestroy(Activity activity) {
        Plugins.getInstance().getPlugin().onDestroy();
        ViewManager.getInstance().dismissDialog();
        SingleServer.getInstance().releaseServer();
        // The red rain timers hold the Activity: they end with it.
        hideRedRainWindow();
        // Clearing the guard lets a later init run CoreManager setup, the config writes and the
        // view setup again.
        isInit = false;
    }

    public void onResume(Activity instance) {
        Plugins.getInstance().getPlugin().onResume();
    }

    public void onPause(Activity instance) {
        Plugins.getInstance().getPlugin().onPause();
    }

    public void onRestart(Activity instance) {
        Plugins.getInstance().getPlugin().onRestart();
    }

    public void onStop(Activity activity) {
        Plugins.getInstance().getPlugin().onStop();
    }

    /**
     * 是否包含头条插件
     * @return
     */
    private boolean hasQdTouTiaoPlugin() {
        // Probes only for the class's presence. The Toutiao channel reader is used only when this
        // returns true.
        try
        {
            Class.forName("com.obvifen.sdk.core.plugin.toutiao.QdPlugin");
            return true;
        }catch (ClassNotFoundException e)
        {
            Logger.i("当前游戏包没有包含QdSDK头条插件！！！");
            return false;
        }
    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * 设置账号相关的回调(登录，注册，切换用户等)
     * @param loginCallback
     * @param logoutCallback 必填
     */
    public void setCallback(IQdLoginCallback loginCallback, IQdLogoutCallback logoutCallback) {
        // logout calls the stored logout callback's success without a null check, so this must be
        // set before any logout or switchUser call.
        CallbackManager.getInstance().setLoginCallback(loginCallback);
        CallbackManager.getInstance().setLogoutCallback(logoutCallback);
    }

    /**
     * 切换用户
     */
    public void switchUser() {
        // On the Ksfb channel this stores -1 first, which marks the policy as not agreed both now
        // and on the next init.
        if (QdSdkConfig.isKsfbChannelState()) {
            setKuaishouAgreeDefaultState(mContext, true, -1);
        }
        logout();
    }

    /**
     * 登录接口
     */
    public void login() {
        FloatWebView.destroyFloatWebView();
        if (isFirstLogin) {
            // The tips request is sent if tips were never checked on this device or the sync
            // setting says always. For example, stored true with always-check false goes straight
            // to showLogin. The flag is saved before the request is made.
            boolean isCheckTips = (boolean) SharedPreferencesUtils.get(mContext, "qd_is_first_login", false);
            boolean isAlwaysCheck = QdSdkConfig.isIsAlwaysCheckTips();
            Log.e("wutest", "isCheckTips: " + isCheckTips + " isAlwaysCheck: " + isAlwaysCheck);
            Log.e("wutest", "check: " + (!(isCheckTips && (!isAlwaysCheck))));
            if (!isCheckTips || isAlwaysCheck) {
                SharedPreferencesUtils.put(mContext, "qd_is_first_login", true);
                RequestHelper.checkTips();
            } else {
                showLogin();
            }
        } else {
            showLogin();
        }
        // Cleared whichever branch ran, so the tips check is considered at most once per instance.
        isFirstLogin = false;
    }

    public void logout() {
        // Local UI and float state are torn down before the game's callback runs. After that come
        // the plugin, the online timer, the offline report, and the user, VIP, marquee and popup
        // red packet resets.
        setLogoutState();
        CallbackManager.getInstance().getLogoutCallback().success();
        Plugins.getInstance().getPlugin().logout();
        TimerConfig.timerOnlineReportStop();
        //上报登出状态
        RequestHelper.onlineReportStatistics("offline");
        UserConfig.getInstance().setOnlineToken("");
        UserConfig.getInstance().setLoginState(false);
        VIPConfig.getInstance().setgFloatIsVIP(0);
        VIPConfig.getInstance().setVipConfigPrepare(false);
        MarqueeView.getInstance(mContext).destroy();
        MarqueeTask.getInstance(mContext).destroyTask();
        PopupRedConfig.getInstance().clear();
    }

    /**
     * 设置退出之后游戏所处的状态
     */
    public void setLogoutState() {
        // Records that an account switch may follow and clears the role info. It then removes the
        // red rain and float windows, which destroys the float service and stops its check once
        // inside hideFloatWindow and again directly.
        SharedPreferencesService.setSwitchAccount(Status.YES);
        Log.e("logintest", "isSwitchAccount　maybe yes");
        UserInfoConfig.clear();
        hideRedRainWindow();
        hideFloatWindow();
        FloatWindowService.setIsRedRain(false);
        FloatWindowService.destroyFloatService(mContext);
        FloatWindowService.stopCheckService();
        CallbackManager.getInstance().clearLoginCallbackBean();
    }

    /**
     * 增加支持退出ｄｉａｌｏｇ弹窗
     * @param exitMsg 退出提示语
     */
    public void logout(String exitMsg) {
        // Logs out first and then arms the exit prompt, so the dialog appears on the next
        // showLogin rather than right away.
        logout();
        setIsShowExitDialog(exitMsg, true);
    }

    public void setIsShowExitDialog(String exitMsg, boolean isShowExitDialog) {
        this.isShowExitDialog = isShowExitDialog;
        this.exitMsg = exitMsg;
    }


    /**
     * 支付接口
     * @param payInfoBean
     * @param qdPayCallback
     */
    public void pay(PayInfoBean payInfoBean, IQdPayCallback qdPayCallback) {
        // Only stores the callback and the order, then requests the coupon list for that order.
        CallbackManager.getInstance().setPayCallback(qdPayCallback);
        PayViewManager.getInstance().setPayInfoBean(payInfoBean);
        //获取优惠券列表
        RequestHelper.getCouponList(payInfoBean);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows the scanner's "result" extra as a long toast. Any other result code is ignored.
        if (resultCode == QdScanActivity.QD_SCAN_RES) {
            String result = data.getStringExtra("result");
            Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 上传用户信息回调接口
     * @param callFunction enter_server    进入服务器，
     *                    create_role        创建角色，
     *                    role_level_up      角色升级
     * @param roleStatisticsInfoBean
     */
    public void uploadRoleInfo(String callFunction, RoleStatisticsInfoBean roleStatisticsInfoBean) {
        // Does nothing unless callFunction is a valid string and the bean is non-null. Any valid
        // callFunction, including one not matched below, is still uploaded at the end.
        if (StringUtils.isStringValid(callFunction) && roleStatisticsInfoBean != null) {
            if (callFunction.equals("create_role")) {
                Plugins.getInstance().getPlugin().RoleEvent();//创建角色后触发event
                Log.d("zzh009",roleStatisticsInfoBean.toString());
                RequestHelper.getPopupRedConfig(roleStatisticsInfoBean);
            } else if (callFunction.equals("role_level_up")) {
                // Only digit-only levels reach the plugin. For example, "12" is forwarded as 12,
                // while "Lv12" or "" is skipped but still uploaded.
                if (isNumeric(roleStatisticsInfoBean.getRoleLevel())) {
                    Plugins.getInstance().getPlugin().LevelEvent(Integer.parseInt(roleStatisticsInfoBean.getRoleLevel()));//角色升级后触发event
                }
            } else if (callFunction.equals("enter_server")) {
                //玩家显示游戏对局的时候，显示红包雨入口
                RedRainWindow();
                // Marquee setup is wrapped so that a failure there does not stop the popup
                // scheduling or the upload.
                try {
                    MarqueeConfig.getInstance().setHasEnterGame(true);
                    MarqueeTask.getInstance(mContext).init(MarqueeConfig.getInstance().getInterval());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The no-arg Handler posts to the calling thread's Looper. After 7000 ms it checks
                // whether the popup red packet config, requested on create_role, is open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PopupRedConfig.getInstance().isConfigOpen()) {
                            QdJvLog.info(TAG, "弹窗红包开启");
                            ViewManager.getInstance().showPopupRedView();
                        } else {
                            QdJvLog.info(TAG, "弹窗红包未开启");
                        }
                    }
                }, 7000);
            }
            RequestHelper.uploadRoleStatistics(callFunction, roleStatisticsInfoBean);
        }
    }

    //对传过来的角色等级进行判断
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to be digits. For example, "007" is true, while "7a"
        // and "" are false.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
           return false;
        } else {
           return true;
        }
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloatWindow() {
        // Removes the float window and stops its check service. showFloatWindow brings it back.
        FloatWindowService.destroyFloatService(mContext);
        FloatWindowService.stopCheckService();
    }

    /**
     * 注册接口回调
     * @param registerCallback
     */
    public void setRegisterCallback(final IQdRegisterCallback registerCallback) {
        CallbackManager.getInstance().setRegisterCallback(registerCallback);
    }

    /**
     * 显示浮窗
     * @param context
     */
    public void showFloatWindow(Context context) {
        //判断是否有显示浮窗配置
        if (!QdSdkConfig.isOpenFloatWindow()) {
            Logger.e("后台已配置关闭悬浮窗");
            return;
        }
        // Started only when the backend config allows a float window. Otherwise it logs and
        // returns above.
        FloatWindowService.startFloatService(context);
    }

    public void showAccountLoginView(Context context) {
        // Uses the Ksfb one-time flag: the phone login is shown only until the first successful
        // Ksfb init has stored it.
        boolean ksfb = (boolean) SharedPreferencesUtils.get(context, "qd_permission_once_certain_state", false);
        if (!ksfb) {
            ViewManager.init(context);
            ViewManager.getInstance().showPhoneLoginView();
        }
    }

    public void showLogin() {
        // Shows one-click login when it is enabled and a security phone number is known, otherwise
        // phone login.
        QdUtils.setWxAppState(mContext);
        SdkAccount lastAccount = AccountService.getInstance().getLastAccount();
        if (MainViewConfig.IS_JIYAN_ONEKEY_LOGIN && !GlobalAuthInfo.getSecurityPhone().equals("")) {
            ViewManager.getInstance().showOneclickLoginView();
        } else {
            ViewManager.getInstance().showPhoneLoginView();
        }
        // In WeChat app style the other-login view is added and the method returns early, skipping
        // the account view and the exit prompt.
        if (QdUtils.isIsWxAppStyle()) {
            ViewManager.getInstance().showAccountLoginView4OtherLogin();
            return;
        } else {
            // Without WeChat style, the saved-account view is shown over the login view only if an
            // earlier account exists. The armed exit prompt then follows.
            if (lastAccount != null) {
                ViewManager.getInstance().showAccountLoginView();
            }
        }
        showExitDialog();
    }

    /**
     * 打开红包雨入口
     */
    public void RedRainWindow() {
        // Builds a new task on each call using the current mContext. hideRedRainWindow closes it
        // through the static closeTask.
        RedRainTask redRainTask = new RedRainTask(mContext);
        redRainTask.init();
    }

    /**
     * 关闭红包雨入口
     */
    public void hideRedRainWindow() {
        RedRainTask.closeTask();
    }

    private void showExitDialog() {
        // Shown at most once per arming. The flag and message are reset right after show.
        if (isShowExitDialog) {
            ExitGameDialog.Builder builder = new ExitGameDialog.Builder(mContext);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ExitGameDialog exitGameDialog = builder.create(exitMsg);
            exitGameDialog.show();
            setIsShowExitDialog("", false);
        }
    }
    //调用一键登录初始化
    private void initAutomatically() {
        // Runs on every init call, before the isInit guard. Success or failure is only logged, so
        // showLogin later falls back to phone login when no security phone is known.
        AuthHelper.setDebugMode(false);//调试期间打开日志模式，正式环境请务必关闭此功能
        QdJvLog.info("yijiandenglu","一键登录进行初始化");
        AuthHelper.initJiYanSDK(mContext, new CompletionCallback() {
            @Override
            public <T> void handler(T t, JiYanException e) {
                if (e != null) {
                    QdJvLog.info("yijiandenglu","init fail \n" + e.getDetail());
                    Log.e("Demo", e.getDetail());

                } else {
                    QdJvLog.info("yijiandenglu","init success");
                    String initOpType = GlobalAuthInfo.getInitOpType();
                    Log.e("DemoApplication", initOpType);
                }
            }
        });
    }

    public void endAntiAddict() {
    }

    public void startAntiAddict() {
    }
}
