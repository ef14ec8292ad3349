/*
 * Loads one address into a full-screen dialog's WebView. The page history drives the back button,
 * which closes the dialog once there is nothing to go back to. An error overlay appears when the
 * main page fails to load and stays until reload is pressed.
 */
package com.obvifen.sdk.feature;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvelia.demo.R;

/**
 * The customer-service web dialog: a page with back, forward, reload and close, and an error
 * view when the page cannot be loaded.
 */
public class AlveliaWebView extends Dialog implements View.OnClickListener {

    private final String mUrl;
    private WebView mWebView;
    private View mErrorView;

    public AlveliaWebView(Context context, String url, int themeResId) {
        super(context, themeResId);
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alvelia_webview);
        // Applied after setContentView so the dialog window fills the screen whatever the theme's
        // size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.alvelia_btn_back).setOnClickListener(this);
        findViewById(R.id.alvelia_btn_forward).setOnClickListener(this);
        findViewById(R.id.alvelia_btn_reload).setOnClickListener(this);
        findViewById(R.id.alvelia_btn_close).setOnClickListener(this);
        mErrorView = findViewById(R.id.alvelia_webview_error);
        mWebView = findViewById(R.id.alvelia_webview_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the main page shows the overlay; a failed image or script
                // inside the page does not.
                if (request.isForMainFrame()) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The page loads in onCreate, which runs when the dialog is first shown, not when it is
        // constructed.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alvelia_btn_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // At the first page of the history, back closes the dialog instead.
                dismiss();
            }
        } else if (id == R.id.alvelia_btn_forward) {
            mWebView.goForward();
        } else if (id == R.id.alvelia_btn_reload) {
            // The overlay is hidden before reloading; if the reload fails again, onReceivedError
            // shows it again.
            mErrorView.setVisibility(View.GONE);
            mWebView.reload();
        } else if (id == R.id.alvelia_btn_close) {
            dismiss();
        }
    }
}
