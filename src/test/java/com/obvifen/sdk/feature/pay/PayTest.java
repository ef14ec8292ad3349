/*
 * Before each test, logs in an account and registers on EventBus for marquee refreshes. The tests
 * then call QdSdkManager.pay and step through the real-name dialog, the PayActivity built from the
 * started intent, its coupon list and its channel buttons. They check what charge.php received and
 * what the pay callback reported into results. Other tests send the charge_authenticate and
 * android_pay_channel requests and look at PayConfig afterwards, or check the toast shown when
 * charge.php gives an H5 order without a page. After each test, every thread with a
 * CheckOrderRunnable frame is interrupted.
 */
package com.obvifen.sdk.feature.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.eventbus.MarqueeWrap;
import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.feature.AccountTestBase;
import com.obvifen.sdk.feature.PayViewManager;
import com.obvifen.sdk.net.AndroidPayChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's pay call, after login, to its pay callback, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends AccountTestBase {

    /**
     * Collects "success" or each failure message in the order the callback gets them, so a test
     * can compare its toString, for example "[支付取消]".
     */
    private final List<String> results = new ArrayList<>();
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
    /**
     * Set by onMarquee once a MarqueeWrap is posted, and read after the looper's clock has been
     * moved.
     */
    private boolean marqueeRefreshed;

    @Before
    public void logIn() throws Exception {
        PayViewManager.getInstance().init(game);
        // Registration lets the @Subscribe method onMarquee receive MarqueeWrap posts during the
        // test.
        EventBus.getDefault().register(this);
        serverAccount("payer01", "secret1", null);
        accountLogin("payer01", "secret1");
        await(() -> loggedIn != null);
    }

    @After
    public void stopOrderChecks() {
        EventBus.getDefault().unregister(this);
        // the order checks poll for minutes
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread is matched by a CheckOrderRunnable frame on its stack, not by its name.
            if (checksOrder(thread)) thread.interrupt();
        }
    }

    @Subscribe
    public void onMarquee(MarqueeWrap wrap) {
        marqueeRefreshed = true;
    }

    @Test
    public void payWithACouponThroughAlipayEndsUnpaid() throws Exception {
        // With realName set to 1 the server asks for a real name first, and the await waits until
        // the dialog's submit button shows.
        server.realName = 1;
        QdSdkManager.getInstance().pay(order(30), callback);

        // the server wants the player's real name before a charge
        await(() -> sdkDialog().isShowing() && shows(R.id.obvifen_real_name_submit));
        type(R.id.obvifen_real_name_et, "王大明");
        type(R.id.obvifen_real_name_idcard_et, "110101199001010016");
        tap(R.id.obvifen_real_name_submit);

        PayActivity pay = payPage();
        // the channels the server's pay config lists
        for (int id : new int[]{R.id.btn_ali_layout, R.id.btn_Wechat_layout, R.id.btn_yinlian_layout}) {
            assertEquals(View.VISIBLE, pay.findViewById(id).getVisibility());
        }
        // An order of 30 shows as "¥ 30.00" before any coupon.
        assertEquals("¥ 30.00", text(pay, R.id.obvifen_pay_amount));

        // the server's coupon takes 1 off
        pay.findViewById(R.id.coupon_layout).performClick();
        RecyclerView coupons = pay.findViewById(R.id.coupon_list_view);
        // Idling the main looper lets the RecyclerView bind its rows, so child 0 exists to be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        coupons.getChildAt(0).performClick();
        pay.findViewById(R.id.obvifen_pay_back).performClick();
        // The coupon of 1 brings the shown amount from 30.00 to 29.00.
        assertEquals("¥ 29.00", text(pay, R.id.obvifen_pay_amount));
        assertEquals("- ¥1", text(pay, R.id.coupon_money_view));

        pay.findViewById(R.id.btn_ali_layout).performClick();
        pay.findViewById(R.id.btn_paynow).performClick();
        await(() -> !results.isEmpty());
        // Alipay ends with the callback getting the cancel message, not success.
        assertEquals("[支付取消]", results.toString());
        assertEquals("alipay_charge", server.lastPost("api/charge.php").get("ac"));
        assertEquals("1", server.lastPost("api/charge.php").get("coupon_id"));
        // The charge posts the order's full amount in cents, 30 becoming "3000", and sends the
        // coupon as coupon_id beside it.
        assertEquals("3000", server.lastPost("api/charge.php").get("money"));
        assertTrue(pay.isFinishing());
        boolean checking = false;
        // ORs over every live thread, so one thread with a CheckOrderRunnable frame is enough to
        // pass.
        for (Thread thread : Thread.getAllStackTraces().keySet()) checking |= checksOrder(thread);
        assertTrue("the order check runs", checking);
    }

    @Test
    public void weChatPaysOnItsWebPageAndUnionPayThroughItsSdk() throws Exception {
        // Installing a package named com.tencent.mm makes the WeChat app appear present to the
        // package manager.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        QdSdkManager.getInstance().pay(order(12), callback);
        PayActivity pay = payPage();
        // the charge refreshes the marquee 3 minutes on, after the VIP check
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(marqueeRefreshed);

        pay.findViewById(R.id.btn_Wechat_layout).performClick();
        pay.findViewById(R.id.btn_paynow).performClick();
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        PayWebView page = Robolectric.buildActivity(PayWebView.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        String loaded = server.lastPost("api/charge.php").get("ac") + " "
                + shadowOf((WebView) page.findViewById(R.id.obvifen_new_pay_wv)).getLastLoadedUrl();
        // The action and the loaded URL are joined, so a failed match prints both:
        // and_wx_web_charge, then h5pay.html with order=QD and digits.
        assertTrue(loaded, loaded.matches("and_wx_web_charge " + server.baseUrl() + "api/pay/h5pay.html\\?order=QD\\d+"));

        QdSdkManager.getInstance().pay(order(12), callback);
        pay = payPage();
        pay.findViewById(R.id.btn_yinlian_layout).performClick();
        pay.findViewById(R.id.btn_paynow).performClick();
        // UnionPay finishes the pay page, and charge.php sees upmp_charge.
        await(pay::isFinishing);
        assertEquals("upmp_charge", server.lastPost("api/charge.php").get("ac"));
    }

    @Test
    public void theServersPayStatusDecidesWhetherAChargeIsNormalPay() throws Exception {
        // the player is of an age whose charges the server restricts
        server.answer("api/charge_authenticate.php", "{\"code\":3,\"message\":\"\",\"authenticate\":1,\"anti_addiction\":2,\"visitor\":0}");
        QdSdkManager.getInstance().pay(order(6), callback);
        await(() -> PayConfig.getInstance().getmAntiAddictionStatus() == 2);
        assertFalse(PayConfig.getInstance().isNormalPay());
    }

    @Test
    public void aPayConfigTheServerRefusesKeepsTheChannelsItHad() throws Exception {
        // The first request, with the default answer, has to succeed before the server is switched
        // to refusing.
        RequestUtils.sendRequest(new AndroidPayChannel(), AndroidPayChannelBean.class);
        await(() -> PayConfig.getInstance().isRequestConfigSuccess());
        server.answer("api/android_pay_channel.php", "{\"code\":\"1\",\"msg_en\":\"\",\"msg_cn\":\"渠道关闭\"}");
        int asked = server.count("api/android_pay_channel.php");
        RequestUtils.sendRequest(new AndroidPayChannel(), AndroidPayChannelBean.class);
        // The count taken before the second request tells when it has reached the server; the
        // sleep and idle let its reply be handled on the main thread.
        await(() -> server.count("api/android_pay_channel.php") > asked);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The Alipay app channel from the first config is still set after the refusal.
        assertTrue(PayConfig.getInstance().isAlipayApp());
    }

    @Test
    public void manyCouponsOpenThePayPageAndAnEmptyWebPayUrlIsReported() throws Exception {
        // 32 coupons of 1 and 2 in turn: a sort that calls equal money unequal throws on them
        StringBuilder coupons = new StringBuilder();
        // Java's TimSort sorts runs of fewer than 32 by binary insertion alone, so 32 coupons is
        // the smallest list that can take its merging path, where a broken comparator throws; 1 +
        // i % 2 gives 2, 1, 2, 1 and so on.
        for (int i = 1; i <= 32; i++) {
            coupons.append(i > 1 ? "," : "").append("{\"coupon_id\":\"").append(i).append("\",\"name\":\"c\",\"coupon_money\":\"")
                    .append(1 + i % 2).append("\",\"coupon_limit_money\":\"6\",\"close_time\":\"4102444800\",\"vaild\":\"1\",\"use\":false}");
        }
        server.answer("api/get_coupon_list.php", "{\"code\":0,\"message\":\"\",\"data\":{\"list\":[" + coupons + "]}}");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        QdSdkManager.getInstance().pay(order(12), callback);
        PayActivity pay = payPage();

        // An H5 order whose reply has no page URL is expected to end in the system-error toast.
        server.answer("api/charge.php", "{\"code\":0,\"order\":\"QD9\",\"message\":\"\",\"pay_type\":\"H5\",\"external\":\"0\"}");
        pay.findViewById(R.id.btn_Wechat_layout).performClick();
        pay.findViewById(R.id.btn_paynow).performClick();
        await(() -> "系统错误，请重试！".equals(toast()));
    }

    /**
     * Builds an order of money yuan, its item description being money times 10 plus 元宝, so 30
     * gives "300元宝".
     */
    private static PayInfoBean order(int money) {
        PayInfoBean order = new PayInfoBean();
        order.setMoney(money);
        order.setItem_desc(money * 10 + "元宝");
        return order;
    }

    private PayActivity payPage() throws InterruptedException {
        // Waits for the pay intent, then builds PayActivity from it; getNextStartedActivity
        // consumes that intent, so the next call waits for a new one.
        await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PayActivity.class, shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static boolean checksOrder(Thread thread) {
        // Looks for the class name in every frame of the thread's current stack.
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().equals("com.obvifen.sdk.check.CheckOrderRunnable")) return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
