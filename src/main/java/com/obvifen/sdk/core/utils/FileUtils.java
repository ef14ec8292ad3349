/*
 * File helpers for creating directories, checking whether an asset exists, downloading a URL to
 * disk on a new thread, and resolving a Uri to a file path. Errors are logged or turned into false
 * or null instead of being thrown.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvifen.sdk.core.log.QdJvLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

    private static final String TAG = FileUtils.class.getName();
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * 目录不存在时创建
     */
    public static void createDirIfNotExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories. Its result is not checked, so a
            // failed create only shows up when the file is later written.
            dir.mkdirs();
        }
    }

    /**
     * url 可带 file:///android_asset/ 前缀，判断 assets 中是否有该文件
     */
    public static boolean assetsFileIsExists(Context context, String url) {
        String name = url.startsWith(ASSET_PREFIX) ? url.substring(ASSET_PREFIX.length()) : url;
        try {
            // Opening the stream is the existence test; the stream is closed right away.
            InputStream in = context.getAssets().open(name);
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 下载任务：start 后在子线程把 url 下载到 dirPath/fileName（先写临时文件，完成后改名）
     */
    public static Thread createDownloadTask(Context context, final String url, final String dirPath, final String fileName) {
        // The thread is returned without being started, so the caller must call start().
        return new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(dirPath, fileName);
                // Writing to a ".tmp" sibling keeps the target from ever holding a partial
                // download.
                File temp = new File(dirPath, fileName + ".tmp");
                try {
                    createDirIfNotExists(dirPath);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and each read time out after 15 seconds.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Both streams are closed before the finally block disconnects.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // The old target is deleted first, because renameTo can fail when the
                    // destination already exists.
                    target.delete();
                    temp.renameTo(target);
                } catch (Exception e) {
                    // On failure the partial temp file is removed and the target is left as it
                    // was.
                    temp.delete();
                    QdJvLog.error(TAG, "download " + url + " error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Uri 对应的本地文件路径，取不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Any other Uri is asked for the MediaStore DATA column. A provider without that column
        // makes getColumnIndexOrThrow throw, which is logged and gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            QdJvLog.error(TAG, "getPath error: " + e.getMessage());
        }
        return null;
    }
}
