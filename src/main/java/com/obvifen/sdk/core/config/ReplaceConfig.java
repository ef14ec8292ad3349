/*
 * Holds the fallback channel id, "14444" by default; setgChannelId ignores null or empty input, so
 * it never becomes blank.
 */
package com.obvifen.sdk.core.config;

import android.text.TextUtils;

public class ReplaceConfig {
    private static String gChannelId = "14444";
    public static String getgChannelId() {
        return gChannelId;
    }
    public static void setgChannelId(String gChannelId) {
        if(!TextUtils.isEmpty(gChannelId)){
            ReplaceConfig.gChannelId = gChannelId;
        }
    }
}
