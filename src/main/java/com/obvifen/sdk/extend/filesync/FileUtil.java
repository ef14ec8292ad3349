/*
 * Finds an app's private data directory and the matching directory on external storage. Each is
 * taken as the parent of a folder the Context reports, with a path built from the package name as
 * the fallback when that lookup yields nothing.
 */
package com.obvifen.sdk.extend.filesync;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /**
     * @return 当前应用的data目录
     */
    public static File getDataDir(Context context) {
        File dataDir = null;
        try {
            // The parent of the files dir is the app's data root, and the cache dir is tried next.
            // The finally block still supplies a path if either call throws.
            dataDir = context.getFilesDir().getParentFile();
            if (dataDir == null) {
                dataDir = context.getCacheDir().getParentFile();
            }
        } finally {
            if (dataDir == null) {
                dataDir = new File("data/data/" + context.getPackageName());
            }
        }
        return dataDir;
    }

    /**
     * @return 当前应用SDCARD的data目录
     */
    public static File getExternalDataDir(Context context) {
        File dataDir = null;
        try {
            dataDir = context.getExternalFilesDir("").getParentFile();
            if (dataDir == null) {
                dataDir = context.getExternalCacheDir().getParentFile();
            }
        } catch (NullPointerException e) {
            // No external files folder while the storage is not mounted: the fallback below.
        } finally {
            // Reached with null when the lookups found nothing or threw NullPointerException. The
            // result stays null when storage is neither mounted nor mounted read-only.
            if (dataDir == null) {
                String sdState = Environment.getExternalStorageState();
                if (sdState.equals(Environment.MEDIA_MOUNTED)
                        || sdState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
                    File rootDir = Environment.getExternalStorageDirectory();
                    dataDir = new File(rootDir, "Android/data/" + context.getPackageName());
                }
            }
        }
        return dataDir;
    }
}
