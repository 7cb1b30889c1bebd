/*
 * Stand-in for the Qiniu Android SDK's UploadManager: a small working replacement. put(...) POSTs the file's bytes
 * on a background thread to the backend stand-in at <base>qiniu/upload?token=..&key=.. (base from the system
 * property "dradetia.server"), which stores them and answers {"key":..,"hash":..}; the handlers are told on the
 * main looper.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Uploads a file's bytes in one POST to the URL built from the "dradetia.server" property, not to
 * Qiniu's servers, on a new thread, and posts the result to the main looper. In this stub,
 * cancellation is checked only once, before the request is sent, and progress is reported only
 * once, as 1.0 after a successful upload. The Qiniu SDK reports progress while the body is being
 * sent.
 */
public final class UploadManager {

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(filePath, key, token, completionHandler, options);
            }
        }, "qiniu-upload").start();
    }

    private void upload(String filePath, String key, String token, final UpCompletionHandler completionHandler,
                        final UploadOptions options) {
        ResponseInfo info;
        JSONObject response = null;
        String resultKey = key;
        if (options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
            info = new ResponseInfo(-2, "cancelled by user");
        } else {
            try {
                byte[] body = Files.readAllBytes(Paths.get(filePath));
                String url = new StringBuilder(System.getProperty("dradetia.server", "http://127.0.0.1:8090/"))
                        .append("qiniu/upload?token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8"))
                        .append("&key=").append(key == null ? "" : URLEncoder.encode(key, "UTF-8")).toString();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        options != null && options.mimeType != null ? options.mimeType : "application/octet-stream");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                int status = conn.getResponseCode();
                String text = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
                if (status == 200) {
                    response = new JSONObject(text);
                    resultKey = response.optString("key", key);
                    info = new ResponseInfo(200, null);
                } else {
                    info = new ResponseInfo(status, text.isEmpty() ? "HTTP " + status : text);
                }
            } catch (Exception e) {
                info = new ResponseInfo(-1, e.toString());
            }
        }
        final ResponseInfo finalInfo = info;
        final JSONObject finalResponse = response;
        final String finalKey = resultKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finalInfo.isOK() && options != null && options.progressHandler != null) {
                    options.progressHandler.progress(finalKey, 1.0);
                }
                completionHandler.complete(finalKey, finalInfo, finalResponse);
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
