/*
 * Stand-in for the one-click sign-in SDK com.xuanwu.jiyansdk: init answers at once; one-click
 * login answers the carrier token of the setting jiyan.token (see GlobalAuthInfo), and fails
 * without it.
 */
package com.xuanwu.jiyansdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

public class AuthHelper {

    public static void setDebugMode(boolean debug) {
    }

    public static void initJiYanSDK(Context context, CompletionCallback callback) {
        answer(callback, GlobalAuthInfo.getInitOpType(), "no carrier set");
    }

    public static void oneClickLogin(CompletionCallback callback) {
        answer(callback, GlobalAuthInfo.setting("token"), "no carrier token set");
    }

    private static void answer(final CompletionCallback callback, final String value, final String failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (value.isEmpty()) {
                callback.handler(null, new JiYanException(failure));
            } else {
                callback.handler(value, null);
            }
        });
    }
}
