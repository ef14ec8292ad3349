/*
 * Every log call writes to logcat and, once Init has succeeded, also passes the message to the
 * helper; getReportFilePath builds the report file location under the storage root.
 */
package com.obvifen.sdk.core.log;

import android.content.Context;
import android.util.Log;

import com.obvifen.sdk.core.utils.StorageUtils;

/**
 * SampleJavaLogHelper 的静态入口：Init 之后日志同时写入日志文件，之前只输出到 logcat
 */
public class QdJvLog {

    /**
     * 上次运行的日志，由 SampleJavaLogHelper.createStream 转存
     */
    private static final String REPORT_FILE_NAME = "obvifen_report.log";
    /**
     * Holds create's result, so after a failed Init later calls go to logcat only.
     */
    private static boolean isInit = false;

    public static void Init(Context context) {
        // 日志文件路径：根路径 + 包名
        isInit = SampleJavaLogHelper.getInstance().create(context, context.getPackageName(),
                SampleJavaLogHelper.getInstance(), SampleJavaLogHelper.getInstance(), SampleJavaLogHelper.getInstance());
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text null for logcat, while the helper
        // receives the message unchanged.
        Log.d(tag, String.valueOf(message));
        if (isInit) {
            SampleJavaLogHelper.getInstance().debug(tag, message);
        }
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        if (isInit) {
            SampleJavaLogHelper.getInstance().info(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        if (isInit) {
            SampleJavaLogHelper.getInstance().error(tag, message);
        }
    }

    /**
     * 待上报的日志文件路径（与 JavaLog.GetSdcardRootPath 同一目录）
     */
    public static String getReportFilePath(Context context) {
        // The result is the storage root followed by obvifen/ and the report file name.
        return StorageUtils.GetSdcardRootPath(context) + "obvifen/" + REPORT_FILE_NAME;
    }
}
