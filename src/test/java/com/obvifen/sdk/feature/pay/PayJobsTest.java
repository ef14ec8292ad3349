package com.obvifen.sdk.feature.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.CoreManager;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.eventbus.MarqueeWrap;
import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.feature.PayViewManager;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.AndroidPayChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/** J11: the game's pay call to its pay callback, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private PlatformServer server;
    private Activity game;
    private final List<String> results = new ArrayList<>();
    private boolean marqueeRefreshed;
    private final IQdPayCallback callback = new IQdPayCallback() {
        @Override
        public void success() {
            results.add("success");
        }

        @Override
        public void fail(String msg) {
            results.add(msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        HttpConfig.CONSTANT_DOMAIN = HttpConfig.CONSTANT_DOMAIN_BACKUP = server.baseUrl();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.init(game, 0, false, () -> { });
        QdSdkConfig.setgGameId("1001");
        QdSdkConfig.setgLoginKey("login-key");
        QdSdkConfig.setgGameName("示例游戏");
        QdSdkConfig.setgChannelId("1", "1");
        // a ViewManager of an earlier test is bound to its Activity: the SDK builds one per process
        Field field = ViewManager.class.getDeclaredField("sViewManager");
        field.setAccessible(true);
        if (field.get(null) != null) EventBus.getDefault().unregister(field.get(null));
        field.set(null, null);
        ViewManager.init(game);
        PayViewManager.getInstance().init(game);
        // the player as login leaves them: known to the server and saved on the device
        String uid = new JSONObject(post("api/user_center.php", "ac=register&plat_user_name=payer01&password="
                + Md5Utils.md5Digest("secret1"))).getJSONObject("message").getString("uid");
        SdkAccount account = new SdkAccount(uid, "payer01", "secret1", Md5Utils.md5Digest("secret1"), 0, 1);
        UserConfig.getInstance().setCurrentAccount(account);
        UserConfig.getInstance().setmUid(uid);
        AccountService.getInstance().doUpdateAccount(account);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // the order checks poll for minutes: stop them with the server
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (checksOrder(thread)) thread.interrupt();
        }
        server.stop();
    }

    @Test
    public void payWithACouponThroughAlipayEndsUnpaid() throws Exception {
        server.realName = 1;
        PayInfoBean order = new PayInfoBean();
        order.setMoney(30);
        order.setItem_desc("300元宝");
        QdSdkManager.getInstance().pay(order, callback);

        // the server wants the player's real name before a charge
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_real_name_submit) != null);
        Dialog realName = ShadowDialog.getLatestDialog();
        ((TextView) realName.findViewById(R.id.obvifen_real_name_et)).setText("王大明");
        ((TextView) realName.findViewById(R.id.obvifen_real_name_idcard_et)).setText("110101199001010016");
        realName.findViewById(R.id.obvifen_real_name_submit).performClick();

        PayActivity pay = payPage();
        // the channels the server's pay config lists, Alipay chosen by default
        for (int id : new int[]{R.id.btn_ali_layout, R.id.btn_Wechat_layout, R.id.btn_yinlian_layout}) {
            assertEquals(View.VISIBLE, pay.findViewById(id).getVisibility());
        }
        assertEquals("¥ 30.00", text(pay, R.id.obvifen_pay_amount));

        // the server's coupon takes 1 off
        pay.findViewById(R.id.coupon_layout).performClick();
        RecyclerView coupons = pay.findViewById(R.id.coupon_list_view);
        shadowOf(Looper.getMainLooper()).idle();
        coupons.getChildAt(0).performClick();
        pay.findViewById(R.id.obvifen_pay_back).performClick();
        assertEquals("¥ 29.00", text(pay, R.id.obvifen_pay_amount));
        assertEquals("- ¥1", text(pay, R.id.coupon_money_view));

        pay.findViewById(R.id.btn_ali_layout).performClick();
        pay.findViewById(R.id.btn_paynow).performClick();
        await(() -> !results.isEmpty());
        assertEquals("[支付取消]", results.toString());
        assertEquals("alipay_charge", server.lastPost("api/charge.php").get("ac"));
        assertEquals("1", server.lastPost("api/charge.php").get("coupon_id"));
        assertEquals("3000", server.lastPost("api/charge.php").get("money"));
        assertTrue(pay.isFinishing());
        boolean checking = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) checking |= checksOrder(thread);
        assertTrue("the order check runs", checking);
    }

    @Test
    public void payAfterLoginOffersWeChatWebPayAndUnionPay() throws Exception {
        // login fetched the pay config already
        RequestUtils.sendRequest(new AndroidPayChannel(), AndroidPayChannelBean.class);
        await(() -> PayConfig.getInstance().isRequestConfigSuccess());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        PayInfoBean order = new PayInfoBean();
        order.setMoney(12);
        QdSdkManager.getInstance().pay(order, callback);
        PayActivity pay = payPage();
        // the charge refreshes the marquee 3 minutes on, after the VIP check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(marqueeRefreshed);

        pay.findViewById(R.id.btn_Wechat_layout).performClick();
        pay.findViewById(R.id.btn_paynow).performClick();
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        PayWebView page = Robolectric.buildActivity(PayWebView.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        String order1 = server.lastPost("api/charge.php").get("ac") + " " + shadowOf(
                (WebView) page.findViewById(R.id.obvifen_new_pay_wv)).getLastLoadedUrl();
        assertTrue(order1, order1.matches("and_wx_web_charge " + server.baseUrl() + "api/pay/h5pay.html\\?order=QD\\d+"));

        QdSdkManager.getInstance().pay(order, callback);
        pay = payPage();
        pay.findViewById(R.id.btn_yinlian_layout).performClick();
        pay.findViewById(R.id.btn_paynow).performClick();
        await(pay::isFinishing);
        assertEquals("upmp_charge", server.lastPost("api/charge.php").get("ac"));
    }

    @Subscribe
    public void onMarquee(MarqueeWrap wrap) {
        marqueeRefreshed = true;
    }

    private PayActivity payPage() throws InterruptedException {
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PayActivity.class, shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static boolean checksOrder(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().equals("com.obvifen.sdk.check.CheckOrderRunnable")) return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (the server's answers come back on it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
