/*
 * Shows a web page full screen inside a dialog and reports the user's choice. onCreate inflates
 * the layout, blocks dismissal by the back key or an outside touch, picks a background by
 * orientation and loads the address given to the constructor. A WebViewClient hides the progress
 * bar when a page finishes and shows the back control only while the web view has history to
 * return to. Tapping agree or cancel closes the dialog and then calls the matching callback
 * method.
 */
package com.obvifen.channel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvifen.protocol.R;

/**
 * The privacy protocol page with its agree and cancel buttons. It cannot be dismissed otherwise.
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {

    public interface IProtocolDialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final String mUrl;
    /**
     * Receives the agree or cancel choice; the back control does not reach it.
     */
    private final IProtocolDialogCallback mCallback;
    private WebView mWebView;
    private View mBackLayout;

    public ProtocolDialog(Activity activity, String url, IProtocolDialogCallback callback) {
        super(activity);
        mUrl = url;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_common_protocol_dialog);
        setCancelable(false);
        // Orientation is read only when the dialog is created; this class does not pick the
        // background again later.
        boolean landscape = getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        getWindow().setBackgroundDrawableResource(landscape
                ? R.drawable.qd_common_protocol_dialog_l_bg : R.drawable.qd_common_protocol_dialog_p_bg);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final View progress = findViewById(R.id.obvifen_common_protocol_content_bar);
        mBackLayout = findViewById(R.id.obvifen_common_protocol_back_ly);
        mBackLayout.setOnClickListener(this);
        findViewById(R.id.obvifen_common_protocol_agree_btn).setOnClickListener(this);
        findViewById(R.id.obvifen_common_protocol_cancel_btn).setOnClickListener(this);

        mWebView = findViewById(R.id.obvifen_common_protocol_content_web);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including pages opened from links, so the back
                // control follows the web view's history.
                progress.setVisibility(View.GONE);
                // a link followed inside the protocol can be left again
                mBackLayout.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.obvifen_common_protocol_back_ly) {
            mWebView.goBack();
        } else if (id == R.id.obvifen_common_protocol_agree_btn) {
            // The dialog is dismissed before the callback runs, so the callback never sees it
            // still showing.
            dismiss();
            mCallback.onConfirm();
        } else if (id == R.id.obvifen_common_protocol_cancel_btn) {
            dismiss();
            mCallback.onCancel();
        }
    }
}
