/*
 * Decodes every QR code ZXing can find, either in a raw camera frame or in a bitmap. Each entry
 * point builds a luminance source: the frame as planar YUV, the bitmap as packed ARGB pixels. Both
 * hand that source to one shared decode step, which binarizes the image and runs a multi-code
 * reader with fixed hints. Null means nothing was decoded, whether the bitmap was null or the
 * reader threw.
 */
package com.obvifen.sdk.core.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.obvifen.sdk.core.qrcode.core.QRCodeView;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用 zxing 识别一张图中的全部二维码
 */
public class ZXingView extends QRCodeView {
    /**
     * These hints are shared by every decode: a slower, more thorough search, and payload text
     * read as UTF-8.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Result[] processData(byte[] data, int width, int height) {
        // The crop rectangle is the whole frame (offset 0,0, full width and height) with no
        // horizontal flip, so only the leading luminance plane of data is read.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    @Override
    protected Result[] processBitmapData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels writes one int per pixel in row order with a stride equal to width, so a
        // 640×480 bitmap needs 640×480 = 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private static Result[] decode(LuminanceSource source) {
        try {
            // A new reader is made on each call, so no reader state is shared between calls.
            // HybridBinarizer separates light from dark by local blocks. Any exception, including
            // the NotFoundException ZXing throws when no code is present, becomes null.
            return new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
        } catch (Exception e) {
            return null;
        }
    }
}
