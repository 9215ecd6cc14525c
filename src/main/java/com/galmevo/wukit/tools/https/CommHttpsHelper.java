/*
 * Each public request wraps its work in a Job and hands it to request(), which calls onStart on
 * the calling thread, runs the Job on a ThreadManager worker and then posts either onSuccess or
 * onError, followed by onFinish, to the main looper. GET and download connect through open(),
 * which fails on any response other than 200 before any body is read. post sets up its own
 * connection, because the request body must be written before the response code can be read.
 * copy() moves the bytes and closes the input, while each caller closes its own output.
 */
package com.galmevo.wukit.tools.https;

import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.thread.IRunnable;
import com.galmevo.wukit.thread.ThreadManager;
import com.galmevo.wukit.tools.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain http(s) GET requests, file downloads and file uploads (POST), run on a worker thread; the
 * callbacks come on the main thread.
 */
public class CommHttpsHelper {
    /**
     * Applies separately to connecting and to each read, so a slow but steady transfer can take
     * longer than this in total.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final String CHARSET = "UTF-8";

    /**
     * volatile, so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile CommHttpsHelper sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CommHttpsHelper() {
    }

    public static CommHttpsHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommHttpsHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommHttpsHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * GETs the url with the params added as its query; the body is handed on as text.
     */
    public void get(final String url, final Map<String, String> params, final CallBack<String> callBack) {
        request(callBack, new Job() {
            @Override
            public String run() throws IOException {
                HttpURLConnection conn = open(buildUrl(url, params));
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // open has already checked for a 200 reply, so only a good body is read here.
                    copy(conn.getInputStream(), body);
                    // The body is always decoded as UTF-8, whatever charset the server declares.
                    return body.toString(CHARSET);
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Saves what the url gives into absFileName (its folder is made if missing); the file name
     * is handed on. A failed download leaves no file behind.
     */
    public void download(final String url, final String absFileName, final CallBack<String> callBack) {
        request(callBack, new Job() {
            @Override
            public String run() throws IOException {
                File file = new File(absFileName);
                File dir = file.getParentFile();
                // The folder is made before connecting, so it stays behind even when the request
                // then fails.
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("Cannot make folder " + dir);
                }
                // Connecting comes before the file is opened, so a non-200 reply throws here
                // without ever creating the file.
                HttpURLConnection conn = open(url);
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(conn.getInputStream(), out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // The partly written file is removed before the error is passed on to request.
                    file.delete();
                    throw e;
                } finally {
                    conn.disconnect();
                }
                return absFileName;
            }
        });
    }

    /**
     * POSTs the file as the request body; the reply is handed on as text.
     */
    public void post(final String url, final File file, final CallBack<String> callBack) {
        request(callBack, new Job() {
            @Override
            public String run() throws IOException {
                // Not built through open(): open reads the response code, and that would send the
                // request before the body is written.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    // The body length must equal file.length(); sending then streams the file
                    // without buffering all of it in memory.
                    conn.setFixedLengthStreamingMode(file.length());
                    OutputStream out = conn.getOutputStream();
                    try {
                        // copy closes the FileInputStream; the finally below closes the
                        // connection's output.
                        copy(new FileInputStream(file), out);
                    } finally {
                        out.close();
                    }
                    // Reading the code only after the body is sent makes the server's reply to the
                    // upload the one that is checked.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Http response " + code + " for " + url);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), body);
                    return body.toString(CHARSET);
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    private interface Job {
        String run() throws IOException;
    }

    private void request(final CallBack<String> callBack, final Job job) {
        // Called on the caller's thread, before the job is queued.
        callBack.onStart();
        ThreadManager.getInstance().execute(new IRunnable() {
            @Override
            public void doTask() {
                try {
                    final String result = job.run();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                            callBack.onFinish();
                        }
                    });
                } catch (final Exception e) {
                    Log.Http.e("Https request failed : %s.", e);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e);
                            callBack.onFinish();
                        }
                    });
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // getResponseCode connects and sends the GET, so a bad status is found before the caller
        // touches the stream.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("Http response " + code + " for " + url);
        }
        return conn;
    }

    private static String buildUrl(String url, Map<String, String> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(sep).append(URLEncoder.encode(entry.getKey(), CHARSET))
                    .append('=').append(URLEncoder.encode(entry.getValue(), CHARSET));
            sep = '&';
        }
        return sb.toString();
    }

    /**
     * Closes in but leaves out open, since callers still need out afterwards (toString, or their
     * own close).
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
