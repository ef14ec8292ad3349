/*
 * Network checks: a connectivity test against a Context stored by init, and a blocking HTTP probe
 * of a URL.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    private static Context sContext;

    public static void init(Context context) {
        // The application context is stored so the static field does not keep an Activity alive.
        sContext = context.getApplicationContext();
    }

    /**
     * init 之前视为无网络
     */
    public static boolean isNetworkConnected() {
        if (sContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 域名能在超时内给出任意 HTTP 应答即为可用；会阻塞，须在子线程调用
     */
    public static boolean isDomainAvailable(String domain) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(domain).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any response code, even 404 or 500, counts as available. getResponseCode returns -1
            // for a reply that is not valid HTTP, which counts as unavailable.
            return conn.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
