/*
 * Gateway light sub-device as the UI sees it. It answers power, colour and white light queries
 * from the McbLightInfo it was built with. Every setter edits the ClibMcbLight inside that info
 * and then sends the whole object through jniMcbLightCtrl, so local edits stay in place even when
 * the send fails. When no light state has been reported, getters return defaults and setters
 * return -1. It also supplies the list text, icon and swipe actions, and opens the common light
 * control page with a McbLightCtrlHelper.
 */
package com.galmevo.mcblight.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.comm.light.ui.ui60.LightCtrl60Fragment;
import com.galmevo.comm.light.ui.ui60.LightTab60Fragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.data.McbLightInfo;
import com.galmevo.mcblight.impl.McbLightCtrlHelper;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

/**
 * 网关子设备－灯: 电源, 彩光和白光. 每个控制先改本地状态, 再把整个状态交给底层库。
 */
public class McbLightSlave extends MacbeeSlave implements LightPowerInterface, LightRgbInterface, LightWcInterface {
    /** 彩光调节模式 */
    public static final byte MODE_RGB = BaseLight.LIGHT_MODE_RGB_MODEID;
    /** 白光调节模式 */
    public static final byte MODE_WC = 0;

    private McbLightInfo mInfo;

    public McbLightSlave(McbLightInfo info) {
        // The info is kept typed in mInfo as well as being passed to the superclass, so the light
        // state is reachable without casts.
        super(info);
        mInfo = info;
    }

    /** 句柄对应的灯, 没有时为 null */
    @Nullable
    public static McbLightSlave getSlaveByHandle(int handle) {
        // Returns null for an unknown handle or for any device that is not a light, so callers
        // must check the result.
        BaseDev dev = UiShareData.sApiFactory.getDev(handle);
        return dev instanceof McbLightSlave ? (McbLightSlave) dev : null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        return mInfo != null ? mInfo.mDigest : null;
    }

    @Override
    public ClibMcbCommInfo getCommMcbInfo() {
        return mInfo != null ? mInfo.mCommonInfo : null;
    }

    @Override
    public int getMasterHandle() {
        // Gives 0 when either the info or its common info is missing.
        return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.getMasterHandle() : 0;
    }

    @Override
    @NonNull
    public McbSlaveType getSlaveType() {
        return McbSlaveType.MCB_LIGHT;
    }

    @Override
    @NonNull
    public DevRanks getDevRank() {
        return DevRanks.LIGHT_DEV;
    }

    @Override
    public int getIconRid() {
        return R.drawable.mlgt_dev_ic;
    }

    @Override
    public int getIconRidInGwPage() {
        return R.drawable.mlgt_dev_ic;
    }

    @Override
    public int getNameRid() {
        return R.string.mlgt_dev_name;
    }

    @Override
    public String branchId() {
        // Unbound lights report the shared sUnBindBranchId instead of their own branch id.
        return isUnBound() ? sUnBindBranchId : "branch.McbLightSlave";
    }

    /*------------------------------- 状态 -------------------------------*/
    /** 灯状态, 没有上报时为 null */
    @Nullable
    private ClibMcbLight getLight() {
        return mInfo != null ? mInfo.mLight : null;
    }

    /**
     * Precondition: getLight() is not null; every caller checks this first. The colour element is
     * created on first use, so a light reported without one can still be set.
     */
    private LightRgb getRgbElement() {
        ClibMcbLight light = getLight();
        if (light.mRgb == null) {
            light.mRgb = new LightRgb();
        }
        return light.mRgb;
    }

    /**
     * Same precondition as getRgbElement; the white element is created on first use.
     */
    private LightWc getWcElement() {
        ClibMcbLight light = getLight();
        if (light.mWc == null) {
            light.mWc = new LightWc();
        }
        return light.mWc;
    }

    /** 下发整个灯状态 */
    private int sendLight() {
        ClibMcbLight light = getLight();
        if (light == null) {
            return -1;
        }
        // The full ClibMcbLight is sent, not only the changed field, so power, mode and both
        // elements go out in one call, together with the JNI form of its class name.
        return KitRs.clibRsMap(jniMcbLightCtrl(getHandle(), JniUtil.toJniClassName(ClibMcbLight.class), light));
    }

    @Override
    public boolean getPower() {
        return getLight() != null && getLight().getPower();
    }

    @Override
    public int setPower(boolean onoff) {
        if (getLight() == null) {
            return -1;
        }
        getLight().setPower(onoff);
        return sendLight();
    }

    @Override
    public byte getModeId() {
        // Defaults to MODE_WC (0) when no state is reported, so isWcCtrlMode gives true and
        // isRgbCtrlMode gives false.
        return getLight() != null ? getLight().getModeId() : MODE_WC;
    }

    /** 彩光情景, 白光预设 (9 中性, 10 明亮, 11 柔和) 或调节模式 */
    @Override
    public int setModeId(byte newModeId) {
        if (getLight() == null) {
            return -1;
        }
        // Only the three white presets change the white element. For example, mode 10 sets the
        // cold value from getColdValueByModeId(10) and the brightness to LIGHT_MAX_VALUE, then
        // sends.
        if (newModeId == BaseLight.LIGHT_MODE_ZHONGXING_MODEID || newModeId == BaseLight.LIGHT_MODE_BRIGHT_MODEID
                || newModeId == BaseLight.LIGHT_MODE_WARM_MODEID) {
            getWcElement().setCold(BaseLight.getColdValueByModeId(newModeId));
            getWcElement().setColdLight(BaseLight.LIGHT_MAX_VALUE);
        }
        getLight().setModeId(newModeId);
        // Choosing any mode also turns the light on, within the same command.
        getLight().setPower(true);
        return sendLight();
    }

    /*------------------------------- 彩光 -------------------------------*/
    @Override
    public int getRgb() {
        // Gives 0 when either the light state or its colour element is missing.
        return getLight() != null && getLight().mRgb != null ? getLight().mRgb.getRgb() : 0;
    }

    @Override
    public byte getRgbLight() {
        return getLight() != null && getLight().mRgb != null ? getLight().mRgb.getLightValue()
                : BaseLight.LIGHT_MIN_VALUE;
    }

    @Override
    public boolean isRgbCtrlMode() {
        // Matches only the manual colour mode; colour scenes have other ids and are covered by
        // isRgbSceneMode.
        return getModeId() == MODE_RGB;
    }

    @Override
    public boolean isRgbModeShowing() {
        return getLight() != null && getLight().isRGBMode();
    }

    @Override
    public boolean isRgbSceneMode() {
        // True for a colour mode shown by BaseLight.isRGBMode that is not the manual colour mode,
        // such as a colour scene.
        return isRgbModeShowing() && !isRgbCtrlMode();
    }

    @Override
    public int setRgb(int newRgb) {
        // Keeps the current brightness, which is LIGHT_MIN_VALUE when there is no colour element
        // yet.
        return setRgbAndLight(newRgb, getRgbLight());
    }

    @Override
    public int setRgbAndLight(int newRgb, byte newRgbLight) {
        if (getLight() == null) {
            return -1;
        }
        getRgbElement().setRgb(newRgb);
        getRgbElement().setLightValue(newRgbLight);
        // Setting a colour always switches to the manual colour mode. Unlike setModeId, it leaves
        // power as it is.
        getLight().setModeId(MODE_RGB);
        return sendLight();
    }

    @Override
    public int setRgbLight(byte newRgbLight) {
        // Keeps the current colour, which is 0 when there is no colour element yet.
        return setRgbAndLight(getRgb(), newRgbLight);
    }

    /*------------------------------- 白光 -------------------------------*/
    @Override
    public boolean isWcCtrlMode() {
        return getModeId() == MODE_WC;
    }

    @Override
    public byte getCold() {
        return getLight() != null && getLight().mWc != null ? getLight().mWc.getCold() : 0;
    }

    @Override
    public byte getColdLight() {
        return getLight() != null && getLight().mWc != null ? getLight().mWc.getColdLight()
                : BaseLight.LIGHT_MIN_VALUE;
    }

    @Override
    public int setCold(byte newCold) {
        // Keeps the current white brightness, which is LIGHT_MIN_VALUE when there is no white
        // element.
        return setColdAndLight(newCold, getColdLight());
    }

    @Override
    public int setColdAndLight(byte newCold, byte newColdLight) {
        if (getLight() == null) {
            return -1;
        }
        getWcElement().setCold(newCold);
        getWcElement().setColdLight(newColdLight);
        // Setting white values always switches to the manual white mode (0) and leaves power as it
        // is.
        getLight().setModeId(MODE_WC);
        return sendLight();
    }

    @Override
    public int setColdLight(byte newColdLight) {
        // Keeps the current cold value, which is 0 when there is no white element.
        return setColdAndLight(getCold(), newColdLight);
    }

    /** 没有自动调光 */
    @Override
    public boolean isDaEnabled() {
        return false;
    }

    @Override
    public int setDaEnable(boolean enable) {
        // Sends nothing and returns -2, matching isDaEnabled, which always gives false.
        return -2;
    }

    @Override
    public boolean isNightMode() {
        return getModeId() == BaseLight.LIGHT_MODE_NIGHT_MODEID;
    }

    @Override
    public int setNightMode() {
        // Goes through setModeId, so selecting night mode also turns the light on.
        return setModeId(BaseLight.LIGHT_MODE_NIGHT_MODEID);
    }

    /*------------------------------- 页面与显示 -------------------------------*/
    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-zero common status resource takes priority over the light's own power and
        // brightness.
        int status = getCommDevStatusRes(false);
        if (status != 0) {
            ssb.append(ThemeManager.getString(status));
        } else if (getPower()) {
            // Shows the brightness of the active kind of light: colour brightness in colour modes,
            // otherwise white brightness, formatted by getHumDesc.
            ssb.append(UiUtils.TempHum.getHumDesc(isRgbModeShowing() ? getRgbLight() : getColdLight()));
        } else {
            ssb.append(ThemeManager.getString(R.string.mlgt_power_off));
        }
        return ssb;
    }

    @Override
    public int getMajorColorRid() {
        int colorRid = getCommDevStatusRes(true);
        // Falls back to comm_main when the common status gives no colour.
        return colorRid != 0 ? colorRid : R.color.comm_main;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @Override
    public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int value) {
        return 0;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // 17: 编辑（改名、解绑）
        EnhBitSet bitSet = new EnhBitSet();
        bitSet.set(17);
        return bitSet;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean makeDefaultAction) {
        // makeDefaultAction is ignored: the page always opens the same way, and true is returned.
        LightTab60Fragment.showThisPage(context, getHandle(), LightCtrl60Fragment.class, false,
                new McbLightCtrlHelper(getHandle()));
        return true;
    }

    /*------------------------------- natives -------------------------------*/
    private static native int jniMcbLightCtrl(int handle, String clsName, ClibMcbLight light);

    /** 清除虚遥控器的码 (all: 全部) */
    public static native int jniMcbVirtualRmtClearCode(int handle, boolean all);

    /** 虚遥控器开关它控制的灯 */
    public static native int jniMcbVirtualRmtPower(int handle, boolean on);
}
