package com.galmevo.mcbbldirt.data;

import com.galmevo.mcbbldirt.dev.McbBldIrtSlave;
import com.galmevo.mnwk.data.McbWukongInfo;
import com.galmevo.wukit.data.ClibIrtChannelData;
import com.galmevo.wukit.data.ClibIrtChannelInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.dev.DevGenerator;
import com.galmevo.wukit.dev.DevInterface;

/**
 * 红外转发器信息
 */
public class McbBldIrtInfo extends McbWukongInfo {
    public String mAcName;

    /**
     * 红外设备列表
     */
    public ClibBldIrtDev[] mDevs;

    /**
     * 是否支持持续时间
     */
    public boolean mSupportDuration;

    /**
     * 红外通道信息
     */
    public ClibIrtChannelInfo mChannelInfo;

    /**
     * 绑定开关的信息
     */
    public boolean mSupportBindSwitch;
    /**
     * A value of 0 is read as no bound switch by getLnkgBindRequire.
     */
    public long mBindSwitchSn;

    /**
     * Shared by all instances. setDevGenerator replaces it for every later createDevInterface
     * call, and the default wraps the info in a McbBldIrtSlave.
     */
    private static DevGenerator sDevGenerator = new DevGenerator() {
        @Override
        public DevInterface createDevInterface(DevInfoInterface infoInterface) {
            return new McbBldIrtSlave((McbBldIrtInfo) infoInterface);
        }
    };

    public static String[] memberSequence() {
        // Inherited fields come first, then this class's own fields in declaration order. A new
        // field has to be listed here too, spelled exactly as declared.
        return new String[]{
                "mDigest",
                "mCommonInfo",
                "mMcbWkNormalStat",
                "mMcbWkWorkStat",
                "mMcbWkAdjust",
                "mIsSupportShortcutPower",
                "mShortcutPower",
                "mTimerInfo",
                "mAcName",
                "mDevs",
                "mSupportDuration",
                "mChannelInfo",
                "mSupportBindSwitch",
                "mBindSwitchSn",
        };
    }

    /**
     * Static, so the change affects every McbBldIrtInfo, including ones already built.
     */
    public static void setDevGenerator(DevGenerator devGenerator) {
        sDevGenerator = devGenerator;
    }

    @Override
    public McbBldIrtInfo clone() {
        // Devices are copied one by one, so the clone owns its own device and key objects, and the
        // same goes for mChannelInfo. Other fields are as the parent clone leaves them.
        McbBldIrtInfo info = (McbBldIrtInfo) super.clone();
        try {
            if (mDevs != null) {
                info.mDevs = this.mDevs.clone();
                for (int i = 0; i < mDevs.length; i++) {
                    info.mDevs[i] = this.mDevs[i].clone();
                }
            }
            info.mChannelInfo = mChannelInfo == null ? null : mChannelInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public DevInterface createDevInterface() {
        return sDevGenerator.createDevInterface(this);
    }

    @Override
    public boolean isEmergencyWarning() {
        return false;
    }

    public boolean isSupportDuration() {
        return mSupportDuration;
    }

    /**
     * False when no channel info was delivered as well as when it reports channels unsupported.
     */
    public boolean isSupportChannel() {
        return mChannelInfo != null && mChannelInfo.isSupportChannel();
    }

    public ClibIrtChannelData[] getChannels() {
        // Returns null, not an empty array, when channels are unsupported, so callers must check
        // for null.
        if (mChannelInfo == null || !mChannelInfo.isSupportChannel()) {
            return null;
        }

        return mChannelInfo.getChannels();
    }

    public int getChannelDelayMs() {
        // The stored delay counts 10 ms steps, so a delay of 25 gives 250 ms. The byte is read as
        // unsigned, so a raw value above 127 stays positive.
        return (getChannelDelay() & 0xFF) * 10;
    }

    public byte getChannelDelay() {
        // 0 whenever channels are unsupported, in step with getChannels returning null.
        if (mChannelInfo == null || !mChannelInfo.isSupportChannel()) {
            return 0;
        }

        return mChannelInfo.getChannelDelay();
    }

    public boolean isSupportBindSwitch() {
        return mSupportBindSwitch;
    }

    public long getBindSwitchSn() {
        return mBindSwitchSn;
    }

    @Override
    public int getLnkgBindRequire() {
        // Both the support flag and a nonzero switch sn are needed. Otherwise the parent decides.
        if (mSupportBindSwitch && (mBindSwitchSn != 0)) {
            return 1;
        }
        return super.getLnkgBindRequire();
    }

    /**
     * 创建一个新的虚拟遥控器
     * @param handle 设备句柄
     * @param categoryId 大类型
     * @param name 名字
     * @return 错误码
     */
    public static native int jniCreateIrtDev(int handle, byte categoryId, String name);

    /**
     * 修改某个红外遥控器名称
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @param name 新名字
     * @return 错误码
     */
    public static native int jniModifyDevName(int handle, byte devId, String name);

    /**
     * 删除某个红外遥控器
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @return 错误码
     */
    public static native int jniDeleteIrtDev(int handle, byte devId);

    /**
     * 启动遥控器匹配
     * @param categoryId 设备大类
     * @param keyword 提供的关键字
     * @return 错误码
     */
    public static native int jniStartIrtMatch(byte categoryId, String keyword);

    /**
     * 获取品牌列表
     * @param brand 品牌名字
     * @param result 存储结果的变量
     * @return 错误码
     */
    public static native int jniGetBrandList(String brand, ClibBldIrtBrands result);

    /**
     * 获取给定关键字的匹配进度
     * @param brand 品牌名字
     * @return 匹配到的结构数组，异常时为空
     */
    public static native ClibBldIrtMatchItem[] jniGetMatchStep(String brand);

    /**
     * 启动查询品牌列表
     *
     * @param categoryId 设备大类
     * @return 错误码
     */
    public static native int jniQueryBrandList(byte categoryId);

    /**
     * 启动某个红外的学习
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @param keyId 按键ID
     * @param duration 持续时间
     * @param name 名字
     * @return 错误码
     */
    public static native int jniLearnIrtKey(int handle, byte devId, byte keyId, byte duration, String name);

    /**
     * 停止学习按键
     * @param handle 设备句柄
     * @return 错误码
     */
    public static native int jniStopLearnKey(int handle);

    /**
     * 尝试发送按键
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @param tryIndex 尝试的按键序号
     * @param duration 持续时间
     * @return 错误码
     */
    public static native int jniTryIrtKey(int handle, byte devId, int tryIndex, byte duration);

    /**
     * 修改某个按键名称
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @param keyId 按键ID
     * @param name 新名字
     * @return 错误码
     */
    public static native int jniModifyKeyName(int handle, byte devId, byte keyId, String name);

    /**
     * 删除某个按键
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @param keyId 按键ID
     * @return 错误码
     */
    public static native int jniDeleteIrtKey(int handle, byte devId, byte keyId);

    /**
     * 发送某个按键
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @param keyId 按键ID
     * @return 错误码
     */
    public static native int jniCtrlIrtKey(int handle, byte devId, byte keyId);

    /**
     * 按持续时间控制某个按键
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @param keyId 按键ID
     * @param value 持续时间值
     * @return 错误码
     */
    public static native int jniCtrlIrtDuration(int handle, byte devId, byte keyId, byte value);

    /**
     * 再次按持续时间控制
     * @param handle 设备句柄
     * @param devId 遥控器ID
     * @return 错误码
     */
    public static native int jniCtrlIrtDurationAgain(int handle, byte devId);

    /**
     * 某一设备绑定开关
     * @param handle 设备句柄
     * @param sn 所绑定的开关sn
     * @return 错误码
     */
    public static native int jniBindSwitchDev(int handle, long sn);
}
