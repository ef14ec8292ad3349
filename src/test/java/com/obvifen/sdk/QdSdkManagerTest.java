/*
 * Exercises QdSdkManager the way a game calls it, against the test's platform server. Before each
 * test, initSdk registers the callbacks and runs init through its permission screen, and after
 * each test onDestroy runs. The counters inits and logouts record the callbacks the SDK fires, and
 * the server's request counts and last posts show what the SDK sent. The tests cover the one-time
 * init guard, logout and switchUser, a logout message shown at the next login, the timed online
 * reports, a logout that the server forces, and the upload of a crash log.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.CoreManager;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.log.SampleJavaLogHelper;
import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;
import com.obvifen.sdk.feature.AccountTestBase;
import com.obvifen.sdk.feature.CallbackManager;
import com.obvifen.sdk.feature.ExitGameDialog;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.log.QdLogcatCrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** QdSdkManager as the game calls it, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QdSdkManagerTest extends AccountTestBase {

    private final QdSdkManager sdk = QdSdkManager.getInstance();
    /**
     * Incremented by the init success callback. init() waits until it is exactly one above its
     * value before the call.
     */
    private int inits;
    /**
     * Incremented by the logout callback passed to setCallback. logout and switchUser each add
     * one.
     */
    private int logouts;

    @Before
    public void initSdk() throws Exception {
        sdk.setCallback(gameLoginCallback, () -> logouts++);
        init();
    }

    @After
    public void destroySdk() {
        sdk.onDestroy(game);
    }

    /** init as the game calls it, then the permission screen that it opens, answered by a user who allows. */
    private void init() throws Exception {
        // Captured first so that a repeated init waits for its own success rather than counting an
        // earlier one.
        int before = inits;
        sdk.init(game, "1001", "login-key", "Game", "1", "1", "0.5", "", "0", () -> inits++);
        sdk.Create(game);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) { // none once they are granted
            shadowOf(game.getApplication()).grantPermissions(request.requestedPermissions);
            // A zero-filled array means every result is PERMISSION_GRANTED, whose value is 0.
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        await(() -> inits == before + 1);
        // Cleared so that tests asserting that no Activity was started do not see one left over
        // from this call.
        shadowOf(game.getApplication()).clearNextStartedActivities();
    }

    /** The SDK's log file as a new process opens it (the helper keeps its stream for the process). */
    private static void newProcessLog() throws Exception {
        // mStream is private, so it is read by reflection. Closing it and setting it to null makes
        // the next log initialisation open the file anew.
        Field stream = SampleJavaLogHelper.class.getDeclaredField("mStream");
        stream.setAccessible(true);
        if (stream.get(SampleJavaLogHelper.getInstance()) != null) {
            ((Closeable) stream.get(SampleJavaLogHelper.getInstance())).close();
            stream.set(SampleJavaLogHelper.getInstance(), null);
        }
    }

    private void logIn(String name) throws Exception {
        serverAccount(name, "secret1", null);
        accountLogin(name, "secret1");
        // Waits until the game callback has delivered the user and UserConfig also reports the
        // login state.
        await(() -> loggedIn != null && UserConfig.getInstance().isLoginState());
    }

    private String lastOnlineReport() {
        // The report_type of the most recent online_report post; the tests expect login, online or
        // offline.
        return server.lastPost("api/online_report.php").get("report_type");
    }

    /**
     * Gathers every ExitGameDialog shown so far, open or closed, so the list size counts how often
     * one appeared.
     */
    private static List<ExitGameDialog> exitDialogs() {
        List<ExitGameDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ExitGameDialog) {
                found.add((ExitGameDialog) dialog);
            }
        }
        return found;
    }

    @Test
    public void initReachesTheGameAndTheServerOnceUntilDestroyed() throws Exception {
        // Both requests that init sends must have reached the server exactly once.
        await(() -> server.count("ads/activate.php") == 1 && server.count("api/get_game_config.php") == 1);
        assertEquals(1, inits);

        // a second init of the same game repeats only the part above the one-time guard
        sdk.init(game, "1001", "login-key", "Game", "1", "1", "0.5", "", "0", () -> inits++);
        // Runs whatever the second init posted before checking that no permission screen was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        assertEquals(1, inits);

        // After onDestroy, init runs in full again, and the activation request is sent a second
        // time.
        sdk.onDestroy(game);
        init();
        await(() -> server.count("ads/activate.php") == 2);
    }

    @Test
    public void logoutAndSwitchUserEndTheSession() throws Exception {
        logIn("player10");
        sdk.logout();
        // logout fires the game's logout callback once, and the SDK then sends an offline report.
        assertEquals(1, logouts);
        await(() -> "offline".equals(lastOnlineReport()));
        assertFalse(UserConfig.getInstance().isLoginState());
        assertFalse(CallbackManager.getInstance().isLogin());

        // the next login: the saved account, with the agreement ticked
        loggedIn = null;
        // Reopens the login view that already holds player10. Ticking the agreement and submitting
        // is enough to log in again.
        ViewManager.getInstance().showAccountLoginView();
        tap(R.id.obvifen_login_agree_sign_img);
        tap(R.id.obvifen_login_submit);
        await(() -> loggedIn != null && UserConfig.getInstance().isLoginState());
        // switchUser fires the logout callback as well, making the count 2, and ends the session
        // the same way.
        sdk.switchUser();
        assertEquals(2, logouts);
        await(() -> "offline".equals(lastOnlineReport()));
        assertFalse(UserConfig.getInstance().isLoginState());
    }

    @Test
    public void logoutWithAMessageShowsItAtTheNextLoginOnly() throws Exception {
        SharedPreferencesUtils.put(game, "qd_is_first_login", true); // the tips were seen at an earlier start
        // The message is kept until the next login, which shows it in an ExitGameDialog.
        sdk.logout("you have played long enough");
        sdk.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exitDialogs().size());
        ExitGameDialog exit = exitDialogs().get(0);
        assertTrue(exit.isShowing());
        TextView message = exit.findViewById(ResUtil.getId(game, "teenager_confirm_message"));
        assertTrue(message.getText().toString().contains("you have played long enough"));
        exit.findViewById(ResUtil.getId(game, "teenager_confirm_yes")).performClick();
        assertFalse(exit.isShowing());

        // After the first dialog is dismissed, a second login shows none. The list still holds one
        // entry, so the message was shown once.
        sdk.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, exitDialogs().size());
    }

    @Test
    public void onlineTimeIsReportedWhileLoggedInAndStopsAtLogout() throws Exception {
        logIn("player11");
        assertEquals("login", lastOnlineReport());
        int reports = server.count("api/online_report.php");
        String token = UserConfig.getInstance().getOnlineToken();
        // the stand-in asks for the next report in 300 s; its answer brings a new token
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // The token changes when the report's answer arrives on another thread, so the test waits
        // instead of asserting at once.
        await(() -> !token.equals(UserConfig.getInstance().getOnlineToken()));
        assertEquals(reports + 1, server.count("api/online_report.php"));
        assertEquals("online", lastOnlineReport());

        // logout sends one more report. Ten minutes of looper time plus a real sleep then give any
        // leftover timer a chance to fire. If, say, reports was 1, the count must stay at 3.
        sdk.logout();
        await(() -> server.count("api/online_report.php") == reports + 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        Thread.sleep(300);
        assertEquals(reports + 2, server.count("api/online_report.php"));
    }

    @Test
    public void theServersTimeLimitLogsOutWithItsMessage() throws Exception {
        logIn("player12");
        // From here on every online report is answered with code 1001 and a message, so the next
        // timed report, 300 s later, logs the player out.
        server.answer("api/online_report.php", "{\"code\":1001,\"message\":\"time is up\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        await(() -> logouts == 1);
        assertFalse(UserConfig.getInstance().isLoginState());

        SharedPreferencesUtils.put(game, "qd_is_first_login", true); // the tips were seen at an earlier start
        sdk.login();
        shadowOf(Looper.getMainLooper()).idle();
        // The message from the server's answer is what the next login shows.
        TextView message = exitDialogs().get(0).findViewById(ResUtil.getId(game, "teenager_confirm_message"));
        assertTrue(message.getText().toString().contains("time is up"));
    }

    @Test
    public void aCrashIsLoggedAndUploadedAtTheNextInit() throws Exception {
        // Closes any stream an earlier test left open, so initLog below opens this run's log file.
        newProcessLog();
        CoreManager.initLog(game); // this run's log, as init opens it in a new process
        QdLogcatCrashHandler crashes = QdLogcatCrashHandler.getInstance();
        crashes.savePlatUserName("10001"); // as login keeps it
        // The exception is left uncaught; the assertion below shows that it reached the crash
        // handler's log file.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the game broke");
        });
        crashing.start();
        crashing.join();
        assertTrue(read(crashes.getLogcatPath()).contains("the game broke"));

        // the next start: the last run's log becomes the report, which init uploads
        sdk.onDestroy(game);
        newProcessLog();
        // The new init turns the last run's log into the report file and uploads it. Afterwards
        // the saved user name is cleared to empty.
        init();
        assertTrue(read(QdJvLog.getReportFilePath(game)).contains("the game broke"));
        await(() -> crashes.getPlatUserName().isEmpty());
    }

    private static String read(String path) throws Exception {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
