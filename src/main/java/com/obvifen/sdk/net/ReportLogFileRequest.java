/*
 * Uploads crash and logcat files to a fixed log server as one multipart/form-data POST.
 * reportCrashNewThread runs reportCrash on a new thread. reportCrash adds second names for several
 * common parameters, the file type and the saved user name, then skips the upload if the file at
 * dumpPath is missing. doFilePostRequest writes every non-null parameter as a form field, then the
 * file at dumpPath under "log_file" and, if it exists, the file at logPath under "dumpFile". It
 * finishes with the closing boundary, reads the reply and calls the callback. The saved user name
 * is cleared after each upload attempt.
 */
package com.obvifen.sdk.net;

import android.content.Context;
import android.util.Log;

import com.obvifen.sdk.log.QdLogReportCallback;
import com.obvifen.sdk.log.QdLogcatCrashHandler;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ReportLogFileRequest {

    /**
     * Marks the start of each multipart part and, with a trailing "--", the end of the body, so it
     * must not occur inside the uploaded content.
     */
    private static final String BOUNDARY = "SampleBoundaryPostRequest";
    /**
     * 汇报crash和logcat日志
     */
    public static void reportCrashNewThread(final Context context, final String dumpPath, final String logcatPath, final QdLogReportCallback reportCallback) {
        // The upload runs on its own thread because Android does not allow network access on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                reportCrash(dumpPath, logcatPath, reportCallback);
            }
        }).start();
    }

    public static void reportCrash(String dumpPath, String logPath, final QdLogReportCallback reportCallback) {
        Map<String, String> commonParam = RequestParamsUtils.getBaseCommonParams();
        // Copies common values under a second key so both names are sent. A missing source key
        // yields null, and null values are skipped when the form is written.
        commonParam.put("gameid", commonParam.get("game_id"));
        commonParam.put("channelid", commonParam.get("channel_id"));
        commonParam.put("net_type", commonParam.get("network_type"));
        commonParam.put("app_version", commonParam.get("app_ver"));

        commonParam.put("fileType", "dump");

        // The name is cleared after doFilePostRequest returns whether or not the upload worked,
        // since that method catches its own exceptions.
        commonParam.put("username", QdLogcatCrashHandler.getInstance().getPlatUserName());

        commonParam.put("systemVersion", commonParam.get("system_version"));

        File file = new File(dumpPath);
        File dumpfile = new File(logPath);
        // Only the file at dumpPath is required; the file at logPath is sent only if
        // doFilePostRequest finds that it exists.
        if (!file.exists()) {
            return;
        }
        // 日志服务器的地址
        String logServerUrl = "https://log.vendor.example/report_sdk.php";
        String fileKeyName = "log_file";
        // Both file parts use this same file name, while their field names differ.
        String fileName = "QdSdk.log";
        doFilePostRequest(commonParam, file, logServerUrl, BOUNDARY, fileKeyName,
                fileName, dumpfile, reportCallback);
        // 清除用户名
        QdLogcatCrashHandler.getInstance().savePlatUserName("");
    }

    public static void doFilePostRequest(Map<String, String> params,
                                         File logfile, String serverUrl, String BOUNDARY, String fileKeyName,
                                         String fileName, File dumpfile, final QdLogReportCallback reportCallback) {
        HttpURLConnection urlConn = null;
        // The closing delimiter is "\r\n--" + boundary + "--\r\n", which ends the multipart body.
        String end_data = "\r\n--" + BOUNDARY + "--\r\n";// 定义数据分隔线
        try {
            URL url = new URL(serverUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            // Connecting may take up to 5 seconds and each read up to 30 seconds before a timeout
            // exception ends the upload.
            urlConn.setConnectTimeout(5 * 1000);
            urlConn.setReadTimeout(30 * 1000);
            urlConn.setDoOutput(true); // 包含上传时的数据信息
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);// 不使用缓存policy
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            urlConn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            urlConn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            if (params != null) {
                StringBuffer paramsSb = new StringBuffer();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();
                    if (inputValue == null) {
                        continue;
                    }
                    // Each part starts with CRLF, "--", the boundary and CRLF. For {"a":"1"} this
                    // gives "\r\n--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1", and
                    // the next part's leading CRLF ends the value.
                    paramsSb.append("\r\n").append("--").append(BOUNDARY)
                            .append("\r\n");
                    paramsSb.append("Content-Disposition: form-data; name=\""
                            + inputName + "\"\r\n\r\n");
                    paramsSb.append(inputValue);
                }
                // getBytes() uses the platform default charset for the field names and values.
                dos.write(paramsSb.toString().getBytes());
            }

            StringBuffer fileSb = new StringBuffer();
            fileSb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
            fileSb.append("Content-Disposition: form-data; name=\"" + fileKeyName
                    + "\"; filename=\"" + fileName + "\"\r\n");
            fileSb.append("Content-Type: text/plain\r\n\r\n");
            dos.write(fileSb.toString().getBytes());

            DataInputStream is = new DataInputStream(
                    new FileInputStream(logfile));
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // The file is copied in chunks of up to 1024 bytes, writing only the bytes each read
            // returned.
            while ((bytes = is.read(bufferOut)) != -1) {
                dos.write(bufferOut, 0, bytes);
            }
            is.close();

            // The second part is skipped when that file is null or absent, so the body then holds
            // only the fields and the first file.
            if (dumpfile != null && dumpfile.exists()) {
                StringBuffer dumpfileSb = new StringBuffer();
                dumpfileSb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                dumpfileSb.append("Content-Disposition: form-data; name=\"" + "dumpFile" + "\";fileType=\"" + "dump" + "\""
                        + "; filename=\"" + fileName + "\"\r\n");
                dumpfileSb.append("Content-Type: text/plain\r\n\r\n");
                dos.write(dumpfileSb.toString().getBytes());
                DataInputStream dumpInputStream = new DataInputStream(
                        new FileInputStream(dumpfile));
                int bytesD = 0;
                byte[] bufferOutURL = new byte[1024];
                while ((bytesD = dumpInputStream.read(bufferOutURL)) != -1) {
                    dos.write(bufferOutURL, 0, bytesD);
                }
                dumpInputStream.close();
            }
            // Written after all parts; without it the body would lack its closing boundary.
            dos.write(end_data.getBytes());

            dos.flush();
            dos.close();

            StringBuffer response = new StringBuffer();
            String line;
            // Reading the input stream waits for the server's reply. An HTTP error status makes
            // getInputStream throw, so the callback below is skipped.
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    urlConn.getInputStream()));
            while ((line = in.readLine()) != null) {
                response.append(line).append("\n");

            }

            Log.e("CrashSign", "return crash sign is:" + response.toString());
            if (null != reportCallback) {
                // The callback runs only after the whole reply has been read, never after an
                // exception.
                reportCallback.reportFinish();
            }

            in.close();
        } catch (Exception e) {
            // Any failure is only printed, so the caller cannot see whether the upload succeeded
            // except through the callback.
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                // Runs on both the normal and the exception path so the connection is released.
                urlConn.disconnect();
            }
        }
    }

}
