/*
 * Opens the system app-details settings screen for the calling app, addressed by a "package" Uri
 * built from its own package name.
 */
package com.obvifen.sdk.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的系统设置页，用户在那里手动打开权限
 */
public class JumpPermissionManagementHelper {

    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
