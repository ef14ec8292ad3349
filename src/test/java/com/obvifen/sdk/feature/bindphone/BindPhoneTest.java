/*
 * Covers the phone binding that login can require, set by the server's bindPhone: 1 in the must
 * test and 2 in the skippable one. The must page hides its skip button, rejects a confirm without
 * a code, and calls the game's login callback only after the code the server sent is confirmed.
 * The last test shows, hides, returns to and closes the must and skip pages to check they are on
 * the EventBus only while shown.
 */
package com.obvifen.sdk.feature.bindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.feature.AccountTestBase;
import com.obvifen.sdk.feature.ViewManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone binding that login asks for, a must or skippable. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends AccountTestBase {

    @Test
    public void mustBindThePhoneBeforeLoginEnds() throws Exception {
        server.bindPhone = 1;
        serverAccount("bind01", "secret1", null);
        accountLogin("bind01", "secret1");
        await(() -> shows(R.id.obvifen_bindmobile_confirm_main));
        View bindPage = page();
        // INVISIBLE keeps the button's space in the layout but leaves nothing to tap.
        assertEquals(View.INVISIBLE, view(R.id.obvifen_bindmobile_pass_btn).getVisibility());
        type(R.id.obvifen_bindmobile_mobile_main, "13900000005");
        tap(R.id.obvifen_bindmobile_confirm_main);
        // Confirming with a phone but no code is refused with this toast.
        assertEquals(TipMessConfig.CONSTANT_FIVE_CODENIL, toast());

        tap(R.id.obvifen_bindmobile_send_message_main);
        // The server keeps the last code sent to each phone, so this waits until the send request
        // has reached it.
        await(() -> server.lastCode("13900000005") != null);
        type(R.id.obvifen_bindmobile_mess_main, server.lastCode("13900000005"));
        // Login is not reported to the game while the binding is still open.
        assertNull(loggedIn);
        tap(R.id.obvifen_bindmobile_confirm_main);
        await(() -> loggedIn != null);
        assertEquals("bind01", loggedIn.getUsername());
        // The confirm reached the server as a bind_account action on the phone API.
        assertEquals("bind_account", server.lastPost("api/phone_api.php").get("ac"));
        // the closed page leaves the event bus
        assertFalse(EventBus.getDefault().isRegistered(bindPage));
    }

    @Test
    public void skippableBindingCanBeSkipped() throws Exception {
        server.bindPhone = 2;
        serverAccount("bind02", "secret1", null);
        accountLogin("bind02", "secret1");
        await(() -> shows(R.id.obvifen_bindmobile_pass_btn));
        tap(R.id.obvifen_bindmobile_pass_btn);
        await(() -> loggedIn != null);
        assertEquals("bind02", loggedIn.getUsername());
    }

    @Test
    public void mustAndSkipPagesHearTheBusOnlyWhileShown() throws Exception {
        ViewManager.getInstance().showBindPhoneMustView();
        View must = page();
        // The looper is run after showing, so anything the page posts when shown has run before
        // the bus is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Covering the must page with another page takes it off the bus, and returning to it puts
        // it back.
        ViewManager.getInstance().showFindPasswordView();
        assertFalse(EventBus.getDefault().isRegistered(must));
        ViewManager.getInstance().returnPreviousView();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventBus.getDefault().isRegistered(must));
        // Cancelling closes the must page, which must leave the bus as well.
        tap(R.id.obvifen_bindmobile_cancle_main);
        assertFalse(EventBus.getDefault().isRegistered(must));

        ViewManager.getInstance().showBindPhoneSkipView();
        View skip = page();
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping closes the skip page and takes it off the bus in the same way.
        tap(R.id.obvifen_bindmobile_pass_btn);
        assertFalse(EventBus.getDefault().isRegistered(skip));
    }
}
