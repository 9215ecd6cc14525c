package com.galmevo.nativestub;

import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateItem;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The native library's stand-in for the speech panel's template natives (not the real library).
 * A template query is a command, printed and accepted. The library's template info hands out the
 * English template of the simulated panel (vendor 1, device 1, version 1.1): its address is on the
 * template server of this stand-in, a small HTTP server on this machine (127.0.0.1, a free port),
 * started when the address is first handed out; it serves the template's commands "Lights on" (1)
 * and "Lights off" (2).
 */
@Implements(McbSpeechPanelInfo.class)
public class ShadowMcbSpeechPanelInfo {
    private static final String TEMPLATE_PATH = "/template/en";
    private static final String TEMPLATE_JSON = "{\"vendor_id\":1,\"device_id\":1,\"major_version\":1,"
            + "\"minor_version\":1,\"map_list\":{\"en\":{\"Lights on\":1,\"Lights off\":2}}}";
    private static HttpServer sServer;

    @Implementation
    protected static int jniQueryVoiceTemplate(int vendorId, int deviceId, byte major, byte minor) {
        return NativeStub.accept("McbSpeechPanelInfo.jniQueryVoiceTemplate", vendorId, deviceId, major, minor);
    }

    @Implementation
    protected static int jniUpdateTemplateInfo(String deviceName, ClibMbspTemplateInfo info) {
        ClibMbspTemplateItem item = new ClibMbspTemplateItem();
        item.mVendorId = 1;
        item.mDeviceId = 1;
        item.mMajor = 1;
        item.mMinor = 1;
        item.mUrl = "http://127.0.0.1:" + server().getAddress().getPort() + TEMPLATE_PATH;
        info.mTempItems = new ClibMbspTemplateItem[ClibMbspTemplateState.LANGUAGE_TYPE_EN + 1];
        info.mTempItems[ClibMbspTemplateState.LANGUAGE_TYPE_CN] = new ClibMbspTemplateItem();
        info.mTempItems[ClibMbspTemplateState.LANGUAGE_TYPE_EN] = item;
        return 0;
    }

    /** The template server, started on first use. */
    private static synchronized HttpServer server() {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sServer.createContext(TEMPLATE_PATH, exchange -> {
                byte[] body = TEMPLATE_JSON.getBytes(StandardCharsets.UTF_8);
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
