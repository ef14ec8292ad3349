package com.obvifen.sdk.log;

import android.content.Context;
import android.util.Log;

import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.log.logcat.helpers.RuntimeHelper;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Catches uncaught exceptions: the crash goes into the SDK's log file and, with the logcat of the
 * process, into the logcat file; then the app's own handler goes on. The next init uploads both
 * files unless a report was already made (getIsReport). The platform user name of the session is
 * kept for that upload.
 */
public class QdLogcatCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "QdLogcatCrashHandler";
    private static final String KEY_IS_REPORT = "qd_crash_is_report";
    private static final String KEY_PLAT_USER_NAME = "qd_crash_plat_user_name";
    private static final String LOGCAT_FILE = "obvifen_logcat.log";

    private static final QdLogcatCrashHandler INSTANCE = new QdLogcatCrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private QdLogcatCrashHandler() {
    }

    public static QdLogcatCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        QdJvLog.error(TAG, "crash in " + thread.getName() + "\n" + trace);
        writeLogcat(trace.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /** The logcat of this process, or the crash alone where no logcat can be read. */
    private void writeLogcat(String crash) {
        try (OutputStream out = new FileOutputStream(getLogcatPath())) {
            try {
                Process process = RuntimeHelper.exec(Arrays.asList("logcat", "-d", "-v", "time"));
                try (InputStream in = process.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                RuntimeHelper.destroy(process);
            } catch (Exception e) {
                Log.w(TAG, "no logcat: " + e);
            }
            out.write(crash.getBytes());
        } catch (Exception e) {
            Log.e(TAG, "logcat file not written", e);
        }
    }

    public String getLogcatPath() {
        return new File(mContext.getFilesDir(), LOGCAT_FILE).getPath();
    }

    public boolean getIsReport() {
        return (boolean) SharedPreferencesUtils.get(mContext, KEY_IS_REPORT, false);
    }

    public void setIsReport(boolean isReport) {
        SharedPreferencesUtils.put(mContext, KEY_IS_REPORT, isReport);
    }

    public void savePlatUserName(String userName) {
        SharedPreferencesUtils.put(mContext, KEY_PLAT_USER_NAME, userName);
    }

    public String getPlatUserName() {
        return (String) SharedPreferencesUtils.get(mContext, KEY_PLAT_USER_NAME, "");
    }
}
