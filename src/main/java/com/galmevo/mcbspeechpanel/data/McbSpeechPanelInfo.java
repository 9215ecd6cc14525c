/*
 * Device info for a speech panel slave, adding the template state mState to the inherited digest
 * and common info. The static sDevGenerator turns an info into its device object; by default it
 * wraps the info in McbSpeechPanelSlave. setDevGenerator replaces the generator for every instance
 * at once. Two native calls push template info for a device name and query a voice template by
 * identity and version, each returning an int code.
 */
package com.galmevo.mcbspeechpanel.data;

import android.support.annotation.NonNull;

import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * @see com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave
 */
public class McbSpeechPanelInfo extends McbSlaveInfo {

    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface dii) {
            return new McbSpeechPanelSlave((McbSpeechPanelInfo) dii);
        }
    };
    public ClibMbspTemplateState mState;

    public static String[] memberSequence() {
        return new String[] {
                "mDigest",
                "mCommonInfo",
                "mState"
        };
    }

    public static void setDevGenerator(DevGenerator generator) {
        McbSpeechPanelInfo.sDevGenerator = generator;
    }

    public static native int jniUpdateTemplateInfo(String deviceName, ClibMbspTemplateInfo info);

    public static native int jniQueryVoiceTemplate(int vendorId, int deviceId, byte major, byte minor);

    @Override
    public McbSpeechPanelInfo clone() {
        McbSpeechPanelInfo cloneSelf = (McbSpeechPanelInfo) super.clone();
        try {
            // Copies the state so the clone's state can change on its own. If cloning throws, the
            // trace is printed and the clone keeps the reference that super.clone copied.
            cloneSelf.mState = mState != null ? mState.clone() : null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneSelf;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    @NonNull
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // Unbound devices leave data untouched; bound ones set it to the online flag.
        if (isUnbindStat()) {
            return;
        }
        data.setData(isOnline());
    }
}
