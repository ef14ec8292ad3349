package com.obvifen.sdk.extend.filesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvifen.sdk.GameTestBase;
import com.obvifen.sdk.QdSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** After login the four corners, tapped in order, start the file-sync server. */
@RunWith(RobolectricTestRunner.class)
public class SingleServerTest extends GameTestBase {

    /** Taps the corners of the game's screen: 0 top left, 1 bottom left, 2 top right, 3 bottom right. */
    private void tapCorners(int... corners) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int corner : corners) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
            content.getChildAt(content.getChildCount() - 4 + corner).dispatchTouchEvent(down);
        }
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String get(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + WebServer.PORT + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static boolean serving() {
        try {
            get("/");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void cornersInOrderStartTheServerThatListsTheAppsFiles() throws Exception {
        // the corners come once per process: this test's game is a new process
        Field added = SingleServer.class.getDeclaredField("added");
        added.setAccessible(true);
        added.set(SingleServer.getInstance(), false);
        startGame();
        phoneLogin("13900000023");
        write(new File(game.getFilesDir(), "save.dat"), "level 7");
        write(new File(FileUtil.getDataDir(game).getParentFile(), "other.dat"), "not the app's");

        tapCorners(1, 0, 2, 3);
        assertFalse(serving());
        tapCorners(0, 1, 2, 3);
        assertTrue(get("/").contains("data/files/save.dat\n"));
        assertEquals("level 7", get("/data/files/save.dat"));
        // it sends nothing from outside the app's folders
        URL outside = new URL("http://127.0.0.1:" + WebServer.PORT + "/data/%2e%2e/other.dat");
        assertEquals(404, ((HttpURLConnection) outside.openConnection()).getResponseCode());

        QdSdkManager.getInstance().onDestroy(game);
        // a request that comes while the socket closes may still be answered
        await(() -> !serving());
    }

    @Test
    public void serverStartsWithoutExternalStorage() throws Exception {
        // while the storage is not mounted the framework gives no external files folder
        Context unmounted = new ContextWrapper(game) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        write(new File(game.getFilesDir(), "save.dat"), "level 7");
        WebServer.startServer(unmounted);
        assertEquals("level 7", get("/data/files/save.dat"));
    }
}
