/*
 * Value object naming a template query by vendor id, device id, and major and minor version. It is
 * built either from explicit values or by copying a device's template state. equals and hashCode
 * compare only those four fields, so mLanguage never affects equality.
 * McbSpeechPanelSlave.queryVoiceTemplate passes these fields to the native query.
 */
package com.galmevo.mcbspeechpanel.data;

import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;

import java.util.Arrays;

public class MbspTemplateParam extends ClibMbspTemplateState {

    public MbspTemplateParam(int vendorId, int deviceId, byte major, byte minor) {
        this.mVendorId = vendorId;
        this.mDeviceId = deviceId;
        this.mMajor = major;
        this.mMinor = minor;
    }

    /**
     * mLanguage is not copied and stays at its default of 0.
     */
    public MbspTemplateParam(ClibMbspTemplateState state) {
        this.mVendorId = state.mVendorId;
        this.mDeviceId = state.mDeviceId;
        this.mMajor = state.mMajor;
        this.mMinor = state.mMinor;
    }

    public static MbspTemplateParam buildParam(McbSpeechPanelSlave dev) {
        ClibMbspTemplateState state = dev.getTemplateState();
        // A device with no template state gets a fixed value of 1 for all four fields.
        if (state != null) {
            return new MbspTemplateParam(state);
        }
        return new MbspTemplateParam(1, 1, (byte)1, (byte)1);
    }

    @Override
    public int hashCode() {
        // Boxes the same four fields that equals compares, so equal params hash alike.
        return Arrays.hashCode(new Object[]{ mVendorId, mDeviceId, mMajor, mMinor });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MbspTemplateParam)) {
            return false;
        }
        MbspTemplateParam other = (MbspTemplateParam) o;
        return mVendorId == other.mVendorId && mDeviceId == other.mDeviceId
                && mMajor == other.mMajor && mMinor == other.mMinor;
    }

    @Override
    public String toString() {
        return "MbspTemplateParam{" +
                "mVendorId=" + mVendorId +
                ", mDeviceId=" + mDeviceId +
                ", mMajor=" + mMajor +
                ", mMinor=" + mMinor +
                '}';
    }
}
