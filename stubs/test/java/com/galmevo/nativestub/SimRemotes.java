package com.galmevo.nativestub;

import com.galmevo.commonaircon.data.ClibCmacIrKey;
import com.galmevo.mcbbldirt.data.ClibBldIrtDev;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.ClibIrtChannelItem;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * infrared remotes (the Wi-Fi remotes and lights of qswhirt, the gateway's bld remote), filled
 * after the device's common info. Each Wi-Fi remote keeps a set-top box remote (did 1) whose
 * channel list holds "News" on channel 5, and a TV remote (did 2, one learnt custom key "Netflix");
 * the remote's light is on, warm white at 80 %, and the JP light is on at 100 % on channel 1.
 * The bld remote's air conditioner is the mini wukong's (SimAircons: matched, on, cooling at
 * 26 C), named "Living room AC", with a TV and a set-top box remote and the same channel list;
 * the irrt remote is a mini wukong info and keeps SimAircons' state.
 */
public final class SimRemotes {
    private static final byte FIRST_DID = 1;
    private static final byte SECOND_DID = 2;
    private static final byte KEY_ID = 1;
    private static final byte LIGHT_WC_MODE = 2;
    private static final byte FULL = 100;
    private static final byte WARM = 50;
    private static final byte WARM_LIGHT = 80;

    private SimRemotes() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (info instanceof McbBldIrtInfo) {
            McbBldIrtInfo bld = (McbBldIrtInfo) info;
            SimAircons.fill(bld);
            bld.mAcName = "Living room AC";
            bld.mDevs = new ClibBldIrtDev[] {bldRemote(FIRST_DID, QswIrtConst.CID_TV, "TV"),
                bldRemote(SECOND_DID, QswIrtConst.CID_STB, "Set-top box")};
            bld.mChannelInfo = channels(SECOND_DID);
            bld.mSupportBindSwitch = true;
        } else if (info instanceof QswIrtInfo) {
            QswIrtInfo qsw = (QswIrtInfo) info;
            qsw.mValid = true;
            ClibQswIrt tv = remote(SECOND_DID, QswIrtConst.CID_TV, "TV");
            ClibQswIrtExtKey key = new ClibQswIrtExtKey();
            key.mValid = true;
            key.mKeyId = KEY_ID;
            key.mName = "Netflix";
            key.mHasLearnt = true;
            tv.mExtKeys = new ClibQswIrtExtKey[] {key};
            qsw.mIrts = new ClibQswIrt[] {remote(FIRST_DID, QswIrtConst.CID_STB, "Set-top box"), tv};
            qsw.mChannelInfo = channels(FIRST_DID);
            if (info instanceof QswIrtLightInfo) {
                ClibQswIrtLight light = new ClibQswIrtLight();
                light.mPower = true;
                light.mModeId = LIGHT_WC_MODE;
                light.mLightWc.mCold = WARM;
                light.mLightWc.mColdLight = WARM_LIGHT;
                light.mLightRgb.mLightValue = WARM_LIGHT;
                ((QswIrtLightInfo) info).mIrtLight = light;
            } else if (info instanceof QswIrtLightJpInfo) {
                ClibQswIrtJpLight light = new ClibQswIrtJpLight();
                light.mOnOff = true;
                light.mLight = FULL;
                light.mChannel = 1;
                ((QswIrtLightJpInfo) info).mIrtLight = light;
            }
        } else {
            return false;
        }
        return true;
    }

    private static ClibQswIrt remote(byte did, byte category, String name) {
        ClibQswIrt irt = new ClibQswIrt();
        irt.mValid = true;
        irt.mDevId = did;
        irt.mCategoryId = category;
        irt.mDevIrtId = did;
        irt.mName = name;
        irt.mBrand = "Brand";
        irt.mExtKeys = new ClibQswIrtExtKey[0];
        return irt;
    }

    private static ClibBldIrtDev bldRemote(byte did, byte category, String name) {
        ClibBldIrtDev dev = new ClibBldIrtDev();
        dev.mValid = true;
        dev.mDevId = did;
        dev.mCategoryId = category;
        dev.mName = name;
        dev.mKeys = new ClibCmacIrKey[0];
        return dev;
    }

    /** The channel list of the set-top box remote did: "News" on channel 5; keys 200 ms apart. */
    private static ClibIrtChannelInfo channels(byte did) {
        ClibIrtChannelItem news = new ClibIrtChannelItem();
        news.mId = 1;
        news.mValue = 5;
        news.mName = "News";
        ClibIrtChannelData list = new ClibIrtChannelData();
        list.mValid = true;
        list.mBindRemoteId = did;
        list.mName = "Set-top box";
        list.mItems = new ClibIrtChannelItem[] {news};
        ClibIrtChannelInfo info = new ClibIrtChannelInfo();
        info.mSupportChannel = true;
        info.mChannelDelay = 20;
        info.mChannels = new ClibIrtChannelData[] {list};
        return info;
    }
}
