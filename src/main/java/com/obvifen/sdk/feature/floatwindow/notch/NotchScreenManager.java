/*
 * Detects a display cutout and lets an activity draw into it, using the platform DisplayCutout API
 * only from Android P; below P the layout call does nothing and both queries report no cutout.
 * Both queries read the cutout from the decor view's root window insets, so they can only see one
 * once the window is attached. getNotchInfo reports the result through a callback, while hasNotch
 * returns it directly and decides by the cutout's bounding rectangles rather than by its insets.
 */
package com.obvifen.sdk.feature.floatwindow.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 通过系统的 DisplayCutout (Android P 及以上) 判断刘海屏，更低的版本视为没有刘海
 */
public class NotchScreenManager implements INotchScreen {

    /**
     * Created by the first call to getInstance and reused by every later call.
     */
    private static NotchScreenManager sInstance;

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotchScreenManager();
        }
        return sInstance;
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets the window's content extend into the cutout area along the short
            // edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void getNotchInfo(Activity activity, NotchScreenCallback callback) {
        NotchScreenInfo info = new NotchScreenInfo();
        DisplayCutout cutout = getCutout(activity);
        if (cutout != null) {
            // len is the largest of the four safe insets; for example top 80 and the other three 0
            // gives 80, and hasNotch is true only when that value is above 0.
            info.len = Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                    Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
            info.hasNotch = info.len > 0;
        }
        // The callback runs even when no cutout was found, and then gets an info object with its
        // default values.
        callback.onResult(info);
    }

    public boolean hasNotch(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    private DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        // getRootWindowInsets returns null while the decor view is not attached, and that counts
        // here as no cutout.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
