/*
 * Wraps one light-environment (MCB_MUL6) child device under a gateway and exposes the
 * McbLightEnvInfo it is built with to the UI. Status getters read the info's live stat and its
 * history items. Waveform and group reads go through mCurStatHisItem, which is set to the first
 * history item at construction. Commands call static jni methods on McbLightEnvInfo with
 * getHandle() and map the raw result through KitRs.clibRsMap. List text and colour combine the
 * base status resource with checkDataValid, and settings come from a lazily created
 * LightEnv60SettingImpl.
 */
package com.galmevo.mcblightenv.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.data.McbLightEnvInfo;
import com.galmevo.mcblightenv.impl.LightEnv60SettingImpl;
import com.galmevo.mcblightenv.ui3.McbLightEnvTab3Fragment;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 光效六件套 slave 类
 */
public class McbLightEnvSlave extends MacbeeSlave {


    /**
     * Flag values passed to the native history query; VALUE_DISABLE (0) also serves as a zero
     * index, a zero length and a fallback return value throughout the class.
     */
    private static final int VALUE_ENABLE = 1;
    private static final int VALUE_DISABLE = 0;

    /**
     * History item whose group data and flicker waves the getters return; it stays null when info
     * is null or has no items, and those getters then return null or 0.
     */
    private ClibLightEnvItem mCurStatHisItem; // 当前显示项

    /**
     * One instance is reused across calls to getSwipeActions, so bits set there accumulate in it.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();

    private McbLightEnvInfo mInfo;
    /**
     * Created on the first getDevSettingInterface call and reused after that.
     */
    private DefaultDevSettingImpl mDevSettingImpl = null;

    public McbLightEnvSlave(McbLightEnvInfo info) {
        super(info);
        this.mInfo = info;
        if (this.mInfo != null && !SysUtils.Arrays.isEmpty(mInfo.mItems)) {
            // Index 0, so the first history item becomes the displayed one.
            mCurStatHisItem = mInfo.mItems[VALUE_DISABLE];
        }
    }

    /**
     * 是否告警
     */
    private boolean isAlarm(){
        // Always false, so getMajorColorRid falls back to comm_black_85 rather than the alarm
        // colour.
        return false;
    }
    @Override
    public String branchId() {
        // Unbound slaves route to the generic unbind branch instead of this device's own branch.
        if(isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        return "branch.McbLightEnvSlave";
    }
    @NonNull
    @Override
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_MUL6;
    }

    @Override
    protected ClibDevDigest getDigest() {
        if(mInfo != null){
            return mInfo.mDigest;
        }
        return null;
    }

    /**
     * 获取电池信息
     */
    public byte getBattery() {
        if (mInfo != null && mInfo.mDevStat != null) {
            return mInfo.mDevStat.getBattery();
        }
        // Returns 0 when info or its stat is missing, the same value as a real zero reading.
        return VALUE_DISABLE;
    }

    /**
     * 获取实时状态信息
     */
    public ClibLightEnvStat getLightEnvStat() {
        return mInfo.getDevStat();
    }

    /**
     * 获取所有历史状态数据
     */
    public ClibLightEnvItem[] getLightEnvStatHis() {
        return mInfo.getItems();
    }

    /**
     * 获取历史条目的光环境数值
     */
    public ClibLightEnvGp[] getLightEnvGp() {
        if(mCurStatHisItem == null) {
            return null;
        }
        return mCurStatHisItem.getGpDatas();
    }

    /**
     * 获取 频闪波形 采集时间
     */
    public float getFlickerWaveTime() {
        if (mCurStatHisItem == null) {
            return VALUE_DISABLE;
        }
        return mCurStatHisItem.getFlickerWaveCapTime();
    }

    /**
     * 获取 历史条目的频闪波形值
     */
    public int[] getFlickerWaves() {
        if (mCurStatHisItem == null) {
            return null;
        }
        return mCurStatHisItem.getFlickerWaves();
    }

    /**
     * 查询校正系数
     */
    public int queryGhjAdjust() {
        // The raw native code is converted by KitRs.clibRsMap, the same mapping every command
        // method here uses.
        int ret = McbLightEnvInfo.jniQueryGhjAdjust(getHandle());
        return KitRs.clibRsMap(ret);
    }

    /**
     * 获取通用信息
     */
    @Override
    public ClibMcbCommInfo getCommMcbInfo(){
        if(mInfo != null){
            return mInfo.mCommonInfo;
        }
        return null;
    }

    public int capGhjHisNo() {
        // Asks the device to capture a history record now and returns the mapped result unchanged.
        int ret = McbLightEnvInfo.jniCapGhjHisNow(getHandle());
        return KitRs.clibRsMap(ret);
    }

    /**
     * 拉取状态历史项
     */
    public int queryGhjHisItem(int index) {

        // When clickInTime(100L) reports true, the native call is skipped and -1 is returned,
        // which throttles repeated requests.
        if(!BsLogicUtils.IntervalTime.clickInTime(100L)){

            // Passes the requested index plus two enable flags, 1 as an int and 1 as a byte.
            int ret = McbLightEnvInfo.jniQueryGhjHisItem(getHandle(), index, VALUE_ENABLE, (byte) VALUE_ENABLE);
            return KitRs.clibRsMap(ret);
        }
        return -1;
    }
    
    @Override
    public boolean checkDataValid() {
        // Besides the base check, valid data also needs a live stat; getMajorDesc uses this to
        // choose between online and connecting.
        return super.checkDataValid() && mInfo.getDevStat() != null;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int onoff) {
        // Attribute control is not handled here: -2 is returned without calling the device.
        return -2;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean rotate) {
        // Only the rotate case opens a page: it records analytics, then shows the tab fragment for
        // this handle. Otherwise false tells the caller nothing was shown.
        if (rotate) {
            UserAnalysisAgent.Dev.mcbLightEnv(context);
            McbLightEnvTab3Fragment.showThisPage(context, getHandle(), false);
            return true;
        }

        return false;
    }

    @Override
    public int getMasterHandle() {
        ClibMcbCommInfo commInfo = getCommMcbInfo();
        if(commInfo != null){
            return commInfo.getMasterHandle();
        }
        // 0 when common info is absent.
        return 0;
    }

    @Override
    public int getIconRid() {
        return R.drawable.lightenv_dev_icon;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.lightenv_colorful_dev_icon;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.lightenv_dev_icon_in_gw;
    }

    @Override
    public int getNameRid() {
        return R.string.lightenv_dev_name;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.LIGHT_ENV;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder sbBuild = new SpannableStringBuilder();
        // A non-zero value is a base status string, and it takes priority over this device's own
        // online and connecting states.
        int nStringRid = super.getCommDevStatusRes(false);
        if (nStringRid == VALUE_DISABLE) {
            // With no base status, the text is online if checkDataValid holds and connecting
            // otherwise.
            if (checkDataValid()) {
                if (sbBuild.length() == VALUE_DISABLE) {
                    nStringRid = R.string.bsvw_comm_online;
                    sbBuild.append(ThemeManager.getString(nStringRid));
                }
            } else {
                nStringRid = R.string.bsvw_comm_connecting;
                sbBuild.append(ThemeManager.getString(nStringRid));
            }

        } else {
            sbBuild.append(ThemeManager.getString(nStringRid));
        }

        // The whole text, from index 0 to its end, takes the colour from getMajorColorRid.
        sbBuild.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
                VALUE_DISABLE, sbBuild.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sbBuild;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        if (mDevSettingImpl == null) {
            mDevSettingImpl = new LightEnv60SettingImpl();
        }

        // The handle is refreshed on every call, so the cached setting object follows this slave's
        // current handle.
        mDevSettingImpl.setHandle(getHandle());
        return mDevSettingImpl;
    }

    /**
     * 设置校正系数
     */
    public int setGhjAdjust(int value, int index) {
        // value and index are passed to the native call unchanged.
        int ret = McbLightEnvInfo.jniSetGhjAdjust(getHandle(), value, index);
        return KitRs.clibRsMap(ret);
    }

    /**
     * 设置采集间隔及告警间隔
     */
    public int setGhjWorkInv(short inv) {
        int ret = McbLightEnvInfo.jniSetGhjWorkInv(getHandle(), inv);
        return KitRs.clibRsMap(ret);
    }

    /**
     * 设置工作周期
     */
    public int setGhjWorkTime(byte worHourS, byte workHourE) {
        // Start and end hours are sent as bytes; LightEnv60SettingImpl checks that start is less
        // than end before calling.
        int ret = McbLightEnvInfo.jniSetGhjWorkTime(getHandle(), worHourS, workHourE);
        return KitRs.clibRsMap(ret);
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Bit 17 is set on the shared bit set on each call; setting a bit that is already set
        // leaves it unchanged.
        mSwipeBitSet.set(17);
        return mSwipeBitSet;
    }

    @Override
    public int getMajorColorRid() {
        // A non-zero base status colour takes priority over the alarm and normal colours.
        int stringRes = super.getCommDevStatusRes(true);
        if(stringRes != VALUE_DISABLE) {
            return stringRes;
        }

        return isAlarm() ?
                R.color.comm_alarm_color : R.color.comm_black_85;
    }
}
