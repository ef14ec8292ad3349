package com.obvifen.sdk.feature.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.CoreManager;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.log.QdLogcatCrashHandler;
import com.obvifen.sdk.net.RequestHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * The SDK as init leaves it in the game's Activity, the platform server stand-in, and the login
 * that the float window, marquee, red envelope and VIP tests follow.
 */
public abstract class FloatTestBase {
    protected PlatformServer server;
    protected Activity game;
    protected ServiceController<FloatWindowService> service;

    @Before
    public void setUpSdk() throws Exception {
        // animation frames come with the test's clock, not ahead of it
        ShadowChoreographer.setPaused(true);
        server = PlatformServer.start();
        HttpConfig.CONSTANT_DOMAIN = HttpConfig.CONSTANT_DOMAIN_BACKUP = server.baseUrl();
        HttpConfig.getInstance().setBackupDomain(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.initLog(game);
        CoreManager.init(game, 0, false, () -> { });
        QdLogcatCrashHandler.getInstance().init(game);
        QdSdkConfig.setgGameId("1001");
        QdSdkConfig.setgLoginKey("login-key");
        QdSdkConfig.setgFloatLocationPer(0.5f);
        UserConfig.getInstance().setLoginState(false);
        // what earlier logins in this process left: the service check and the started mark
        FloatWindowService.stopCheckService();
        set(FloatWindowService.class, "uuid", "");
        set(QdSdkManager.getInstance(), "mContext", game);
        set(QdSdkManager.getInstance(), "mActivity", game);
        Object views = get(ViewManager.class, "sViewManager");
        if (views != null) {
            EventBus.getDefault().unregister(views);
            set(ViewManager.class, "sViewManager", null);
        }
        ViewManager.init(game);
        CallbackManager.getInstance().setContext(game);
        CallbackManager.getInstance().setLoginCallback(new IQdLoginCallback() {
            @Override
            public void success(LoginCallbackBean bean) {
            }

            @Override
            public void fail(String msg) {
            }
        });
        CallbackManager.getInstance().setLogoutCallback(() -> { });
        // the game is the task on top, as when it is played
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(game, Activity.class);
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    @After
    public void tearDownSdk() throws Exception {
        QdSdkManager.getInstance().logout();
        if (service != null) {
            service.destroy();
        }
        FloatWebView.instance = null;
        ViewManager.getInstance().dismissDialog();
        server.stop();
    }

    /** Init's server config, then a login with an account the server has. */
    protected void login() throws Exception {
        QdSdkConfig.setgFloatWindowAdStr(null);
        RequestHelper.checkFloatWindowSwitch();
        await(() -> QdSdkConfig.getgFloatWindowAdStr() != null);
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "api/user_center.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("ac=register&plat_user_name=player1&password=" + Md5Utils.md5Digest("secret1")).getBytes(StandardCharsets.UTF_8));
        }
        post.getResponseCode();
        RequestHelper.login(new SdkAccount("player1", "secret1", 1));
        await(() -> UserConfig.getInstance().isLoginState());
    }

    /** The game's role, handed to the SDK as the game does before it reports the role. */
    protected RoleStatisticsInfoBean role() {
        RoleStatisticsInfoBean role = new RoleStatisticsInfoBean();
        role.setServerId("1");
        role.setServerName("1服");
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel("1");
        QdSdkManager.getInstance().setUserInfo(role);
        return role;
    }

    /** What the system does with the float window service that the SDK starts and stops. */
    private void runService() {
        ShadowApplication app = shadowOf(game.getApplication());
        if (service != null && app.getNextStoppedService() != null) {
            service.destroy();
            service = null;
        }
        Intent started = app.getNextStartedService();
        if (started != null) {
            assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
            service = Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the main looper, its clock going with the real one, and the float window service until
     * the condition holds (the server's answers come back on the main looper).
     */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runService();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    protected static void set(Object owner, String name, Object value) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    /** The web view under the X5 view, recording each URL it is told to load. */
    @Implements(WebView.class)
    public static class PageLoads extends ShadowWebView {
        public static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }
}
