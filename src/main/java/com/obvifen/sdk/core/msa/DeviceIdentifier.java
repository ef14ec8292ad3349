/*
 * register starts one asynchronous fetch and stores the outcome in a volatile field that getOAID
 * reads.
 */
package com.obvifen.sdk.core.msa;

import android.app.Application;
import android.content.Context;

/**
 * 缓存已获取到的 OAID：register 时异步获取一次，getOAID 返回缓存值（未获取到时为空串）
 */
public class DeviceIdentifier {

    private static volatile String sOaid = "";
    private static boolean registered = false;

    public static void register(Application application) {
        // A null application returns without setting registered, so a later call with a real one
        // still fetches.
        if (registered || application == null) {
            return;
        }
        registered = true;
        if (DeviceID.supportedOAID(application)) {
            DeviceID.getOAID(application, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    // A null result is stored as an empty string; an error leaves the earlier
                    // value.
                    sOaid = result == null ? "" : result;
                }

                @Override
                public void onOAIDGetError(Exception error) {
                }
            });
        }
    }

    public static String getOAID(Context context) {
        return sOaid;
    }
}
