package com.galmevo.nativestub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The native library's cloud, stood in for (not the real cloud): a small HTTP server on this
 * machine (127.0.0.1, a free port), started on first use, that serves the files of the test
 * resources' folder com/galmevo/nativestub/cloud by their path there (GET /lnkg/templates.json
 * gives cloud/lnkg/templates.json), 404 for any other. The library's stand-in hands out their
 * addresses ({@link #url}) where the library reports an address on its cloud, and reads the data
 * it keeps from its cloud from the same files ({@link #read}).
 */
public final class SimCloud {
    private static final String FOLDER = "cloud";
    private static HttpServer sServer;

    private SimCloud() {
    }

    /** The address of the file at the path (from the cloud folder, starting with '/'). */
    public static String url(String path) {
        return "http://127.0.0.1:" + server().getAddress().getPort() + path;
    }

    /** The text of the file at the path, null when there is none. */
    public static String read(String path) {
        byte[] body = bytes(path);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String path) {
        try (InputStream in = SimCloud.class.getResourceAsStream(FOLDER + path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static synchronized HttpServer server() {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sServer.createContext("/", exchange -> {
                byte[] body = bytes(exchange.getRequestURI().getPath());
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            sServer.start();
        }
        return sServer;
    }
}
