/*
 * Shows a payment page in a WebView inside its own Activity. start sends http(s) links to this
 * activity through the "url" extra and hands any other link to QdUtils.openInnerApp. In the page,
 * non-http links are routed to that same helper, and a page whose URL carries a "scheme="
 * parameter opens the decoded link instead. After each other page load, a JavaScript doCallback
 * function is injected that calls back into JSInterface, which closes the activity through the
 * static sInstance. A waiting dialog covers the first load, and finish clears
 * PayActivity.isPayViewShow however the page is closed.
 */
package com.obvifen.sdk.feature.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.utils.QdUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 充值 web
 */
public class PayWebView extends Activity implements OnClickListener {
	private final static String TAG = "PayWebView_URL";
    /**
     * Extra key for the page address: start writes it and onCreate reads it.
     */
    private static String URL = "url";
    private static String TITLE = "title";
    private LinearLayout qdazzlequestionWebbar;
    WebView obvifenNewPayWv;
    Button obvifenNewpayBack;
    private Dialog dialog;
    /**
     * Set at the end of onCreate. onDestroy clears it only while it still points at this instance,
     * so tearing down an older page never clears a newer one. JSInterface.finish uses it to close
     * the page from JavaScript.
     */
    public static PayWebView sInstance;
    String url;
    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked only when the config reports portrait; otherwise the default
        // applies.
        if (QdSdkConfig.isPortrait(this)) {
            //设置页面显示方向，PORTRAIT为竖屏，LANDCAPE为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Android requires requestWindowFeature before setContentView and throws if it is called
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.obvifen_newweb_pay_activity);
        // Read before initView, because initView loads this address.
        url = getIntent().getStringExtra(URL);
        initView();
        // Cancelling the waiting dialog, for example with back, finishes the activity. The dialog
        // is dismissed in onPageFinished and in onDestroy.
        dialog = DialogView.showWaitingDialog(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e("wutest", "dialog onCancel");
                finish();
            }
        });
        sInstance = this;
    }
    

    public void initView() {
        obvifenNewpayBack = findViewById(R.id.obvifen_newpay_back);
        obvifenNewpayBack.setOnClickListener(this);
        obvifenNewPayWv = findViewById(R.id.obvifen_new_pay_wv);
        // Cache, database and DOM storage are turned off, so the page is fetched fresh and keeps
        // no local data.
        obvifenNewPayWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        obvifenNewPayWv.getSettings().setAppCacheEnabled(false);
        obvifenNewPayWv.getSettings().setDatabaseEnabled(false);
        obvifenNewPayWv.getSettings().setDomStorageEnabled(false);
        obvifenNewPayWv.getSettings().setJavaScriptEnabled(true);//开启脚本访问
        obvifenNewPayWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        obvifenNewPayWv.getSettings().setDefaultTextEncodingName("UTF-8");
        obvifenNewPayWv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        obvifenNewPayWv.loadUrl(url);
        // Exposes JSInterface to page scripts as the global object WEB_CLOSE_OBECT; calling its
        // finish closes this activity.
        obvifenNewPayWv.addJavascriptInterface(new JSInterface(), "WEB_CLOSE_OBECT");
        obvifenNewPayWv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "OverrideUrl " + url);
                if (url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    openInnerApp(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("haha", "shenmea");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(TAG, "Finished " + url);
                // Runs after every page finishes, so the first completed load removes the dialog.
                DialogView.cancelDialog(dialog);
                //这个网页是不是通过跳转包含scheme参数进来的
                if(url.toLowerCase().contains("scheme=")){
                    String schemeUrl = "";
                    try {
                        schemeUrl = URLDecoder.decode(url.split("scheme=")[1], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "当前URL包含scheme，解码之后的链接：" + schemeUrl);
                    // If decoding failed, the link is still empty and the code falls through to
                    // define doCallback.
                    if(!TextUtils.isEmpty(schemeUrl)){
                        openInnerApp(schemeUrl);
                        return;
                    }
                }

                // Defined again after each load because every navigation starts a new JavaScript
                // context. When a page calls doCallback(), it steps back in history and closes
                // this activity through WEB_CLOSE_OBECT.
                obvifenNewPayWv.loadUrl("javascript:function doCallback()" +
                        "{window.history.go(-1);" +
                        "WEB_CLOSE_OBECT.finish();}");
            }

        });
    }

    private void openInnerApp(String url) {
        QdUtils.openInnerApp(this, url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.obvifen_newpay_back) {
            finish();
        }
    }

    /**
     * Every close path ends here: the back button, the back key, dialog cancel and JavaScript. So
     * the isPayViewShow flag is reset in every case.
     */
    @Override
    public void finish() {
        super.finish();
        PayActivity.isPayViewShow = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case no page finished loading before the activity went away.
        DialogView.cancelDialog(dialog);
        if (sInstance == this) {
            sInstance = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page. The non-http branch casts
     * context to Activity, so in that case the caller must pass an Activity.
     */
    public static void start(Context context, String url, String title) {
        if (url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("http://")) {
            Intent intent = new Intent();
            sContext = context;
            intent.putExtra(URL, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, PayWebView.class);
            context.startActivity(intent);
        } else {
            QdUtils.openInnerApp((Activity) context, url);
        }
    }

    public class JSInterface {

        /**
         * JavascriptInterface methods run on a WebView thread, not the UI thread. Clearing
         * sInstance makes a second call do nothing.
         */
        @JavascriptInterface
        public void finish() {
            if (sInstance != null) {
                sInstance.finish();
                sInstance = null;
            }
        }

    }


    /**
     * Pending file-chooser callback. Each result path passes it a value once and then nulls it, so
     * it is never answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (null == result) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            Log.i("UPFILE", "onActivityResult" + result.toString());
            String path = FileUtils.getPath(this, result);

            if (TextUtils.isEmpty(path)) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }

            Uri out = Uri.fromFile(new File(path));
            Log.i("UPFILE", "onActivityResult after parser uri:" + out.toString());
            mUploadMessage.onReceiveValue(out);
            mUploadMessage = null;

        }
    }

}
