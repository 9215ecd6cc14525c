/*
 * Describes a virtual device with fixed main and sub type 0xFF, wrapping a UserVirlDevMsg. It
 * builds its DevInterface by asking a static list of registered generators in order: the first
 * non-null result wins, and the method returns null when none matches or none is registered.
 */
package com.galmevo.community.virl_dev;

import android.support.annotation.NonNull;

import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.dev.DevAppliType;
import com.galmevo.wukit.dev.DevAppliTypeData;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

import java.util.LinkedList;
import java.util.List;

/**
 *
 *          虚拟设备的描述信息
 * <p>
 *     该描述信息封装了{@link UserVirlDevMsg}对象
 * </p>
 *
 */
public class UserVirlDevInfo extends WifiDevInfo {

    /** 主类型 */
    public static final int EXT_TYPE_VIRTUAL_DEV = 0xFF;
    /** 子类型 */
    public static final int SUB_TYPE_VIRTUAL_DEV = 0xFF;

    // 虚拟设备生成器集合
    private static List<DevGenerator> mDevGenerators = new LinkedList<>();

    /** 虚拟设备的消息对象 */
    public UserVirlDevMsg mVirlDevMsg;

    /**
     * 增加设备生成器
     * @param generator 设备生成器
     */
    public static void addDevGenerator(DevGenerator generator) {
        // The list is static, so generators are shared by every instance. Adding the same
        // generator twice keeps both entries.
        mDevGenerators.add(generator);
    }

    @Override
    public DevInterface createDevInterface() {
        // Order matters: a generator added earlier takes precedence over later ones for the same
        // info.
        for (DevGenerator gen : mDevGenerators) {
            DevInterface outDev = gen.createDevInterface(this);
            if (outDev != null) {
                return outDev;
            }
        }

        return null;
    }

    @Override
    public @NonNull DevAppliType getDevAppliType() {
        // Virtual devices report no appliance type; only the online flag is carried in the type
        // data.
        return DevAppliType.NONE;
    }

    @Override
    public void getDevAppliTypeData(@NonNull DevAppliTypeData data) {
        // 状态值为是否在线
        data.setData(isOnline());
    }

}
