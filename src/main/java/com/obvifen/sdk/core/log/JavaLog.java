/*
 * Sends log messages through three pluggable parts: PriorityNames turns a numeric priority into a
 * label, PrintLayout builds the text line, and PrintStream writes it. create must run first with
 * all three non-null; it opens the stream at the storage root plus the package name. Each level
 * helper calls log with a fixed priority, and lower numbers mean more severe. destroy closes the
 * stream and drops all three parts, after which create must run again before logging.
 */
package com.obvifen.sdk.core.log;

import android.content.Context;
import android.os.Environment;

public class JavaLog {
    private static native boolean nativeCppLogCreate(String package_name);

    private static native void nativeCppLog(String priority_name, int priority, String file_name, String message);
    /**
     * Used only to work out the storage root; while it is null the root path is "".
     */
    private Context mContext = null;

    // Priority for log
    public static final int PRIORITY_FATAL = 0;    // System is unusable
    /**
     * Levels are spaced 100 apart so that a label lookup can compare with >= thresholds; any
     * number between two constants falls into the lower one's bucket.
     */
    public static final int PRIORITY_ALERT = 100;    // Action must be taken immediately
    public static final int PRIORITY_CRIT = 200;    // Critical conditions
    public static final int PRIORITY_ERROR = 300;    // Error conditions
    public static final int PRIORITY_WARNING = 400;    // Warning conditions
    public static final int PRIORITY_NOTICE = 500;    // Normal, but significant condition
    public static final int PRIORITY_INFO = 600;    // Informational message
    public static final int PRIORITY_DEBUG = 700;    // Debug-level message
    public static final int PRIORITY_NOTSET = 800;    // Special: Not specified

    /**
     * Maps a numeric priority to the label placed at the start of each line.
     */
    interface PriorityNames {
        String getPriorityName(int priority);
    }

    /**
     * Builds the complete text of one log entry, including any line ending.
     */
    interface PrintLayout {
        String makePrintText(String priorityName, String fileName, String message);
    }

    /**
     * Owns the output target; createStream must succeed before printText is called.
     */
    interface PrintStream {
        boolean createStream(String streamName);                        //创建一个stream

        void destroyStream();                                       //销毁一个stream

        void printText(String text, String extension);            //打印一行log
    }

    private PriorityNames mPriorityNames;
    private PrintLayout mPrintLayout;
    private PrintStream mPrintStream;

    /**
     * Does not check for null parts, so calling it before create or after destroy throws
     * NullPointerException. It returns the formatted line so that callers can reuse the same text.
     */
    public String log(int priority, String fileName, String message) {
        String textPriority = mPriorityNames.getPriorityName(priority);
        String logString = mPrintLayout.makePrintText(textPriority, fileName, message);
        mPrintStream.printText(logString, "");
        return logString;
    }

    public String debug(String fileName, String message) {
        return log(PRIORITY_DEBUG, fileName, message);
    }

    public String info(String fileName, String message) {
        return log(PRIORITY_INFO, fileName, message);
    }

    public String notice(String fileName, String message) {
        return log(PRIORITY_NOTICE, fileName, message);
    }

    public String warning(String fileName, String message) {
        return log(PRIORITY_WARNING, fileName, message);
    }

    public String error(String fileName, String message) {
        return log(PRIORITY_ERROR, fileName, message);
    }

    public String crit(String fileName, String message) {
        return log(PRIORITY_CRIT, fileName, message);
    }

    public String alert(String fileName, String message) {
        return log(PRIORITY_ALERT, fileName, message);
    }

    public String fatal(String fileName, String message) {
        return log(PRIORITY_FATAL, fileName, message);
    }


    /**
     * 保存输出组件并创建日志stream，路径为根路径加上 packageName
     * @return 组件齐全且stream创建成功时返回true
     */
    public boolean create(Context context,
                          String packageName,
                          PrintStream printStream,
                          PriorityNames priorityNames,
                          PrintLayout printLayout) {
        // All three parts are stored before the null check, so a failed create still keeps any
        // non-null parts it was given.
        mContext = context;
        mPriorityNames = priorityNames;
        mPrintLayout = printLayout;
        mPrintStream =printStream;
        if (mPriorityNames == null || mPrintLayout == null||mPrintStream==null) {
            return false;
        }
        // The root path always ends in "obvifen/", so packageName "com.a.b" gives
        // ".../obvifen/com.a.b" as the stream name. With no context the name is just "com.a.b".
        return mPrintStream.createStream(this.GetSdcardRootPath() + packageName);
    }


    /**
     * Closes the stream only if one exists; a repeated call just sets the fields to null again.
     */
    public void destroy() {
        if (mPrintStream != null) {
            mPrintStream.destroyStream();
        }
        mPrintStream = null;
        mPrintLayout = null;
        mPriorityNames = null;
    }

    /**
     * 获取根路径，不带包名
     * @return /rootPath/obvifen/
     */
    public String GetSdcardRootPath(){
        if(mContext == null){
            return "";
        }
        String path;
        // Both mounted states use the app's external files directory; any other state falls back
        // to internal storage.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            path = mContext.getExternalFilesDir(null).getAbsolutePath();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            path = mContext.getExternalFilesDir(null).getAbsolutePath();
        } else {
            path = mContext.getFilesDir().getAbsolutePath();
        }

        // Ensures there is exactly one separator before the fixed "obvifen/" folder.
        if (!path.endsWith("/")) {
            path += "/";
        }
        path += "obvifen/";

        return path;
    }

}
