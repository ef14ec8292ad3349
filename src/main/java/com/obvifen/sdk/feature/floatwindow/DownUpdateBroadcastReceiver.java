/*
 * A static set of download ids links the code that starts a download with this receiver. Only an
 * id added through addDownloadId triggers the install screen. The id is removed on its first
 * matching broadcast, so it is used only once.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * 悬浮窗页面通过系统 DownloadManager 下载的安装包：下载完成后打开安装界面
 */
public class DownUpdateBroadcastReceiver extends BroadcastReceiver {

    private static final Set<Long> sDownloadIds = new HashSet<>();

    /**
     * 记下需要下载完成后安装的下载任务
     */
    public static void addDownloadId(long downloadId) {
        sDownloadIds.add(downloadId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the extra is missing, which matches no added id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // remove both tests membership and uses up the id in one step.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) || !sDownloadIds.remove(id)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = manager.getUriForDownloadedFile(id);
        // Null when the download did not succeed or its file is gone; then nothing opens.
        if (apk == null) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a receiver's context, and the read grant
        // lets the installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
