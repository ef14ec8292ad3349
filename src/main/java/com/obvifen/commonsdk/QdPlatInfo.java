/*
 * Loads a properties file from the app's assets once, into a lazily created process-wide instance,
 * and answers key lookups from it. A missing or unreadable file is logged and leaves every lookup
 * returning an empty string.
 */
package com.obvifen.commonsdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The platform settings of the app, read once from assets/qd_plat_info.properties.
 */
public class QdPlatInfo {

    private static final String TAG = QdPlatInfo.class.getSimpleName();
    private static final String PLAT_INFO_FILE = "qd_plat_info.properties";

    private static QdPlatInfo sInstance;

    private final Properties mPlatInfo = new Properties();

    private QdPlatInfo(Context context) {
        try (InputStream in = context.getAssets().open(PLAT_INFO_FILE)) {
            mPlatInfo.load(in);
        } catch (IOException e) {
            Log.e(TAG, "no " + PLAT_INFO_FILE + " in assets", e);
        }
    }

    public static synchronized QdPlatInfo getInstance(Context context) {
        if (sInstance == null) {
            // The application context is passed, so the instance keeps no reference to the calling
            // activity.
            sInstance = new QdPlatInfo(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * @return the value of the key, or "" when the settings do not hold it
     */
    public String getPlatInfoValue(String key) {
        // Trailing spaces in the file are removed here, since Properties.load keeps them.
        return mPlatInfo.getProperty(key, "").trim();
    }

    public static String getCommAppid(Context context) {
        return getInstance(context).getPlatInfoValue("CommAppid");
    }

    public String getDitchId() {
        return getPlatInfoValue("DitchId");
    }
}
