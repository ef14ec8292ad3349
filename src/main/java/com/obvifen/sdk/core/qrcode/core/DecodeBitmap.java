/*
 * Pairs a shrunk bitmap, possibly null, with the factor it was shrunk by, so coordinates can be
 * scaled back up.
 */
package com.obvifen.sdk.core.qrcode.core;

import android.graphics.Bitmap;

/**
 * 解码用的缩小图片及其缩小倍数
 */
public class DecodeBitmap {
    private final Bitmap mBitmap;
    private final int mSampleSize;

    public DecodeBitmap(Bitmap bitmap, int sampleSize) {
        mBitmap = bitmap;
        mSampleSize = sampleSize;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getSampleSize() {
        return mSampleSize;
    }
}
