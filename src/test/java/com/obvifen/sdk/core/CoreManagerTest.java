/*
 * Tests CoreManager.init's permission flow under Robolectric. init starts a PermissionActivity,
 * which each test builds from the started intent and answers as granted or denied, while
 * successCount counts runs of the success callback. Before each test, setUpNextLaunch resets
 * CoreManager's static isShow flag and sets the settings-dialog limit, as a new process would
 * start. A separate test checks that repeated StorageUtils reads return the same stored value
 * without raising the process's count of open files.
 */
package com.obvifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.permission.PermissionHelper;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;
import com.obvifen.sdk.core.utils.StorageUtils;
import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CoreManagerTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};

    private Activity game;
    private int successCount;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        successCount = 0;
        // The limit starts at 2; the refusal test lowers it to 1 for its second launch.
        setUpNextLaunch(2);
        // Each test starts with an empty permission map in PermissionHelper.
        PermissionHelper.setRequestPermissionMap(new java.util.HashMap<>());
    }

    private void init(boolean showWarn) {
        CoreManager.init(game, 2, showWarn, () -> successCount++);
    }

    /** Runs the PermissionActivity that init started, the way the system would. */
    private PermissionActivity startedPermissionActivity() {
        // getNextStartedActivity consumes the intent, so each call returns the next started
        // Activity in order, or null.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
    }

    @Test
    public void grantedPermissionsReachSuccess() {
        shadowOf(game.getApplication()).grantPermissions(PERMISSIONS);
        init(false);
        startedPermissionActivity();
        assertEquals(1, successCount);
        assertEquals(game.getPackageName(), InfoConfig.packageName);
    }

    @Test
    public void refusedForGoodShowsSettingsDialogUpToTheLimit() {
        init(true);
        // the permission explanation dialogue comes first; its confirm button starts the request
        Dialog dialogue = ShadowDialog.getLatestDialog();
        dialogue.findViewById(R.id.x3d_confirm_btn).performClick();
        PermissionActivity activity = startedPermissionActivity();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Every result is denied, as if a user refused all the permissions. The settings dialog
        // then shows, and success still runs once.
        activity.onRequestPermissionsResult(100, asked, denied(asked.length));

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(settings);
        assertTrue(settings.isShowing());
        assertEquals(1, successCount);
        // The shown count is kept in SharedPreferences, so it survives into the next launch below.
        assertEquals(1, SharedPreferencesUtils.get(game, "qd_per_settings_dialog_times", 0));

        // next launch with a limit of 1: refused again, the dialog is not shown again
        ShadowAlertDialog.reset();
        setUpNextLaunch(1);
        // With showWarn false there is no explanation dialogue, and the permission screen starts
        // at once.
        init(false);
        activity = startedPermissionActivity();
        asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(100, asked, denied(asked.length));
        // The stored count is already 1 and the limit is now 1, so a second refusal shows no
        // settings dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, successCount);
    }

    @Test
    public void storedDeviceInfoIsReadAndKeptWithoutLeakingFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageUtils.init(game);
        String imei = StorageUtils.readImeiFromSDCard(game);
        // The baseline is taken after one init and read, so twenty more of each must not raise it.
        long open = openFiles();
        for (int i = 0; i < 20; i++) {
            StorageUtils.init(game);
            assertEquals(imei, StorageUtils.readImeiFromSDCard(game));
        }
        // Another thread or the garbage collector may close a file meanwhile; none may stay open.
        assertTrue(openFiles() <= open);
    }

    private static long openFiles() {
        // The cast only works on JVMs whose bean is UnixOperatingSystemMXBean; elsewhere it throws
        // ClassCastException.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    /** A new process: the static "dialog already shown" flag starts false; the game sets the limit. */
    private void setUpNextLaunch(int limit) {
        try {
            // isShow is a private static field, hence reflection and the null target in set.
            Field isShow = CoreManager.class.getDeclaredField("isShow");
            isShow.setAccessible(true);
            isShow.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        CoreManager.settingDialogShowMaxTimes(limit);
    }

    private static int[] denied(int n) {
        int[] results = new int[n];
        // PERMISSION_DENIED is -1, so the array must be filled; left at zeros, every result would
        // read as granted.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }
}
