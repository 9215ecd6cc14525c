/*
 * Holds channel support, the delay between channels and the channel lists. It also declares native
 * calls that delay a list, send a value to a list, and push a list configuration to a device by
 * handle and id. clone deep-copies down through each ClibIrtChannelData and its items.
 */
package com.galmevo.wukit.data;

public class ClibIrtChannelInfo implements Cloneable {
    public boolean                 mSupportChannel;
    public byte                    mChannelDelay;
    public ClibIrtChannelData[]    mChannels;

    public static native int jniDelayIrtChannel(int dev_handle, byte list_id);
    public static native int jniCtrlIrtChannel(int dev_handle, byte list_id, short value);
    public static native int jniConfigChannelList2Dev(int dev_handle, String dev_id, ClibIrtChannelData conf);

    public static String[] memberSequence() {
        return new String[] {"mSupportChannel", "mChannelDelay", "mChannels"};
    }

    @Override
    public ClibIrtChannelInfo clone() throws CloneNotSupportedException {
        ClibIrtChannelInfo clibIrtChannelInfo = (ClibIrtChannelInfo) super.clone();
        // Uses the same pattern as ClibIrtChannelData.clone: a null array stays null, and every
        // element must be non-null.
        if (mChannels != null) {
            clibIrtChannelInfo.mChannels = mChannels.clone();
            for (int i = 0; i < mChannels.length; i++) {
                clibIrtChannelInfo.mChannels[i] = mChannels[i].clone();
            }
        }

        return clibIrtChannelInfo;
    }

    public boolean isSupportChannel() {
        return mSupportChannel;
    }

    /**
     * Returns the raw signed byte; use getChannelDelayMs for the unsigned value in milliseconds.
     */
    public byte getChannelDelay() {
        return mChannelDelay;
    }

    /**
     * mChannelDelay counts 10 ms units, so 5 gives 50 ms. byte is signed, so it is read as
     * unsigned: a stored 0xC8 gives 2000.
     */
    public int getChannelDelayMs() {
        return (mChannelDelay & 0xFF) * 10;
    }

    public ClibIrtChannelData[] getChannels() {
        return mChannels;
    }
}
