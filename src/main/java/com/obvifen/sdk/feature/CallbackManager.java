/*
 * Collects the result callbacks the host supplies and delivers register, login, pay and related
 * outcomes by subscribing to EventBus events on the main thread. The single instance registers
 * itself with the default EventBus when getInstance first creates it, so it receives no event
 * posted before that call. onLoginResult stores the parsed user and tip data. A later
 * OnlineReportWrap with code 0 then uses that stored bean to show the float window, dialogs and
 * toasts and to call the login callback. The static context from setContext is used by most
 * handlers and by getUA, so it must be set before events arrive.
 */
package com.obvifen.sdk.feature;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.Plugins;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;
import com.obvifen.sdk.core.protocol.IQdTipDialogCallback;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.LoginSuccessTipDialog;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.TipInfoCallbackBean;
import com.obvifen.sdk.entity.eventbus.CheckFloatwinWrap;
import com.obvifen.sdk.entity.eventbus.CheckMainViewStatusWrap;
import com.obvifen.sdk.entity.eventbus.CheckTipCallbackWrap;
import com.obvifen.sdk.entity.eventbus.FloatVIPQuery4ChargeWrap;
import com.obvifen.sdk.entity.eventbus.FloatVIPQuery4LoginWrap;
import com.obvifen.sdk.entity.eventbus.LoginAntiAddictionTipWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.entity.eventbus.MarqueeWrap;
import com.obvifen.sdk.entity.eventbus.OnlineReportWrap;
import com.obvifen.sdk.entity.eventbus.PayCompleteWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterSuccessWrap;
import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.entity.net.CheckTipBean;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.extend.filesync.SingleServer;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.obvifen.sdk.feature.marquee.MarqueeTask;
import com.obvifen.sdk.feature.marquee.MarqueeView;
import com.obvifen.sdk.net.AndroidPayChannel;
import com.obvifen.sdk.net.RequestHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回调管理器.
 * <p>
 * Sdk结果回调
 */

public class CallbackManager {

    // 注册回调
    private IQdRegisterCallback mRegisterCallback;

    // 登录回调
    private IQdLoginCallback mLoginCallback;

    /**
     * Static, so getUA can use it; stays null until setContext is called, and the last context set
     * is the one every handler uses.
     */
    private static Context mContext;

    /**
     * Filled by onLoginResult on a successful response and read by onlineReportResult; while it is
     * non-null isLogin returns true.
     */
    private LoginCallbackBean mLoginCallbackBean = null;

    //登出回调
    private IQdLogoutCallback mLogoutCallback = null;

    //支付回调
    private IQdPayCallback mPayCallback;

    //弹窗回调
    private TipInfoCallbackBean mTipInfoCallbackBean = null;

    // 单例
    private static CallbackManager callbackManager;

    /**
     * The guard keeps the instance from being registered twice, which the default EventBus treats
     * as an error.
     */
    private CallbackManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Creates the instance on the first call, and that creation also subscribes it to events.
     */
    public static CallbackManager getInstance() {
        if (callbackManager == null) {
            callbackManager = new CallbackManager();
        }
        return callbackManager;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 注册SDK调用回调并保存下来
     */
    public void setRegisterCallback(IQdRegisterCallback callback) {
        this.mRegisterCallback = callback;
    }

    /**
     * 登录SDK调用回调并保存下来
     */
    public void setLoginCallback(IQdLoginCallback callback) {
        this.mLoginCallback = callback;
    }

    public IQdLoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public void setLogoutCallback(IQdLogoutCallback callback) {
        this.mLogoutCallback = callback;
    }

    public IQdLogoutCallback getLogoutCallback() {
        return mLogoutCallback;
    }

    /**
     * 支付SDK调用回调并保存下来
     */
    public void setPayCallback(IQdPayCallback callback) {
        this.mPayCallback = callback;
    }

    // -----------------事件订阅：收到对应类型的事件时回调结果---------------------

    /**
     * 对接渠道平台的上报处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPluginReport(PluginReportWrap pWrap) {
        // Report types other than REGISTER and LOGIN are ignored.
        if (pWrap.getReportType() == PluginReportWrap.Type.REGISTER) { // 注册上报
            Map<String, String> params = pWrap.getParams();
            Log.e("wutest", "register report->params: " + params);
            Plugins.getInstance().getPlugin().register(params);
        } else if (pWrap.getReportType() == PluginReportWrap.Type.LOGIN) { // 登录上报
            Map<String, String> params = pWrap.getParams();
            Log.e("wutest", "login report->params: " + params);
            Plugins.getInstance().getPlugin().login(params);
        }
    }

    /**
     * 注册后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccess(RegisterSuccessWrap rsWrap) {
        // If no register callback has been set, the uid is dropped.
        String uid = rsWrap.getUid();
        // 回调给注册接口的调用方
        if (mRegisterCallback != null)
            mRegisterCallback.success(uid);
    }

    /**
     * 登录结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(LoginCompleteWrap wrap) {
        // The wrap holds either a UserCenterBean or a RegisterBean, and each is checked against
        // its own success code. A failure calls the login callback at once, so setLoginCallback
        // must have been called first. A success only stores the login and tip data, and the
        // success callback waits for the online report. Any other bean type is ignored.
        if (wrap.getUserCenterBean() instanceof UserCenterBean) {
            UserCenterBean userCenterBean = (UserCenterBean) wrap.getUserCenterBean();
            if (userCenterBean.getCode() != HttpConfig.CONSTANT_LOGIN_SUCCESS_CODE) {// 登录签名失败
                mLoginCallback.fail(userCenterBean.getMessage().getMsg());
            } else { // 登录签名成功
                // 记录下用户的登录信息
                mLoginCallbackBean = new LoginCallbackBean(userCenterBean.getMessage().getUid(), userCenterBean.getMessage().getPlat_user_name(),
                        userCenterBean.getMessage().getTicket(), userCenterBean.getMessage().getTime() + "",
                        userCenterBean.getMessage().getFloatwin_tip_switch(), userCenterBean.getMessage().getFloatwin_tip_url(),
                        userCenterBean.getMessage().getFirst_login());
                // 弹窗数据
                mTipInfoCallbackBean = new TipInfoCallbackBean(userCenterBean.getMessage().getAlter_tip(), userCenterBean.getMessage().getTip_info());
            }
        } else if (wrap.getUserCenterBean() instanceof RegisterBean) {
            RegisterBean userCenterBean = (RegisterBean) wrap.getUserCenterBean();
            if (userCenterBean.getCode() != HttpConfig.CONSTANT_ONE_KEY_REGISTER_SUCCESS_CODE) {// 登录签名失败
                mLoginCallback.fail(userCenterBean.getMessage().getMsg_cn());
            } else { // 登录签名成功
                // 记录下用户的登录信息
                mLoginCallbackBean = new LoginCallbackBean(userCenterBean.getMessage().getUid(), userCenterBean.getMessage().getPlat_user_name(),
                        userCenterBean.getMessage().getTicket(), userCenterBean.getMessage().getTime() + "",
                        userCenterBean.getMessage().getFloatwin_tip_switch(), userCenterBean.getMessage().getFloatwin_tip_url(),
                        userCenterBean.getMessage().getFirst_login());
                // 弹窗数据
                mTipInfoCallbackBean = new TipInfoCallbackBean(userCenterBean.getMessage().getAlter_tip(), userCenterBean.getMessage().getTip_info());
            }
        }
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's iteration order, and
     * skips any entry whose key or value is null. For example, {a=1, b=2} gives "a=1&b=2", and an
     * empty map gives "".
     */
    private String getMapToUrlR(Map<String, String> pParams) {

        String lResult = "";

        try {
            // 拼接成请求报文
            StringBuffer sb = new StringBuffer();

            Iterator i = pParams.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                // 针对Key和Value都不为空
                if (entry.getValue() != null && entry.getKey() != null) {
                    sb.append(entry.getKey().toString());
                    sb.append("=");
                    sb.append(entry.getValue().toString());
                    sb.append("&");
                } else {
                    Logger.e("tag", "elenment is null");
                }
            }

            // Removes the trailing '&' left after the last pair; an empty buffer has nothing to
            // remove.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            lResult = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lResult;
    }

    /**
     * 提供给插件使用Get UA
     */
    public static String getUA() {
        String ua = "";
        // From API 17 on, the default user agent is read without creating a WebView; older devices
        // build a WebView from mContext to read it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ua = WebSettings.getDefaultUserAgent(mContext);
        } else {
            WebView webview = new WebView(mContext);
            WebSettings webSettings = webview.getSettings();
            ua = webSettings.getUserAgentString();
        }
        return ua;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlineReportResult(OnlineReportWrap onReportWrap) {
        QdJvLog.debug("onlineReportResult ", onReportWrap.getCode() + " " + onReportWrap.getMsg());

        int code = onReportWrap.getCode();
        String message = onReportWrap.getMsg();
        // Code 0 means the online report succeeded; any other code goes to the failure branch
        // below.
        if (code == 0) {
            // Acts only on the change from logged out to logged in, so a later successful report
            // while logged in does nothing. The state is set to true before the bean check, so
            // with no stored bean the state still reads logged in but no callback is made.
            if (!UserConfig.getInstance().isLoginState()) { // 未登录成功状态
                UserConfig.getInstance().setLoginState(true);
                if (mLoginCallbackBean != null) {

                    // ------------------显示悬浮球
                    // 如果之前悬浮球是隐藏的 先显示出来
                    if (RedConfig.getInstance().isFloatHideByUser()) {
                        RedConfig.getInstance().setFloatHideByUser(false);
                    }
                    QdSdkManager.getInstance().showFloatWindow(mContext);
                    FloatWindowService.startCheckService(mContext);

                    Log.e("mLoginCallbackBean", "mLoginCallbackBean=" + mLoginCallbackBean.toString());
                    Log.e("mLoginCallbackBean", "getfloatwin_tips_switch=" + mLoginCallbackBean.getfloatwin_tip_url());

                    // A switch value of 1 opens a web dialog with the URL from the login response;
                    // any other value skips it.
                    if (mLoginCallbackBean.getfloatwin_tips_switch() == 1) {
                        Log.e("mLoginCallbackBean", "open AlveliaWebView=");
                        AlveliaWebView alveliaDialog = new AlveliaWebView(mContext, mLoginCallbackBean.getfloatwin_tip_url(), ResUtil.getStyleId(mContext, "alvelia_webview_Dialog"));
                        alveliaDialog.show();
                    }

                    //显示登录成功弹窗
                    ToastUtils.showWithLayout(mContext, UserConfig.getInstance().getCurrentAccount().user_name + ", 登录成功 ~ ", switchAccountCallback);
                    // The host's success callback runs only after the float window and the login
                    // toast have been started.
                    mLoginCallback.success(mLoginCallbackBean);


                    //渠道上报
                    if (!onReportWrap.isVisitor()) {
                        Map<String, String> params = new HashMap<>();
                        params.put("first_login", mLoginCallbackBean.getFirst_login() + "");
                        Plugins.getInstance().getPlugin().enterGame(params);
                    }

                    //显示弹窗
                    if (mTipInfoCallbackBean != null
                            && !UserConfig.getInstance().isAuth()
                            && mTipInfoCallbackBean.getHasTip() == 1
                            && !mTipInfoCallbackBean.getTipInfo().equals("")) {

                        ToastUtils.show5008Toast(mTipInfoCallbackBean.getTipInfo());
                    }

                    // After the callback, the switch-account flag is reset and follow-up requests
                    // go out for pay channels, VIP status and marquee settings before the marquee
                    // dialog is shown.
                    SharedPreferencesService.setSwitchAccount(Status.NO);
                    RequestUtils.sendRequest(new AndroidPayChannel(), AndroidPayChannelBean.class);
                    RequestHelper.queryUserIsVIP4Login();
                    RequestHelper.getMarqueeConf("login_init");
                    MarqueeView.getInstance(mContext).showMarqueeDialog();
                } else {
                    Logger.e("LoginCallbackBean 为null,不进行登录成功的回调");

                }
            }
        } else { // 验证失败
            // 未登录时重新进行SDK登录，已登录时登出
            if (!UserConfig.getInstance().isLoginState()) { // 未登录成功状态
                QdSdkManager.getInstance().setLogoutState();
                QdSdkManager.getInstance().setIsShowExitDialog(message, true);
                QdSdkManager.getInstance().login();
            } else {
                QdSdkManager.getInstance().logout(message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessWrap loginSuccessWrap) {
        //在线上报
        RequestHelper.onlineReportStatistics("login");
        //统计插件,登录成功才启动
        SingleServer.getInstance().addView((Activity) mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckFloatWinCallback(CheckFloatwinWrap floatwinWrap) {
        // Each image is handled the same way: when its switch is 1 and its URL is non-null, a
        // download into the app's external DCIM directory starts. The target path is stored right
        // away, before the download has finished, so the file may not exist yet when the path is
        // first read.
        if (QdSdkConfig.getgFloatWindowImgSwitch() == 1) {
            String url = QdSdkConfig.getgFloatWindowUrl();
            if (url != null) {
                String dirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                FileUtils.createDownloadTask(mContext, url, dirPath, "splash_replace.png").start();
                String splashImgPath = dirPath + File.separator + "splash_replace.png";
                Log.e("wutest", "download name: " + splashImgPath);
                QdSdkConfig.setgFloatWindowReplaceImgPath(splashImgPath);
            }
        }
        if (QdSdkConfig.getgFloatImgSwitch() == 1) {
            String url = QdSdkConfig.getgFloatImgPath();
            if (url != null) {
                String dirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
                FileUtils.createDownloadTask(mContext, url, dirPath, "float_replace.png").start();
                String floatImgPath = dirPath + File.separator + "float_replace.png";
                Log.e("wutest", "download name: " + floatImgPath);
                QdSdkConfig.setgFloatReplaceImgPath(floatImgPath);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayCompleteWrap payCompleteWrap) {
        Log.e("wutest", "onPayResult");
        // The processing code counts as a success, the same as the success code. Every other code
        // calls fail with its own message, and mPayCallback must have been set.
        switch (payCompleteWrap.getCode()) {
            case PayConfig.ALIPAY_SUCCESS_CODE:
            case PayConfig.ALIPAY_PROCESSING_CODE: // 成功
                mPayCallback.success();
                break;
            case PayConfig.ALIPAY_FAIL_CODE:
                mPayCallback.fail("支付失败");
                break;
            case PayConfig.ALIPAY_CANCEL_CODE:
                mPayCallback.fail("支付取消");
                break;
            case PayConfig.ALIPAY_NET_ERROR_CODE:
                mPayCallback.fail("网络连接出错");
                break;
            case PayConfig.ALIPAY_REPEATED_REQUESTS_CODE:
                mPayCallback.fail("重复请求");
                break;
            default:
                mPayCallback.fail("未知错误 code = " + payCompleteWrap.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marqueeAfterPaySuccess(MarqueeWrap marqueeWrap) {
        // 支付成功后重新拉取跑马灯
        Log.d("MarqueeTAG", "request marquee after pay");
        // Asks for new marquee settings, then tears down the old view and task before showing the
        // view again and restarting the task with 0L.
        RequestHelper.getMarqueeConf("chargeAfter");
        MarqueeView.getInstance(mContext).destroy();
        MarqueeTask.getInstance(mContext).destroyTask();
        MarqueeView.getInstance(mContext).showMarqueeDialog();
        MarqueeTask.getInstance(mContext).init(0L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doLoginAction(CheckTipCallbackWrap checkTipCallbackWrap) {
        CheckTipBean bean = (CheckTipBean) checkTipCallbackWrap.getTipBean();
        // Code 0 shows the server's tip dialog and opens the login view only once the dialog
        // finishes; any other code opens the login view directly.
        if (bean.getCode() == 0) {
            String appellation = bean.getData().getAppellation();
            String content = bean.getData().getContent();
            TipDialog.showMsg(mContext, appellation, content, new IQdTipDialogCallback() {
                @Override
                public void dialogFinish() {
                    QdSdkManager.getInstance().showLogin();
                }
            });
        } else {
            QdSdkManager.getInstance().showLogin();
        }
    }

    /**
     * Given to the login success toast; when the toast calls switchAccount, the SDK switches user.
     */
    private LoginSuccessTipDialog.ISwitchAccountCallback switchAccountCallback = new LoginSuccessTipDialog.ISwitchAccountCallback() {
        @Override
        public void switchAccount() {
            QdSdkManager.getInstance().switchUser();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckMainViewStatusCallback(CheckMainViewStatusWrap statusWrap) {
        // The logo is downloaded only when the age tip is enabled and a URL is given; the local
        // file path, not the remote URL, is then saved through setAgeTipLogoUrl.
        if (MainViewConfig.isShowAgeTipLogo() && !TextUtils.isEmpty(statusWrap.getAgeTipLogoUrl())) {
            String dirPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
            FileUtils.createDownloadTask(mContext, statusWrap.getAgeTipLogoUrl(), dirPath, "age_logo.png").start();
            MainViewConfig.setAgeTipLogoUrl(dirPath + File.separator + "age_logo.png");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatVIPQuery4LoginCallback(FloatVIPQuery4LoginWrap wrap) {
        // Marks the VIP config as prepared and the tip as not shown before the null check, so this
        // happens even when the request failed.
        VIPConfig.getInstance().setVipConfigPrepare(true);
        VIPConfig.getInstance().setShowedVIPTip(false);
        if (wrap.getBean() == null) {
            Log.d("VIPQuery4LoginCallback", "VIP 接口请求失败！");
            return;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatVIPQuery4ChargeCallback(FloatVIPQuery4ChargeWrap wrap) {
        // On failure this returns before resetting the shown-tip flag. A VIP user gets either the
        // timed tip, after the float window is reset, or just the VIP icon, and a non-VIP user
        // gets nothing.
        if (wrap.getBean() == null) {
            Log.d("VIPQuery4LoginCallback", "VIP 接口请求失败！");
            return;
        }

        VIPConfig.getInstance().setShowedVIPTip(false);

        if (VIPConfig.getInstance().isgFloatIsVIP()) {
            if (VIPConfig.getInstance().isShowTip()) {
                MyWindowManager.resetFloatWindow(mContext);
                String tipHeader = VIPConfig.getInstance().getTipHeader();
                String tipFooter = VIPConfig.getInstance().getTipFooter();
                int time = VIPConfig.getInstance().getTipShowTime();
                MyWindowManager.floatWindow.showFloatVipTip(tipHeader, tipFooter, time);
            } else {
                MyWindowManager.floatWindow.showVIPIcon();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAntiAddictionTipCallback(LoginAntiAddictionTipWrap wrap) {
        // The wrap's bean and its data must be non-null here; the dialog is skipped when there is
        // no context or the message is empty.
        String msg = wrap.getBean().getData().getAnti_addiction_tip();
        if (mContext != null && !TextUtils.isEmpty(msg)) {


            TipDialog.showMsg(mContext, "亲爱的玩家：", msg, null);

        }
    }

    /**
     * 清空 mlogincallbackbean
     */
    public void clearLoginCallbackBean() {
        // After this isLogin returns false, and the next successful online report finds no bean,
        // so it makes no login callback.
        this.mLoginCallbackBean = null;
    }

    public boolean isLogin() {
        return this.mLoginCallbackBean != null;
    }
}
