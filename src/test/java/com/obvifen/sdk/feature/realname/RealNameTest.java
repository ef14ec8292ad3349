/*
 * Drives a login through the real-name page that AccountTestBase's server asks for, with
 * server.realName choosing the mode. With 1 the skip button is gone, and a name and ID number must
 * be given. A too-young ID brings up a teenager confirm dialog, and login ends only after its yes
 * button. With 2 the player skips, and login ends without any post to the authenticate endpoint.
 */
package com.obvifen.sdk.feature.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.feature.AccountTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The real-name auth that login asks for, forced or skippable, and the teenager confirm. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends AccountTestBase {

    /**
     * Builds the ID-number string with the birth year as its middle four digits: the current year
     * minus years. With 12 the holder is twelve whatever year the test runs in.
     */
    private static String idcardBornYearsAgo(int years) {
        return "110101" + (Calendar.getInstance().get(Calendar.YEAR) - years) + "01010016";
    }

    @Test
    public void forcedAuthOfATeenagerIsConfirmedThenLoginEnds() throws Exception {
        server.realName = 1;
        serverAccount("young01", "secret1", null);
        accountLogin("young01", "secret1");
        await(() -> shows(R.id.obvifen_real_name_submit));
        assertEquals(View.GONE, view(R.id.obvifen_real_name_skip).getVisibility());
        tap(R.id.obvifen_real_name_submit);
        // An empty name is refused with the name tip before any request, so the first tap stays on
        // the page.
        assertEquals(TipMessConfig.CONSTANT_NINE_NAMENIL, toast());

        type(R.id.obvifen_real_name_et, "李小明");
        type(R.id.obvifen_real_name_idcard_et, idcardBornYearsAgo(12));
        tap(R.id.obvifen_real_name_submit);
        // Login waits on this dialog: loggedIn stays null until the yes button is clicked.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.teenager_confirm_yes) != null);
        assertNull(loggedIn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.teenager_confirm_yes).performClick();
        await(() -> loggedIn != null);
        assertEquals("young01", loggedIn.getUsername());
        // The forced page posts with ac set to authenticate, unlike the skipped case below.
        assertEquals("authenticate", server.lastPost("api/authenticate.php").get("ac"));
    }

    @Test
    public void skippableAuthCanBeSkipped() throws Exception {
        server.realName = 2;
        serverAccount("adult01", "secret1", null);
        accountLogin("adult01", "secret1");
        await(() -> shows(R.id.obvifen_real_name_skip));
        tap(R.id.obvifen_real_name_skip);
        await(() -> loggedIn != null);
        assertEquals("adult01", loggedIn.getUsername());
        // A null here shows that skipping posted nothing to the authenticate endpoint.
        assertNull(server.lastPost("api/authenticate.php"));
    }
}
