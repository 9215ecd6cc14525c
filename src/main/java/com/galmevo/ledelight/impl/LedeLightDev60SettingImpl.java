/*
 * Builds the settings list for a lede light in grouped form, with each group filled through
 * addChildData. initData must succeed first, because every builder reads mLedeLight without a null
 * check. The device-control group holds the power-switch delay chooser, Wi-Fi reboot, factory
 * restore and the desktop shortcut; the parameter group holds Wi-Fi reset and power-on recovery;
 * common device info comes last. Factory restore and the recovery toggle check for ADMIN
 * permission before they touch the device. A successful delay change is also written into the
 * local ClibLedeLight copy.
 */
package com.galmevo.ledelight.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ledelight.R;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeLightOnStat;
import com.galmevo.ledelight.dev.LedeLightDev;
import com.galmevo.ledelight.ui.LedeLightResetWiFiFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class LedeLightDev60SettingImpl extends Default60DevSettingImpl {

    private LedeLightDev mLedeLightDev = null;
    private ClibLedeLight mLedeLight = null;

    /**
     * This table is parallel to delaySectionDesc, with index i pairing a raw delay byte for
     * jniConfigDelayOnOff with its label. Both arrays must keep the same length and order.
     */
    private int[] delaySectionValue =  {
            0, 8, 12, 20
    };
    /**
     * The labels are resolved once, when this object is constructed.
     */
    private String[] delaySectionDesc = {
            ThemeManager.getString(R.string.wlgt_power_switch_delay_close),
            ThemeManager.getString(R.string.wlgt_power_switch_delay_low),
            ThemeManager.getString(R.string.wlgt_power_switch_delay_mid),
            ThemeManager.getString(R.string.wlgt_power_switch_delay_high)
    };

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        // The parent's return value is ignored. Success depends only on finding a LedeLightDev
        // that has a ClibLedeLight.
        super.initData(baseFragment);

        boolean result = false;
        if (mBaseDev != null && mBaseDev instanceof LedeLightDev) {
            mLedeLightDev = (LedeLightDev) mBaseDev;
            mLedeLight = mLedeLightDev.getLedeLight();
            result = mLedeLight != null;
        }
        return result;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        // The order of items is fixed: the device-control group, then the parameter group, then
        // the device info rows.
        ArrayList<BaseHolderData> items = new ArrayList<>();

        // 获取设备控制箱栏数据
        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildDelayOnOffItem())
                .addChildData(buildWiFiRemoteReboot())
                .addChildData(buildNoneItem(ThemeManager.getString(R.string.wlgt_restore_factory),
                        null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Factory restore only opens a confirmation dialog here; the native call
                        // happens on confirm.
                        showRestoreFactoryDialog();
                    }
                }))
                .addChildData(buildCommDesktopShortcut());

        // 获取参数调节栏数据
        loadGroupItem(items, ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params))
                .addChildData(buildNextItem(ThemeManager.getString(R.string.wlgt_reset_wifi),
                        null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the Wi-Fi reset page for this device's handle.
                        LedeLightResetWiFiFragment.showThisPage(getContext(), mHandle);
                    }
                }))
                .addChildData(buildRecoverPowerItem());
        // 获取设备信息栏数据
        loadCommDevInfoItems(items, mLedeLightDev);

        return items;
    }

    /**
     * Does a linear search for the current delay in the value table. For example, a delay of 12
     * gives index 2, which is the "mid" label. A value not in the table, such as 5, runs the index
     * to 4, which equals the length, so null is returned.
     */
    private String parseDelayOnOffDesc() {
        int ind = 0;
        for (int val : delaySectionValue) {
            if (val == mLedeLight.getOnOffDelay()) {
                break;
            }
            ind++;
        }
        return ind < delaySectionDesc.length
                ? delaySectionDesc[ind] : null;
    }

    private SimpleCheckData buildRecoverPowerItem() {
        // The recovery item is left out (null) when the device gives no on-state or an invalid
        // one.
        final LedeLightOnStat lightOnStat = mLedeLight.getOnStat();
        if (lightOnStat == null || !lightOnStat.isValid()) {
            return null;
        }
        // 构建相关item
        SimpleCheckData checkData = buildCheckItem(
                ThemeManager.getString(R.string.wlgt_recover_power), null,
                lightOnStat.isEnable(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 鉴权
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            // Without ADMIN permission nothing is sent.
                            return;
                        }
                        boolean enable = false;
                        // If the clicked view is not a CheckBox, enable stays false and a disable
                        // request is sent.
                        if (v instanceof CheckBox) {
                            CheckBox checkBox = (CheckBox) v;
                            enable = checkBox.isChecked();
                        }
                        // Reads the on-state again at click time instead of using the captured
                        // lightOnStat, and falls back to a new object if it is gone.
                        LedeLightOnStat onStat = mLedeLight.getOnStat();
                        if (onStat == null) {
                            onStat = new LedeLightOnStat();
                        }
                        onStat.setEnable(enable);
                        // The type byte is 3 when enabling and 1 when disabling.
                        if (enable) {
                            onStat.setType((byte) 3);
                        } else {
                            onStat.setType((byte) 1);
                        }

                        String atomName = JniUtil.toJniClassName(LedeLightOnStat.class.getName());
                        // The mapped result is only logged; neither the local on-state nor the UI
                        // is changed based on it.
                        int rs = KitRs.clibRsMap(LedeLightDev.jniConfigOnState(mHandle, atomName, onStat));
                        Log.Tools.i("send config on state result : " + rs);
                    }
                });
        checkData.desc = ThemeManager.getString(R.string.wlgt_recover_power_desc);
        return checkData;
    }

    private void showRestoreFactoryDialog() {
        MsgDialogFragment restoreFactoryDialog = DialogFactory.buildMsgDialog(
                ThemeManager.getString(R.string.wlgt_restore_factory_desc),
                0);
        restoreFactoryDialog.setTitle(R.string.bsvw_comm_warn);
        restoreFactoryDialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 鉴权
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // The toast shows only when the native call returns 0; other results give no
                // feedback.
                int ret = Clib.jniDevRestoreFactory(mHandle);
                if (ret == 0) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.wlgt_restore_factory_tips));
                }
            }
        });
        restoreFactoryDialog.setNegativeMsg(R.string.common_cancel, null);
        restoreFactoryDialog.show(mBaseFragment);
    }

    private SimpleNextData buildDelayOnOffItem() {
        // The delay item is left out when the light does not support delayed on/off.
        if (!mLedeLight.isSupportDelayOnOff()) {
            return null;
        }
        SimpleNextData delayData = buildNextItem(ThemeManager.getString(R.string.wlgt_power_switch_delay),
                parseDelayOnOffDesc(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's preselection is worked out again on each click, so it reflects any
                // delay set since the list was built.
                showChoseItemDialog(ThemeManager.getString(R.string.wlgt_power_switch_delay),
                        delaySectionDesc,
                        parseDelayOnOffDesc(), new OnSelectItemListener<String>() {
                            @Override
                            public void onSelectItem(int which, String item) {
                                // Out-of-range selections are ignored, and this guard also keeps
                                // the index valid for delaySectionValue.
                                if (which >= 0 && which < delaySectionDesc.length) {
                                    int ret = KitRs.clibRsMap(LedeLightDev.jniConfigDelayOnOff(mHandle, (byte) delaySectionValue[which]));
                                    Log.Tools.i("control delay onoff result : " + ret);
                                    // 本地同步数据
                                    if (ret == 0) {
                                        // The local copy changes only when the device accepted the
                                        // value. The UI is refreshed either way.
                                        mLedeLight.mOnOffDelay = (byte) delaySectionValue[which];
                                    }
                                    refreshThisDataUi();
                                }
                            }
                        });
            }
        });
        return delayData;
    }
}
