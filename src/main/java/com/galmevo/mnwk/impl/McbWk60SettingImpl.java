/*
 * Builds the settings page items for a single McbWukongSlave and turns user choices into device
 * commands. initData must succeed first, because it caches the slave and its ClibMcbWkAdjust
 * state, which every builder reads. provideItemData then lays out a device-control group, an
 * adjust-parameters group and the shared device-info items. Toggles and the LED choice are sent
 * through mCmdHandler as CMD_SYNC_* ids and carried out in doCmdAction, while the retry-count and
 * delay wheels call the JNI setters directly and write the chosen value back into the cached
 * adjust object. Admin permission is checked before most changes, and calibration pages open only
 * after online and remote-code checks pass.
 */
package com.galmevo.mnwk.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.match.CmacCodeMatchFragment;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.data.ClibMcbWkAdjust;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.mnwk.ui.adjust.McbWkAutoAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkOnoffAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkOrientationFragment;
import com.galmevo.mnwk.ui.adjust.McbWkParamAdjustFragment;
import com.galmevo.mnwk.ui.adjust.McbWkPositionAdjustFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class McbWk60SettingImpl extends Default60DevSettingImpl {

    /**
     * Command ids passed to mCmdHandler.onHappened by the click listeners below and matched in the
     * doCmdAction switch; any other id falls through to super.doCmdAction.
     */
    private static final int CMD_SYNC_RMT       = 1;
    private static final int CMD_SYNC_AC_STAT   = 2;
    private static final int CMD_SYNC_LED_MODE  = 3;

    /** 预设红外控制延时 */
    private static final int DEF_ADJUST_DELAY   = 15;

    /**
     * Set only by initData; the builders and doCmdAction dereference both fields without null
     * checks, so they rely on initData having returned true.
     */
    private McbWukongSlave mMcbWkSlave;
    private ClibMcbWkAdjust mWkAdjust;

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        super.initData(baseFragment);

        boolean ret = false;
        // Succeeds only for a McbWukongSlave whose getWkAdjust gives a non-null object; any other
        // device, or a null adjust object, leaves the result false.
        if (mBaseDev != null && mBaseDev instanceof McbWukongSlave) {
            mMcbWkSlave = (McbWukongSlave) mBaseDev;
            mWkAdjust = mMcbWkSlave.getWkAdjust();

            if (mWkAdjust != null) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> dataList = new ArrayList<>();

        // Builders read the cached mWkAdjust values when they are called, so the LED mode, retry
        // count, delay and address labels show what was cached when this list was built.
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildLedSetItem())
                .addChildData(buildSyncRmt())
                .addChildData(buildSyncAcStat())
                .addChildData(buildIrSendCountItem())
                .addChildData(buildCommDesktopShortcut());

        // For a McbGlWukongSlave the on/off check and orientation builders return null, since that
        // class reports neither feature, while the address entry is still built.
        loadGroupItem(dataList, ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params))
                .addChildData(buildParamAdjustItem())
                .addChildData(buildMatchItem())
                .addChildData(buildIrDelayItem())
                .addChildData(buildOnOffAdjustItem())
                .addChildData(buildIrtAjustItem())
                .addChildData(buildPositionAdjust());

        // 公共通用的设备信息条目
        loadCommDevInfoItems(dataList, mMcbWkSlave);

        return dataList;
    }

    private SimpleCheckData buildSyncRmt() {
        // Without IR sync support no item is built and null is passed to the group chain.
        if (!mWkAdjust.isSupportIrSyncCtrl()) {
            return null;
        }

        SimpleCheckData item = buildCheckItem(ThemeManager.getString(R.string.mnwk_remote_sync), null, mWkAdjust.isIrSyncCtrl(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is read from the clicked view; a view that is not a
                        // CheckBox counts as false.
                        boolean newVal = v instanceof CheckBox && ((CheckBox) v).isChecked();
                        // Boxed as a Boolean here; doCmdAction casts cmdArg back with (boolean).
                        mCmdHandler.onHappened(CMD_SYNC_RMT, newVal);
                    }
                });
        item.desc = ThemeManager.getString(R.string.mnwk_remote_sync_desc);
        return item;
    }

    private SimpleCheckData buildSyncAcStat() {
        if (!mWkAdjust.isSupportShockCtrl()) {
            return null;
        }

        SimpleCheckData item = buildCheckItem(ThemeManager.getString(R.string.mnwk_shock_ctrl), null, mWkAdjust.isShockCtrl(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same read as the remote-sync toggle, sent under the air-state sync id
                        // instead.
                        boolean newVal = v instanceof CheckBox && ((CheckBox) v).isChecked();
                        mCmdHandler.onHappened(CMD_SYNC_AC_STAT, newVal);
                    }
                });
        item.desc = ThemeManager.getString(R.string.mnwk_shock_ctrl_desc);
        return item;
    }

    private SimpleNextData buildLedSetItem() {
        return buildNextItem(ThemeManager.getString(R.string.cmac_led_mode_ctl), parseLedMode(mWkAdjust.getLedMode()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without admin permission the click does nothing and no selection page
                        // opens.
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        byte curMode = mWkAdjust.getLedMode();
                        // Options are listed as on, smart, off; on and smart appear only when the
                        // slave supports them, so a McbGlWukongSlave sees only the off entry.
                        List<SimpleCheckEnhData> itemDatas = new ArrayList<>();

                        // 灯模式：1 智能，2 关闭，3 常亮
                        if (mMcbWkSlave.isSupportLedOpenMode()) {
                            itemDatas.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_on),
                                    ThemeManager.getString(R.string.cmac_led_mode_on_desc), curMode == 3));
                        }

                        if (mMcbWkSlave.isSupportLedSmartMode()) {
                            itemDatas.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_smart),
                                    ThemeManager.getString(R.string.cmac_led_mode_smart_desc), curMode == 1));
                        }

                        // The off entry is always added, so the page never opens empty; it is
                        // shown checked when the cached mode is 2.
                        itemDatas.add(buildSelectItem(ThemeManager.getString(R.string.cmac_led_mode_off),
                                ThemeManager.getString(R.string.cmac_led_mode_off_desc), curMode == 2));

                        showSelectPage(ThemeManager.getString(R.string.cmac_led_mode_ctl), new OnCheckedItemListener() {
                            @Override
                            public void onChecked(@NonNull SimpleCheckEnhData data) {
                                byte selMode;
                                // The chosen entry is mapped back to a mode code by comparing its
                                // title with the same strings used to build it; picking off gives
                                // 2, on gives 3, and a title matching none falls back to smart, 1.
                                if (ThemeManager.getString(R.string.cmac_led_mode_off).equals(data.title)) {
                                    selMode = 2;
                                } else if (ThemeManager.getString(R.string.cmac_led_mode_on).equals(data.title)) {
                                    selMode = 3;
                                } else if (ThemeManager.getString(R.string.cmac_led_mode_smart).equals(data.title)) {
                                    selMode = 1;
                                } else {
                                    selMode = 1;
                                }
                                // The byte is boxed as a Byte here, which the (byte) cast in
                                // doCmdAction unboxes.
                                mCmdHandler.onHappened(CMD_SYNC_LED_MODE, selMode);
                            }
                        }, itemDatas);

                    }
                });
    }

    /**
     * Only 2 and 1 have their own labels; 3 and any other value display as on.
     */
    private static String parseLedMode(byte mode) {
        String name;
        if (mode == 2) {
            name = ThemeManager.getString(R.string.cmac_led_mode_off);
        } else if (mode == 1) {
            name = ThemeManager.getString(R.string.cmac_led_mode_smart);
        } else {
            name = ThemeManager.getString(R.string.cmac_led_mode_on);
        }
        return name;
    }

    private SimpleNextData buildIrSendCountItem() {
        // The retry-count item, like the delay item below, is offered only when mNewFunctionVer is
        // set.
        if (!mWkAdjust.mNewFunctionVer) {
            return null;
        }

        // A count of 0 shows the none text; any other count is inserted into the retry description
        // string, so 3 shows that text with 3 in it.
        String valString = mWkAdjust.mIrRetryCount == 0 ? ThemeManager.getString(R.string.mnwk_ir_retry_none) :
                String.format(ThemeManager.getString(R.string.mnwk_ir_retry_desc), String.valueOf(mWkAdjust.mIrRetryCount));
        SimpleNextData item = buildNextItem(ThemeManager.getString(R.string.mnwk_ir_retry_count), valString,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 权限校验
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        showIrRetryWheel();
                    }
                });

        return item;
    }

    private void showIrRetryWheel() {
        // Index equals retry count: index 0 is the none entry and indexes 1 to 5 are the counts,
        // so the wheel covers 0 to 5.
        List<String> dataList = new ArrayList<>(Arrays.asList(ThemeManager.getString(R.string.mnwk_ir_retry_none),
                "1", "2", "3", "4", "5"));

        // 默认值
        String defVal = dataList.get(0);

        // 获取当前值
        String curVal = defVal;
        // A stored count outside 0 to 5 falls back to the none entry as the wheel's starting
        // value.
        if (mWkAdjust.mIrRetryCount >= 0 && mWkAdjust.mIrRetryCount < dataList.size()) {
            curVal = dataList.get(mWkAdjust.mIrRetryCount);
        }

        // The selection is later read with getSelectedIndex(2), the same argument passed here.
        WheelDialogFragment.Item irRetryItem = WheelDialogFragment.buildItem(2);
        irRetryItem.setDataSource(dataList);
        irRetryItem.currentValue(curVal);

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.mnwk_ir_retry_count),
                null);
        dialogFragment.addItems(irRetryItem);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 权限校验
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // 获取选中的索引
                int retryCount = dialogFragment.getSelectedIndex(2);
                // 调用接口设置红外控制次数
                int retVal = McbWukongSlave.jniMcbWkIrSendCount(mHandle, (byte) retryCount);
                // The cached count is set regardless of retVal, and the refresh then shows the
                // chosen value; choosing the entry 3 sends and caches 3.
                mWkAdjust.mIrRetryCount = (byte) retryCount;
                // 刷新界面
                refreshThisDataUi();

                Log.Tools.i("control ir retry count value=%d, ret=%d", retryCount, retVal);
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(mBaseFragment);
    }

    private SimpleNextData buildIrDelayItem() {
        if (!mWkAdjust.mNewFunctionVer) {
            return null;
        }

        // The seconds unit text from resources follows the number, so a delay of 15 shows as 15
        // and then that unit.
        String fmart = "%d" + ThemeManager.getString(R.string.fmwk_timeformat_seconds);
        // 值为 0 时使用默认延时
        short delay = mWkAdjust.mIrAdjustDelay == 0 ? DEF_ADJUST_DELAY : mWkAdjust.mIrAdjustDelay;
        // The ternary is typed short because the constant 15 fits a short; the boxed Short is
        // valid for %d.
        String curVal = String.format(fmart, delay);

        SimpleNextData item = buildNextItem(ThemeManager.getString(R.string.mnwk_ir_delay_time), curVal,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 权限校验
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        showIrDelayWheel();
                    }
                });

        return item;
    }

    private void showIrDelayWheel() {
        String fmart = "%d" + ThemeManager.getString(R.string.fmwk_timeformat_seconds);
        // 值为 0 时使用默认延时
        short delay = mWkAdjust.mIrAdjustDelay == 0 ? DEF_ADJUST_DELAY : mWkAdjust.mIrAdjustDelay;

        // 当前值
        String curVal = String.format(fmart, delay);
        // 可选延时列表：15 秒到 120 秒，步长 15 秒
        List<String> dataList = new ArrayList<>(8);
        // Entry i holds i*15, so wheel index n stands for (n+1)*15 seconds, which the confirm
        // handler reverses.
        for (int i = 1; i <= 8; ++i) {
            dataList.add(String.format(fmart, i * 15));
        }

        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.setDataSource(dataList);
        item.currentValue(curVal);

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.mnwk_ir_delay_time),
                null);
        dialogFragment.addItems(item);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 权限校验
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // 由选中的索引换算延时
                int irDelay = dialogFragment.getSelectedIndex(2) * 15 + 15;
                // 调用接口设置红外控制延时
                int retVal = McbWukongSlave.jniMcbWkIrAdjustDelay(mHandle, (short) irDelay);
                // Example: the fourth entry, index 3, gives 3*15+15 = 60 seconds; that value is
                // sent and then cached regardless of retVal.
                mWkAdjust.mIrAdjustDelay = (short) irDelay;
                // 刷新界面
                refreshThisDataUi();

                Log.Tools.i("control ir delay value, v=%d, ret=%d", irDelay, retVal);
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(mBaseFragment);
    }

    private SimpleNextData buildParamAdjustItem() {
        return buildNoneItem(ThemeManager.getString(R.string.bsvw_dev_setting_adjust_params), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the parameter page with mHandle straight away, without the
                        // permission and status checks the calibration entries use.
                        McbWkParamAdjustFragment.showThisPage(getContext(), mHandle);
                    }
                });
    }

    private SimpleNextData buildIrtAjustItem() {
        // 单向红外时不提供该项
        if (mWkAdjust.isIrOneWay()) {
            return null;
        }

        // 判断是否支持设置方向
        if (!mMcbWkSlave.isSupportOrientation()) {
            return null;
        }

        // The label and the target page both follow isSupportAutoCheck: with it, the
        // position-adjust page opens with the extra argument 0; without it, the orientation page
        // opens.
        return buildNoneItem(ThemeManager.getString(mWkAdjust.isSupportAutoCheck() ? R.string.mnwk_irt_adjust : R.string.mnwk_adjust_orientation), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 权限校验
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // 设备状态检查
                if (checkRFWukongStatus()) {
                    // Reached only when the device is online, its remote data is valid and a code
                    // is matched; each failed check shows its own toast instead.
                    if (mWkAdjust.isSupportAutoCheck()) {
                        McbWkPositionAdjustFragment.showThisPage(getContext(), mHandle, 0);
                    } else {
                        McbWkOrientationFragment.showThisPage(getContext(), mHandle);
                    }
                }
            }
        });
    }

    private SimpleNextData buildOnOffAdjustItem() {
        // 判断是否支持检查开关
        if (!mMcbWkSlave.isSupportOnoffCheck()) {
            return null;
        }

        // 开关检查子项
        SimpleNextData item = buildNoneItem(ThemeManager.getString(mWkAdjust.isSupportAutoCheck() ? R.string.cmac_code_adjust : R.string.mnwk_onoff_check), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 权限校验
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        // 设备状态检查
                        if (checkRFWukongStatus()) {
                            // As in the orientation entry, auto-check support picks the target:
                            // the auto-adjust page with argument 0, otherwise the on/off check
                            // page.
                            if (mWkAdjust.isSupportAutoCheck()) {
                                McbWkAutoAdjustFragment.showThisPage(getContext(), mHandle, 0);
                            } else {
                                McbWkOnoffAdjustFragment.showThisPage(getContext(), mHandle);
                            }
                        }
                    }
                });
        return item;
    }

    private SimpleNextData buildPositionAdjust() {
        // McbGlWukongSlave returns true here, so its settings page always gets the address entry.
        if (!mMcbWkSlave.isSupportAddrSet()) {
            return null;
        }

        SimpleNextData item = buildNextItem(ThemeManager.getString(R.string.mnwk_addr_set),
                String.valueOf(mWkAdjust.getAddr()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 权限校验
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        showSelectPositionDialog();
                    }
                });

        return item;
    }

    private void showSelectPositionDialog() {
        WheelDialogFragment.Item tempItem = WheelDialogFragment.buildItem(2);
        // The wheel is filled from getCentTempList(1, 16) and preselects the cached address as
        // text.
        tempItem.setDataSource(UiUtils.TempHum.getCentTempList(1, 16));
        tempItem.currentValue(String.valueOf(mWkAdjust.getAddr()));

        final WheelDialogFragment dialogFragment = DialogFactory.buildWheelDialog
                (ThemeManager.getString(R.string.mnwk_addr_set), null);
        dialogFragment.addItems(tempItem);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is the selected index plus one, so index 0 gives 1 and index 15
                // gives 16.
                byte position = (byte) (dialogFragment.getSelectedIndex(2) + 1);
                int result = mMcbWkSlave.setAddr(position);
                Log.Tools.i("control position set,result : " + result);
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.show(mBaseFragment);
    }

    private SimpleNextData buildMatchItem() {
        SimpleNextData item = buildNoneItem(ThemeManager.getString(R.string.mnwk_match_type), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 权限校验
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        // After the admin check, opens the remote-code match page for this handle.
                        CmacCodeMatchFragment.showThisPage(getContext(), mHandle);
                    }
                });
        return item;
    }

    @Override
    public boolean doCmdAction(int cmdId, Object cmdArg) {
        int result;
        // For the two sync toggles, a missing admin permission returns true with no device call,
        // so the command counts as handled.
        switch (cmdId) {
            case CMD_SYNC_RMT: {
                // 权限校验
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return true;
                }

                // The cached flag is updated after the device call whatever result it gives; only
                // the return value tells whether the call returned 0.
                result = mMcbWkSlave.setIrSyncOnoff((boolean) cmdArg);
                Log.Tools.i("rmt ir sync: ret = " + result);
                mWkAdjust.setIrSyncCtrl((boolean) cmdArg);
                break;
            }
            case CMD_SYNC_AC_STAT: {
                // 权限校验
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return true;
                }

                result = mMcbWkSlave.setSyncAirStat((boolean) cmdArg);
                mWkAdjust.setShockCtrl((boolean) cmdArg);
                Log.Tools.i("rmt  air stat sync: ret = " + result);
                break;
            }
            case CMD_SYNC_LED_MODE: {
                // No permission check here; the LED picker checks it before opening. The cast
                // needs a Byte, as sent by buildLedSetItem.
                byte ledMode = (byte) cmdArg;
                result = mMcbWkSlave.setLedMode(ledMode);
                mWkAdjust.setLedMode(ledMode);
                Log.Tools.i("control mcb wukong led state, result : " + result);
                break;
            }
            default:
                // Other ids go to the base implementation, and its result is returned unchanged.
                return super.doCmdAction(cmdId, cmdArg);
        }

        // Success means the slave call returned 0.
        return result == 0;
    }

    private boolean checkRFWukongStatus() {
        // Checks run in order: online, remote data valid, code matched; the first failure shows
        // its toast and returns false, so at most one toast appears.
        if (checkRFWukongOnlineStatus()) {
            if (mMcbWkSlave.isIrtInvalid()) {
                AlertToast.showAlert(mBaseFragment, ThemeManager.getString(R.string.bsvw_comm_obtain_data));
                return false;
            }
            if (!mMcbWkSlave.hasIrtCode()) {
                AlertToast.showAlert(mBaseFragment, ThemeManager.getString(R.string.mnwk_no_match_remind));
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private boolean checkRFWukongOnlineStatus() {
        if (!mMcbWkSlave.isOnline()) {
            // An offline device shows the offline toast and blocks the caller.
            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_offline));
            return false;
        }
        return true;
    }

    @Override
    public boolean setCmdHandler(CommCmdHandler cmdHandler) {
        // The 6000 ms refresh delay is set on the handler before it is passed to the base class; a
        // null handler is passed on unchanged.
        if (cmdHandler != null) {
            // 预设下发设置后的刷新延时
            cmdHandler.setRefreshDexDelayMs(6000);
        }
        return super.setCmdHandler(cmdHandler);
    }
}
