/*
 * Holds a gateway curtain's state and builds its device object. The state covers the curtain data,
 * its open and close timers and its bound remotes. clone makes a copy whose curtain, timer and
 * remotes are separate objects. createDevInterface picks the battery or mains slave from the
 * digest's ext type. getDevAppliTypeData reports the curtain as on while it is online and open.
 */
package com.galmevo.curtain.data;

import android.support.annotation.NonNull;

import com.galmevo.curtain.dev.McbCurtainBatterySlave;
import com.galmevo.curtain.dev.McbCurtainSlave;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.timer.data.OnoffTimerInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevInterface;

/**
 * Gateway sub-device: curtain motor (its state, timers and bound remotes).
 */
public class McbCurtainInfo extends McbSlaveInfo {
    /** Ext type of the battery curtain; the mains curtain is 181 */
    public static final int EXT_TYPE_BATTERY = 182;

    /**
     * Null until filled; every reader here checks it for null.
     */
    public ClibCurtain mCurtain;
    /** Open (on) and close (off) timers */
    public OnoffTimerInfo mCurtainTimer;
    /**
     * Remote fields: whether remotes are supported, how many may be bound, and those bound now.
     */
    public boolean mSupportRemote;
    public int mMaxRemoteNum;
    public ClibMcbCommRemote[] mRemotes;

    /**
     * Field names in a fixed order, starting with the inherited mDigest and mCommonInfo; each
     * string must match a field name.
     */
    public static String[] memberSequence() {
        return new String[]{"mDigest", "mCommonInfo", "mCurtain", "mCurtainTimer", "mSupportRemote",
                "mMaxRemoteNum", "mRemotes"};
    }

    @Override
    public McbCurtainInfo clone() {
        // super.clone copies only the references, so the members below are replaced with their own
        // copies and edits to the copy do not reach this info.
        McbCurtainInfo info = (McbCurtainInfo) super.clone();
        try {
            info.mCurtain = mCurtain == null ? null : mCurtain.clone();
            info.mCurtainTimer = mCurtainTimer == null ? null : mCurtainTimer.clone();
            if (mRemotes != null) {
                // Cloning the array alone would still share the remote objects, so each entry is
                // cloned as well.
                info.mRemotes = mRemotes.clone();
                for (int i = 0; i < mRemotes.length; i++) {
                    info.mRemotes[i] = mRemotes[i].clone();
                }
            }
        } catch (CloneNotSupportedException e) {
            // The exception is only printed, and the info is still returned; any member not yet
            // replaced stays shared with this one.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        // An ext type of 182 gives the battery slave; a null digest or any other ext type, such as
        // 181, gives the mains slave.
        if (mDigest != null && mDigest.getExttype() == EXT_TYPE_BATTERY) {
            return new McbCurtainBatterySlave(this);
        }
        return new McbCurtainSlave(this);
    }

    @NonNull
    @Override
    public DevAppliType getDevAppliType() {
        return DevAppliType.APPLIANCE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // True only when online with curtain data and a position above 0; for example, 30 percent
        // gives true and 0 gives false.
        data.setData(isOnline() && mCurtain != null && mCurtain.isOpen());
    }
}
