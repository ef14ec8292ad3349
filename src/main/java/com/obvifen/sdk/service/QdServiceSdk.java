package com.obvifen.sdk.service;

import android.content.Context;
import android.net.Uri;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.feature.AlveliaWebView;

/**
 * The customer service: its chat page is a web page of the platform server for this game and
 * channel, shown in the SDK's web dialog.
 */
public class QdServiceSdk {

    static final String CHAT_PATH = "service/chat.html";

    private static final QdServiceSdk INSTANCE = new QdServiceSdk();

    private String mGameId = "";
    private String mChannelId = "";

    private QdServiceSdk() {
    }

    public static QdServiceSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String gameId, String channelId) {
        mGameId = gameId;
        mChannelId = channelId;
    }

    public void startChatPage(Context context) {
        String url = HttpConfig.CONSTANT_DOMAIN + CHAT_PATH
                + "?game_id=" + Uri.encode(mGameId) + "&channel_id=" + Uri.encode(mChannelId);
        new AlveliaWebView(context, url, ResUtil.getStyleId(context, "alvelia_webview_Dialog")).show();
    }
}
