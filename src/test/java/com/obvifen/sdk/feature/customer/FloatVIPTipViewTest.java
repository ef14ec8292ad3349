package com.obvifen.sdk.feature.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.feature.floatwindow.FloatTestBase;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.obvifen.sdk.net.RequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The VIP tip on the float ball after the login query, and again after the charge query. */
@RunWith(RobolectricTestRunner.class)
public class FloatVIPTipViewTest extends FloatTestBase {

    @Test
    public void vipTipShowsAfterLoginAndChargeQueries() throws Exception {
        server.vip = 1;
        login();
        await(MyWindowManager::isWindowShowing);
        TextView words = MyWindowManager.floatWindow.findViewById(R.id.float_vip_tip_tv);
        View tip = (View) words.getParent();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("尊敬的VIP玩家专属客服为您服务", words.getText().toString());
        // it slides away after the server's show time of 5 s
        for (int i = 0; i < 150 && tip.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, tip.getVisibility());
        // what pay asks after a charge: the server says the player is a VIP to be told so
        RequestHelper.queryUserIsVIP4Charge();
        await(() -> tip.getVisibility() == View.VISIBLE);
    }
}
