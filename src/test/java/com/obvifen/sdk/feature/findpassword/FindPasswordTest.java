/*
 * Runs the whole find-password flow against the server. An account with a phone is made there, the
 * code sent to that phone is typed in, and the single account found is picked. A too-short new
 * password is refused with a toast before a valid one is set, and the login page then opens filled
 * in, so one tap logs in and the game's callback gets the name.
 */
package com.obvifen.sdk.feature.findpassword;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.feature.AccountTestBase;
import com.obvifen.sdk.feature.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find the account by its phone, pick it, set a new password and log in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends AccountTestBase {

    @Test
    public void accountFoundByPhoneGetsANewPasswordAndLogsInWithIt() throws Exception {
        serverAccount("lostplayer", "oldpass1", "13900000004");
        ViewManager.getInstance().showFindPasswordView();
        type(R.id.obvifen_bindmobile_mobile_main, "13900000004");
        tap(R.id.obvifen_bindmobile_send_message_main);
        // Waits until the send request has reached the phone API, so that lastCode below has a
        // value.
        await(() -> server.lastPost("api/phone_api.php") != null);
        type(R.id.obvifen_bindmobile_mess_main, server.lastCode("13900000004"));
        tap(R.id.obvifen_bindmobile_confirm_main);

        await(() -> shows(R.id.obvifen_account_listview));
        ListView accounts = view(R.id.obvifen_account_listview);
        // Exactly one account is bound to this phone, so the list has one row.
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals("lostplayer", accounts.getAdapter().getItem(0));
        // Picks row 0 with no view and ID 0, which is enough to open the new-password page.
        accounts.performItemClick(null, 0, 0);

        type(R.id.obvifen_register_input_password, "new");
        tap(R.id.obvifen_register_submit);
        // "new" is too short and gets the password rule error, while "newpass1" passes.
        assertEquals(game.getString(R.string.obvifen_password_cons_error), toast());
        type(R.id.obvifen_register_input_password, "newpass1");
        tap(R.id.obvifen_register_submit);

        // account login opens with the account and its new password filled in
        await(() -> shows(R.id.obvifen_login_submit));
        assertEquals("lostplayer", ((TextView) view(R.id.obvifen_login_input_username)).getText().toString());
        // The password field is not typed here: login uses the new password the page filled in.
        tap(R.id.obvifen_login_submit);
        await(() -> loggedIn != null);
        assertEquals("lostplayer", loggedIn.getUsername());
    }
}
