/*
 * Converts dp to pixels and checks clicks against a fixed debounce interval.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;

public class FeatureUtils {

    /**
     * 两次有效点击的最短间隔
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 距离上次有效点击不足 MIN_CLICK_INTERVAL 毫秒即为误触
     */
    public static boolean isMisTouch(long lastClickTime) {
        // With the last click at t and now at t+300ms, the result is true, a mis-touch; at t+500
        // it is false.
        return System.currentTimeMillis() - lastClickTime < MIN_CLICK_INTERVAL;
    }
}
