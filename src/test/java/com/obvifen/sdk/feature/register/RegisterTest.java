package com.obvifen.sdk.feature.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.feature.AccountTestBase;
import com.obvifen.sdk.feature.ViewManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account register, quick register and register with a phone, each ending logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

    @Test
    public void accountRegisterMakesTheAccountAndLogsIn() throws Exception {
        MainViewConfig.setAccountRegisterBindPhoneShow(false);
        ViewManager.getInstance().showAccountRegisterView();
        // Captured before any submit: page() reads whatever the dialog shows at that moment, and
        // the final event bus check needs this page.
        View registerPage = page();
        tap(R.id.obvifen_login_agree_sign_img);
        type(R.id.obvifen_register_input_username, "abc");
        type(R.id.obvifen_register_input_password, "secret1");
        tap(R.id.obvifen_register_submit);
        // "abc" is refused with the account error toast; only the name is retyped below, so the
        // password typed above is kept.
        assertEquals(TipMessConfig.CONSTANT_INPUT_ACCOUNT_ERR, toast());

        type(R.id.obvifen_register_input_username, "newplayer");
        tap(R.id.obvifen_register_submit);
        // Server answers arrive on the main looper, so await idles it until the login callback has
        // stored its bean.
        await(() -> loggedIn != null);
        assertEquals("newplayer", loggedIn.getUsername());
        assertEquals(loggedIn.getUserid(), registeredUid);
        assertEquals("newplayer", AccountService.getInstance().getLastAccount().user_name);
        // the closed page leaves the event bus
        assertFalse(EventBus.getDefault().isRegistered(registerPage));
    }

    @Test
    public void quickRegisterTakesPhoneCodeAndPassword() throws Exception {
        ViewManager.getInstance().showQuickRegisterView();
        View quickPage = page();
        type(R.id.obvifen_bindmobile_mobile_main, "13900000002");
        tap(R.id.obvifen_bindmobile_send_message_main);
        await(() -> server.lastCode("13900000002") != null);
        type(R.id.obvifen_register_input_password, "secret2");
        tap(R.id.obvifen_register_submit);
        // Submitting with the code field still empty gives the no-code toast.
        assertEquals(TipMessConfig.CONSTANT_FIVE_CODENIL, toast());

        type(R.id.obvifen_bindmobile_mess_main, server.lastCode("13900000002"));
        tap(R.id.obvifen_register_submit);
        await(() -> loggedIn != null);
        assertEquals("13900000002", loggedIn.getUsername());
        assertEquals(loggedIn.getUserid(), registeredUid);
        // The server receives the password as its MD5 digest, not as typed.
        assertEquals(Md5Utils.md5Digest("secret2"), server.lastPost("api/phone_api.php").get("password"));
        assertFalse(EventBus.getDefault().isRegistered(quickPage));
    }

    @Test
    public void registerWithPhoneSendsTheCodeThenRegisters() throws Exception {
        ViewManager.getInstance().showAccountRegisterWithPhoneView();
        View phonePage = page();
        type(R.id.obvifen_register_input_username, "phoneplayer");
        type(R.id.obvifen_register_input_password, "secret3");
        tap(R.id.obvifen_bindmobile_send_message_main);
        // Asking for a code before a phone number is typed gives the no-phone toast.
        assertEquals(TipMessConfig.CONSTANT_FIVE_MOBILENIL, toast());

        type(R.id.obvifen_bindmobile_mobile_main, "13900000003");
        tap(R.id.obvifen_bindmobile_send_message_main);
        await(() -> server.lastCode("13900000003") != null);
        type(R.id.obvifen_bindmobile_mess_main, server.lastCode("13900000003"));
        tap(R.id.obvifen_register_submit);
        // Both callbacks are awaited because the assertions below read both fields.
        await(() -> loggedIn != null && registeredUid != null);
        assertEquals("phoneplayer", loggedIn.getUsername());
        assertEquals(loggedIn.getUserid(), registeredUid);
        assertFalse(EventBus.getDefault().isRegistered(phonePage));
    }
}
