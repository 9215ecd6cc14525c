/*
 * Wraps one gateway slave device: its info object supplies the power state, set temperature, room
 * temperature, timer data and shortcut-power data. Read methods return defaults such as false, 0
 * or null when the info or status is missing. Control methods send commands to native code by
 * device handle and map the result through KitRs.clibRsMap. The local change methods only edit the
 * cached status object. Timer, shortcut-power and settings helpers are handed out stamped with
 * this device's handle. The timer extra helper is one static instance shared by all devices of
 * this class, so its handle belongs to whichever device asked last.
 */
package com.galmevo.lhaircon.dev;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.Master;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.data.ClibCmacSCT;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.lhaircon.R;
import com.galmevo.lhaircon.data.ClibLHAirconStat;
import com.galmevo.lhaircon.data.McbLHAirconInfo;
import com.galmevo.lhaircon.impl.McbLHAirconDev60SettingImpl;
import com.galmevo.lhaircon.impl.McbLHAirconShortcutTimerImpl;
import com.galmevo.lhaircon.impl.McbLHAirconTimerExtraImpl;
import com.galmevo.lhaircon.impl.McbLHAirconTimerParser;
import com.galmevo.lhaircon.ui.McbLHAirconTabFragment;
import com.galmevo.lhaircon.ui.McbLhDevShortFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

/**
 * <p>Description  : 新风地暖设备（McbLHAirconSlave）.</p>
 */
public class McbLHAirconSlave extends MacbeeSlave
        implements AcCtrlInterface, TimerDev, SceneDev, ShortcutPowerInterface {
    /**
     * Returned by branchId only while the slave is bound; unbound slaves report the generic unbind
     * branch instead.
     */
    public static final String MCB_LH_BRANCH = "branch.LHAirconSlave";
    /**
     * Action codes for jniCtrlLhAirconSample: setPower sends 100 with value 0 or 1, and setTemp
     * sends 101 with the temperature byte.
     */
    private static final byte ACT_DNWKQ_ONOFF = 100;
    private static final byte ACT_DNWKQ_SETTING_TEMP = 101;

    /** 设备信息 */
    private McbLHAirconInfo mInfo;
    /** 底层状态信息指针 */
    private ClibLHAirconStat mStat;

    /**
     * Shared by every instance and created lazily under a class lock; volatile makes the published
     * instance visible to other threads.
     */
    private static volatile TimerExtraInterface sTimerExtraImpl;
    /**
     * Created on the first request and reused after that, with its handle reset on every
     * getDevSettingInterface call.
     */
    private DefaultDevSettingImpl mDevSettingImpl = null;

    public McbLHAirconSlave(DevInfoInterface info) {
        super(info);
        // Throws ClassCastException if info is another DevInfoInterface type. mStat keeps the
        // status reference taken here, while isPowerOn reads mInfo.mStat afresh each time.
        mInfo = (McbLHAirconInfo) info;
        if (mInfo != null) {
            mStat = mInfo.mStat;
        }
    }

    /**
     * 通过句柄获取新风地暖设备对象
     *
     * @param devHandle 设备句柄
     * @return 新风地暖设备对象
     */
    @Nullable
    public static McbLHAirconSlave getMcbLHAirconSlave(int devHandle) {
        // Returns null both when the handle matches no device and when the device belongs to
        // another class.
        BaseDev baseDev = UiShareData.sApiFactory.getDev(devHandle);
        return baseDev instanceof McbLHAirconSlave ? (McbLHAirconSlave) baseDev : null;
    }

    @Override
    public String branchId() {
        return isUnBound() ? "branch.MacbeeUnbindSlave" : MCB_LH_BRANCH;
    }

    @Override
    public int getDevAttr() {
        // Reports 2 when powered on and 1 when off or when there is no status; ctrlDevAttr accepts
        // 1 to switch on and 2 to switch off.
        return getPower() ? 2 : 1;
    }

    /**
     * 是否开关机， 本地设置模式
     *
     * @return true:开机
     */
    public boolean isPowerOn() {
        // Reads the mOnoff field directly, while getPower goes through getmOnoff on the cached
        // mStat.
        return mInfo != null && mInfo.mStat != null && mInfo.mStat.mOnoff;
    }

    /**
     * 是否开关机
     *
     * @return true:开机
     */
    public boolean getPower() {
        return mStat != null && mStat.getmOnoff();
    }

    /**
     * 获取设定温度
     *
     * @return 设定温度
     */
    public byte getTemp() {
        // A missing status gives 0, which callers cannot tell apart from a real set temperature of
        // 0.
        return mStat != null ? mStat.getmSettingTemp() : 0;
    }

    /**
     * 获取当前环境温度
     *
     * @return 室内温度
     */
    public byte getRoomTemp() {
        return mStat != null ? mStat.getmRoomTemp() : 0;
    }

    /**
     * 获取智能工作模式定制数据
     *
     * @return 智能模式的控制数据
     */
    public ClibCmacSCT getSmartTempCtrl() {
        return mInfo != null ? mInfo.mSmartTemp : null;
    }

    @Nullable
    public ClibShortcutPower getShortcutPower() {
        return mInfo != null ? mInfo.mShortcutPower : null;
    }

    @Override
    public int getIconRid() {
        return R.drawable.lhac_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.lhac_colorful_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.lhac_device_name;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.lhac_dev_icon_in_gw;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getMajorColorRid() {
        // A non-zero communication status colour wins; only a status of 0 falls back to comm_main.
        int statusId = getCommDevStatusRes(true);
        return statusId == 0 ? R.color.comm_main : statusId;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // A non-zero status resource replaces the state text. Otherwise a powered device shows its
        // set temperature, an unpowered one the power-off text, and one without status the generic
        // online text.
        int commStatusRes = getCommDevStatusRes(false);
        if (commStatusRes != 0) {
            desc.append(ThemeManager.getString(commStatusRes));
        } else {
            boolean ret;
            if (mStat != null) {
                ret = getPower();
                desc.append(ret ? AcUiUtil.parseTempDesc(getTemp()) : AcUiUtil.parsePowerDesc(false));
            } else {
                desc.append(ThemeManager.getString(R.string.bsvw_comm_online));
            }
        }

        int major = getMajorColorRid();
        // The colour span covers the whole text; it is exclusive at both ends, so text appended
        // later is not coloured.
        desc.setSpan(new ForegroundColorSpan(ThemeManager.getColor(major)),
                0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context context) {
        // Only the room temperature is shown, with humidity passed as 0. The result is null when
        // the device is offline or has no status.
        if (isOnline() && mStat != null) {
            return CommAirconModule.generateRoomTempHum(mStat.mRoomTemp, 0);
        }
        return null;
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        String shortDesc;
        SpannableStringBuilder descStyle = new SpannableStringBuilder();
        int descColorId;
        int commShortDev = getShortDevStatusRes(false);
        if (commShortDev != 0) {
            shortDesc = ThemeManager.getString(commShortDev);
        } else {
            boolean ret;
            if (mStat != null) {
                ret = getPower();
                shortDesc = ret
                        ? AcUiUtil.parseTempDesc(getTemp())
                        : AcUiUtil.parsePowerDesc(false);
            } else {
                shortDesc = ThemeManager.getString(R.string.bsvw_comm_online);
            }
        }
        descStyle.append(shortDesc);
        // The colour always comes from getShortDevStatusRes(true), even when the text was built
        // from the power and temperature state.
        descColorId = ThemeManager.getColor(getShortDevStatusRes(true));
        descStyle.setSpan(new ForegroundColorSpan(descColorId), 0, descStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return descStyle;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.FLOOR_HEAT_LH;
    }

    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_LH_AIRCON;
    }

    @Override
    public int getMasterHandle() {
        if (mInfo != null && mInfo.mCommonInfo != null) {
            return mInfo.mCommonInfo.getMasterHandle();
        }
        return 0;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    public McbLHAirconInfo getMcbLHAirconInfo() {
        return mInfo;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    private int[] mapTempToJson(byte value) {
        // Clamps to 5..35 before conversion: 40 becomes 35 and 3 becomes 5, then getCent4Fah
        // converts the clamped value. The pair returned is that value and unit code 1.
        byte temp = BsLogicUtils.Business.limitValue((byte) 5, (byte) 35, value).byteValue();
        int fTemp = UiUtils.TempHum.getCent4Fah(temp);
        int tempUnit = 1;
        return new int[]{fTemp, tempUnit};
    }

    private int mapOnoffToJson(boolean onoff) {
        return onoff ? 1 : 0;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment host, int action) {
        boolean on;
        // Action 12 powers on and 13 powers off; every other action goes to the superclass. Unlike
        // ctrlDevAttr, this path does not update the cached status.
        switch (action) {
            // 开机
            case 12:
                on = true;
                break;
            // 关机
            case 13:
                on = false;
                break;
            default:
                return super.doSwipeAction(host, action);
        }
        return setPower(on);
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment host, int attr, int value) {
        boolean on;
        switch (attr) {
            case 1:
                on = true;
                break;
            case 2:
                on = false;
                break;
            default:
                return -1;
        }
        // The cached status changes whatever the command returns, so getPower reports the
        // requested state even when ret shows a failure.
        int ret = setPower(on);
        changeLocalPower(on);
        return ret;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        EnhBitSet actions = new EnhBitSet();
        if (isOnline()) {
            // Only the action opposite to the current power state is offered, and only while
            // online; action 17 is added in every case.
            int actionCode = getPower() ? 13 : 12;
            actions.set(actionCode);
        }
        actions.set(17);
        return actions;
    }

    @Override
    public int setMode(byte mode) {
        return 0;

    }

    @Override
    public int setPower(boolean on) {
        byte onoff = (byte) (on ? 1 : 0);
        // The native return code is mapped by KitRs.clibRsMap into the app's result code.
        return KitRs.clibRsMap(jniCtrlLhAirconSample(getHandle(), ACT_DNWKQ_ONOFF, onoff));
    }

    @Override
    public int setTemp(byte temp) {
        // The temperature is sent as given, without the 5..35 clamp that mapTempToJson applies for
        // scene data.
        return KitRs.clibRsMap(jniCtrlLhAirconSample(getHandle(), ACT_DNWKQ_SETTING_TEMP, temp));
    }

    @Override
    public int setWind(byte wind) {
        return 0;
    }

    @Override
    public int setWindDirect(byte direct) {
        return 0;
    }

    /* 设备新风地暖控制方法 */

    /**
     * 控制开关机、以及设置温度
     *
     * @param action 控制命令，具体参考为{@link #ACT_DNWKQ_ONOFF}和{@link #ACT_DNWKQ_SETTING_TEMP}
     * @param value  命令对应的参数，如果开关机：0（关机）/1（开机）， 如果是设置温度：温度值
     * @return 0-成功，非0失败
     * @see #ACT_DNWKQ_ONOFF
     * @see #ACT_DNWKQ_SETTING_TEMP
     */
    public static native int jniCtrlLhAirconSample(int handle, byte action, byte value);

    /**
     * 智能温度控制
     * <p>参数参考{@link ClibCmacSCT}</p>
     *
     * @param className 类名称
     * @param dataInfo  向量控制信息
     * @return 0-成功，非0失败
     */
    public static native int jniCtrlLhAirconTemp(int handle, String className, ClibCmacSCT dataInfo);

    /**
     * 新风地暖智能温度控制
     *
     * @param dataInfo 数据节点信息
     * @return 0-成功，非0失败
     */
    public int ctrlSmartTemp(ClibCmacSCT dataInfo) {
        // Passes ClibCmacSCT's JNI-form class name together with the data object, and maps the
        // native result like the other commands.
        int res = jniCtrlLhAirconTemp(getHandle(), JniUtil.toJniClassName(ClibCmacSCT.class), dataInfo);
        return KitRs.clibRsMap(res);
    }

    /* 本地数据控制方法 */

    /**
     * 修改本地数据的开启关闭状态
     *
     * @param on 是否开机
     */
    public void changeLocalPower(boolean on) {
        // Only the cached status changes; nothing is sent to the device.
        if (mStat != null) {
            mStat.setmOnoff(on);
        }
    }

    public void changeNextPower() {
        if (mStat != null) {
            // Flips the cached power flag in place; nothing happens when there is no status.
            mStat.setmOnoff(!mStat.getmOnoff());
        }
    }

    /**
     * 修改本地数据的设置温度
     *
     * @param temp 设置温度
     */
    public void changeLocalTemp(byte temp) {
        if (mStat != null) {
            mStat.setmSettingTemp(temp);
        }
    }

    /* 场景接口 */

    @Override
    public boolean isSupportScene() {
        return true;
    }

    @Override
    public SceneDevJson getSceneData() {
        // The scene serial number pairs the master's serial with this slave's, so without a master
        // there is no scene data.
        Master master = getMaster();
        if (master == null) {
            return null;
        }

        SceneDevJson dataObj = new SceneDevJson();

        dataObj.setDeviceName("lh_aircon");
        dataObj.setSn(master.getSn(), getSn());

        // Powered on with a set temperature of 24, the configs are onoff 1 and temp from
        // mapTempToJson(24). Powered off, the only config is onoff 0, and no temperature is sent.
        boolean power = getPower();
        JSONObject onOffCfg = SceneDevJson.buildConfig("onoff", mapOnoffToJson(power));
        if (power) {
            JSONObject tempCfg = SceneDevJson.buildConfig("temp", mapTempToJson(getTemp()));
            dataObj.setConfigs(new JSONObject[]{onOffCfg, tempCfg});
        } else {
            dataObj.setConfigs(new JSONObject[]{onOffCfg});
        }
        return dataObj;
    }

    /* UI提供给界面使用 */

    @Override
    public boolean showControlPage(BaseFragment fragment, boolean needCachePage) {
        // With caching, the shortcut control fragment opens in the host; otherwise the superclass
        // handles it, with caching forced to false.
        if (needCachePage) {
            Bundle args = new Bundle();
            args.putInt("bf.k.handle", getHandle());
            CmpgDevShortFragment.showThisPage(
                    fragment, args, McbLhDevShortFragment.class);
            return true;
        }
        return super.showControlPage(fragment, false);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needCachePage) {
        if (needCachePage) {
            Bundle extras = new Bundle();
            extras.putInt("bf.k.handle", getHandle());
            extras.putBoolean("bf.k.st", true);

            // Opens the tabbed control page by class name; without caching, nothing opens and the
            // method returns false.
            SimpleActivity.startFragment(context, McbLHAirconTabFragment.class.getName(), extras);
            return true;
        }
        return false;
    }

    /* 定时器接口 */

    @Override
    public TimerInterface getTimerInterface() {
        // 如果数据为空直接返回null
        if (mInfo != null && mInfo.mTimerInfo != null) {
            // 设置设备句柄，然后返回
            mInfo.mTimerInfo.setDevHandle(getHandle());
            return mInfo.mTimerInfo;
        }
        return null;
    }

    @Override
    public TimerUiParser getTimerParser() {
        return new McbLHAirconTimerParser();
    }

    @Override
    public TimerExtraInterface getTimerExtraInterface() {
        // Double-checked locking creates the shared instance only once. The handle is still
        // overwritten on every call, so the instance carries the most recent caller's handle.
        if (sTimerExtraImpl == null) {
            synchronized (McbLHAirconSlave.class) {
                if (sTimerExtraImpl == null) {
                    sTimerExtraImpl = new McbLHAirconTimerExtraImpl();
                }
            }
        }
        sTimerExtraImpl.setHandle(getHandle());
        return sTimerExtraImpl;
    }

    /* 控制接口 */

    public boolean isSupportShortcutPower() {
        return mInfo != null && mInfo.mIsSupportShortcutPower;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        // A new shortcut helper is built on every call and bound to this device.
        return new McbLHAirconShortcutTimerImpl(this);
    }

    @NonNull
    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        // Created lazily per device without locking. The concrete type is the 60-style settings
        // implementation, and the method returns it through the base type.
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new McbLHAirconDev60SettingImpl();
        }
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

}
