package com.galmevo.nativestub;

import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateInfo;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateItem;
import com.galmevo.mcbspeechpanel.data.ClibMbspTemplateState;
import com.galmevo.mcbspeechpanel.data.McbSpeechPanelInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the speech panel's template natives (not the real library).
 * A template query is a command, printed and accepted. The library's template info hands out the
 * English template of the simulated panel (vendor 1, device 1, version 1.1): its address is on the
 * stand-in's cloud ({@link SimCloud}, cloud/speech/template_en.json), which serves the template's
 * commands "Lights on" (1) and "Lights off" (2).
 */
@Implements(McbSpeechPanelInfo.class)
public class ShadowMcbSpeechPanelInfo {
    private static final String TEMPLATE_PATH = "/speech/template_en.json";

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
        item.mUrl = SimCloud.url(TEMPLATE_PATH);
        info.mTempItems = new ClibMbspTemplateItem[ClibMbspTemplateState.LANGUAGE_TYPE_EN + 1];
        info.mTempItems[ClibMbspTemplateState.LANGUAGE_TYPE_CN] = new ClibMbspTemplateItem();
        info.mTempItems[ClibMbspTemplateState.LANGUAGE_TYPE_EN] = item;
        return 0;
    }
}
