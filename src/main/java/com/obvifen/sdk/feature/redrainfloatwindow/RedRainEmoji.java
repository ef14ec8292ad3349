/*
 * Plain data for one falling red packet: its bitmap, position, per-frame offsets and scale, with
 * no logic of its own.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.graphics.Bitmap;

/**
 * 红包雨中的一个红包：图片、位置、每帧的移动量和缩放
 */
public class RedRainEmoji {
    public Bitmap bitmap;
    public float x;
    public float y;
    public int offsetX;
    public int offsetY;
    public float scale;
}
