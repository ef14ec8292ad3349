/*
 * Drives the privacy dialog of ProtocolSplashActivity. launch() builds the splash and checks that
 * its dialog is showing, and each test then clicks one button and checks where the app goes. Agree
 * must start the game Activity and finish the splash. Cancel must ask the runtime to exit with
 * status 0, which a temporary SecurityManager turns into an exception so the test JVM keeps
 * running.
 */
package com.obvifen.platinfo.api;

import android.app.Dialog;
import android.content.Intent;

import com.obvifen.example.ExampleGameActivity;
import com.obvifen.protocol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The privacy protocol at launch; agree opens the game, cancel quits the app. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolSplashActivityTest {

    private ProtocolSplashActivity launch() {
        // setup() runs create, start and resume, so the dialog the splash shows during those steps
        // is already the latest dialog when this returns.
        ActivityController<ProtocolSplashActivity> controller = Robolectric.buildActivity(ProtocolSplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return controller.get();
    }

    @Test
    public void agreeOpensTheGameNamedByTheMetaData() {
        ProtocolSplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_common_protocol_agree_btn).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExampleGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void cancelQuitsTheApp() {
        ProtocolSplashActivity splash = launch();
        SecurityManager before = System.getSecurityManager();
        // checkExit throws in place of the exit, carrying the status in its message. The empty
        // checkPermission lets every other check pass, including restoring the old manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_common_protocol_cancel_btn).performClick();
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
