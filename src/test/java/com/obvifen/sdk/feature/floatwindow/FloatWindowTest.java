package com.obvifen.sdk.feature.floatwindow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.feature.customer.ScrollView;
import com.obvifen.sdk.utils.RequestParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The float ball after login, its drag to an edge, its page, detail page, downloads, hide and show. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatTestBase.PageLoads.class)
public class FloatWindowTest extends FloatTestBase {

    @Test
    public void ballShowsAfterLoginSnapsToAnEdgeOpensItsPageAndHides() throws Exception {
        login();
        await(MyWindowManager::isWindowShowing);
        FloatWindowView ball = MyWindowManager.floatWindow;
        int edge = game.getResources().getDisplayMetrics().widthPixels - ball.findViewById(R.id.float_bg).getMeasuredWidth() / 2;
        // dragged towards the right edge and let go: it slides on until half of it is past the edge
        touch(ball, MotionEvent.ACTION_DOWN, 50, 220);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 230);
        touch(ball, MotionEvent.ACTION_UP, 250, 230);
        await(() -> Math.abs(MyWindowManager.floatWindowParams.x - edge) < 10);

        // a tap opens the server's user-center page in the float web view in place of the ball
        PageLoads.urls.clear();
        touch(ball, MotionEvent.ACTION_DOWN, 280, 230);
        touch(ball, MotionEvent.ACTION_UP, 280, 230);
        FloatWebView page = FloatWebView.instance;
        assertTrue(page.isShowing());
        assertFalse(MyWindowManager.isWindowShowing());
        assertTrue(PageLoads.urls.get(0).startsWith(server.baseUrl() + "floats/app/index.html#/?"));
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.obvifen_float_webview_page);
        FloatWebView.JSInterface js = (FloatWebView.JSInterface) shadowOf((WebView) web.getView()).getJavascriptInterface("Cfloatwindow");
        // a link off the platform server opens in the browser, away from the page's bridge
        WebViewClient links = shadowOf((WebView) web.getView()).getWebViewClient();
        assertTrue(links.shouldOverrideUrlLoading((WebView) web.getView(), "https://elsewhere.example/news"));
        assertEquals("https://elsewhere.example/news", shadowOf(game.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(links.shouldOverrideUrlLoading((WebView) web.getView(), server.baseUrl() + "floats/app/index.html#/gift"));

        // the page's detail link opens FloatWindowActivityDetail on that page
        js.openCustomBrowser(server.baseUrl() + "floats/app/detail.html");
        Intent detail = shadowOf(game.getApplication()).getNextStartedActivity();
        FloatWindowActivityDetail activity = Robolectric.buildActivity(FloatWindowActivityDetail.class, detail).setup().get();
        WebView detailWeb = activity.findViewById(R.id.float_activitydetail_webview);
        assertEquals(server.baseUrl() + "floats/app/detail.html", shadowOf(detailWeb).getLastLoadedUrl());

        // a picture the media store refuses (its file path, under scoped storage) is answered as not saved
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.saveImageToLocal(server.baseUrl() + "floats/app/detail.html", "detail.png");
        await(() -> PageLoads.urls.contains("javascript:saveImageToLocalCallback(1)"));
        // an image link that is no picture is answered as not saved too (the decoder gives no bitmap)
        PageLoads.urls.clear();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        js.saveImageToLocal(server.baseUrl() + "floats/app/detail.html", "detail.png");
        await(() -> PageLoads.urls.contains("javascript:saveImageToLocalCallback(1)"));

        // the page's download link fetches the package, reports it and hands it to the installer
        js.webDownload(server.baseUrl() + "floats/app/demo.apk", "1", "7", "game7", "1");
        File apk = new File(Environment.getExternalStorageDirectory(), "download/game7.apk");
        await(() -> apk.exists());
        assertEquals("demo package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        await(() -> "4".equals(server.lastPost("api/check_floatwin_game.php").get("state")));
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(game.getPackageName() + ".fileProvider", install.getData().getAuthority());

        // the page's own 下载游戏 link enqueues the package into Downloads and keeps its id for the install
        js.downloadfile(server.baseUrl() + "floats/app/demo.apk", "apk");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE));
        Set<?> ids = (Set<?>) get(DownUpdateBroadcastReceiver.class, "sDownloadIds");
        assertEquals(1, ids.size());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest((Long) ids.iterator().next()));
        assertEquals(server.baseUrl() + "floats/app/demo.apk", request.getUri().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "demo.apk").getPath(),
                request.getDestination().getPath());

        // closing the page brings the ball back; hideFloatWindow stops the service, which removes it
        page.findViewById(R.id.obvifen_float_closeout).performClick();
        assertFalse(page.isShowing());
        await(MyWindowManager::isWindowShowing);
        QdSdkManager.getInstance().hideFloatWindow();
        await(() -> service == null && !MyWindowManager.isWindowShowing());
        // past a round of login's check timer, showFloatWindow brings it back
        Thread.sleep(5500);
        QdSdkManager.getInstance().showFloatWindow(game);
        await(MyWindowManager::isWindowShowing);
    }

    @Test
    public void checkTimerStartsTheServiceAgainAfterItStopped() throws Exception {
        login();
        await(MyWindowManager::isWindowShowing);
        // stopped under login's check timer, the service is started again at the timer's next round
        FloatWindowService.destroyFloatService(game);
        await(() -> service == null && !MyWindowManager.isWindowShowing());
        await(MyWindowManager::isWindowShowing);
    }

    @Test
    public void detailPageChooserWithoutAPhotoFolderAnswersThePage() throws Exception {
        // the photo folder cannot be made: the storage root is a file
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", null).toPath());
        Intent open = new Intent(game, FloatWindowActivityDetail.class).putExtra("custombrowserurl", server.baseUrl() + "floats/app/detail.html");
        FloatWindowActivityDetail activity = Robolectric.buildActivity(FloatWindowActivityDetail.class, open).setup().get();
        WebView web = activity.findViewById(R.id.float_activitydetail_webview);
        List<Uri[]> answers = new ArrayList<>();
        // the page's file input opens the chooser; cancelled, it tells the page nothing was chosen
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        activity.onActivityResult(request, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(0));
        // two images picked come as clip data, and both reach the page
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.parse("content://media/images/1")));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/images/2")));
        activity.onActivityResult(request, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{Uri.parse("content://media/images/1"), Uri.parse("content://media/images/2")}, answers.get(1));
    }

    @Test
    public void adStripMadeInCodeShowsDrawsAndCloses() {
        ScrollView strip = new ScrollView(game);
        strip.layout(0, 0, 300, 90);
        strip.showAd("新服开启");
        strip.draw(new Canvas(Bitmap.createBitmap(300, 90, Bitmap.Config.ARGB_8888)));
        strip.closeAd();
    }

    @Test
    public void serverConfigOffKeepsTheBallAway() throws Exception {
        server.answer("api/check_floatwin_status.php", "{\"code\":1000,\"data\":{\"floatwin_switch\":0,\"floatwin_ad_str\":\"\"}}");
        login();
        assertNull(service);
    }

    @Test
    public void pageParamsWithoutALoginKeyKeepThePageKeys() {
        QdSdkConfig.setgLoginKey("");
        VIPConfig.getInstance().setgFloatIsVIP(1);
        assertEquals("vipCenter", RequestParamsUtils.getFloatWindowParams4OpenWebEdit().get("jump_page"));
        assertEquals("1", RequestParamsUtils.getFloatWindowParams4Preload().get("is_preload"));
        QdSdkConfig.setgLoginKey("login-key");
    }

    private static void touch(View ball, int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
