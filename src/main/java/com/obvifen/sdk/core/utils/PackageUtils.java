/*
 * Package queries: the version name and code of the calling app, and whether a given package,
 * WeChat in particular, is installed. Lookup failures give "", 0 or false.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class PackageUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic fields such as version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the int field; from API 28 PackageInfo also offers getLongVersionCode.
        return info == null ? 0 : info.versionCode;
    }

    public static boolean hasInstallApk(Context context, String packageName) {
        try {
            // NameNotFoundException means the package is not installed. On Android 11 and later it
            // is also thrown for packages not visible to this app.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 通过 PackageManager 判断微信是否安装
     */
    public static boolean isWeChatAvailable(Context context) {
        return hasInstallApk(context, WECHAT_PACKAGE);
    }

    /**
     * 没有 Context 时通过微信的数据目录判断是否安装
     */
    public static boolean isInstallWeChat() {
        // Checks whether the app's data directory exists on the file system, which needs no
        // Context.
        return new File("/data/data/" + WECHAT_PACKAGE).exists();
    }
}
