/*
 * Serves the app's own files over plain HTTP/1.0 to clients on the same device. startServer binds
 * the loopback port and runs an accept loop on a daemon thread. Each connection gets one reply
 * from answer and is then closed, so requests are handled one at a time. stopServer closes the
 * socket, which makes accept throw and lets the loop end. The static socket is the only shared
 * state, and both start and stop are synchronized on the class.
 */
package com.obvifen.sdk.extend.filesync;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The file-sync server: a small HTTP server on the loopback address. GET / lists the app's files,
 * as paths under "data/" (the app's data folder) and "external/" (its folder on external storage);
 * GET of such a path sends that file.
 */
public class WebServer {

    private static final String TAG = "WebServer";
    static final int PORT = 8090;

    private static ServerSocket sServerSocket;

    public static synchronized void startServer(Context context) {
        // A call while a socket is open does nothing, so a second socket never competes for the
        // port.
        if (sServerSocket != null) {
            return;
        }
        // Both folders are fixed once here. If the external one is null, the list skips it and
        // every /external/ path gives 404.
        final File dataDir = FileUtil.getDataDir(context);
        final File externalDir = FileUtil.getExternalDataDir(context);
        try {
            // A backlog of 0 makes ServerSocket use its default queue length. Binding to the
            // loopback address keeps other hosts off the port. A port already in use throws here.
            final ServerSocket serverSocket = new ServerSocket(PORT, 0, InetAddress.getLoopbackAddress());
            sServerSocket = serverSocket;
            // The loop tests the local serverSocket, not the static field, so after a stop and a
            // new start the old thread still ends on its own closed socket.
            Thread thread = new Thread(() -> {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        answer(socket, dataDir, externalDir);
                    } catch (IOException e) {
                        Log.d(TAG, "connection ended: " + e);
                    }
                }
            }, "file-sync-server");
            thread.setDaemon(true);
            thread.start();
            Log.i(TAG, "file-sync server on http://127.0.0.1:" + PORT + "/");
        } catch (IOException e) {
            // sServerSocket is set only after the bind succeeds, so after a failure it stays null
            // and a later call can try again.
            Log.e(TAG, "file-sync server not started", e);
        }
    }

    public static synchronized void stopServer() {
        if (sServerSocket == null) {
            return;
        }
        try {
            sServerSocket.close();
        } catch (IOException e) {
            Log.e(TAG, "file-sync server not closed", e);
        }
        // Cleared even when close throws, so startServer can bind again.
        sServerSocket = null;
    }

    private static void answer(Socket socket, File dataDir, File externalDir) throws IOException {
        Scanner request = new Scanner(socket.getInputStream(), "UTF-8");
        // Only the request line is read; headers and body are ignored. Example: "GET /data/a.txt
        // HTTP/1.1" splits into GET and /data/a.txt. A connection that sends nothing gives an
        // empty array and the 405 reply.
        String[] line = request.hasNextLine() ? request.nextLine().split(" ") : new String[0];
        OutputStream out = socket.getOutputStream();
        if (line.length < 2 || !line[0].equals("GET")) {
            send(out, "405 Method Not Allowed", "text/plain", "GET only\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Decoding comes before matching, so a request for a%20b.txt finds the file named "a
        // b.txt". URLDecoder also turns '+' into a space.
        String path = URLDecoder.decode(line[1], "UTF-8");
        if (path.equals("/")) {
            StringBuilder list = new StringBuilder();
            listFiles(dataDir, "data/", list);
            listFiles(externalDir, "external/", list);
            send(out, "200 OK", "text/plain; charset=utf-8", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = resolve(path, dataDir, externalDir);
        // A folder gives 404 too, since only plain files are sent.
        if (file == null || !file.isFile()) {
            send(out, "404 Not Found", "text/plain", "no such file\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is read into memory. The loop repeats because one read may return
            // fewer bytes than asked.
            byte[] content = new byte[(int) file.length()];
            int read = 0;
            while (read < content.length) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) break;
                read += n;
            }
            send(out, "200 OK", "application/octet-stream", content);
        }
    }

    /** A listed path back to its file; a path that leaves its folder gives null. */
    private static File resolve(String path, File dataDir, File externalDir) throws IOException {
        File root;
        String rest;
        // Only the two listed prefixes map to a folder. Any other path, or /external/ while that
        // folder is null, gives null and so 404.
        if (path.startsWith("/data/")) {
            root = dataDir;
            rest = path.substring("/data/".length());
        } else if (path.startsWith("/external/") && externalDir != null) {
            root = externalDir;
            rest = path.substring("/external/".length());
        } else {
            return null;
        }
        // Canonical paths resolve .. and links before the prefix check. Example: /data/../x
        // becomes the data folder's parent plus x, which does not start with the data folder plus
        // a separator, so the result is null. /data/ alone resolves to the folder itself and also
        // gives null.
        File file = new File(root, rest).getCanonicalFile();
        return file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }

    private static void listFiles(File dir, String prefix, StringBuilder list) {
        // A null folder, or one that File.listFiles cannot read, adds nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion extends the prefix, so dataDir/files/a.txt is listed as
                // data/files/a.txt and fetched with GET /data/files/a.txt.
                listFiles(file, prefix + file.getName() + "/", list);
            } else {
                list.append(prefix).append(file.getName()).append('\n');
            }
        }
    }

    private static void send(OutputStream out, String status, String type, byte[] body) throws IOException {
        // The status line and each header end with CRLF, and a blank line ends the headers.
        // Content-Length is the body's byte count, which tells the client where the body stops.
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
