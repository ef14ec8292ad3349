/*
 * Shows a full-screen dialog that loads a URL in a WebView under a title bar, with a back button
 * that dismisses it. start builds a new dialog and shows it in one call. The URL and title are
 * fixed when the dialog is constructed and are applied in onCreate, which runs when the dialog is
 * first shown.
 */
package com.obvifen.sdk.feature.protocol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;

/**
 * Full-screen page that shows an agreement (user, carrier or age-tip page) from its URL, over
 * whatever is showing. Back closes it.
 */
public class ProtocolView extends Dialog implements View.OnClickListener {
    private final String mUrl;
    private final String mTitle;

    public ProtocolView(Context context, String url, String title) {
        // The dialog's look comes from the SDK's own style resource.
        super(context, R.style.qdservice_loading_dialog);
        mUrl = url;
        mTitle = title;
    }

    public static void start(Context context, String url, String title) {
        new ProtocolView(context, url, title).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvifen_protocol_view);
        // Makes the dialog's window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) findViewById(R.id.obvifen_protocol_title)).setText(mTitle);
        findViewById(R.id.obvifen_protocol_back).setOnClickListener(this);
        WebView webView = findViewById(R.id.obvifen_protocol_webview);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // onCreate runs once for each dialog, so each ProtocolView loads its page once.
        webView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        if (v.getId() == R.id.obvifen_protocol_back) {
            dismiss();
        }
    }
}
