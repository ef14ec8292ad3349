/*
 * Computes the rectangle a floating window may occupy on screen, keeps a window's position inside
 * it and tracks the screen's rotation so the rectangle follows the device. An orientation sensor
 * listener compares the display rotation with the last one seen, and on a change it rebuilds the
 * bounds from the real display size, the notch length reported by NotchScreenManager and the
 * content size from ScreenUtils. getRealX/getRealY clamp a window to those public bounds, and
 * getViewDirection picks the nearest edge. The context must be an Activity, because bound
 * calculation casts it to one.
 */
package com.obvifen.sdk.feature.floatwindow.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.obvifen.sdk.core.utils.ScreenUtils;
import com.obvifen.sdk.feature.floatwindow.notch.INotchScreen;
import com.obvifen.sdk.feature.floatwindow.notch.NotchScreenManager;

import java.lang.reflect.Method;

public class FloatViewLimit {

    private static final String TAG = FloatViewLimit.class.getSimpleName();

    // x和y是浮窗可用区域的左上角坐标，maxX和maxY是右下角坐标
    public int x;
    public int y;
    public int maxX;
    public int maxY;

    public ScreenNotch screenNotch;
    public NavigationBarDirection navigationBarDirection;

    private Context mContext;
    private WindowManager mWindowManager;

    private int mNotchLength = 0;
    /**
     * Starts outside the Surface rotation constants, so the first sensor event always counts as a
     * rotation and recomputes the bounds.
     */
    private int mRotation = Integer.MAX_VALUE;

    private ScreenOrientationListener mOrientationEventListener;
    private SensorCallback mSensorCallback;

    public FloatViewLimit(Context context, WindowManager windowManager, SensorCallback sensorCallback) {
        this.mContext = context;
        this.mWindowManager = windowManager;
        this.mSensorCallback = sensorCallback;

        // The listener must exist before it is enabled. Bounds are computed after that, while
        // mRotation is still unset, so the first sensor event recomputes them again.
        initOrientationEventListener();

        startOrientationListener();

        setLimitXY();
    }

    // 开启屏幕方向监听的方法
    private void startOrientationListener() {
        // 若有监听器且支持屏幕方向监听方法，则开启屏幕方向监听
        if (mOrientationEventListener != null
                && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
        else {
            Log.e(TAG, "startOrientationListener fail");
        }
    }

    // 关闭屏幕方向监听的方法
    public void stopOrientationListener()
    {
        // 若有监听器就取消监听
        if (mOrientationEventListener != null)
        {
            mOrientationEventListener.disable();
        }
    }

    private void initOrientationEventListener() {
        //新建屏幕方向监听器
        mOrientationEventListener = new ScreenOrientationListener(mContext);
        mOrientationEventListener.setOnOrientationChangedListener(orientation -> {
            Log.d(TAG, "orientation " + orientation);
            // The sensor angle changes continuously, but only a change in the display's rotation
            // constant justifies rebuilding the bounds.
            int currentRotation = mWindowManager.getDefaultDisplay().getRotation();
            // 判断屏幕是否真的旋转了
            if (currentRotation != mRotation) {
                // 重新计算浮窗的可用范围
                setLimitXY();
                mRotation = currentRotation;

                // The callback fires only when the raw sensor angle is exactly 90 or 270 at the
                // moment the display rotation changes, not for every landscape angle.
                if (orientation == 90 || orientation == 270) {
                    // 横屏角度时通知回调
                    Log.d(TAG, "FloatViewLimit changeOrientation");
                    mSensorCallback.changeOrientation();
                }
            }
        });
    }

    /**
     * Clamps the window's left edge so the whole window stays in [x, maxX]. With x=0, maxX=1080
     * and width=200, an input of 950 gives 880 and -10 gives 0. If the window is wider than the
     * area, the left bound wins.
     */
    public int getRealX(int x, int width) {
        if (x < this.x) {
            return this.x;
        }
        else if (x > this.maxX - width) {
            return this.maxX - width;
        }

        return x;
    }

    /**
     * Same clamp as getRealX on the vertical axis, using y and maxY with the window height.
     */
    public int getRealY(int y, int height) {
        if (y < this.y) {
            return this.y;
        }
        else if (y > this.maxY - height) {
            return this.maxY - height;
        }

        return y;
    }

    /**
     * 获取 虚拟按键的virtualkey
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Reads the hidden SystemProperties.get through reflection. Any failure is swallowed and
        // leaves the result null, which hasNavBar treats as no override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    /**
     * 判断是否有NavigationBar
     * @param context
     * @return
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // A zero resource id means the framework does not define the flag, so the permanent menu
        // key check decides instead.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");

        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // An override of "1" forces no navigation bar and "0" forces one. Any other value,
            // including null, keeps the resource flag.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 获取NavigationBar的高度
     * @param context 上下文
     * @return 高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int navigationBarHeight =  res.getDimensionPixelSize(resourceId);
                // Adds a fixed 50 pixels to the system dimension, so a 126 px bar reports 176.
                // Without a navigation bar or the dimension, the result is 0.
                return navigationBarHeight + 50;
            }
        }
        return 0;
    }

    private void setLimitXY() {
        Log.e(TAG, "setLimitXY");
        DisplayMetrics metric = new DisplayMetrics();
        // Real metrics include system decorations, so the bounds start from the full physical size
        // in the current orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWindowManager.getDefaultDisplay().getRealMetrics(metric);
        } else {
            mWindowManager.getDefaultDisplay().getMetrics(metric);
        }

        //屏宽、屏高
        final int screenWidth = metric.widthPixels;
        final int screenHeight = metric.heightPixels;

        // 当前屏幕旋转的角度
        int rotation = mWindowManager.getDefaultDisplay().getRotation();

        // Both calls cast the context, so a non-Activity context throws ClassCastException here.
        NotchScreenManager.getInstance().setDisplayInNotch((Activity) mContext);
        NotchScreenManager.getInstance().getNotchInfo((Activity) mContext, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    // Only updated when a notch is reported. Otherwise it keeps its earlier value,
                    // starting at zero, and the offsets below use that.
                    mNotchLength = notchScreenInfo.len;
                    Log.e(TAG, "setLimitXY 存在刘海：" + mNotchLength);
                }
                else {
                    Log.e(TAG, "setLimitXY 不存在刘海");
                }

                // Uses the rotation captured before the notch request, not one read when the
                // callback runs.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        Log.e(TAG, "setLimitXY 竖屏");
                        x = 0;
                        // In portrait the notch sits at the top, so the usable area starts below
                        // it.
                        y = mNotchLength;
                        maxX = screenWidth;

                        // 考虑有虚拟按键因素
                        maxY = ScreenUtils.getScreenContentHeight(mContext);

                        if (notchScreenInfo.hasNotch) {
                            screenNotch = ScreenNotch.NotchTOP;
                        }

                        navigationBarDirection = NavigationBarDirection.NavigationBarBottom;

                        break;
                    case Surface.ROTATION_90://左横屏
                        Log.e(TAG, "setLimitXY 左横屏");
                        // In this rotation the notch is on the left, so the area starts right of
                        // it, and the content width stops short of the navigation bar on the
                        // right.
                        x = mNotchLength;
                        y = 0;

                        maxX = ScreenUtils.getScreenContentWidth(mContext);

                        maxY = screenHeight;

                        if (notchScreenInfo.hasNotch) {
                            screenNotch = ScreenNotch.NotchLEFT;
                        }

                        navigationBarDirection = NavigationBarDirection.NavigationBarRight;

                        break;
                    case Surface.ROTATION_180://反向竖屏
                        Log.e(TAG, "setLimitXY 反向竖屏");
                        x = 0;
                        y = 0;
                        maxX = screenWidth;

                        // 考虑有虚拟按键因素
                        maxY = Math.min(ScreenUtils.getScreenContentHeight(mContext), screenHeight - mNotchLength);

                        if (notchScreenInfo.hasNotch) {
                            screenNotch = ScreenNotch.NotchBOTTOM;
                        }

                        navigationBarDirection = NavigationBarDirection.NavigationBarTop;

                        break;
                    case Surface.ROTATION_270://右横屏
                        Log.e(TAG, "setLimitXY 右横屏");
                        x = 0;
                        y = 0;

                        // 考虑有虚拟按键因素
                        maxX = Math.min(ScreenUtils.getScreenContentWidth(mContext), screenWidth - mNotchLength);

                        maxY = screenHeight;

                        if (notchScreenInfo.hasNotch) {
                            screenNotch = ScreenNotch.NotchRIGHT;
                        }

                        navigationBarDirection = NavigationBarDirection.NavigationBarLeft;

                        break;
                }
            }
        });
    }

    @Override
    public String toString() {
        // Shows only the bounds, not the notch or navigation bar state.
        return "x: " + x + " y: " + y + " maxX: " + maxX + " maxY: " + maxY;
    }

    /*
     * 看当前位置离哪条边最近，返回对应的方向
     * */
    public Direction getViewDirection(int curX, int curY) {
        // Distances are signed, so a point outside the area gives a negative value. Squaring
        // compares them by magnitude, which holds while each distance is below 46341 and the
        // square fits in an int.
        int left = curX - x;
        int top = curY - y;
        int right = maxX - curX;
        int bottom = maxY - curY;

        int[] rects = {left * left, top * top, right * right, bottom * bottom};
        // 求最小距离
        int min = Integer.MAX_VALUE;
        int len = rects.length;
        for(int i = 0; i < len; i++) {
            if(rects[i] < min) {
                min = rects[i];
            }
        }

        // Ties go to the first match in the order left, top, right, bottom. With bounds 0..1080 by
        // 0..2200 and a point (100, 50), top (2500) beats left (10000).
        if (min == left * left) { // 离左边最近
            return Direction.LEFT;
        }

        if (min == top * top) { // 离上边最近
            return Direction.TOP;
        }

        if (min == right * right) { // 离右边最近
            return Direction.RIGHT;
        }

        if (min == bottom * bottom) { // 离下边最近
            return Direction.BOTTOM;
        }

        return Direction.LEFT;
    }

    public enum ScreenNotch {
        NotchLEFT, // 刘海在左
        NotchRIGHT, // 刘海在右
        NotchTOP, // 刘海在上
        NotchBOTTOM, // 刘海在下
    }

    public enum NavigationBarDirection {
        NavigationBarLeft, // 导航栏在左
        NavigationBarRight, // 导航栏在右
        NavigationBarTop, // 导航栏在上
        NavigationBarBottom, // 导航栏在下
    }

    public enum Direction {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }
}
