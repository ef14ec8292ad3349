/*
 * Implements all three JavaLog parts in one singleton, so the same instance can be passed to
 * create as stream, names and layout. createStream moves any previous log file into
 * obvifen_report.log and then opens the log for appending. printText writes and flushes each line,
 * and destroyStream closes the file so that the next createStream reopens it.
 */
package com.obvifen.sdk.core.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleJavaLogHelper extends JavaLog implements JavaLog.PriorityNames, JavaLog.PrintLayout, JavaLog.PrintStream {

    /**
     * Null means no file is open; printText in that state throws NullPointerException, which its
     * IOException handler does not catch.
     */
    private FileOutputStream mStream;

    /**
     * Class initialization creates the single instance the first time getInstance is called.
     */
    private static class QdJvLogHolder {
        private static SampleJavaLogHelper instance = new SampleJavaLogHelper();
    }

    private SampleJavaLogHelper() {
    }

    public static SampleJavaLogHelper getInstance() {
        return QdJvLogHolder.instance;
    }

    /**
     * 创建日志文件，已存在的旧日志先转存到同目录下的 obvifen_report.log
     * @param filePath 日志文件路径
     * @return 创建结果
     */
    @Override
    public boolean createStream(String filePath) {

        // If a stream is already open, the call reports success and ignores the new path.
        if (mStream != null) {
            return true;
        }
        try {
            File file = new File(filePath);
            // Copies the whole old log over any earlier report and then deletes it, so only the
            // previous session's log is kept. The copy size comes from fs.available().
            if (file.exists() && file.isFile()) {
                FileInputStream fs = new FileInputStream(file);
                File reportFile = new File(file.getParent(), "obvifen_report.log");
                FileOutputStream report = new FileOutputStream(reportFile);
                byte[] bytes = new byte[fs.available()];
                fs.read(bytes);
                report.write(bytes);
                fs.close();
                report.close();
                file.delete();
            }
            // The old file was just deleted or never existed, so missing parent folders are
            // created before opening.
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                new File(file.getParent()).mkdirs();
            }
            // Opens in append mode and writes a blank-line gap and a dashed rule to mark where
            // this session begins.
            mStream = new FileOutputStream(file, true);
            mStream.write("\n\n\n".getBytes());
            mStream.write("------------------------------------------------------------------------------------------------------------------------------------------------------\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            mStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void destroyStream() {
        if (mStream == null) {
            return;
        }

        try {
            mStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The next createStream opens the file again.
        mStream = null;
    }

    @Override
    public void printText(String text, String extension) {
        // Writes the text unchanged and ignores extension; the newline comes from makePrintText.
        try {
            mStream.write(text.getBytes());
            mStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String makePrintText(String priority_name, String file_name, String message) {
        // Labels are padded to seven characters so that timestamps line up, giving lines such as
        // "ERROR   <timestamp> [Main]: failed".
        return String.format("%s %s [%s]: %s\n",
                priority_name,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                file_name,
                message);
    }

    @Override
    public String getPriorityName(int priority) {
        // Checks from the highest threshold down, so 450 yields "WARNING", 800 or above yields
        // "NOTSET ", and any negative value falls through to "UNKNOWN".
        if (priority >= PRIORITY_NOTSET) {
            return "NOTSET ";
        } else if (priority >= PRIORITY_DEBUG) {
            return "DEBUG  ";
        } else if (priority >= PRIORITY_INFO) {
            return "INFO   ";
        } else if (priority >= PRIORITY_NOTICE) {
            return "NOTICE ";
        } else if (priority >= PRIORITY_WARNING) {
            return "WARNING";
        } else if (priority >= PRIORITY_ERROR) {
            return "ERROR  ";
        } else if (priority >= PRIORITY_CRIT) {
            return "CRIT   ";
        } else if (priority >= PRIORITY_ALERT) {
            return "ALERT  ";
        } else if (priority >= PRIORITY_FATAL) {
            return "FATAL  ";
        }

        return "UNKNOWN";
    }
}
