/*
 * Checks the red-envelope features that run on the float window after login. A rain schedule from
 * the get_config answer turns the float ball into a countdown, opens the red envelope panel and
 * ends in a rain view. A popup envelope, configured after create_role, opens its web page.
 * Main-looper time is moved on by idle, while server traffic is real and is awaited. Timing comes
 * from server.rainIn or from a schedule that rain(...) builds relative to the current epoch
 * second. Assertions also read static state (FloatWindowView.mTvCountdowntimer,
 * RedRainTask.ischangefloat) and ViewManager's private redview dialog through get.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.PopupRedConfig;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.floatwindow.FloatTestBase;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.feature.floatwindow.FloatWindowView;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.obvifen.sdk.log.QdLogcatCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** The red-envelope rain after enter_server, and the popup red envelope after create_role. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatTestBase.PageLoads.class)
public class RedRainTest extends FloatTestBase {

    @Test
    public void rainEntryJoinResultAwardListAndRain() throws Exception {
        Dialog red = redPanelBeforeTheRain();
        // Once the panel opens, the countdown shows the 20 s join time that redPanelBeforeTheRain
        // waited for, not the 25 s to the rain.
        assertEquals("00:20", FloatWindowView.mTvCountdowntimer.getText().toString());
        TextView desc = red.findViewById(R.id.crashdesc);
        await(() -> "点击参与按钮".contentEquals(desc.getText()));
        // Tapping the countdown joins; the price view exists only once the result request is
        // answered.
        red.findViewById(R.id.obvifen_countdown).performClick();
        // the server's answers: joined, the result asked for 3 s later: 0.88 won
        await(() -> red.findViewById(R.id.price) != null);
        assertEquals("0.88", ((TextView) red.findViewById(R.id.price)).getText().toString());
        red.findViewById(R.id.obvifen_checkresult).performClick();
        ListView list = red.findViewById(R.id.list_view);
        await(() -> list.getChildCount() == 1);
        assertEquals("0.88", ((TextView) list.getChildAt(0).findViewById(R.id.money)).getText().toString());
        assertEquals("1服", ((TextView) list.getChildAt(0).findViewById(R.id.server_name)).getText().toString());
        // the countdown ends in the rain over the award list, which it leaves when it is over
        for (int i = 0; i < 30 && rain(red) == null; i++) {
            idle(Duration.ofSeconds(1));
        }
        assertNotNull(rain(red));
        idle(Duration.ofSeconds(7));
        assertNull(rain(red));
        // After the rain leaves, the same panel and the same list are still there, so the rain was
        // laid over the list and did not replace it.
        assertTrue(red.isShowing() && red.findViewById(R.id.list_view) == list);
    }

    @Test
    public void closingThePanelAfterJoiningEndsItsAwardCheck() throws Exception {
        Dialog red = redPanelBeforeTheRain();
        TextView desc = red.findViewById(R.id.crashdesc);
        await(() -> "点击参与按钮".contentEquals(desc.getText()));
        red.findViewById(R.id.obvifen_countdown).performClick();
        await(() -> "请摇动您的手机".contentEquals(desc.getText()));
        // closed before the result is asked for 3 s later: the panel stays closed
        red.findViewById(R.id.closebutton).performClick();
        // Four seconds of wall-clock time, more than the 3 s before the result request, while
        // await keeps running the looper. Any late award check would have acted before isShowing
        // is read.
        long end = System.currentTimeMillis() + 4000;
        await(() -> System.currentTimeMillis() > end);
        assertFalse(red.isShowing());
    }

    @Test
    public void logoutAndTheGamesDestroyEndTheRainTimers() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Both activity times are already past and every is 1, which goes into get_interval, so
        // the repeated requests start at once.
        server.answer("floatwin/red_envelope_api.php#get_config", rain(1, 60, 30, now - 100, now - 99));
        // Deleted first, so its absence after logout shows no crash log was written while the
        // timers stopped.
        File crash = new File(QdLogcatCrashHandler.getInstance().getLogcatPath());
        crash.delete();
        login();
        QdSdkManager.getInstance().uploadRoleInfo("enter_server", role());
        // the config is asked for each second, and the rain check runs each second
        await(() -> server.count("floatwin/red_envelope_api.php") >= 3);
        QdSdkManager.getInstance().logout();
        // The first 1.5 s lets requests already sent finish; the count taken then must not grow
        // over the next 2.5 s.
        Thread.sleep(1500);
        int asked = server.count("floatwin/red_envelope_api.php");
        Thread.sleep(2500);
        assertEquals(asked, server.count("floatwin/red_envelope_api.php"));
        assertFalse(crash.exists());
        // the next session has them again, until the game's Activity is destroyed
        login();
        QdSdkManager.getInstance().uploadRoleInfo("enter_server", role());
        await(() -> server.count("floatwin/red_envelope_api.php") >= asked + 3);
        // Destroying the game's Activity must stop the timers as logout did.
        QdSdkManager.getInstance().onDestroy(game);
        Thread.sleep(1500);
        int destroyed = server.count("floatwin/red_envelope_api.php");
        Thread.sleep(2500);
        assertEquals(destroyed, server.count("floatwin/red_envelope_api.php"));
    }

    @Test
    public void aRainOfOneTimeCountsDownToIt() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // one time, whose icon changes 150 s before it: there is no interval between times
        server.answer("floatwin/red_envelope_api.php#get_config", rain(60, 150, 5, now + 100, now + 100).replace("," + (now + 100) + "]", "]"));
        login();
        await(MyWindowManager::isWindowShowing);
        QdSdkManager.getInstance().uploadRoleInfo("enter_server", role());
        // 100 s left shows as a countdown starting "01:", e.g. 01:40.
        await(() -> RedRainTask.ischangefloat && FloatWindowView.mTvCountdowntimer.getText().toString().startsWith("01:"));
    }

    @Test
    public void shakeWindowOpeningFirstCountsDownToTheRain() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // the icon shakes 150 s before the rain, and changes only 10 s before it
        server.answer("floatwin/red_envelope_api.php#get_config", rain(60, 10, 150, now + 100, now + 700));
        login();
        await(MyWindowManager::isWindowShowing);
        QdSdkManager.getInstance().uploadRoleInfo("enter_server", role());
        // the shake counts down to the rain, which is still to come
        await(() -> FloatWindowView.mTvCountdowntimer.getText().toString().startsWith("0"));
        assertFalse(((Dialog) get(ViewManager.getInstance(), "redview")).isShowing());
        // The current activity time is the first of the two, not the one at now + 700.
        assertEquals(String.valueOf(now + 100), RedConfig.getInstance().getCurrentActivityTime());
    }

    @Test
    public void popupRedEnvelopeAfterCreateRoleOpensItsPage() throws Exception {
        // An hour to the rain keeps it out of the way of the popup.
        server.rainIn = 3600;
        login();
        QdSdkManager.getInstance().uploadRoleInfo("create_role", role());
        await(() -> PopupRedConfig.getInstance().isConfigOpen());
        QdSdkManager.getInstance().uploadRoleInfo("enter_server", role());
        // Seven seconds of looper time let the popup show after enter_server.
        idle(Duration.ofSeconds(7));
        Dialog red = (Dialog) get(ViewManager.getInstance(), "redview");
        assertEquals("恭喜获得红包", ((TextView) red.findViewById(R.id.popup_red_tv1)).getText().toString());
        assertEquals("去领取", ((TextView) red.findViewById(R.id.popup_red_tv2)).getText().toString());
        // Cleared so that urls.get(0) is the page loaded by the submit tap.
        PageLoads.urls.clear();
        red.findViewById(R.id.btn_submit).performClick();
        assertTrue(!red.isShowing() && FloatWebView.instance.isShowing());
        assertTrue(PageLoads.urls.get(0).contains("jump_page_new=redEnvelope"));
    }

    /** The rain 25 s after enter_server: the ball counts down to it, and the red envelope panel opens. */
    private Dialog redPanelBeforeTheRain() throws Exception {
        server.rainIn = 25;
        login();
        await(MyWindowManager::isWindowShowing);
        QdSdkManager.getInstance().uploadRoleInfo("enter_server", role());
        // the ball turns into the red envelope, counting down to the rain
        await(() -> RedRainTask.ischangefloat && MyWindowManager.isWindowShowing()
                && FloatWindowView.mTvCountdowntimer.getVisibility() == View.VISIBLE);
        // The private redview field is read, as the panel is not reachable otherwise.
        Dialog red = (Dialog) get(ViewManager.getInstance(), "redview");
        // with the server's join time (20 s) left, the red envelope panel opens
        for (int i = 0; i < 10 && red.findViewById(R.id.redview) == null; i++) {
            idle(Duration.ofSeconds(1));
        }
        return red;
    }

    /**
     * Builds a get_config answer with every as get_interval, iconBefore as icon_change_before and
     * shakeBefore as icon_vibrate_before. join_total_time is fixed at 5, and first and second are
     * the two epoch-second activity times.
     */
    private static String rain(int every, int iconBefore, int shakeBefore, long first, long second) {
        return "{\"code\":0,\"message\":\"\",\"data\":{\"rain\":{\"activity_id\":1,\"icon_change_before\":" + iconBefore
                + ",\"icon_vibrate_before\":" + shakeBefore + ",\"join_total_time\":5,\"foot_tip\":\"整点红包雨\",\"get_interval\":" + every
                + ",\"activity_time\":[" + first + "," + second + "],\"header_tip\":[\"红包雨即将开始\"],\"icon_url\":\"\"}}}";
    }

    private static void idle(Duration time) {
        // Moves Robolectric's main-looper clock on and runs the tasks that fall due in that span;
        // other threads are not touched.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Returns the ShowRainView placed directly under the panel's content frame, or null when no
     * rain shows; deeper children are not searched.
     */
    private static ShowRainView rain(Dialog red) {
        ViewGroup content = red.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowRainView) {
                return (ShowRainView) content.getChildAt(i);
            }
        }
        return null;
    }
}
