/*
 * Turns the raw sensor angle from OrientationEventListener into the nearest multiple of 90 and
 * hands it to the single listener set with setOnOrientationChangedListener. As with any
 * OrientationEventListener, no angles arrive until enable() is called on this object.
 */
package com.obvifen.sdk.feature.floatwindow.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 重力感应的方向监听，把传感器角度归到 0、90、180、270 之一再交给监听者
 */
public class ScreenOrientationListener extends OrientationEventListener {

    private OnOrientationChangedListener mListener;

    public ScreenOrientationListener(Context context) {
        super(context);
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // 手机平放时无法判断方向
        if (orientation == ORIENTATION_UNKNOWN || mListener == null) {
            return;
        }
        // Adding 45 rounds to the nearest quarter turn, and % 4 folds the top back to 0: 44 gives
        // 0, 45 gives 90, and 350 gives 395 / 90 = 4, then 4 % 4 = 0.
        mListener.onOrientationChanged((orientation + 45) / 90 % 4 * 90);
    }

    public interface OnOrientationChangedListener {
        void onOrientationChanged(int orientation);
    }
}
