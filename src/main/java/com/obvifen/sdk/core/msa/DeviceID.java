/*
 * Both calls go through getImpl, which returns a new DefaultImpl each time and does not use the
 * context.
 */
package com.obvifen.sdk.core.msa;

import android.content.Context;

import com.obvifen.sdk.core.msa.impl.DefaultImpl;

/**
 * OAID 的异步获取入口；没有厂商实现时使用 DefaultImpl（不支持）
 */
public class DeviceID {

    private static IOAID getImpl(Context context) {
        return new DefaultImpl();
    }

    public static boolean supportedOAID(Context context) {
        return getImpl(context).supported();
    }

    public static void getOAID(Context context, IGetter getter) {
        getImpl(context).doGet(getter);
    }
}
