/*
 * Static helpers for the scanner: a debug logger, a two-pointer distance and a two-pass bitmap
 * loader that shrinks large pictures by powers of two.
 */
package com.obvifen.sdk.core.qrcode.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 二维码工具：图片缩小解码、手指间距、日志
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";
    /**
     * 解码图片的最长边不超过此像素数
     */
    private static final int MAX_DECODE_SIDE = 1024;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * 两指间距
     */
    public static float calculateFingerSpacing(MotionEvent event) {
        // Uses pointer indexes 0 and 1, so the event must have at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 按 2 的倍数缩小读入图片，使最长边不超过 MAX_DECODE_SIDE；读不出时 bitmap 为 null
     */
    static DecodeBitmap decodeSampledBitmap(String picturePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the size is read here; for an unreadable file it stays -1, so the sample size stays
        // 1.
        BitmapFactory.decodeFile(picturePath, options);
        int sampleSize = 1;
        // Example: a longest side of 3000 pixels goes 3000, 1500, 750, ending at sample size 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return new DecodeBitmap(BitmapFactory.decodeFile(picturePath, options), sampleSize);
    }

    public static Bitmap getDecodeAbleBitmap(String picturePath) {
        return decodeSampledBitmap(picturePath).getBitmap();
    }
}
