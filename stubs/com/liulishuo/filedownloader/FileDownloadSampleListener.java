/*
 * Stand-in for the outside download library com.liulishuo.filedownloader: the listener of a
 * download task. Every callback comes on the main thread and does nothing by itself.
 */
package com.liulishuo.filedownloader;

public class FileDownloadSampleListener {

    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void completed(BaseDownloadTask task) {
    }

    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }
}
