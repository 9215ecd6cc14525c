/*
 * Template item that adds a URL to the inherited vendor, device and version fields; clone is the
 * plain Object copy, which is enough because mUrl is an immutable String.
 */
package com.galmevo.mcbspeechpanel.data;

/**
 * @see ClibMbspTemplateInfo
 */
public class ClibMbspTemplateItem extends ClibMbspTemplateState {
    public String mUrl;

    /**
     * Lists the inherited identity fields plus mUrl, and leaves out mLanguage, which the base
     * class's own list includes.
     */
    public static String[] memberSequence() {
        return new String[] {
                "mVendorId",
                "mDeviceId",
                "mMajor",
                "mMinor",
                "mUrl"
        };
    }

    @Override
    protected ClibMbspTemplateItem clone() throws CloneNotSupportedException {
        return (ClibMbspTemplateItem) super.clone();
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "ClibMbspTemplateItem{" +
                "mUrl='" + mUrl + '\'' +
                ", mVendorId=" + mVendorId +
                ", mDeviceId=" + mDeviceId +
                ", mMajor=" + mMajor +
                ", mMinor=" + mMinor +
                '}';
    }
}
