/*
 * Describes and controls a combined fan and lamp panel from one status word read by getOnOffStat.
 * Bit 0 is the lamp and bits 1 to 3 are low, mid and high wind, while bit 0x10000 and bits 0x20000
 * to 0x80000 decide whether lamp and wind text appear. The description methods prefer
 * communication status text, then online or connecting text while data is invalid, and only then
 * the state text. Speech commands switch single indexes, navigation opens the full or short
 * control page, and a lazily built helper serves shortcut power.
 */
package com.galmevo.switchpanel.dev.yinsu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.data.yinsu.SwpnYsFanLampInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.impl.SwpnYsFanLampShortcutPowerImpl;
import com.galmevo.switchpanel.ui.SwitchPanelDevFanShortFragment;
import com.galmevo.switchpanel.ui.yinsu.SwpnYsFanLamp60ControlFragment;
import com.galmevo.switchpanel.ui.yinsu.SwpnYsFanLampTabFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibShortcutPower;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerInterface;

public class SwpnYsFanLampSlave extends SwitchPanelSlave implements ShortcutPowerInterface {
    public SwpnYsFanLampSlave(SwitchPanelInfo info) {
        super(info);
    }

    /**
     * Created on the first call to getShortcutPowerImpl and reused after that.
     */
    private SwpnYsFanLampShortcutPowerImpl mShortcutPowerImpl = null;

    @Override
    public int getIconRid() {
        return R.drawable.swpn_ys_fanlamp_dev_ic;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.swpn_ys_colorful_fan_dev_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.swpn_ys_fanlamp_dev_name;
    }

    @Nullable
    @Override
    public int[] getModeIconRids() {
        int onIcon = R.drawable.swpn_fan_status_on;
        int offIcon = R.drawable.swpn_fan_status_off;
        // Index 0 is not checked, so only wind indexes 1 to 3 switch the icon to on.
        boolean isLowWind = isIndexSelect(1);
        boolean isMidWind = isIndexSelect(2);
        boolean isFastWind = isIndexSelect(3);
        return new int[]{(isLowWind || isMidWind || isFastWind) ? onIcon : offIcon};
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        int commDevRes = getCommDevStatusRes(false);
        String mainDesc;
        if (commDevRes != 0) {
            mainDesc = ThemeManager.getString(commDevRes);
        } else if (!checkDataValid()) {
            mainDesc = ThemeManager.getString(isOnline() ? R.string.bsvw_comm_online : R.string.bsvw_comm_connecting);
        } else {
            mainDesc = getFanLampDesc(context, getOnOffStat(), " | ");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(mainDesc);
        return ssb;
    }

    @Override
    public SpannableStringBuilder getLabelDesc(Context context) {
        return getMajorDesc(context);
    }

    private static String getFanLampDesc(Context context, int value, String split) {
        StringBuilder sb = new StringBuilder();
        // Lamp text is added only while bit 0x10000 is clear.
        if ((value & 0x10000) == 0) {
            sb.append(getLampDesc(1 == (value & 0x0001)));
        }
        // Wind text is added when any of bits 0x20000, 0x40000 or 0x80000 is clear, and is left
        // out only when all three are set. For value 0x00005 the lamp bit and bit 2 are set,
        // giving lamp-on text, the separator, then mid wind text.
        boolean isUnContrl = ((value & 0x20000) == 0)
                || ((value & 0x40000) == 0)
                || ((value & 0x80000) == 0);
        if (isUnContrl) {
            // The separator is written only when lamp text came first.
            if (!TextUtils.isEmpty(sb.toString())) {
                sb.append(split);
            }
            sb.append(getWindDesc(context, 1 == ((value >> 1) & 0x01),
                    1 == ((value >> 2) & 0x01),
                    1 == ((value >> 3) & 0x01)));
        }
        return sb.toString();
    }

    public static String getWindDesc(Context context, boolean low, boolean mid, boolean high) {
        // Checks run low, mid, high, so when several flags are set the lowest speed wins; with
        // none set the text is wind off.
        int res;
        if (low) {
            res = R.string.swpn_ys_fanlamp_wind_low;
        } else if (mid) {
            res = R.string.swpn_ys_fanlamp_wind_mid;
        } else if (high) {
            res = R.string.swpn_ys_fanlamp_wind_high;
        } else {
            res = R.string.swpn_ys_fanlamp_wind_off;
        }
        return context.getString(res);
    }

    public static String getLampDesc(boolean lampOn) {
        return ThemeManager.getString(lampOn ? R.string.swpn_ys_fanlamp_lamp_on : R.string.swpn_ys_fanlamp_lamp_off);
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_SWITCH_FANLAMP;
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        if (data.hasAction(ActionType.ACTION_POWER)) {
            // Power acts on index 0 alone.
            int result = controlSwitchPanelSingle((byte)0, data.getPower());
            data.addResult(this, ActionType.ACTION_POWER, result);
        }
        if (data.hasAction(ActionType.ACTION_SPEED)) {
            int speed = data.getDataSpeed();
            int result;
            if (speed == 0) {
                // Speed 0 clears bits 1 to 3 and sends the low byte of what is left, so status
                // 0x0f becomes 0x01 and the lamp stays as it was. Any other speed turns that index
                // on; speed 2 selects mid wind.
                result = controlSwitchPanel((byte)(getOnOffStat() & ~0xe));
            } else {
                result = controlSwitchPanelSingle((byte)speed, true);
            }
            data.addResult(this, ActionType.ACTION_SPEED, result);
        }
    }

    @NonNull
    @Override
    public SpannableStringBuilder getShortDesc() {
        int commDevRes = getCommDevStatusRes(false);
        String shortDesc;
        if (commDevRes != 0) {
            shortDesc = ThemeManager.getString(commDevRes);
        } else if (checkDataValid()) {
            // With bit 0x10000 set the short text is empty; otherwise it reports only the lamp.
            if ((getOnOffStat() & 0x10000) != 0) {
                shortDesc = "";
            } else {
                shortDesc = getLampDesc(1 == (getOnOffStat() & 0x01));
            }
        } else {
            shortDesc = ThemeManager.getString(isOnline() ? R.string.bsvw_comm_online : R.string.bsvw_comm_connecting);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(shortDesc);
        return ssb;
    }

    @Override
    public boolean gotoControlPage(Context context, boolean checkDataValid) {
        // Returns false without opening anything unless the check is requested and data is valid.
        // A dictionary query is forced before the page opens, and the page class follows the UI
        // mode.
        if (checkDataValid && checkDataValid()) {
            ShareData.sExtDataManager.forceQueryDict(mInfo);
            SimpleActivity.startFragment(context, UiShareData.sThemeManager.isShowNewUI() ?
                    SwpnYsFanLamp60ControlFragment.class : SwpnYsFanLampTabFragment.class, getHandle());
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment baseFragment, boolean transData) {
        // With transData the fan short page opens; otherwise the superclass decides.
        if (transData) {
            CmpgDevShortFragment.showThisPage(baseFragment, getHandle(), SwitchPanelDevFanShortFragment.class);
            return true;
        }
        return super.showControlPage(baseFragment, transData);
    }

    @Nullable
    public ClibShortcutPower getShortcutPower() {
        // Null whenever the info is not a SwpnYsFanLampInfo.
        if (mInfo instanceof SwpnYsFanLampInfo) {
            return ((SwpnYsFanLampInfo) mInfo).mShortcutPower;
        }
        return null;
    }

    @NonNull
    @Override
    public ShortcutPowerImpl getShortcutPowerImpl() {
        if (mShortcutPowerImpl == null) {
            mShortcutPowerImpl = new SwpnYsFanLampShortcutPowerImpl();
        }
        // Rebound to this slave on every call, not only when created.
        mShortcutPowerImpl.updateSlave(this);
        return mShortcutPowerImpl;
    }
}
