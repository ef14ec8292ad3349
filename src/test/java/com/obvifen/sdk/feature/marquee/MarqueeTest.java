/*
 * Logs in, waits until the login's marquee config has come back, then reports enter_server role
 * info so that the marquee dialog shows the server's notice. The main looper's clock is then moved
 * by hand, to check that the text slides left and the bar hides once the config's duration has
 * passed.
 */
package com.obvifen.sdk.feature.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.MarqueeConfig;
import com.obvifen.sdk.feature.floatwindow.FloatTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The marquee notice of the server, after login and enter_server, scrolls across and goes. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTest extends FloatTestBase {

    @Test
    public void noticeScrollsAcrossAndGoes() throws Exception {
        server.marqueeInterval = 1;
        // The local interval is set to 0 and the server answers 1, so the await below can tell
        // when the login's config has arrived.
        MarqueeConfig.getInstance().setInterval(0);
        login();
        // the login's marquee config has come back before the game enters its server
        await(() -> MarqueeConfig.getInstance().getInterval() == 1);
        QdSdkManager.getInstance().uploadRoleInfo("enter_server", role());
        // The dialog is read from MarqueeView's private mqDialog field through the base class's
        // reflection helper get.
        Dialog strip = (Dialog) get(MarqueeView.getInstance(game), "mqDialog");
        View bar = strip.findViewById(R.id.rl_marquee);
        TextView notice = strip.findViewById(R.id.tv_marquee);
        await(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("欢迎来到游戏，祝您游戏愉快！", notice.getText().toString());
        float start = notice.getTranslationX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two seconds of looper time move the scroll animation, so a smaller translationX means
        // the text moved left.
        assertTrue(notice.getTranslationX() < start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MarqueeConfig.getInstance().getDuration()));
        // After a further getDuration() milliseconds the bar is hidden again.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
