/*
 * Checks two extras that come with GameTestBase's login screen: a dialog with the publication text
 * in red, and an age-tip image whose tap opens the server's age-tip protocol page. Both are gone
 * after a phone login. The second test answers get_game_config with age_tip_logo_show 0, and the
 * login dialog then shows without the age tip. As each sits in a dialog of its own, shownWith
 * finds them by a view id.
 */
package com.obvifen.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.GameTestBase;
import com.obvifen.sdk.feature.protocol.ProtocolView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The publication info and the age tip come with the login screen, as the server's config says. */
@RunWith(RobolectricTestRunner.class)
public class PublicationAndAgeTipTest extends GameTestBase {

    /** The shown dialog that holds this view, or null. */
    private static Dialog shownWith(int id) {
        // Goes through every dialog Robolectric recorded as shown, skips dismissed ones, and
        // returns the first that holds the id.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void bothShowWithTheLoginScreenAndCloseWithIt() throws Exception {
        startGame();
        // A missing dialog makes shownWith return null, and this line then fails the test.
        TextView info = shownWith(R.id.tv_publication_info).findViewById(R.id.tv_publication_info);
        assertEquals("测试服务器公告", info.getText().toString());
        assertEquals(Color.RED, info.getCurrentTextColor());

        Dialog ageTip = shownWith(R.id.obvifen_age_tip_im);
        ageTip.findViewById(R.id.obvifen_age_tip_im).performClick();
        ProtocolView page = (ProtocolView) ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(R.id.obvifen_protocol_webview);
        assertEquals(server.baseUrl() + "api/protocol/age_tip.html", shadowOf(web).getLastLoadedUrl());
        // Dismissed so the protocol page does not stay over the login screen.
        page.dismiss();

        phoneLogin("13900000021");
        assertFalse(ageTip.isShowing());
        // Null, not just hidden: no showing dialog holds the publication text any more.
        assertNull(shownWith(R.id.tv_publication_info));
    }

    @Test
    public void ageTipStaysHiddenWhenTheServerTurnsItOff() throws Exception {
        server.answer("api/get_game_config.php", "{\"code\":0,\"message\":\"\",\"data\":"
                + "{\"logo_show\":1,\"age_tip_logo_show\":0,\"age_right_age_logo_url\":\"\"}}");
        startGame();
        assertTrue(sdkDialog().isShowing());
        assertNull(shownWith(R.id.obvifen_age_tip_im));
    }
}
