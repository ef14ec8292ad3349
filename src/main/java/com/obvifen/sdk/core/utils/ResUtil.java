/*
 * Looks up resource ids by name and type in the app's own package, with one method per type; an
 * unknown name gives 0, which callers must check before use.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（应用包名下），找不到时为 0
 */
public class ResUtil {

    private static int getResId(Context context, String name, String type) {
        // getIdentifier matches by name at run time. For example, getLayoutId(context, "main")
        // looks up layout "main".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }
}
