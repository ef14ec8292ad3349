/*
 * Checks that PermissionActivity, in permission-screen mode, asks every group of each request
 * again, even when an earlier request was already refused. requestAndRefuse starts the activity
 * from the intent that request fired, then denies each group it asks until it finishes. The result
 * callback bumps answers, so two requests must give two answers. Screen mode is set through a
 * static QdSdkConfig call, and tearDown turns it off again for the tests that follow.
 */
package com.obvifen.sdk.core.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.obvifen.sdk.core.config.QdSdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the calls to the result lambda passed to request. JUnit makes a new instance for each
     * test, so each test starts at zero.
     */
    private int answers;

    @After
    public void tearDown() {
        QdSdkConfig.setPermissionScreen(false);
    }

    /** Starts the requested screen, refuses each group it asks for and returns what it asked. */
    private String[] requestAndRefuse(String... permissions) {
        Map<String, PermissionStatus> map = new HashMap<>();
        for (String p : permissions) {
            // Every key is given the same status. The refusals come only from the denied results
            // fed back in the loop below.
            map.put(p, PermissionStatus.GRANTED);
        }
        PermissionActivity.request(app, map, result -> answers++);
        // The activity is built from the intent that request started, so it gets the same extras.
        // setup() runs it through create, start and resume.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String[] asked = null;
        // Each pass denies the whole group asked last, and the activity then asks the next group
        // or finishes. The value returned is the group asked last, or null if the activity
        // finished without asking.
        while (!activity.isFinishing()) {
            asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            int[] denied = new int[asked.length];
            java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(100, asked, denied);
        }
        return asked;
    }

    @Test
    public void screenModeAsksEachGroupOfEveryRequest() {
        QdSdkConfig.setPermissionScreen(true);
        // A rationale is reported for storage, so refusing it does not count as a "never ask
        // again" refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        requestAndRefuse(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a later single-group request (as when saving an image) starts again from its first group
        String[] asked = requestAndRefuse(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second request asks storage on its own, with nothing carried over from the first
        // request's groups.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        assertEquals(2, answers);
    }
}
