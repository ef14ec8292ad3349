package com.obvifen.channel.utils;

import android.app.Activity;
import android.net.Uri;

import com.obvifen.sdk.core.config.HttpConfig;

/**
 * Shows the privacy protocol before the game starts.
 */
public class ComLoginHelper {

    /** The platform server's protocol page of an app and its channel. */
    static final String PROTOCOL_PATH = "api/protocol/protocol.html";

    private static final ComLoginHelper INSTANCE = new ComLoginHelper();

    private ComLoginHelper() {
    }

    public static ComLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the platform server's protocol page for this app and channel.
     */
    public void showProtocolDialog(Activity activity, String appid, String ditchId,
                                   ProtocolDialog.IProtocolDialogCallback callback) {
        String url = HttpConfig.CONSTANT_DOMAIN + PROTOCOL_PATH
                + "?appid=" + Uri.encode(appid) + "&ditch_id=" + Uri.encode(ditchId);
        showProtocolDialog4CustomUrl(activity, url, callback);
    }

    /**
     * Loads the protocol page at the given address.
     */
    public void showProtocolDialog4CustomUrl(Activity activity, String url,
                                             ProtocolDialog.IProtocolDialogCallback callback) {
        new ProtocolDialog(activity, url, callback).show();
    }
}
