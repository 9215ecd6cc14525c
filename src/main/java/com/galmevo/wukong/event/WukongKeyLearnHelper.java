package com.galmevo.wukong.event;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukong.dev.WukongDev;

/**
 * Wukong key learning: what the learn pages do with one key of one device. Key id 0 makes a new key.
 */
public class WukongKeyLearnHelper {
    private static final String KEY_ACTION = "wukg.k.learn.action";
    private static final String KEY_KEY_ID = "wukg.k.learn.key";

    public enum Action {
        /** Learn an IR code or only rename */
        LEARN_IR_OR_NAME,
        /** Record the aircon's current state as a key */
        SNAPSHOT,
        /** Learn an IR code */
        LEARN_IR
    }

    private final int mHandle;
    private final Action mAction;
    private final byte mKeyId;

    private WukongKeyLearnHelper(int handle, Action action, byte keyId) {
        mHandle = handle;
        mAction = action;
        mKeyId = keyId;
    }

    /**
     * @return null when there is no action or the handle is not a WukongDev
     */
    @Nullable
    public static WukongKeyLearnHelper buildInstance(int handle, Action action, byte keyId) {
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        if (action == null || !(dev instanceof WukongDev)) {
            return null;
        }
        return new WukongKeyLearnHelper(handle, action, keyId);
    }

    /** Page arguments: handle, action and key */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", mHandle);
        bundle.putString(KEY_ACTION, mAction.name());
        bundle.putByte(KEY_KEY_ID, mKeyId);
        return bundle;
    }

    @Nullable
    public static WukongKeyLearnHelper fromBundle(@Nullable Bundle bundle) {
        if (bundle == null || bundle.getString(KEY_ACTION) == null) {
            return null;
        }
        return buildInstance(bundle.getInt("bf.k.handle"), Action.valueOf(bundle.getString(KEY_ACTION)),
                bundle.getByte(KEY_KEY_ID));
    }

    public Action getAction() {
        return mAction;
    }

    public byte getKeyId() {
        return mKeyId;
    }

    /** Saves the key name; the snapshot action also records the aircon's current state */
    public int saveKey(String name) {
        int ret = mAction == Action.SNAPSHOT ? WukongDev.jniWukongSnapshotKey(mHandle, mKeyId, name)
                : WukongDev.jniWukongSetKey(mHandle, mKeyId, name);
        return KitRs.clibRsMap(ret);
    }

    public int startLearnIr() {
        return KitRs.clibRsMap(WukongDev.jniWukongLearnKey(mHandle, mKeyId));
    }

    public int stopLearnIr() {
        return KitRs.clibRsMap(WukongDev.jniWukongStopLearn(mHandle));
    }
}
