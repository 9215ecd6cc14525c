/*
 * Lists the kinds of targets a command can address: scenes, rules, tags, many device kinds, a
 * catch-all and three grouping values that each bundle several device kinds. Each value carries a
 * child list, which is empty for every value that is not a group. findGroupType walks these lists
 * to find a device's group, and containType uses them to test membership. The other checks sort
 * values into scene, device and group kinds.
 */
package com.galmevo.wukit.protocol.speech.impl;

import android.support.annotation.NonNull;

public enum ExecutorType {
    EXE_SCENE,               // 场景
    EXE_RULE,                // 规则
    EXE_TAG,                 // 贴标签
    EXE_HOTEL_PAD_SCENE,     // 酒店pad场景
    EXE_WUKONG,              // 悟空
    EXE_MINI_WUKONG,         // mini悟空
    EXE_KXM,                 // 空调
    EXE_LK_AIRCON,           // 精密空调
    EXE_LIGHT_GROUP,         // 灯组
    EXE_MCB_LIGHT,           // 多路灯
    EXE_YS_LIGHT,            // 灯
    EXE_LEDE_LIGHT,          // 灯
    EXE_SBOX,                // 智能魔盒
    EXE_MCB_CURTAIN,         // 多路窗帘
    EXE_WIFI_CURTAIN,        // 窗帘
    EXE_STB,                 // 机顶盒
    EXE_TV,                  // 电视
    EXE_WUNENG,              // 智能管家
    EXE_SWITCH_PANEL,        // 开关面板
    EXE_MAGNET,              // 门磁
    EXE_DOOR_LOCK,           // (家居小锁/智能门锁)
    EXE_BODYSENSOR,          // 人体感应器
    EXE_INFR_MAGN_SENSOR,    // 红外+门磁
    EXE_HEATING,             // 采暖
    EXE_CH2O,                // 甲醛
    EXE_CAMERA,              // 摄像头
    EXE_SOUND_LIGHT,         // 声光报警器
    EXE_GATEWAY,             // 网关设备
    EXE_LIGHT_RC,            // 多控灯
    EXE_SWITCH_FANLAMP,      // 风扇灯设备
    EXE_BATH_HEATER,         // 浴霸设备
    EXE_COMM_ONOFF_DEV,      // 通用开关设备
    EXE_BLD_IRT,             // 樓宇對講
    EXE_MUL_CTRL_BOX,        // 多控盒
    EXE_CENTER_CTRL,         // 中控主机
    EXE_CENTER_SUB_CTRL,     // 中控子机
    /**
     * EXE_ALL has no children, yet containType treats it as containing every type. The three
     * values after it are the only ones given children.
     */
    EXE_ALL,


    // 用于上面所有的类型的分类
    EXE_LIGHTING_PRODUCT(EXE_MCB_LIGHT, EXE_LIGHT_GROUP, EXE_LEDE_LIGHT, EXE_YS_LIGHT),
    EXE_SECURITY(EXE_MAGNET, EXE_DOOR_LOCK, EXE_BODYSENSOR, EXE_INFR_MAGN_SENSOR),
    EXE_AIRCON(EXE_WUKONG, EXE_MINI_WUKONG, EXE_KXM, EXE_LK_AIRCON);

    /**
     * Scans values in declaration order and returns the first group that lists the child. EXE_KXM
     * gives EXE_AIRCON, while an ungrouped type such as EXE_TV, or a group itself, gives null.
     */
    public static ExecutorType findGroupType(ExecutorType childType) {
        for (ExecutorType exeType : ExecutorType.values()) {
            for (ExecutorType subType : exeType.getChildType()) {
                if (subType == childType) {
                    return exeType;
                }
            }
        }
        return null;
    }

    private ExecutorType[] mChildType;

    /**
     * Values declared without arguments receive an empty varargs array, so every value ends up
     * with a non-null child array.
     */
    ExecutorType(ExecutorType...childType) {
        mChildType = childType;
        if (mChildType == null) {
            mChildType = new ExecutorType[0];
        }
    }

    /**
     * True for the type itself, for any type when this is EXE_ALL, and for listed children.
     * Membership is checked one level deep only.
     */
    public boolean containType(ExecutorType type) {
        if (type == this || EXE_ALL == this) {
            return true;
        }

        if (mChildType == null) return false;

        for (ExecutorType child : mChildType) {
            if (child == type) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    public ExecutorType[] getChildType() {
        return mChildType;
    }

    /**
     * Every value except these four counts as a device type, including EXE_ALL and the three
     * groups.
     */
    public boolean isDeviceType() {
        return this != EXE_SCENE &&
                this != EXE_RULE &&
                this != EXE_TAG &&
                this != EXE_HOTEL_PAD_SCENE;
    }

    /**
     * True only for the three grouping values; EXE_ALL has no children, so it is not a group.
     */
    public boolean isGroupType() {
        return mChildType.length > 0;
    }

    /**
     * EXE_TAG is left out, so a tag is neither a scene nor a device.
     */
    public boolean isSceneType() {
        return this == EXE_SCENE || this == EXE_RULE || this == EXE_HOTEL_PAD_SCENE;
    }
}
