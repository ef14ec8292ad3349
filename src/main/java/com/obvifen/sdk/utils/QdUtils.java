/*
 * Holds two process-wide flags, one for the wx app style and one for policy agreement. It also has
 * a helper that opens a URL through whatever app handles it, and one that resets a policy checkbox
 * image.
 */
package com.obvifen.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;

public class QdUtils {

    private static boolean isWxAppStyle = false;

    public static void setWxAppState(Context context) {
        // The stored flag defaults to true, so only the first call sees true until the preference
        // is cleared, and the flag is then written as false. Example: on the first launch with
        // isWxSAppState true the style is true, and every later launch gives false.
        boolean isFirstOpenGame = (boolean) SharedPreferencesUtils.get(context, "wxapp_first_open_game", true);
        if (isFirstOpenGame) {
            SharedPreferencesUtils.put(context, "wxapp_first_open_game", false);
        }
        boolean wxSAppState = QdSdkConfig.isWxSAppState();
        setIsWxAppStyle(isFirstOpenGame && wxSAppState);
    }

    public static boolean isIsWxAppStyle() {
        return isWxAppStyle;
    }

    public static void setIsWxAppStyle(boolean isWxAppStyle) {
        QdUtils.isWxAppStyle = isWxAppStyle;
    }

    public static void openInnerApp(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "您的手机没有安装对应的APP，或者APP版本过低", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isAgreePolicy = false;

    public static boolean isIsAgreePolicy() {
        return isAgreePolicy;
    }

    public static void setIsAgreePolicy(boolean isAgreePolicy) {
        QdUtils.isAgreePolicy = isAgreePolicy;
    }

    public interface OnLoginViewPolicyStateCallback {
        void onCallback(boolean state);
    }

    public static void setLoginViewPolicyState(ImageView iv, OnLoginViewPolicyStateCallback callback) {
        // Acts only while the policy is not agreed: it shows the unchecked image and reports
        // false. When the policy is agreed, nothing changes and the callback is not called.
        if (!QdUtils.isIsAgreePolicy() && iv != null) {
            iv.setBackgroundResource(R.drawable.obvifen_disagree_game_checkbox_true);
            if (callback != null) callback.onCallback(false);
        }
    }

}
