/*
 * Decides whether the login agreement checkbox starts checked, using a config flag and the channel
 * id, and reports the choice.
 */
package com.obvifen.sdk.utils;

import android.widget.ImageView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;

public class TtfbLoginAgreeSignUtil {

    private static final String defaultChannelID = "14444";

    public static void agreeSignImgState(ImageView iv, SignImgStateCallback callback) {
        boolean ttfbAgreeSignState = QdSdkConfig.isTtfbAgreeSignState();
        String channelId = QdSdkConfig.getgChannelId();
        // Checked unless the flag is on and the channel equals defaultChannelID. Example: flag
        // true with channel "14444" gives false, and any other channel gives true.
        boolean state = !ttfbAgreeSignState || !defaultChannelID.equals(channelId);
        setLoginAgreeSignImgState(state, iv, callback);
    }

    private static void setLoginAgreeSignImgState(boolean state, ImageView iv, SignImgStateCallback callback) {
        if (iv != null) {
            // With a null image view nothing happens, and the callback is not called either.
            iv.setBackgroundResource(state ? R.drawable.obvifen_agree_game_checkbox_true : R.drawable.obvifen_disagree_game_checkbox_true);
            if (callback != null) callback.onCallback(state);
        }
    }

    public interface SignImgStateCallback {
        void onCallback(boolean state);
    }

    // 是否是头条
    public static boolean isTouTiaoMuBao() {
        boolean ttfbAgreeSignState = QdSdkConfig.isTtfbAgreeSignState();
        String channelId = QdSdkConfig.getgChannelId();
        // Always the opposite of the state that agreeSignImgState computes.
        return ttfbAgreeSignState && defaultChannelID.equals(channelId);
    }

}
