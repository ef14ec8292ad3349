/*
 * Stand-in for the outside logging library com.orhanobut.logger: a small replacement written from
 * its callers in this project. It hands each message to android.util.Log under one tag.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return java.util.Arrays.toString(args);
        }
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
