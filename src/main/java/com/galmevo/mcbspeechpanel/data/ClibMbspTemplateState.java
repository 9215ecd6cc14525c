/*
 * Base state shared by template items, JSON templates and query params: vendor id, device id,
 * major and minor version, and a language code. The annotated fields map to snake_case JSON keys
 * through fastjson, while mLanguage is kept out of serialized output.
 */
package com.galmevo.mcbspeechpanel.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ClibMbspTemplateState implements Serializable, Cloneable {
    /**
     * Values compared against mLanguage; McbSpeechPanelSlave.getTempLanguage maps them to the cn
     * and en keys.
     */
    public final static int LANGUAGE_TYPE_CN = 0;
    public final static int LANGUAGE_TYPE_EN = 1;

    private final static String KEY_VENDOR_ID = "vendor_id";
    private final static String KEY_DEVICE_ID = "device_id";
    private final static String KEY_MAJOR = "major_version";
    private final static String KEY_MINOR = "minor_version";

    @JSONField(name = KEY_VENDOR_ID)
    public int mVendorId;

    @JSONField(name = KEY_DEVICE_ID)
    public int mDeviceId;

    @JSONField(name = KEY_MAJOR)
    public byte mMajor;

    @JSONField(name = KEY_MINOR)
    public byte mMinor;


    /**
     * serialize = false keeps this field out of JSON written by fastjson, so output carries only
     * the four identity fields.
     */
    @JSONField(serialize = false)
    public byte mLanguage;

    public static String[] memberSequence() {
        return new String[] {
                "mVendorId",
                "mDeviceId",
                "mMajor",
                "mMinor",
                "mLanguage"
        };
    }

    @Override
    protected ClibMbspTemplateState clone() throws CloneNotSupportedException {
        return (ClibMbspTemplateState) super.clone();
    }

    public int getVendorId() {
        return mVendorId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public byte getMajor() {
        return mMajor;
    }

    public byte getMinor() {
        return mMinor;
    }

    public byte getLanguage() {
        return mLanguage;
    }

}
