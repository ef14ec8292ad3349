/*
 * Shows the page at a given URL inside a borderless, transparent dialog sized from the display
 * metrics, and lets that page call native actions through the inner JSInterface registered as
 * "Cfloatwindow". The constructor sizes and lays out the window, picks the splash drawable, then
 * calls loadWebView, which configures the WebView, loads the URL with the game's query string, and
 * installs clients that hide the splash and inject JS wrapper functions once a page finishes. One
 * static instance is reused by getInstance until the orientation flag forces a new one. The close
 * button, onStop and the bridge's finish all go through showFloat, which dismisses that instance
 * and tells FloatWindowService to show the floating button again. Downloads either go to the
 * system DownloadManager or become FileDownloader tasks, whose ViewHolder tag installs the
 * finished APK from the external "download" folder.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.Logger;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.ImageUtil;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 悬浮框WebView.
 *
 * <p>悬浮框中显示SDK中制作的H5页面
 */
public class FloatWebView extends Dialog implements View.OnClickListener {

	/**
	 * State codes sent through RequestHelper.acquireGameDownloadList: "4" when an installable APK
	 * is found or has just finished downloading, "0" when the expected package file is missing.
	 */
	private static final String DOWN_INSTALL = "4";
	private static final String DOWN_NONE = "0";

	private static final String TAG = FloatWebView.class.getName();

	/**
	 * Static so that FloatWindowActivityDetail, started from onShowFileChooser, can fetch the
	 * pending chooser callback through getmUploadMessage and deliver the chosen files. The pre-5.0
	 * variant below is only stored and read through its setter and getter.
	 */
	private static ValueCallback<Uri[]>mUploadMessage; // android 5.0
	private static ValueCallback<Uri> mUploadMessageBefore5;
	private Context mContext;

	/**
	 * Fetched once in the constructor and used by copyPackageNumber.
	 */
	ClipboardManager clipboard;

	private Window mWindow;
	private WebView webViewPage;
	private ImageView webViewLoad;

	private LinearLayout webViewLayout;
	private LinearLayout closeout_layout;
	private String url = "";
	String requestSource = "";//游戏传递的参数
	private DisplayMetrics mDisplayMetrics;
	private int mDialogWidth;
	private int mDialogHeight;
	/**
	 * Vertical shift applied to webViewLayout. It stays 0 unless the portrait configuration
	 * applies, where it becomes heightPixels minus the dialog height.
	 */
	private int mOffsetY = 0;

	/**
	 * True until the first onPageStarted of this dialog.
	 */
	private boolean firstEnter = true;

	/**
	 * Shared dialog. getInstance creates it, and the closing paths dismiss it without clearing the
	 * field, so a dismissed dialog is shown again on the next getInstance call.
	 */
	public static FloatWebView instance;

	/**
	 * Set true only in the constructor, and false in onStop and on a close click.
	 */
	private boolean isShowing = false;
	public static Context gameContext = null;

	public static int redpointTime = 300000;// 5*60*1000 ms
	/**
	 * Cleared to 0 when the close button is clicked.
	 */
	public static int redPointModule = 0;//红点标识

	/**
	 * Maps a package name to the game id string. An entry is added each time webDownload starts or
	 * restarts a download.
	 */
	public static HashMap<String, String> mHashpackname = new HashMap<String, String>();
	/**
	 * 用来配置竖屏参数，值为0则使用默认配置，值为1则竖屏
	 */
	public static String configOrientations = "0";

	// 标记屏幕是否进行了方向切换
	private static boolean isChangeScrOrientation = false;

	public boolean isShowing(){
		return this.isShowing;
	}

	/**
	 * The context, url and requestSource arguments are used only when a new dialog is built, which
	 * happens when none exists yet or after setChangeOrientationState. Otherwise the existing
	 * dialog is returned unchanged.
	 */
	public static FloatWebView getInstance(Context context, String url,String requestSource) {
		if (null == instance || isChangeScrOrientation) {
			instance = new FloatWebView(context, url,requestSource);
		}
		return instance;
	}

	public void updateRequestParams(String params) {
		// Only stores the string. It affects the page the next time loadWebView builds the URL.
		requestSource = params;
	}

	public static void destroyFloatWebView() {
		// Dismisses the dialog but keeps the reference, so getInstance will reuse it.
		if(instance!=null){

			instance.dismiss();

		}
	}

	private boolean isSetPortrait(){
		// configOrientations "1" selects the portrait splash image in the constructor.
		return "1".equals(configOrientations);
	}

	@SuppressWarnings("deprecation")
	public FloatWebView(Context context, String urls,String _requestSource) {
		super(context);

		Logger.d(TAG + " Init FloatWebView");
		// Clearing the orientation flag here means that later getInstance calls reuse this object
		// until the flag is set again.
		isShowing = true;
		FloatWebView.isChangeScrOrientation = false;
		int layoutId = 0;
		int styleId = 0;
		int viewId = 0;

		mContext = getContext();
		url = urls;
		requestSource = _requestSource;

		clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		mWindow = this.getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWindow.setGravity(Gravity.TOP | Gravity.START);
		mWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		mWindow.setDimAmount(0.0f);// 设置背景视觉效果 ，1为最暗

		mDisplayMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWindow.getWindowManager();
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);

		// The default size is 4/5 of the screen width at full height. For example, metrics of
		// 1920x1080 give a 1536x1080 dialog.
		mDialogWidth = mDisplayMetrics.widthPixels*4/5;
		mDialogHeight = mDisplayMetrics.heightPixels;
		// 如果是竖屏：修改横竖属性，同时适当修改高度
		if (QdSdkConfig.isPortrait(mContext)) {
			Log.e("wutest===","获取到配置为竖屏");
			// For the portrait configuration the short side becomes the width and the long side
			// the height. Landscape metrics of 1920x1080 give 1080x1920 with mOffsetY = 1080 -
			// 1920 = -840. Portrait metrics of 1080x1920 give the same size with offset 0.
			int tw = mDisplayMetrics.widthPixels;
			int th = mDisplayMetrics.heightPixels;
			if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
				tw = mDisplayMetrics.heightPixels;
				th = mDisplayMetrics.widthPixels;
			}
			mDialogWidth = tw;
			mDialogHeight = th;
			mOffsetY = mDisplayMetrics.heightPixels - mDialogHeight;
		}
		// Layout, style and view ids are looked up by name at runtime through ResUtil rather than
		// through R constants.
		layoutId = ResUtil.getLayoutId(mContext, "obvifen_float_webview");
		setContentView(layoutId);

		// Uses the portrait animation when either the current configuration is portrait or
		// QdSdkConfig reports portrait.
		if(this.isPortrait() || QdSdkConfig.isPortrait(mContext)){
			styleId = ResUtil.getStyleId(mContext, "obvifen_float_webview_anim_portrait");
		}else{
			styleId = ResUtil.getStyleId(mContext, "obvifen_float_webview_anim");
		}
		mWindow.setWindowAnimations(styleId);

		viewId = ResUtil.getId(mContext, "obvifen_float_webview_layout");
		webViewLayout = this.findViewById(viewId);
		viewId = ResUtil.getId(mContext, "obvifen_float_webview_load");
		webViewLoad = this.findViewById(viewId);
		viewId = ResUtil.getId(mContext, "obvifen_float_webview_page");
		webViewPage = this.findViewById(viewId);
		viewId = ResUtil.getId(mContext, "obvifen_float_closeout");
		closeout_layout = this.findViewById(viewId);
		closeout_layout.setOnClickListener(this);
		this.webViewLayout.setY(mOffsetY);

		// The splash name is chosen from the live orientation or configOrientations, not from
		// QdSdkConfig. It gets an "_empty" suffix when HttpConfig.isZb() is true.
		String type_name = "obvifen_sdk_splash_landscape";
		if (this.isPortrait()||this.isSetPortrait()) {
			type_name = "obvifen_sdk_splash_portrait";
		}
		if (HttpConfig.isZb()) {
			type_name = type_name+"_empty";
		}
		int type_id = ResUtil.getDrawableId(mContext, type_name);

		// Context.getDrawable needs API 21. On older releases webViewLoad keeps whatever
		// background its layout defines.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			/**
			 * 若sd卡中有图片，则使用该图片
			 */
			Drawable drawable = mContext.getDrawable(type_id);
			// When the switch is 1, the replacement image at the configured path replaces the
			// packaged drawable. Drawable.createFromPath returns null if the file cannot be
			// decoded, and setBackground(null) then leaves no background.
			if(QdSdkConfig.getgFloatWindowImgSwitch()==1){
				String path = QdSdkConfig.getgFloatWindowReplaceImgPath();
				try {
					drawable = Drawable.createFromPath(path);
				}catch (Exception e){
					android.util.Log.e("wutest",e.getMessage());
					e.printStackTrace();
				}

			}
			webViewLoad.setBackground(drawable);
		}

		// The cast requires webViewLayout's parent in the inflated layout to be a LinearLayout.
		LinearLayout.LayoutParams params =
				(LinearLayout.LayoutParams)webViewLayout.getLayoutParams();
		params.height = mDialogHeight;
		params.width = mDialogWidth;
		webViewLayout.setLayoutParams(params);
		// Runs last because it needs webViewPage, which is found above.
		this.loadWebView();
	}

	public void loadWebView(){
		Logger.d(TAG + " loadWebView");
		// Configures the WebView, loads the page, registers the bridge and installs the clients.
		// It reads url and requestSource at call time.
		WebSettings webSettings = webViewPage.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);

		// The application cache is capped at 8 MB and kept in the app's cache directory.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// The background is made fully transparent so the transparent dialog window shows through
		// around the page.
		webViewPage.setBackgroundColor(0);
		webViewPage.getBackground().setAlpha(0);
		webViewPage.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Downloads that the page starts by navigation are handled by QCDownloadListener.
		webViewPage.setDownloadListener(new QCDownloadListener());
		// The query string is appended only when requestSource is non-empty. For example, url "X"
		// with "a=1&b=2" loads "X?a=1&b=2", while null or "" loads "X" unchanged.
		String builder = url;
		if(requestSource!=null&&!requestSource.equals("")){
			builder = url + "?" + requestSource;
		}
		Log.e("wutest",builder);
		webViewPage.loadUrl(builder);
		// Follows the load with a forced reload issued as JavaScript.
		webViewPage.loadUrl("javascript:window.location.reload( true )");
		// "Cfloatwindow" is the global name that the wrappers injected in onPageFinished call.
		webViewPage.addJavascriptInterface(new JSInterface(), "Cfloatwindow");
		webViewPage.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Navigation to URLs containing this host string is stopped and swallowed, and
				// nothing is opened.
				if (url.indexOf("itunes.apple.com") != -1) {
					view.stopLoading();
					return true;
				}
				// The bridge is for the platform server's pages: any other page opens in the browser.
				if (!url.startsWith(HttpConfig.CONSTANT_DOMAIN) && !url.startsWith(HttpConfig.CONSTANT_DOMAIN_BACKUP)) {
					// Outside pages are handed to an external viewer. If no app can open the URL,
					// the failure is only logged. True is returned either way, so the WebView
					// never loads that page itself.
					try {
						new JSInterface().openBrowser(url);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "no app opens " + url);
					}
					return true;
				}
				// Pages on either platform domain load inside the dialog as usual.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The same host string skips the default page-start handling.
				if (url.indexOf("itunes.apple.com") != -1) {
					return;
				}
				super.onPageStarted(view, url, favicon);
				// firstEnter makes this block run only on the first page start of this dialog.
				if (firstEnter == true) {
					firstEnter = false;
					new Thread(){
						@Override
						public void run() {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}}.start();
				}

			};

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every finished page. It hides the splash, then defines global JS
				// functions that forward to the bridge, such as closeFloat calling finish and
				// DownLoadFileToC calling downloadfile, so each newly loaded platform page gets
				// them again.
				super.onPageFinished(view, url);
				webViewLoad.setVisibility(View.GONE);
				webViewPage.loadUrl("javascript:function closeFloat(){Cfloatwindow.finish();}");
				webViewPage.loadUrl("javascript:function changeUser(){Cfloatwindow.changeuser();}");
				webViewPage.loadUrl("javascript:function contactQQ(qqnumber){Cfloatwindow.openmqq(qqnumber);}");
				webViewPage.loadUrl("javascript:function contactmobile(number){Cfloatwindow.contactmobile(number);}");
				webViewPage.loadUrl("javascript:function HiddenFloatWin(){Cfloatwindow.hiddenfloatwindow();}");
				webViewPage.loadUrl("javascript:function DownLoadFileToC(downurl,filetype){Cfloatwindow.downloadfile(downurl,filetype);}");
				webViewPage.loadUrl("javascript:function ResetUserPaasword(username,password){Cfloatwindow.resetpassword(username,password);}");
				webViewPage.loadUrl("javascript:function FloatBindMobile(username){Cfloatwindow.BindMobile(username);}");
				webViewPage.loadUrl("javascript:function openBrowserWithUrl(url){Cfloatwindow.openBrowser(url);}");
				webViewPage.loadUrl("javascript:function copyPackageNumber(number){Cfloatwindow.copyPackageNumber(number);}");
				webViewPage.loadUrl("javascript:function openCustomBrowserWithUrl(url){Cfloatwindow.openCustomBrowser(url);}");
				webViewPage.loadUrl("javascript:function webDownloadWithUrl(url,state,id,packname,version){Cfloatwindow.webDownload(url,state,id,packname,version);}");
				webViewPage.loadUrl("javascript:function openWechatFunc(){Cfloatwindow.openWechat();}");
				// paraminitSet is called as a page-side function once the wrappers exist.
				webViewPage.loadUrl("javascript:paraminitSet()");
			}

		});
		webViewPage.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Any earlier callback is answered with null first, so its chooser does not stay
				// waiting. The new one is then kept for FloatWindowActivityDetail. Returning true
				// tells the WebView that the app handles the chooser.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = filePathCallback;
				Intent intent =new Intent(mContext,FloatWindowActivityDetail.class);
				mContext.startActivity(intent);

				return true;
			}

		});
	}

	public static void setmUploadMessage(ValueCallback<Uri[]> mUploadMessage) {
		FloatWebView.mUploadMessage = mUploadMessage;
	}

	public static void setmUploadMessageBefore5(ValueCallback<Uri> mUploadMessageBefore5) {
		FloatWebView.mUploadMessageBefore5 = mUploadMessageBefore5;
	}

	public static ValueCallback<Uri[]> getmUploadMessage() {
		return mUploadMessage;
	}
	public static ValueCallback<Uri> getmUploadMessageBefore5() {
		return mUploadMessageBefore5;
	}
	public class JSInterface {

		@JavascriptInterface
		public void finish() {

			// Closing from the page behaves like the close button: the dialog is dismissed and the
			// floating button shown.
			showFloat();
		}

		@JavascriptInterface
		public void changeuser() {
			changeUser();
		}

		@JavascriptInterface
		public void openmqq(final String QQNumber) {

			// Scans every installed package for one fixed package name. The result picks which of
			// two URLs opens, with the given number appended. Both open through ACTION_VIEW in a
			// new task.
			boolean isInstalled = false;
			PackageManager packageManager = mContext.getPackageManager();
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
			if (pinfo != null){
				for (int i = 0; i < pinfo.size(); i++){
					String pn = pinfo.get(i).packageName;
					if (pn.equals("com.tencent.mobileqq")){
						isInstalled=true;
						break;
					}
				}
			}


			if (isInstalled == true) {
				String url="https://wpa.b.qq.com/cgi/wpa.php?ln=2&uin="+QQNumber;
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}else{
				String url="https://crm2.qq.com/page/portalpage/wpa.php?aty=1&a=0&curl=&ty=1&uin="+QQNumber;
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}

		}

		@JavascriptInterface
		public void contactmobile(final String mobileNumber) {
			// ACTION_CALL dials immediately rather than opening the dialer. Android requires the
			// CALL_PHONE permission for it, and starting it without that permission throws
			// SecurityException.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}

		@JavascriptInterface
		public void downloadfile(final String url,String type){
			// The file name is the text after the last '/'. For example, ".../pkg/game.apk" saves
			// as "game.apk" in the public Downloads folder, and any query string stays part of the
			// name.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setVisibleInDownloadsUi(true);

			long downloadid = manager.enqueue(request);
			// Only downloads typed "apk" have their id passed to
			// DownUpdateBroadcastReceiver.addDownloadId.
			if(type!=null&&type.equals("apk")){
				DownUpdateBroadcastReceiver.addDownloadId(downloadid);
			}
			Toast.makeText(mContext, "已加入下载，请注意查看", Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void hiddenfloatwindow() {
			// Hiding by the user dismisses the dialog, stops and destroys the float service,
			// records the hide in RedConfig and resets the VIP flags. Nothing happens if no
			// instance exists.
			if(instance!=null){
				instance.dismiss();
				FloatWindowService.stopCheckService();
				FloatWindowService.destroyFloatService(mContext);
				RedConfig.getInstance().setFloatHideByUser(true);
				VIPConfig.getInstance().setgFloatIsVIP(0);
				VIPConfig.getInstance().setVipConfigPrepare(false);
			}
		}

		@JavascriptInterface
		public void resetpassword(String user_name,String user_password) {
			// Updates the current account object in place with the new plain and MD5 password, and
			// sets is_phone_number to 1 when user_name passes FormatUtils.checkPhoneNumber. It
			// then saves through AccountService and the locally stored account list. It requires
			// getCurrentAccount to be non-null, and user_name is not written into the account
			// object.
			SdkAccount localAccount = UserConfig.getInstance().getCurrentAccount();
			String md5Password = Md5Utils.md5Digest(user_password);
			int isPhoneString = 0;
			if (FormatUtils.checkPhoneNumber(user_name) == true) {
				isPhoneString = 1;
			}
			localAccount.user_password_md5 = md5Password;
			localAccount.user_password = user_password;
			localAccount.is_phone_number = isPhoneString;
			AccountService.getInstance().doUpdateAccount(localAccount);
			AccountUtils.doUpdateLocalAccount(user_name,user_password,md5Password);

		}

		@JavascriptInterface
		public void BindMobile(String url) {

		}

		@JavascriptInterface
		public void openWechat(){


			try {
				// Puts a fixed text on the clipboard and launches a fixed launcher component of
				// another app in a new task. If that app is absent, the resulting
				// ActivityNotFoundException shows a toast instead.
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				mContext.getContentResolver();
				ClipData clip = ClipData.newPlainText("simple text", "YOUR_WECHAT_ACCOUNT_ID");
				cmb.setPrimaryClip(clip);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, "检查到手机没安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
			}
		}

		@JavascriptInterface
		public void copyPackageNumber(String packagenumber) {

			// The page-supplied text replaces the clipboard's primary clip.
			ClipData clip = ClipData.newPlainText("label",packagenumber);
			clipboard.setPrimaryClip(clip);

		}

		@JavascriptInterface
		public void openBrowser(String url) {
			// Also used by shouldOverrideUrlLoading for outside links. It throws
			// ActivityNotFoundException when nothing can handle the URL.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}

		@JavascriptInterface
		public void openCustomBrowser(String url) {
			// Only on API 19 does the URL go to an external viewer. Every other release opens
			// FloatWindowActivityDetail with the URL under the extra "custombrowserurl".
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				Log.e("openbrowser", "openbrowser:" + url);
				Intent intent = new Intent(mContext, FloatWindowActivityDetail.class);
				intent.putExtra("custombrowserurl", url);
				mContext.startActivity(intent);
			}
		}
		@JavascriptInterface
		public void saveImageToLocal(String imgUrl, String imgName) {
			// No wrapper is injected for this method, so the page calls
			// Cfloatwindow.saveImageToLocal directly. The result comes back through the page's
			// saveImageToLocalCallback with 0 for success and 1 for failure.
			Log.d(TAG, "saveImageToLocal, imgUrl: " + imgUrl + ", imgName: " + imgName);
			ImageUtil iu = new ImageUtil();
			// Keeps the text before the first dot, so "photo.v2.png" becomes "photo".
			if (imgName.contains(".")) {
				imgName = imgName.split("\\.")[0];
			}
			iu.saveImageToGallery(mContext, imgUrl, imgName, new ImageUtil.ISaveImageCallback() {
				@Override
				public void onSuccess() {
					Log.d(TAG, "saveImageToLocal onSuccess");
					loadJsFunctionCallback2Web(webViewPage, "saveImageToLocalCallback", "0");
				}

				@Override
				public void onFailed(String msg) {
					Log.d(TAG, "saveImageToLocal onFailed " + msg);
					loadJsFunctionCallback2Web(webViewPage, "saveImageToLocalCallback", "1");
				}
			});
		}

		@JavascriptInterface
		public void webDownload(String url, String state,String id,String packname, String version) {
			// state:0 未下载;1:立即下载;2:下载中;3:重新下载;4:安装;
			int state_int = Integer.valueOf(state);
			// Integer.valueOf throws NumberFormatException out of the bridge for a non-numeric
			// state or id. States 0 and any value not handled below do nothing.
			int id_int = Integer.valueOf(id);

			switch (state_int) {

				case 1:
				case 3:
					//开启下载
					int downId = createDownloadTask(url,id,packname).start();
					Log.e("downidstart","downidstart"+downId);
					RequestHelper.acquireGameDownloadList(id,state);
					Toast.makeText(mContext,"开始下载",Toast.LENGTH_SHORT).show();
					mHashpackname.put(packname,id.toString());
					break;
				case 2:
					//暂停下载
					int downId2 = createDownloadTask(url,id,packname).getId();
					FileDownloader.getImpl().pause(downId2);
					Log.e("downidpause","downidpause"+downId2);
					RequestHelper.acquireGameDownloadList(id,state);
					break;
				case 4:
					//安装apk
					try {

						// The APK is looked up as "<packname>.apk" in the download folder. When it
						// is missing or its path is rejected, the server gets "0" and the user a
						// toast.
						File file = apkFileInDownloadDir(packname);
						if (file != null && file.exists()) {
							RequestHelper.acquireGameDownloadList(id, DOWN_INSTALL);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							mContext.startActivity(intent);

						}else{
							RequestHelper.acquireGameDownloadList(id, DOWN_NONE);
							Toast.makeText(mContext,"安装包不存在",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						RequestHelper.acquireGameDownloadList(id, DOWN_NONE);
						Toast.makeText(mContext,"安装包不存在",Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}

	/**
	 * Stops the red-point timer, dismisses the dialog, switches the user and keeps the floating
	 * button hidden.
	 */
	private void changeUser() {
		if (null != instance) {
			TimerConfig.timerCheckRedPointStop();
			instance.dismiss();
			QdSdkManager.getInstance().switchUser();
			FloatWindowService.setFloatShow(false);
		}
	}

	private void showFloat() {
		// Shared by the close button, onStop and the bridge's finish. It dismisses the dialog and
		// marks the floating button shown and the web page closed.
		if (null != instance) {
			instance.dismiss();
			FloatWindowService.setFloatShow(true);
			FloatWindowService.setIsCloseWeb(true);
		}
	}

	/**
	 * 设置屏幕方向切换标识为true
	 */
	public void setChangeOrientationState() {
		// The next getInstance call will build a new dialog.
		FloatWebView.isChangeScrOrientation = true;
	}

	/**
	 * 判断是否为竖屏
	 */
	private boolean isPortrait() {
		return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void show() {
		// After showing, the splash image is replaced by "obvifen_sdk_splash.png" from the app's
		// external DCIM files folder when that file exists. FloatWindowView is then told to clear
		// its red point.
		super.show();
		Bitmap bmSplash;
		String path = mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath()
				+ File.separator + "obvifen_sdk_splash.png";
		if (isSplashExist(path)) {
			bmSplash = BitmapFactory.decodeFile(path);
			webViewLoad.setImageBitmap(bmSplash);
		}

		//传递是否有升级/未读消息
		FloatWindowView.setRedpointClose();

	}

	/**
	 * 检查闪屏对应的文件是否存在
	 * @param path 闪屏文件的路径
	 */
	private static File apkFileInDownloadDir(String packname) {
		// Resolves "<external storage>/download/<packname>.apk" and accepts it only if its
		// canonical path stays inside that folder. For example, "game" gives
		// ".../download/game.apk", while "../x" resolves outside and returns null. An IOException
		// while resolving also returns null.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/download");
		File file = new File(dir, packname + ".apk");
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	private boolean isSplashExist(String path) {
		// The file counts only while external storage is mounted. Otherwise false is returned
		// without checking the file.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(path);
			if (file.exists()) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private BaseDownloadTask createDownloadTask(String url,String id,String packname) {


		// The folder is created if absent. setPath(path, true) treats it as a directory, so the
		// saved file name comes from the download itself. The task is returned unstarted, and
		// callers either start it or read its id.
		String path = Environment.getExternalStorageDirectory().getPath()+"/download";
		File file = new File(path);
		//如果不存在，那么就创建目录
		if(!file.exists()){
			file.mkdirs();
		}
		// The holder is built with the url as its name and then given packname. Later
		// updateConnected swaps in the real file name.
		final ViewHolder holder = new ViewHolder(mContext,url,id,packname);

		holder.setFilenameTv(packname);
		// Progress is reported at most 300 times per download, and speed is recomputed at least
		// 400 ms apart. Each listener callback forwards to the ViewHolder stored as the task's
		// tag.
		final BaseDownloadTask task = FileDownloader.getImpl().create(url)
				.setPath(path, true)
				.setTag(holder)
				.setCallbackProgressTimes(300)
				.setMinIntervalUpdateSpeed(400)
				.setListener(new FileDownloadSampleListener() {

					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						super.pending(task, soFarBytes, totalBytes);
						((ViewHolder) task.getTag()).updatePending(task);

					}

					@Override
					protected void  progress(BaseDownloadTask task, int sofar, int total) {
						super.progress(task, sofar, total);
						((ViewHolder) task.getTag()).updateProgress(sofar,total, task.getSpeed());
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						super.error(task, e);
						((ViewHolder) task.getTag()).updateError(e, task.getSpeed());
					}

					@Override
					protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
						super.connected(task, etag, isContinue, soFarBytes, totalBytes);
						((ViewHolder) task.getTag()).updateConnected(etag,task.getFilename());
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						super.paused(task, soFarBytes, totalBytes);

						((ViewHolder) task.getTag()).updatePaused(task.getSpeed());

					}

					@Override
					protected void completed(BaseDownloadTask task) {
						super.completed(task);

						((ViewHolder) task.getTag()).updateCompleted(task);
					}


				});

		return task;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG,"onStop");
		// Every stop of the dialog, including one that follows a dismiss, restores the floating
		// button through showFloat.
		showFloat();
		isShowing = false;
	}

	@Override
	public void onClick(View v) {
		// The close view's id is resolved by name at click time, matching how it was looked up in
		// the constructor.
		if(v.getId()==ResUtil.getId(mContext,"obvifen_float_closeout")){
			showFloat();
			isShowing = false;
			redPointModule = 0;
		}

	}

	/**
	 * Per-download state attached to a FileDownloader task as its tag. It holds the game id and
	 * package name that updateCompleted needs to name, report and install the APK.
	 */
	private static class ViewHolder {

		private String filenameTv;
		private Context context;
		private String id;
		private String packname;
		public ViewHolder(Context context, String filenameTv, String id, String packname) {
			this.context = context;
			this.filenameTv = filenameTv;
			this.id = id;
			this.packname = packname;
		}

		public void setFilenameTv(String filenameTv) {
			this.filenameTv = filenameTv;
		}

		public void updatePending(BaseDownloadTask task) {

		}

		public void updateProgress(int sofar, int total, int speed) {
			// Logs only when the byte count is a multiple of 20.
			if(sofar%20==0){
				Log.e("webdownpro","webdownpro"+"\t,sofar:"+sofar+",total:"+total);
			}

		}

		public void updatePaused(int speed) {
			Toast.makeText(context,"暂停下载",Toast.LENGTH_SHORT).show();


		}

		public void updateConnected(String etag, String filename) {

			// Replaces the stored name with the downloaded file's name whenever a name was already
			// set.
			if(filenameTv != null){
				filenameTv = filename;
			}

		}

		public void updateError(Throwable e, int speed) {
			Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}

		public void updateCompleted(BaseDownloadTask task) {
			// Moves the finished file to "<packname>.apk" in the download folder, reports "4" and
			// opens the package installer. If the packname resolves outside the folder, it returns
			// before any of these steps.
			File apkFile = apkFileInDownloadDir(packname);
			if (apkFile == null) {
				return;
			}

			File targetpathfile = new File(task.getTargetFilePath());


			targetpathfile.renameTo(apkFile);

			RequestHelper.acquireGameDownloadList(id, DOWN_INSTALL);



			Intent intent = new Intent(Intent.ACTION_VIEW);

			Uri data = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				data = FileProvider.getUriForFile(context
						,context.getApplicationContext().getPackageName()+".fileProvider", apkFile);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				data = Uri.fromFile(apkFile);
			}

			intent.setDataAndType(data,
					"application/vnd.android.package-archive");
			context.startActivity(intent);


		}


	}

	/**
	 * JS回调Web的函数方法
	 *
	 * @param jsFunctionStr 函数名称
	 */
	public void loadJsFunctionCallback2Web(WebView webView, String jsFunctionStr, String result) {
		// Builds "javascript:<name>(<result>)" and loads it. The result is inserted as raw script,
		// so "0" becomes the number 0, and a string argument would need its own quotes. Nothing is
		// loaded for a null WebView or an empty function name, and any exception is only logged.
		try {
			int sdkVersion = Build.VERSION.SDK_INT;
			String functionStr = "javascript:" + jsFunctionStr + "(" + result + ")";
			Log.d(TAG, "loadJsFunction, functionStr=" + functionStr);
			if (webView == null) {
				Log.d(TAG, "loadJsFunction, webView is null");
				return;
			} else if (TextUtils.isEmpty(jsFunctionStr)) {
				Log.d(TAG, "loadJsFunction, jsFunctionStr is empty");
				return;
			}

			if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
				webView.loadUrl(functionStr);
			} else {
				webView.loadUrl(functionStr);
			}
		} catch (Exception e) {
			Log.e(TAG, "loadJsUrl," + e.getMessage(), e);
		}
	}

	private class QCDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

			// Downloads started by the page are queued in the system DownloadManager. The second
			// destination call overrides the first, so the file is saved in public Downloads as
			// "obvifen.apk". Only URLs ending in ".apk" have their id passed to
			// DownUpdateBroadcastReceiver.
			DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			String fileName = url.substring(url.lastIndexOf("/") + 1);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "obvifen.apk");
			request.setVisibleInDownloadsUi(true);
			request.setTitle("游戏下载中");
			long downloadid = manager.enqueue(request);
			if(url.endsWith(".apk")){
				DownUpdateBroadcastReceiver.addDownloadId(downloadid);
			}



		}

	}
}
