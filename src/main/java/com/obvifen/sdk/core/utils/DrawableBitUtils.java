/*
 * Loads a drawable resource, decoding bitmaps as RGB_565: 2 bytes per pixel instead of 4, with no
 * alpha channel.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableBitUtils {

    /**
     * 以 RGB_565 解码图片资源以节省内存；不是位图的资源（如 shape）按原样加载
     */
    public static Drawable getDrawableBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        // decodeResource returns null for non-bitmap resources such as XML shapes, so those go
        // through getDrawable and keep their normal form.
        if (bitmap == null) {
            return context.getResources().getDrawable(resId);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
