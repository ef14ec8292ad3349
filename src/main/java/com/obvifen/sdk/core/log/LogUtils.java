/*
 * Only works out whether the app is debuggable and logs that with the package name; no logger
 * setting is changed.
 */
package com.obvifen.sdk.core.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.orhanobut.logger.Logger;

/**
 * logcat 日志的初始化
 */
public class LogUtils {

    public static void init(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.i("Logger init: " + context.getPackageName() + ", debuggable = " + debuggable);
    }
}
