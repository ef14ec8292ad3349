/*
 * Drives the SDK's login pages as a player would: a ViewManager call opens a page, tap and type
 * act on its views by id, and each test checks toasts, view state or the loggedIn, loginFailure
 * and registeredUid values of AccountTestBase, using await wherever a server reply arrives on
 * another thread. The tests cover phone-code login and its code boxes and cooldown, the password
 * eye, account login with its saved account and delete list, and one-click login, which reads the
 * jiyan system properties. The one-click test sets those properties and clears them again before
 * it ends.
 */
package com.obvifen.sdk.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.feature.AccountTestBase;
import com.obvifen.sdk.feature.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Phone-code, account and one-click login, from the page ViewManager opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    @Test
    public void phoneAndCodeRegisterAndLogInInOneStep() throws Exception {
        // the server refuses the SDK's config: the login still ends
        server.answer("api/sdk.php", "{\"code\":1,\"message\":\"no config\"}");
        ViewManager.getInstance().showPhoneLoginView();
        // With the agreement ticked but no number typed, the next step is expected to stop at the
        // missing-mobile tip.
        tap(R.id.obvifen_login_agree_sign_img);
        tap(R.id.obvifen_login_nextstep);
        assertEquals(TipMessConfig.CONSTANT_FIVE_MOBILENIL, toast());

        type(R.id.obvifen_login_input_mobile_number, "13900000001");
        tap(R.id.obvifen_login_nextstep);
        // A typed number opens the verify panel and asks the server for a code; the await polls
        // for the code the server recorded for that number.
        assertEquals(View.VISIBLE, view(R.id.obvifen_phone_verify_pannel).getVisibility());
        await(() -> server.lastCode("13900000001") != null);
        // the six digits complete the code and send it on their own
        type(R.id.obvifen_mobile_regist_verification_code_et, server.lastCode("13900000001"));
        // No submit tap follows, so the login has to be started by the sixth digit alone.
        await(() -> loggedIn != null);
        assertEquals("13900000001", loggedIn.getUsername());
        // A registeredUid equal to the login's uid, with first_login 1, shows the number was
        // registered and logged in by this one code.
        assertEquals(loggedIn.getUserid(), registeredUid);
        assertEquals(1, loggedIn.getFirst_login());
        assertFalse(sdkDialog().isShowing());
        // The refused sdk.php config is expected to come out as a marquee failure log carrying the
        // server's message, while the login above has already finished.
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("MarqueeRequset failed, msg: no config")));
    }

    @Test
    public void codeBoxesTakeSixDigitsAndHidingEndsTheCooldown() throws Exception {
        ViewManager.getInstance().showPhoneLoginView();
        tap(R.id.obvifen_login_agree_sign_img);
        type(R.id.obvifen_login_input_mobile_number, "13900000004");
        tap(R.id.obvifen_login_nextstep);
        // Right after the code is sent, the send button stays disabled for its cooldown.
        assertFalse(view(R.id.obvifen_mobile_send_message).isEnabled());
        // the page hidden during the cooldown may ask for a new code when it shows again
        page().dispatchDisplayHint(View.INVISIBLE);
        assertTrue(view(R.id.obvifen_mobile_send_message).isEnabled());

        // two digits typed, then more pasted than the boxes hold
        type(R.id.obvifen_mobile_regist_verification_code_et, "12");
        // Nine digits reach six boxes: "12" fills boxes 1 and 2, "3456" fills 3 to 6, "789" has no
        // box left, so box 6 reads "6".
        type(R.id.obvifen_mobile_regist_verification_code_et, "3456789");
        assertEquals("6", ((TextView) view(R.id.obvifen_item_code_iv6)).getText().toString());
    }

    @Test
    public void loginPageEyeShowsAndHidesThePassword() throws Exception {
        ViewManager.getInstance().showLoginView();
        // Each tap on the eye switches the input type, first to a visible password, then back to a
        // hidden one.
        tap(R.id.obvifen_pass_down);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) view(R.id.obvifen_login_password_et)).getInputType());
        tap(R.id.obvifen_pass_down);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((TextView) view(R.id.obvifen_login_password_et)).getInputType());
    }

    @Test
    public void accountLoginKeepsTheAccountAndItsListDeletes() throws Exception {
        // Registers player01 with password secret1 on the server before the page opens.
        serverAccount("player01", "secret1", null);
        ViewManager.getInstance().showAccountLoginView();
        tap(R.id.obvifen_login_submit);
        // Submitting with both fields empty toasts the missing-username tip before any request.
        assertEquals(TipMessConfig.CONSTANT_ONE_USERNIL, toast());

        type(R.id.obvifen_login_input_username, "player01");
        type(R.id.obvifen_login_input_password, "wrong1");
        tap(R.id.obvifen_login_submit);
        // A wrong password ends in the failure callback and a toast with the server's error, and
        // loggedIn stays null.
        await(() -> loginFailure != null);
        assertEquals("登录失败：账号或密码错误", toast());
        assertNull(loggedIn);

        type(R.id.obvifen_login_input_password, "secret1");
        tap(R.id.obvifen_login_submit);
        await(() -> loggedIn != null);
        assertEquals("player01", loggedIn.getUsername());
        // registeredUid stays null because the account already existed, unlike the phone login.
        assertNull(registeredUid);

        // the next time the page shows the saved account; its list deletes it
        ViewManager.getInstance().showAccountLoginView();
        assertEquals("player01", ((TextView) view(R.id.obvifen_login_input_username)).getText().toString());
        tap(R.id.obvifen_login_user_down_list);
        // The dropdown is a popup window whose content is a ListView; a ListView only builds its
        // rows during layout, so it is measured and laid out here before counting.
        ListView list = (ListView) org.robolectric.Shadows.shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.obvifen_account_dele).performClick();
        // Deleting the only row empties the adapter, clears the last account in AccountService and
        // blanks the username field.
        assertEquals(0, list.getAdapter().getCount());
        assertNull(AccountService.getInstance().getLastAccount());
        assertEquals("", ((TextView) view(R.id.obvifen_login_input_username)).getText().toString());
    }

    @Test
    public void oneClickLoginUsesTheCarrierToken() throws Exception {
        // The masked number and operator type are read from these properties when the one-click
        // page opens; no token is set yet.
        System.setProperty("jiyan.securityPhone", "138****8000");
        System.setProperty("jiyan.opType", "mobile");
        try {
            ViewManager.getInstance().returnLoginView();
            assertEquals("138****8000", ((TextView) view(R.id.obvifen_login_mobile_number)).getText().toString());
            // without the carrier's token the phone page takes over
            tap(R.id.obvifen_login_agree_sign_img);
            tap(R.id.obvifen_oneclick_login);
            // Without a token the one-click login toasts a failure and the phone page, with its
            // next-step button, takes over.
            await(() -> "登录失败！".equals(toast()));
            assertNotNull(view(R.id.obvifen_login_nextstep));

            System.setProperty("jiyan.token", "carrier-token");
            // The one-click page is opened again, now with the token property set.
            ViewManager.getInstance().showOneclickLoginView();
            tap(R.id.obvifen_login_agree_sign_img);
            tap(R.id.obvifen_oneclick_login);
            await(() -> loggedIn != null);
            assertEquals("13800138000", loggedIn.getUsername());
            // The token reaches phone_api.php, and the server's reply gives the full number as the
            // username.
            assertEquals("carrier-token", server.lastPost("api/phone_api.php").get("token"));
        } finally {
            // Cleared in finally so the properties cannot leak into later tests in the same JVM.
            System.clearProperty("jiyan.securityPhone");
            System.clearProperty("jiyan.opType");
            System.clearProperty("jiyan.token");
        }
    }
}
