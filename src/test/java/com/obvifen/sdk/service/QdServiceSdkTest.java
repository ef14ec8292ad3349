/*
 * Starts the game through GameTestBase and taps the customer-service entry on the login screen. It
 * checks that the newest dialog is a showing AlveliaWebView whose page loaded the server's chat
 * URL, with GAME_ID and CHANNEL_ID as its query. The page's view id comes from the
 * com.alvelia.demo R class, not the SDK's.
 */
package com.obvifen.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.GameTestBase;
import com.obvifen.sdk.feature.AlveliaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's customer service opens the chat page of this game and channel. */
@RunWith(RobolectricTestRunner.class)
public class QdServiceSdkTest extends GameTestBase {

    @Test
    public void customerServiceOpensTheChatPage() throws Exception {
        startGame();
        tap(R.id.obvifen_contact_service);
        // The cast holds only if the dialog the tap opened is the latest one shown.
        AlveliaWebView chat = (AlveliaWebView) ShadowDialog.getLatestDialog();
        assertTrue(chat.isShowing());
        WebView page = chat.findViewById(com.alvelia.demo.R.id.alvelia_webview_page);
        assertEquals(server.baseUrl() + "service/chat.html?game_id=" + GAME_ID + "&channel_id=" + CHANNEL_ID,
                shadowOf(page).getLastLoadedUrl());
    }
}
