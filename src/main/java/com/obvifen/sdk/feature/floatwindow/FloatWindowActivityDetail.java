/*
 * Shows the web page named by the "custombrowserurl" intent extra in a WebView, with back, refresh
 * and close buttons, a load progress bar and no title bar. onCreate looks up its views by resource
 * name through ResUtil. initWebView then sets up the WebView, keeps every link inside it and sends
 * page file-upload requests to openCameraOrAlbum. That method opens a chooser offering the camera
 * and a multi-image picker. onActivityResult matches the request code and passes the picked URIs
 * to whichever pending callback was stored, then clears it. fileUri carries the planned camera
 * output path between those two steps.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.ResUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FloatWindowActivityDetail extends Activity implements View.OnClickListener {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private TextView mTitleBack, mTitleRefresh, mTitleClose;

	private static final String TAG = FloatWindowActivityDetail.class.getSimpleName();
	/**
	 * Pending single-URI callback from openFileChooser. It is answered and cleared in
	 * onActivityResult under INPUT_FILE_REQUEST_CODE_Android4.
	 */
	private ValueCallback<Uri> mUploadMessage4;
	/**
	 * Pending URI-array callback from onShowFileChooser. It is answered and cleared in
	 * onActivityResult under INPUT_FILE_REQUEST_CODE.
	 */
	private ValueCallback<Uri[]> mUploadMessage;
	private final static int INPUT_FILE_REQUEST_CODE = 1;
	private final static int INPUT_FILE_REQUEST_CODE_Android4 = 2;
	private String mCameraPhotoPath = null;
	private long size = 0;
	/**
	 * Overwritten on every openCameraOrAlbum call, so it always refers to the most recent chooser.
	 */
	private Uri fileUri;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The orientation is locked only when the SDK config asks for portrait; otherwise the
		// activity keeps its default orientation.
		if(QdSdkConfig.isPortrait(this))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Must run before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ResUtil.getLayoutId(this, "obvifen_floatweb_activitydetail"));

		// IDs are resolved by name at run time, so the layout must define views with exactly these
		// names.
		mWebView = findViewById(ResUtil.getId(this, "float_activitydetail_webview"));
		mTitleBack = findViewById(ResUtil.getId(this, "float_activitydetail_back"));
		mTitleRefresh = findViewById(ResUtil.getId(this, "float_activitydetail_refresh"));
		mTitleClose = findViewById(ResUtil.getId(this, "float_activitydetail_close"));
		mProgressBar = findViewById(ResUtil.getId(this, "float_activitydetail_progressbar"));

		// Runs before the listeners are attached; it also starts the first page load.
		initWebView();

		mTitleBack.setOnClickListener(this);
		mTitleRefresh.setOnClickListener(this);
		mTitleClose.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		Log.e(TAG, "initWebView");

		Intent it = getIntent();
		String newUrl = it.getStringExtra("custombrowserurl");

		// The later setCacheMode(LOAD_DEFAULT) call overrides this one, so pages load with the
		// default cache policy.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDatabaseEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);

		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB cap on the application cache.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // getDir creates the folder if needed inside the app's private data area, so only this app
        // can read it.
        String appCachePath = getApplicationContext().getDir("obvifen_cache",
                Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e(TAG, "shouldOverrideUrlLoading");
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e(TAG, "onPageFinished");
			}
		});

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.e(TAG, "onProgressChanged");
				// At 100 the bar is hidden. Any other value shows the bar at that value; for
				// example, 40 shows it 40% filled.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
			
			// File chooser for Android 4.1 - 4.4
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// Any callback still pending is answered with null first, so the page is not left
				// waiting, and then it is replaced by the new one.
				Log.e(TAG, "android 4.1 openFileChooser");
				if (mUploadMessage4 != null) {
					mUploadMessage4.onReceiveValue(null);
				}

				mUploadMessage4 = uploadMsg;

				Log.e("FileCooserParams => ", uploadMsg.toString());

				openCameraOrAlbum(INPUT_FILE_REQUEST_CODE_Android4);
			}
				
			// For Lollipop 5.0+ Devices
			@SuppressLint("NewApi")
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Same hand-off as the single-URI path: the old callback gets null and the new one
				// waits for onActivityResult.
				Log.e(TAG, "onShowFileChooser");
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = filePathCallback;

				Log.e("FileCooserParams => ", filePathCallback.toString());

				openCameraOrAlbum(INPUT_FILE_REQUEST_CODE);

				// Returning true tells the WebView this app will answer filePathCallback itself.
				return true;
			}
		});

		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// Loading comes last so that both clients are already attached for the first page.
		mWebView.loadUrl(newUrl);
	}

	/**
	 * open camera and Photo if select
	 */
	private void openCameraOrAlbum(int requestCode) {
		// capture image from camera
		Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// May be null when the storage folder can't be made; the chooser then still offers the
		// camera, just without a set output file.
		File imageFile = createImageFile();
		// Kept in a field because a camera capture written to EXTRA_OUTPUT returns no data.
		// onActivityResult then falls back to this path. Without a folder for it the camera
		// keeps its own output and fileUri stays null.
		fileUri = imageFile == null ? null : Uri.fromFile(imageFile);
		if (fileUri != null) {
			Log.e(TAG, fileUri.getPath());
			captureImage.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		}

		// select images from storage
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		// With multiple selection the picker may return several images in ClipData, which
		// onActivityResult reads item by item.
		i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		i.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		// The camera intent is listed beside the picker's targets as an extra choice.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureImage});

		// The request code decides which of the two callbacks onActivityResult answers.
		startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), requestCode);
	}

	@Override
	public void onClick(View v) {
		// IDs are looked up by name on each click, matching how onCreate found the views.
		if (v.getId() == ResUtil.getId(this,"float_activitydetail_back")) {
			Log.e(TAG, "float_activitydetail_back");
			mWebView.goBack();
		} else if (v.getId() == ResUtil.getId(this,"float_activitydetail_refresh")) {
			Log.e(TAG, "float_activitydetail_refresh");
			mWebView.reload();
		} else if (v.getId() == ResUtil.getId(this,"float_activitydetail_close")) {
			Log.e(TAG, "float_activitydetail_close");
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "onKeyDown");
		// Back first steps through the WebView's history. On the first page it falls through to
		// the default handling, which leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Hands the chosen or captured image to the pending upload callback
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.e(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, intent);

		// Array form. Results are taken from ClipData for multiple picks, else from fileUri when
		// no data came back, else from the single data string.
		if (requestCode == INPUT_FILE_REQUEST_CODE) {
			Uri[] results;
			if (resultCode != RESULT_OK) {
				// Cancelled: the page is told that nothing was chosen
				results = null;
			} else if (intent != null && intent.getClipData() != null) {
				// Several images come as clip data, one item each
				results = new Uri[intent.getClipData().getItemCount()];
				for (int i = 0; i < results.length; i++) {
					results[i] = intent.getClipData().getItemAt(i).getUri();
				}
			} else if (intent == null || intent.getData() == null) {
				// If there is not data, then we may have taken a photo
				if (fileUri != null) {
					// Rebuilt from the path, so the page receives a file URI to the planned camera
					// output.
					results = new Uri[]{Uri.fromFile(new File(fileUri.getPath()))};
				} else {
					// Uri.EMPTY, not null, is sent when there is no camera path, so the page still
					// gets a one-element array.
					results = new Uri[]{Uri.EMPTY};
				}
			} else {
				results = new Uri[]{Uri.parse(intent.getDataString())};
			}

			// The callback is cleared after delivery so the next chooser request doesn't answer it
			// a second time with null.
			mUploadMessage.onReceiveValue(results);
			mUploadMessage = null;
		} else if (requestCode == INPUT_FILE_REQUEST_CODE_Android4) {
			// Single form. Only the first ClipData item is used; for example, three picked images
			// deliver just the first.
			Uri result = Uri.EMPTY;
			if (resultCode != RESULT_OK) {
				result = null;
			} else if (intent != null) {
				ClipData clipData = intent.getClipData();
				if (null != clipData) {
					ClipData.Item item = clipData.getItemAt(0);
					result = item.getUri();
				} else {
					result = intent.getData();
				}
			} else {
				// A null intent with RESULT_OK is taken to mean a camera capture written to
				// fileUri.
				if (fileUri != null) {
					result = Uri.fromFile(new File(fileUri.getPath()));
				} else {
					result = Uri.EMPTY;
				}
			}

			mUploadMessage4.onReceiveValue(result);

			mUploadMessage4 = null;
		}
	}

	/**
	 * create image files
	 *
	 * @return the image file, or null if the storage directory can't be created
	 */
	private File createImageFile() {
		// The folder is named after the package, directly under the external storage root.
		File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), this.getPackageName());
		if (!storageDir.exists() && !storageDir.mkdirs()) {
			Log.e(TAG, "Failed to create storage directory.");
			return null;
		}
		// Names have one-second resolution, so two files made in the same second get the same
		// path.
		String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");// 图片后缀
	}

}
