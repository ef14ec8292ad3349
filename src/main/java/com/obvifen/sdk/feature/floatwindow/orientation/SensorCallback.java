/*
 * Callback with one method, run when the screen orientation changes; it carries no angle.
 */
package com.obvifen.sdk.feature.floatwindow.orientation;

/**
 * 屏幕方向改变的回调
 */
public interface SensorCallback {
    void changeOrientation();
}
