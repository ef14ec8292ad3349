/*
 * Stand-in for the outside download library com.liulishuo.filedownloader: one download of a URL
 * to a file, on a thread of its own, reporting to its listener on the main thread.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask {

    private final FileDownloader mDownloader;
    private final String mUrl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private boolean mPathAsDirectory;
    private String mFilename;
    private Object mTag;
    private FileDownloadSampleListener mListener = new FileDownloadSampleListener();
    private volatile boolean mPaused;
    private volatile int mSpeed;

    BaseDownloadTask(FileDownloader downloader, String url) {
        mDownloader = downloader;
        mUrl = url;
    }

    /**
     * @param pathAsDirectory true: the file goes into this folder under the last part of the URL
     */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        mPath = path;
        mPathAsDirectory = pathAsDirectory;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /** Progress is reported at most this often per download; here after every block read. */
    public BaseDownloadTask setCallbackProgressTimes(int times) {
        return this;
    }

    /** The speed is measured over the whole download here. */
    public BaseDownloadTask setMinIntervalUpdateSpeed(int minIntervalUpdateSpeedMs) {
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadSampleListener listener) {
        mListener = listener;
        return this;
    }

    /** The same URL and path give the same id. */
    public int getId() {
        return (mUrl + "\n" + mPath).hashCode();
    }

    /** @return the download speed in KB/s */
    public int getSpeed() {
        return mSpeed;
    }

    public String getFilename() {
        return mFilename;
    }

    /** The file the download is written to. */
    public String getTargetFilePath() {
        return mPathAsDirectory ? new File(mPath, mFilename).getPath() : mPath;
    }

    public int start() {
        final int id = getId();
        mDownloader.mRunning.put(id, this);
        mPaused = false;
        mMainHandler.post(() -> mListener.pending(this, 0, 0));
        new Thread(this::download, "download-" + id).start();
        return id;
    }

    void pause() {
        mPaused = true;
    }

    private void download() {
        int soFar = 0;
        int total = 0;
        long startTime = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            total = connection.getContentLength();
            File target = targetFile(connection);
            mFilename = target.getName();
            final int totalBytes = total;
            mMainHandler.post(() -> mListener.connected(this, connection.getHeaderField("ETag"), false, 0, totalBytes));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (mPaused) {
                        final int paused = soFar;
                        mMainHandler.post(() -> mListener.paused(this, paused, totalBytes));
                        return;
                    }
                    out.write(buffer, 0, read);
                    soFar += read;
                    long millis = Math.max(1, System.currentTimeMillis() - startTime);
                    mSpeed = (int) (soFar / millis);
                    final int progress = soFar;
                    mMainHandler.post(() -> mListener.progress(this, progress, totalBytes));
                }
            }
            mMainHandler.post(() -> mListener.completed(this));
        } catch (final Exception e) {
            mMainHandler.post(() -> mListener.error(this, e));
        } finally {
            mDownloader.mRunning.remove(getId());
        }
    }

    private File targetFile(HttpURLConnection connection) {
        if (!mPathAsDirectory) {
            return new File(mPath);
        }
        String name = connection.getURL().getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = String.valueOf(getId());
        }
        File dir = new File(mPath);
        dir.mkdirs();
        return new File(dir, name);
    }
}
