/*
 * Shows a dialog that tells the user to enable permissions in the app's settings, with the app
 * label placed in the path text. Confirming hands off to
 * JumpPermissionManagementHelper.GoToSetting, and cancelling only dismisses the dialog.
 */
package com.obvifen.sdk.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obvifen.sdk.core.utils.JumpPermissionManagementHelper;

public class PermissionSettingDialog {

    public static void showWarningDialog(final Context context) {
        String appName = getAppName(context);
        // An empty label leaves the app step out of the path; a label X is inserted as "->X"
        // before the permissions step.
        if (TextUtils.isEmpty(appName)) {
            appName = "";
        } else {
            appName = "->" + appName;
        }
        new AlertDialog.Builder(context)
                .setTitle("注意！")
                .setMessage("如遇到部分相关功能无法使用，请前往设置->应用" + appName + "->权限中打开相关权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The context is cast to Activity here, so the dialog has to be shown from
                        // an activity context.
                        JumpPermissionManagementHelper.GoToSetting((Activity) context);

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any lookup failure, including a missing package, is caught and gives an empty label.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
