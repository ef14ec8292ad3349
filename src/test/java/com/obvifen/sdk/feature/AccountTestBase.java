package com.obvifen.sdk.feature;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.CoreManager;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.log.QdLogcatCrashHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * The game's side of the account screens: the SDK set up as init leaves it, the game's login and
 * register callbacks, and the platform server stand-in.
 */
public abstract class AccountTestBase {
    protected PlatformServer server;
    protected Activity game;
    protected LoginCallbackBean loggedIn;
    protected String loginFailure;
    protected String registeredUid;
    /** The game's login callback: it keeps what it is told. */
    protected final IQdLoginCallback gameLoginCallback = new IQdLoginCallback() {
        @Override
        public void success(LoginCallbackBean bean) {
            loggedIn = bean;
        }

        @Override
        public void fail(String msg) {
            loginFailure = msg;
        }
    };

    @Before
    public void setUpSdk() throws Exception {
        server = PlatformServer.start();
        HttpConfig.CONSTANT_DOMAIN = HttpConfig.CONSTANT_DOMAIN_BACKUP = server.baseUrl();
        HttpConfig.getInstance().setBackupDomain(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.initLog(game);
        CoreManager.init(game, 0, false, () -> { });
        QdSdkConfig.setgGameId("1001");
        QdSdkConfig.setgLoginKey("login-key");
        QdSdkConfig.setgChannelId("1", "1");
        QdLogcatCrashHandler.getInstance().init(game);
        UserConfig.getInstance().setLoginState(false);
        // a ViewManager of an earlier test is bound to its Activity: the SDK builds one per process
        Field field = ViewManager.class.getDeclaredField("sViewManager");
        field.setAccessible(true);
        if (field.get(null) != null) {
            EventBus.getDefault().unregister(field.get(null));
            field.set(null, null);
        }
        ViewManager.init(game);
        CallbackManager.getInstance().setContext(game);
        CallbackManager.getInstance().setRegisterCallback(uid -> registeredUid = uid);
        CallbackManager.getInstance().setLoginCallback(gameLoginCallback);
    }

    @After
    public void tearDownSdk() {
        ViewManager.getInstance().dismissDialog();
        server.stop();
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
    protected Dialog sdkDialog() {
        try {
            Field field = ViewManager.class.getDeclaredField("mBaseView");
            field.setAccessible(true);
            return (Dialog) field.get(ViewManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected <T extends View> T view(int id) {
        return sdkDialog().findViewById(id);
    }

    /** The page that the SDK's dialog shows now. */
    protected View page() {
        return ((ViewGroup) sdkDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Whether the page now showing has this view. */
    protected boolean shows(int id) {
        return view(id) != null;
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Taps as a person would: the views drop taps that come too soon after the last one. */
    protected void tap(int id) throws InterruptedException {
        Thread.sleep(510);
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Account login from its page, as the SDK opens it when no account is saved. */
    protected void accountLogin(String name, String password) throws InterruptedException {
        ViewManager.getInstance().showAccountLoginView();
        type(R.id.obvifen_login_input_username, name);
        type(R.id.obvifen_login_input_password, password);
        tap(R.id.obvifen_login_submit);
    }

    /** An account made at the server directly, as if on another device; with a phone when one is given. */
    protected void serverAccount(String name, String password, String phone) throws Exception {
        String account = "plat_user_name=" + name + "&password=" + Md5Utils.md5Digest(password);
        if (phone == null) {
            post("api/user_center.php", "ac=register&" + account);
        } else {
            post("api/user_register.php", "request_ac=get_register_code&cellphone=" + phone + "&" + account);
            post("api/user_register.php", "request_ac=user_register&cellphone=" + phone + "&code=" + server.lastCode(phone) + "&" + account);
        }
    }

    private void post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        post.getResponseCode();
    }
}
