/*
 * Stand-in for the outside download library com.liulishuo.filedownloader: a small replacement
 * written from its callers in this project. It creates download tasks and pauses running ones.
 */
package com.liulishuo.filedownloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    /** Running tasks by id. */
    final Map<Integer, BaseDownloadTask> mRunning = new ConcurrentHashMap<>();

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    /** Pauses the running task of this id; a task of the same URL and path has the same id. */
    public void pause(int id) {
        BaseDownloadTask task = mRunning.get(id);
        if (task != null) {
            task.pause();
        }
    }
}
