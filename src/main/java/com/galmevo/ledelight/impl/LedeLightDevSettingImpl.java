/*
 * Builds the settings list for a lede light as a flat list, where section titles are plain items
 * and optional rows are added only when their builder returns non-null. initData must succeed
 * first, because the builders read mLedeLight directly. The power-switch delay is a progress
 * slider whose positions are indexes into the delay table. Factory restore and power-on recovery
 * check for ADMIN permission before calling the device.
 */
package com.galmevo.ledelight.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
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
import com.galmevo.view.recyview.data.SimpleProgressData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class LedeLightDevSettingImpl extends DefaultDevSettingImpl {

    private LedeLightDev mLedeLightDev = null;
    private ClibLedeLight mLedeLight = null;

    /**
     * This table is parallel to delaySectionDesc, with slider position i sending
     * delaySectionValue[i] and showing delaySectionDesc[i]. Both arrays must keep the same length
     * and order.
     */
    private int[] delaySectionValue =  {
            0, 8, 12, 20
    };
    private String[] delaySectionDesc = {
            ThemeManager.getString(R.string.wlgt_power_switch_delay_close),
            ThemeManager.getString(R.string.wlgt_power_switch_delay_low),
            ThemeManager.getString(R.string.wlgt_power_switch_delay_mid),
            ThemeManager.getString(R.string.wlgt_power_switch_delay_high)
    };

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        // The parent's return value is ignored; success depends only on finding a LedeLightDev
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
        // The order is fixed: device-control title and rows, then the parameter title and rows,
        // then device info.
        List<BaseHolderData> items = new ArrayList<>();

        // 获取设备控制箱栏数据
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        // Optional rows return null when unsupported, so they are checked before adding and the
        // list holds no null entries.
        SimpleProgressData delayData = buildDelayOnOffItem();
        if (delayData != null) {
            items.add(delayData);
        }
        SimpleNextData rebootData = buildWiFiRemoteReboot();
        if (rebootData != null) {
            items.add(rebootData);
        }
        items.add(buildNoneItem(ThemeManager.getString(R.string.wlgt_restore_factory),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Factory restore only opens a confirmation dialog here.
                        showRestoreFactoryDialog();
                    }
                }));
        items.add(buildCommDesktopShortcut());

        // 获取参数调节栏数据
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params), null, null));
        items.add(buildNextItem(ThemeManager.getString(R.string.wlgt_reset_wifi),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the Wi-Fi reset page for this device's handle.
                        LedeLightResetWiFiFragment.showThisPage(getContext(), mHandle);
                    }
                }));

        // 来电恢复
        SimpleCheckData recoverData = buildRecoverPowerItem();
        if (recoverData != null) {
            items.add(recoverData);
        }

        // 获取设备信息栏数据
        items.addAll(buildCommDevInfoItems(mLedeLightDev));

        return items;
    }

    private SimpleProgressData buildDelayOnOffItem() {
        if (!mLedeLight.isSupportDelayOnOff()) {
            return null;
        }
        // Turns the current delay into a slider index by linear search. For example, a delay of 20
        // gives index 3. A value not in the table gives index 4, which sets the slider to 4 with a
        // null label.
        int ind = 0;
        for (int val : delaySectionValue) {
            if (val == mLedeLight.getOnOffDelay()) {
                break;
            }
            ind++;
        }
        SimpleProgressData delayData = new SimpleProgressData();
        delayData.title = ThemeManager.getString(R.string.wlgt_power_switch_delay);
        delayData.minValue = 0;
        // The slider runs from 0 to 3, one step per table entry, and is not measured in delay
        // units.
        delayData.maxValue = delaySectionValue.length - 1;
        delayData.value = ind;
        delayData.valueDesc = ind < delaySectionDesc.length ? delaySectionDesc[ind] : null;
        delayData.mProgressListener = new SimpleProgressData.OnProgressListener() {
            @Override
            public void onProgress(SimpleProgressData data, int value) {
                // Positions outside the table are ignored.
                if (value >= 0 && value < delaySectionDesc.length) {
                    int ret = KitRs.clibRsMap(LedeLightDev.jniConfigDelayOnOff(mHandle, (byte) delaySectionValue[value]));
                    Log.Tools.i("control delay onoff result : " + ret);
                    // 本地同步数据
                    if (ret == 0) {
                        // Only the item is updated on success; the ClibLedeLight copy's delay
                        // field is not written here.
                        data.value = value;
                        data.valueDesc = delaySectionDesc[value];
                    }
                    // Notifies either way, so after a failed command the view re-reads the item,
                    // which still holds its old value and label.
                    data.notifyDataChanged();
                }
            }
        };
        return delayData;
    }

    private SimpleCheckData buildRecoverPowerItem() {
        final LedeLightOnStat lightOnStat = mLedeLight.getOnStat();
        // The recovery item is left out when the on-state is missing or invalid.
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
                        // Reads the on-state again at click time and falls back to a new object if
                        // it is gone.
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
                        // The mapped result is only logged, with no change to the local state or
                        // the UI.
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
                // The confirmation toast shows only when the native restore call returns 0.
                int ret = Clib.jniDevRestoreFactory(mHandle);
                if (ret == 0) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.wlgt_restore_factory_tips));
                }
            }
        });
        restoreFactoryDialog.setNegativeMsg(R.string.common_cancel, null);
        restoreFactoryDialog.show(mBaseFragment);
    }
}
