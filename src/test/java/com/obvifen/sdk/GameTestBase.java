package com.obvifen.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.PublicationInfoConfig;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.plugin.IPlugin;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.feature.TipDialog;
import com.obvifen.sdk.feature.ViewManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * The game's side of the SDK entry jobs: the platform server stand-in and a game Activity that
 * calls QdSdkManager as a game does (setCallback, init with its settings, Create, then login),
 * with the permissions that init asks for allowed. The test ends with the game's onDestroy.
 */
public abstract class GameTestBase {
    protected static final String GAME_ID = "1001";
    protected static final String CHANNEL_ID = "7";

    protected PlatformServer server;
    protected Activity game;
    protected LoginCallbackBean loggedIn;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start();
        HttpConfig.CONSTANT_DOMAIN = HttpConfig.CONSTANT_DOMAIN_BACKUP = server.baseUrl();
    }

    /** The game starts: init, then login once init's requests have been answered. */
    protected void startGame() throws Exception {
        // the SDK builds one ViewManager per process, bound to its Activity: each test's game needs its own
        Field field = ViewManager.class.getDeclaredField("sViewManager");
        field.setAccessible(true);
        if (field.get(null) != null) {
            EventBus.getDefault().unregister(field.get(null));
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.setCallback(new IQdLoginCallback() {
            @Override
            public void success(LoginCallbackBean bean) {
                loggedIn = bean;
            }

            @Override
            public void fail(String msg) {
            }
        }, () -> { });
        // what an earlier test's game left in this process
        PublicationInfoConfig.getInstance().setStatus(0);
        UserConfig.getInstance().setLoginState(false);
        MainViewConfig.setAgeRightAgeLogoUr(null);
        boolean[] initDone = {false};
        sdk.init(game, GAME_ID, "login-key", "Test game", CHANNEL_ID, "1", "0.5", "", "0", () -> initDone[0] = true);
        sdk.Create(game);
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        await(() -> initDone[0] && PublicationInfoConfig.getInstance().getStatus() && MainViewConfig.getAgeRightAgeLogoUr() != null);
        sdk.login();
        // the first login of the process shows the tips first
        await(() -> sdkDialog().isShowing() || ShadowDialog.getLatestDialog() instanceof TipDialog);
        if (!sdkDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_yes_btn).performClick();
        }
    }

    @After
    public void endGame() {
        if (game != null) {
            QdSdkManager.getInstance().onDestroy(game);
            // the SDK's dialogs close on the looper
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the next test is a new process: no plug-in, no online-time timer of this login
        Plugins.getInstance().init(new IPlugin());
        TimerConfig.timerOnlineReportStop();
        server.stop();
    }

    /** The game's role, as it reports it. */
    protected static RoleStatisticsInfoBean role(String level) {
        RoleStatisticsInfoBean role = new RoleStatisticsInfoBean();
        role.setServerId("s3");
        role.setServerName("Server 3");
        role.setRoleId("r42");
        role.setRoleName("Hero");
        role.setRoleLevel(level);
        return role;
    }

    /** Phone-code login from the login screen that login() opens. */
    protected void logIn(String phone) throws InterruptedException {
        tap(R.id.obvifen_login_agree_sign_img);
        ((TextView) sdkDialog().findViewById(R.id.obvifen_login_input_mobile_number)).setText(phone);
        tap(R.id.obvifen_login_nextstep);
        await(() -> server.lastCode(phone) != null);
        ((TextView) sdkDialog().findViewById(R.id.obvifen_mobile_regist_verification_code_et)).setText(server.lastCode(phone));
        await(() -> loggedIn != null);
    }

    /** Runs the main looper until the condition holds (the server's answers come back on it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The SDK's dialog that ViewManager shows its pages in. */
    protected static Dialog sdkDialog() {
        try {
            Field field = ViewManager.class.getDeclaredField("mBaseView");
            field.setAccessible(true);
            return (Dialog) field.get(ViewManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps as a person would: the views drop taps that come too soon after the last one. */
    private static void tap(int id) throws InterruptedException {
        Thread.sleep(510);
        sdkDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
