package com.galmevo.wukit.dev;

import com.galmevo.wukit.data.DevInfoInterface;

/**
 * <p>模块支持的设备类型.</p>
 * subTypes[i] is a sub type (brand) and extTypes[i] lists the ext types (models) supported under
 * it. Modules register one with DataManager.addSupportDev; DataManager.createDevinfo asks the
 * first matching type for a new, empty info.
 */
public abstract class DevType {
    private final int[] mSubTypes;
    private final int[][] mExtTypes;

    public DevType(int[] subTypes, int[][] extTypes) {
        mSubTypes = subTypes;
        mExtTypes = extTypes;
    }

    /**
     * True when subType is listed and extType is in the list paired with it. The extra type is
     * not checked here; a type that tells models apart by it overrides this.
     */
    public boolean isSupport(int subType, int extType, int extraType) {
        for (int i = 0; i < mSubTypes.length && i < mExtTypes.length; i++) {
            if (mSubTypes[i] != subType || mExtTypes[i] == null) {
                continue;
            }
            for (int ext : mExtTypes[i]) {
                if (ext == extType) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 创建该类型的设备信息 */
    public abstract DevInfoInterface createDevInfo();
}
