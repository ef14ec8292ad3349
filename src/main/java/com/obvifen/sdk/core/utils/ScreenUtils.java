/*
 * Reads the display size in pixels from the context's resources on every call, so a change of
 * orientation or configuration shows up in the next value.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;

/**
 * 应用可用的显示区域大小（px）
 */
public class ScreenUtils {

    public static int getScreenContentWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenContentHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
