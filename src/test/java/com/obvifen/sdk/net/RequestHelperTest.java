/*
 * Calls RequestHelper's static requests against a PlatformServer started for each test, with
 * HttpConfig's main and backup domains both set to it. It checks what was posted and what came
 * back: config applied to the config singletons, EventBus events collected by on, callbacks, and
 * the domain switch. setUp sets the login key, game id and current account before any request is
 * made. tearDown stops the online-report timer so it does not post into the next test's server.
 * Answers are delivered on the main looper, so await idles it while polling.
 */
package com.obvifen.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.PublicationInfoConfig;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.entity.eventbus.CheckMainViewStatusWrap;
import com.obvifen.sdk.entity.eventbus.CheckTipCallbackWrap;
import com.obvifen.sdk.entity.eventbus.OnlineReportWrap;
import com.obvifen.sdk.entity.net.CheckTipBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/** The requests of RequestHelper, posted through RequestUtils to the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    private PlatformServer server;
    /**
     * Every event posted to the default EventBus while this test is registered, in order; event()
     * returns the first of a type.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Subscribing to Object records every event, whatever its class.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // Both domains go to the same server; tests break only the main one to force the backup.
        HttpConfig.CONSTANT_DOMAIN = HttpConfig.CONSTANT_DOMAIN_BACKUP = server.baseUrl();
        // Starts on the main domain whatever an earlier test left.
        HttpConfig.getInstance().setBackupDomain(false);
        QdSdkConfig.setgLoginKey("login-key");
        QdSdkConfig.setgGameId("1001");
        UserConfig.getInstance().setCurrentAccount(new SdkAccount("10001", "player", "secret", 1));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TimerConfig.timerOnlineReportStop();
        server.stop();
    }

    /** Runs the main looper until the condition holds (the answers come back on it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, before the final assert fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private <T> T event(Class<T> type) {
        // The first match is returned, not the latest, so a test that posts again clears events
        // first.
        for (Object e : events) if (type.isInstance(e)) return type.cast(e);
        return null;
    }

    private static String closedDomain() throws Exception {
        // Port 0 gives a free port, and the socket closes at once, so the URL points where nothing
        // listens and connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void initReportsReachTheServerAndApplyItsConfig() throws Exception {
        server.answer("api/get_game_config.php", "{\"code\":0,\"data\":{\"logo_show\":0,\"account_register_show\":1,"
                + "\"speed_register_show\":0,\"age_tip_logo_show\":1,\"age_tip_logo_url\":\"http://x/age.png\"}}");
        RequestHelper.doInitStatusRequest();
        // The one init call leads to the config event, the publication status and posts to both
        // the activate and the check_device endpoints.
        await(() -> event(CheckMainViewStatusWrap.class) != null && PublicationInfoConfig.getInstance().getStatus()
                && server.lastPost("ads/activate.php") != null && server.lastPost("api/check_device.php") != null);
        assertFalse(MainViewConfig.isLogoShow());
        assertTrue(MainViewConfig.isAccountRegisterShow());
        assertFalse(MainViewConfig.isSpeedRegisterShow());
        assertEquals("http://x/age.png", event(CheckMainViewStatusWrap.class).getAgeTipLogoUrl());
        // The float-window status comes later than the config, so it is awaited on its own.
        await(QdSdkConfig::isOpenFloatWindow);
        assertEquals("1001", server.lastPost("api/check_floatwin_status.php").get("game_id"));
    }

    @Test
    public void checkDomainSwitchesToTheBackupOnlyWhenTheMainIsDown() throws Exception {
        RequestHelper.checkDomain();
        // With the main domain up, 300 ms pass with no switch to the backup.
        Thread.sleep(300);
        assertFalse(HttpConfig.getInstance().isBackupDomain());
        HttpConfig.CONSTANT_DOMAIN = closedDomain();
        RequestHelper.checkDomain();
        await(() -> HttpConfig.getInstance().isBackupDomain());
    }

    @Test
    public void aFailedPostIsRetriedOnceOnTheBackupDomain() throws Exception {
        // The main domain refuses, the post is retried on the backup (this server), and its
        // default tip comes back.
        HttpConfig.CONSTANT_DOMAIN = closedDomain();
        RequestHelper.checkTips();
        await(() -> event(CheckTipCallbackWrap.class) != null);
        CheckTipBean tip = (CheckTipBean) event(CheckTipCallbackWrap.class).getTipBean();
        assertEquals(0, tip.getCode());
        assertEquals("亲爱的玩家：", tip.getData().getAppellation());

        // the backup fails too: no third try
        events.clear();
        // Only backup tries reach the server, one per checkTips, so a count of 2 after the second
        // call shows no third try once the backup's answer fails to parse.
        server.answer("api/check_tip.php", "not json");
        RequestHelper.checkTips();
        await(() -> server.count("api/check_tip.php") == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.count("api/check_tip.php"));
        // The unparseable answer posts no tip event.
        assertNull(event(CheckTipCallbackWrap.class));
    }

    @Test
    public void aRequestWithoutItsParamsIsNotPosted() throws Exception {
        // With the login key empty, the charge request is dropped before it is posted.
        QdSdkConfig.setgLoginKey("");
        RequestHelper.payChargeAuthenticate(new PayInfoBean());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.count("api/charge_authenticate.php"));
    }

    @Test
    public void roleStatisticsCarryTheRoleToTheServer() throws Exception {
        RoleStatisticsInfoBean role = new RoleStatisticsInfoBean();
        role.setServerId("s1");
        role.setServerName("一服");
        role.setRoleId("r9");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        RequestHelper.uploadRoleStatistics("role_level_up", role);
        await(() -> server.lastPost("api/statis_role.php") != null);
        Map<String, String> post = server.lastPost("api/statis_role.php");
        assertEquals("role_level_up", post.get("ac"));
        assertEquals("r9", post.get("roleId"));
        assertEquals("12", post.get("roleLevel"));
        // plat_user_name comes from the current account set in setUp, and a ticket is always
        // added.
        assertEquals("player", post.get("plat_user_name"));
        assertNotNull(post.get("ticket"));
    }

    @Test
    public void aRainScheduleOfOneTimeReachesTheListener() throws Exception {
        QdSdkConfig.setgChannelId("1", "1");
        // One activity time only, with none of the icon fields.
        server.answer("floatwin/red_envelope_api.php", "{\"code\":0,\"message\":\"\",\"data\":{\"rain\":{\"activity_id\":1,"
                + "\"get_interval\":60,\"activity_time\":[1700000000]}}}");
        List<JSONObject> answers = new ArrayList<>();
        RequestHelper.getRedRainConf(RuntimeEnvironment.getApplication(), new IResponseCallback() {
            @Override
            public void success(JSONObject response) {
                answers.add(response);
            }

            @Override
            public void fail(JSONObject response) {
            }

            @Override
            public void body(String body) {
            }
        });
        await(() -> !answers.isEmpty());
        // The single time becomes the current activity time, as a string.
        assertEquals("1700000000", RedConfig.getInstance().getCurrentActivityTime());
    }

    @Test
    public void onlineReportKeepsTheTokenAndReportsAgainWhenTheServerSays() throws Exception {
        RequestHelper.onlineReportStatistics("login");
        await(() -> event(OnlineReportWrap.class) != null);
        // The login report's event marks the account as a visitor, and the answer's token is
        // stored.
        assertTrue(event(OnlineReportWrap.class).isVisitor());
        String token = UserConfig.getInstance().getOnlineToken();
        assertFalse(token.isEmpty());

        // next_report seconds later the timer reports "online" with the token it was given
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        // The timer's post is of type online and carries the token from the first answer.
        await(() -> server.lastPost("api/online_report.php").get("report_type").equals("online"));
        assertEquals(token, server.lastPost("api/online_report.php").get("token"));
    }

    @Test
    public void onlineReportAtTheTimeLimitAsksTheGameToExit() throws Exception {
        server.answer("api/online_report.php", "{\"code\":1001,\"message\":\"今日游戏时间已用完\"}");
        RequestHelper.onlineReportStatistics("online");
        await(() -> event(OnlineReportWrap.class) != null);
        // The server's code 1001 reaches the event as code 1, with its message unchanged.
        assertEquals(1, event(OnlineReportWrap.class).getCode());
        assertEquals("今日游戏时间已用完", event(OnlineReportWrap.class).getMsg());
    }
}
