/*
 * Adds, repositions and removes the one floating view through the system WindowManager, keeping
 * the view and its layout parameters in static fields. createFloatWindow builds the view only when
 * none exists. It places the view at x = 40 and a height from judgeFloatBallHeight unless
 * turnWindowParams holds a saved position, and may show an ad once. resetFloatWindow rebuilds the
 * parameters the same way and applies them to the existing view. removeFloatWindow tears the view
 * down and clears every static field; isWindowShowing, polled by FloatWindowService, just checks
 * whether the view exists.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;

public class MyWindowManager
{

	/**
	 * The parameters the view was last added or updated with; null whenever no view exists.
	 */
	public static LayoutParams floatWindowParams;
	
	/**
	 * Not assigned in this class. When non-null, its x and y replace the default position on
	 * create and reset.
	 */
	public static LayoutParams turnWindowParams;

	/**
	 * 小悬浮窗View的实例
	 */
    public static FloatWindowView floatWindow;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;

    private static ActivityManager mActivityManager;

    /**
     * 创建一个小悬浮窗。
     */
    public static void createFloatWindow(Context context, boolean boolInitAni) {
    	// Clearing the cache makes each creation take its WindowManager from the given context
    	// instead of one cached from an earlier context.
    	mWindowManager = null;
        WindowManager windowManager = getWindowManager(context);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        if (floatWindow == null) {
            floatWindow = new FloatWindowView(context, boolInitAni);
            floatWindowParams = new LayoutParams();
            // An application-level window, added through the calling context's WindowManager.
            floatWindowParams.type = LayoutParams.TYPE_APPLICATION;
            floatWindowParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key and IME input stay with the activity. Not touch-modal, so
            // touches outside the view reach the windows behind it.
            floatWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_FULLSCREEN;
            // START | TOP makes x and y offsets from the top-left corner.
            floatWindowParams.gravity = Gravity.START | Gravity.TOP;
            floatWindowParams.width = FloatWindowView.mViewWidth;
            floatWindowParams.height = FloatWindowView.mViewHeight;
            floatWindowParams.y = judgeFloatBallHeight(context);
            floatWindowParams.x = 40;
            // The view receives this same object, so the override just below also reaches it.
            floatWindow.setParams(floatWindowParams);
            if (turnWindowParams != null) {
                floatWindowParams.y = turnWindowParams.y;
                floatWindowParams.x = turnWindowParams.x;
            }
            windowManager.addView(floatWindow, floatWindowParams);
            // The ad shows only when the switch is 1 and neither flag is set. Setting isCloseWeb
            // blocks it until the service timer restarts.
            if (QdSdkConfig.getgFloatWindowAdSwitch() == 1 && !FloatWindowService.getIsCloseWeb() && !FloatWindowService.getIsRedRain()) {
                FloatWindowService.setIsCloseWeb(true);

                String ad = QdSdkConfig.getgFloatWindowAdStr();
                floatWindow.showAd(ad);
            }
        }
    }

    public static void resetFloatWindow(Context context) {
        if (floatWindow != null) {
            // A fresh object replaces the previous parameters, so any position stored in them is
            // reset to the default or to turnWindowParams.
            floatWindowParams = new LayoutParams();
            floatWindowParams.type = LayoutParams.TYPE_APPLICATION;
            floatWindowParams.format = PixelFormat.RGBA_8888;
            floatWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_FULLSCREEN;
            floatWindowParams.gravity = Gravity.START | Gravity.TOP;
            floatWindowParams.width = FloatWindowView.mViewWidth;
            floatWindowParams.height = FloatWindowView.mViewHeight;
            floatWindowParams.y = judgeFloatBallHeight(context);
            floatWindowParams.x = 40;
            floatWindow.setParams(floatWindowParams);
            if (turnWindowParams != null) {
                floatWindowParams.y = turnWindowParams.y;
                floatWindowParams.x = turnWindowParams.x;
            }

            WindowManager windowManager = getWindowManager(context);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            windowManager.updateViewLayout(floatWindow, floatWindowParams);
        } else {
            Logger.e("resetFloatWindow failed, floatWindow is null");
        }
    }

    /**
     * The y value is screen height × per − offset, with offset = 70dp when per is 1, 0 when per is
     * 0 and half of 70dp otherwise. For example, on a 2000 px screen where 70dp is 210 px, per 0.5
     * gives 1000 − 105 = 895.
     */
    private static int judgeFloatBallHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int offset = FeatureUtils.dip2px(context, 70);
        float per =QdSdkConfig.getgFloatLocationPer();
        if (per == 0) {
            offset = 0;
        } else if (per != 1) {
            offset = offset / 2;
        }
        return (int) (displayMetrics.heightPixels * QdSdkConfig.getgFloatLocationPer() - offset);
    }

    private static int judgeFloatBallWidth(Context context) {
        // Converts 70dp to pixels through FeatureUtils.dip2px.
        return FeatureUtils.dip2px(context, 70);
    }

    /**
     * 将小悬浮窗从屏幕上移除。
     */
    public static void removeFloatWindow(Context context) {
        // Ad, orientation listener and VIP tip are shut down before the view leaves the window,
        // then every static is cleared so the next create starts fresh.
        if (floatWindow != null) {
        	floatWindow.destroyAd();
            floatWindow.stopOrientationListener();
        	floatWindow.destroyVipTip();
        	floatWindow.resetFirstChangeOrientationState();
            getWindowManager(context).removeView(floatWindow);
            floatWindow = null;
            floatWindowParams = null;
            turnWindowParams = null;
            // Clearing the cached managers makes the next lookup use the next caller's context.
            mWindowManager = null;
            mActivityManager = null;
        }
    }

    /**
     * 是否有悬浮窗显示在屏幕上。
     * 
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        // True from the moment createFloatWindow assigns the view until removeFloatWindow clears
        // it.
        return floatWindow != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     * 
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // The first context passed in supplies the manager until createFloatWindow or
        // removeFloatWindow clears the cache.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
     * 
     * @return ActivityManager的实例。
     */
    private static ActivityManager getActivityManager(Context context) {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

}
