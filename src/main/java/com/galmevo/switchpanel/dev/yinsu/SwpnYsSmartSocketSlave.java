/*
 * Describes and controls a single-outlet socket whose on state is index 0. Description text
 * prefers communication status, then online or connecting text while data is invalid, then on or
 * off. Swipe and speech power changes both go through setPower, which sets index 0 and then sends
 * the command. Navigation opens the full control page or a short page.
 */
package com.galmevo.switchpanel.dev.yinsu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;

import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.switchpanel.R;
import com.galmevo.switchpanel.data.SwitchPanelInfo;
import com.galmevo.switchpanel.dev.SwitchPanelSlave;
import com.galmevo.switchpanel.ui.SwitchPanelSocketDevShortFragment;
import com.galmevo.switchpanel.ui.yinsu.SwpnYsSmartScoketControlFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

/**
 * 音速智能插座
 */
public class SwpnYsSmartSocketSlave extends SwitchPanelSlave {

    public SwpnYsSmartSocketSlave(SwitchPanelInfo info) {
        super(info);
    }

    @Override
    public int getIconRid() {
        return R.drawable.swpn_ys_smart_socket_dev_ic;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.swpn_colorful_ys_socket_icon;
    }

    @Override
    public int getNameRid() {
        return R.string.swpn_ys_smart_socket_dev_name;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // 通讯离线
        int commDevRes = getCommDevStatusRes(false);
        String mainDesc;
        if (commDevRes != 0) {
            mainDesc = ThemeManager.getString(commDevRes);
        } else if (checkDataValid()) {
            // State comes from index 0, the same flag isPowerOn reads.
            mainDesc = getSingleSwitchDesc(context, isIndexSelect(0));
        } else {
            mainDesc = ThemeManager.getString(isOnline() ? R.string.bsvw_comm_online :
                    R.string.bsvw_comm_connecting);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(mainDesc);
        return ssb;
    }

    @Override
    public SpannableStringBuilder getLabelDesc(Context context) {
        return getMajorDesc(context);
    }

    private static String getSingleSwitchDesc(Context context, boolean isOn) {
        int resId = isOn ? R.string.swpn_ys_smart_socket_state_on :
                R.string.swpn_ys_smart_socket_state_off;
        return context.getString(resId);
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Actions 12 and 13 are offered only while data is valid; action 17 is always offered.
        EnhBitSet actionSet = new EnhBitSet();
        if (checkDataValid()) {
            actionSet.set(12);
            actionSet.set(13);
        }
        actionSet.set(17);
        return actionSet;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment frag, int action) {
        boolean power;
        // Action 12 turns power on and 13 turns it off; any other action, including 17, goes to
        // the superclass.
        switch (action) {
            case 12:
                power = true;
                break;
            case 13:
                power = false;
                break;
            default:
                return super.doSwipeAction(frag, action);
        }
        return setPower(power);
    }

    @NonNull
    @Override
    public SpannableStringBuilder getShortDesc() {
        // Uses the application context because no context is passed in.
        return getMajorDesc(ShareData.sAppContext);
    }

    public static String getSingleSwitchDesc(Context context, int value) {
        // Bit 0x10000 takes precedence over bit 0: value 0x10001 gives the uncontrolled text,
        // 0x00001 gives on and 0x00000 gives off. The uncontrolled text reuses a fan lamp string
        // resource.
        boolean isUnContrl = ((value & 0x10000) != 0);
        if (isUnContrl) {
            return context.getString(R.string.swpn_ys_fanlamp_un_ctrl);
        } else {
            return getSingleSwitchDesc(context, (value & 0x0001) == 1);
        }
    }

    @NonNull
    @Override
    public ExecutorType getSpeechExecutorType() {
        return ExecutorType.EXE_WUNENG;
    }

    @Override
    public void speechControl(@NonNull SpeechData data) {
        // Only the power action is handled; other speech actions are ignored.
        if (data.hasAction(ActionType.ACTION_POWER)) {
            int result = setPower(data.getPower());
            data.addResult(this, ActionType.ACTION_POWER, result);
        }
    }

    @Override
    public boolean gotoControlPage(Context context, boolean checkDataValid) {
        // Returns false without opening anything unless the check is requested and data is valid;
        // the dictionary query is forced first.
        if (checkDataValid && checkDataValid()) {
            ShareData.sExtDataManager.forceQueryDict(mInfo);
            SimpleActivity.startFragment(context, SwpnYsSmartScoketControlFragment.class,
                    getHandle());
            return true;
        }
        return false;
    }

    @Override
    public boolean showControlPage(BaseFragment baseFragment, boolean transData) {
        // With transData the socket short page opens; otherwise the superclass decides.
        if (transData) {
            CmpgDevShortFragment.showThisPage(baseFragment, getHandle(),
                    SwitchPanelSocketDevShortFragment.class);
            return true;
        }
        return super.showControlPage(baseFragment, transData);
    }

    public boolean isPowerOn() {
        return isIndexSelect(0);
    }

    public int setPower(boolean on) {
        // Index 0 is set before the command is sent and is not reverted if the returned result
        // reports a failure.
        setIndexEnable(0, on);
        return controlSwitchPanel((byte) 0, on);
    }
}
