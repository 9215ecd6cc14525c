/*
 * Builds the settings list for a gateway device and carries out the commands that list triggers.
 * initData binds the base device as an McbGwDev and caches its gateway data and network ability.
 * provideItemData then calls one builder per row; each builder checks device type, firmware
 * version or a support flag, and returns null to hide its row. Checkbox rows check admin
 * permission, then post a command id and value to mCmdHandler; these are the same ids that
 * doCmdAction switches on to call the device control method. Other rows open a settings page with
 * mHandle, or open confirmation, bottom or wheel dialogs that send their control call themselves.
 */
package com.galmevo.mcbgw.impl;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibGwVirtualRmt;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.McbGwS9Info;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.dev.McbGwS3Dev;
import com.galmevo.mcbgw.dev.McbGwS9Dev;
import com.galmevo.mcbgw.ui.McbGwApConfigFragment;
import com.galmevo.mcbgw.ui.McbGwBackupListFragment;
import com.galmevo.mcbgw.ui.McbGwChoseWanPhyFragment;
import com.galmevo.mcbgw.ui.McbGwModeSelectFragment;
import com.galmevo.mcbgw.ui.McbGwNetSettingFragment;
import com.galmevo.mcbgw.ui.McbGwSearchDevFragment;
import com.galmevo.mcbgw.ui.McbGwServerAddrFragment;
import com.galmevo.mcbgw.ui.McbGwWiFiManageFragment;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibApConfig;
import com.galmevo.wukit.data.ClibDHCPConfig;
import com.galmevo.wukit.data.ClibDevCfgBackup;
import com.galmevo.wukit.data.ClibDevStatNetwork;
import com.galmevo.wukit.data.ClibDevStateUpgrade;
import com.galmevo.wukit.data.ClibLanUserManage;
import com.galmevo.wukit.data.ClibNetworkAbility;
import com.galmevo.wukit.data.ClibWanConfig;
import com.galmevo.wukit.data.ClibWanPhyItem;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云网关设备设置的依赖实现
 */
public class McbGwDev60SettingImpl extends Default60DevSettingImpl {
    /** 增加兼容等级的版本 */
    private static final String SUPPORT_COMPAT_VERSION = "1.0.28";

    /** 增加清除所有子设备的版本 */
    private static final String SUPPORT_CLEAR_VERSION = "1.0.26";

    /** 显示通道切换的开关 */
    private static final boolean SHOW_CHANNEL_VISIBLE = false;

    /** 设备依赖引用 */
    private McbGwDev mMcbGwDev = null;
    /** 设备的数据 */
    private ClibMcbGw mMcbGwData = null;
    /** 网络能力 */
    private ClibNetworkAbility mNetworkAbility;

    /*********************           命令触发的基本定义                  *********************/
    /** 命令触发 设备防御开关 */
    private static final int CMD_SMART_DEFENCE = 1;
    /** 命令触发 联动报警开关 */
    private static final int CMD_UNION_WARN = 2;
    /** 命令触发 虚拟设备开关 */
    private static final int CMD_VIRTUAL_DEVICE = 3;
    /** 命令触发 配网功能 */
    private static final int CMD_DISTRIBUTION_STATE = 4;
    /** 命令触发 锁定设备 */
    private static final int CMD_LOCK_DEV = 5;

    /**
     * Binds the state that every builder reads. Returns true only when the base device is an
     * McbGwDev and its gateway data is non-null. The builders dereference mMcbGwDev and mMcbGwData
     * without further checks, so they depend on this having returned true. mNetworkAbility may
     * still be null after this, which is why each of its uses below is null-checked.
     */
    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        boolean paramValid = false;

        if (mBaseDev != null && mBaseDev instanceof McbGwDev) {
            mMcbGwDev = (McbGwDev) mBaseDev;
            // 设备依赖数据
            mMcbGwData = mMcbGwDev.getMcbGwData() ;
            // 网络能力
            mNetworkAbility = mMcbGwDev.getNetworkAbility();

            Log.Tools.d("gateway sn = %d, network ability = %s.", mMcbGwDev.getSn(), mNetworkAbility);

            // 参数有效
            if (mMcbGwData != null) {
                paramValid = true;
            }
        }
        return paramValid;
    }

    /**
     * Assembles the rows in three titled sections (defence alarm, device control, network),
     * followed by the shared gateway info rows built from the device. Title rows are added
     * unconditionally, so a section title still shows when all of its builders return null. Rows
     * appear in the order of the add calls, so moving a builder call moves its row.
     */
    @Override
    public List<BaseHolderData> provideItemData(Void v) {
        List<BaseHolderData> itemsData = new ArrayList<>();

        // 防御报警
        itemsData.add(buildTitleItem(ThemeManager.getString(R.string.mbgw_defence_alarm), null, null));
        SimpleCheckData smartDefenceItem = buildSmartDefenceItem();
        if (smartDefenceItem != null) {
            itemsData.add(smartDefenceItem);
        }
        SimpleNextData hpGwPushAlarmItem = buildHpGwPushAlarmItem();
        if (hpGwPushAlarmItem != null) {
            itemsData.add(hpGwPushAlarmItem);
        }
        SimpleCheckData unionAlarmItem = buildUnionAlarmItem();
        if (unionAlarmItem != null) {
            itemsData.add(unionAlarmItem);
        }

        // 设备控制
        itemsData.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        SimpleCheckData virtualRmtItem = buildVirtualRmtItem();
        if (virtualRmtItem != null) {
            itemsData.add(virtualRmtItem);
        }
        SimpleCheckData distributionItem = buildDistributionItem();
        if (distributionItem != null) {
            itemsData.add(distributionItem);
        }
        SimpleCheckData lockDevItem = buildLockDevItem();
        if (lockDevItem != null) {
            itemsData.add(lockDevItem);
        }
        SimpleNextData searchDevItem = buildSearchDevItem();
        if (searchDevItem != null) {
            itemsData.add(searchDevItem);
        }
        SimpleNextData hpGwLedControlItem = buildHpGwLedControlItem();
        if (hpGwLedControlItem != null) {
            itemsData.add(hpGwLedControlItem);
        }
        // The state info is read once and passed to the compat level, clear slave and server
        // address builders. Each of them treats a null info as a reason to hide its row.
        DevStateInfo info = mMcbGwDev.getStateInfo();
        // 调用相关方法
        invokedGetStateInfoMethod();
        SimpleNextData compatLevel = buildCompatLevelItem(info);
        if (compatLevel != null) {
            itemsData.add(compatLevel);
        }
        SimpleNextData channelChange = buildChannelChangeItem();
        if (channelChange != null) {
            itemsData.add(channelChange);
        }
        SimpleNextData clearSlaveItem = buildClearSlaveItem(info);
        if(clearSlaveItem != null) {
            itemsData.add(clearSlaveItem);
        }

        SimpleNextData configBackupItem = buildConfigBackupItem();
        if (configBackupItem != null) {
            itemsData.add(configBackupItem);
        }
        SimpleNextData masterDevItem = buildMasterDevItem();
        if (masterDevItem != null) {
            itemsData.add(masterDevItem);
        }

        SimpleNextData wiFiRemoteReboot = buildWiFiRemoteReboot();
        if (wiFiRemoteReboot != null) {
            itemsData.add(wiFiRemoteReboot);
        }
        // 网络设置
        itemsData.add(buildTitleItem(ThemeManager.getString(R.string.mbgw_network_config), null, null));
        SimpleNextData netStateMgItem = buildWiFiStateManageItem();
        if (netStateMgItem != null) {
            itemsData.add(netStateMgItem);
        }
        SimpleNextData wiFiHotpotItem = buildWiFiHotpotItem();
        if (wiFiHotpotItem != null) {
            itemsData.add(wiFiHotpotItem);
        }
        SimpleNextData wiFiModeItem = buildWiFiModeItem();
        if (wiFiModeItem != null) {
            itemsData.add(wiFiModeItem);
        }
        SimpleNextData modeSelItem = buildModeSelectItem();
        if (modeSelItem != null) {
            itemsData.add(modeSelItem);
        }

        SimpleNextData serverAddr = buildServerAddress(info);
        if (serverAddr != null) {
            itemsData.add(serverAddr);
        }
        SimpleNextData wanConfigItem = buildWanConfigItem();
        if (wanConfigItem != null) {
            itemsData.add(wanConfigItem);
        }
        SimpleNextData dhcpConfigItem = buildDHCPConfigItem();
        if (dhcpConfigItem != null) {
            itemsData.add(dhcpConfigItem);
        }

        /* 传入设备对象, 构造网关通用列表信息 */
        itemsData.addAll(buildCommDevInfoItems(mMcbGwDev));
        return itemsData;
    }

    /**
     * Runs a command id posted by a checkbox row. Each case casts newValue to the type its builder
     * posted: a boxed Byte for smart defence and a Boolean for all the others. A device return of
     * 0 counts as success. An id not listed here goes to the base class, and that result is
     * returned unchanged.
     */
    @Override
    public boolean doCmdAction(int actionId, Object newValue) {
        int ret;
        switch (actionId) {
            // 1. 防御报警开关
            case CMD_SMART_DEFENCE:
                // The smart defence builder posts (byte) 1 or (byte) 0, autoboxed to Byte, so this
                // cast matches it; posting a Boolean under this id would throw ClassCastException.
                // The first argument is a fixed 1.
                ret = mMcbGwDev.ctrlCtrlLanUserManage((byte) 1, (Byte) newValue);
                Log.Tools.i("control gateway lan user manage,ret = " + ret);
                break;
            // 2. 联动报警
            case CMD_UNION_WARN:
                ret = mMcbGwDev.ctrlCtrlUnionAlarm((Boolean) newValue);
                Log.Tools.i("control gateway union alarm, ret = " + ret);
                break;
            // 3. 虚拟设备
            case CMD_VIRTUAL_DEVICE:
                ret = mMcbGwDev.ctrlVirtualDevEnable( (Boolean) newValue);
                Log.Tools.i("control gateway virtual device, ret = " + ret);
                break;
            // 4.配网功能
            case CMD_DISTRIBUTION_STATE:
                ret = mMcbGwDev.ctrlDistributionEnable((Boolean) newValue);
                Log.Tools.i("control gateway distribution enable, ret = " + ret);
                break;
            // 5.设备锁定
            case CMD_LOCK_DEV:
                ret = mMcbGwDev.ctrlLockAllDevs((Boolean) newValue);
                Log.Tools.i("control gateway lock devs, ret = " + ret);
                break;
            default:
                return super.doCmdAction(actionId, newValue);
        }
        return ret == 0;
    }

    /**
     * 构造清除子设备的ITEM
     * @param info 网关状态信息
     */
    private SimpleNextData buildClearSlaveItem(DevStateInfo info) {
        // The row appears only when info and its upgrade data exist and SysUtils.Text.compareTo of
        // the firmware soft version against SUPPORT_CLEAR_VERSION is positive. Tapping opens the
        // confirmation dialog; the admin check happens inside that dialog's OK button, not here.
        if (info != null) {
            ClibDevStateUpgrade upgrade = info.getUpgrade();
            if (upgrade != null && SysUtils.Text.compareTo(upgrade.getSoftVersion(), SUPPORT_CLEAR_VERSION) > 0) {
                return buildNextItem(ThemeManager.getString(R.string.mbgw_clear_all_slave), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClearSlaveDialog();
                    }
                });
            }
        }
        return null;
    }

    /**
     * 构造兼容等级的ITEM
     * @param info 网关状态信息
     */
    private SimpleNextData buildCompatLevelItem(DevStateInfo info) {
        // Uses the same version gate as the clear-slave row, but against SUPPORT_COMPAT_VERSION.
        // The bottom dialog lists three choices whose index is the compat level itself,
        // pre-selected from mMcbGwData.getCompatLevel(): index 0 is the default, and 1 and 2 are
        // the numbered levels.
        if (info != null) {
            ClibDevStateUpgrade upgrade = info.getUpgrade();
            if (upgrade != null && SysUtils.Text.compareTo(upgrade.getSoftVersion(), SUPPORT_COMPAT_VERSION) > 0) {
                return buildNextItem(ThemeManager.getString(R.string.mbgw_compat_level), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BottomDialogFragment fragment = DialogFactory.buildBottomDialog(
                                null,
                                new String[]{
                                        ThemeManager.getString(R.string.bsvw_comm_default),
                                        ThemeManager.getString(R.string.mbgw_level) + "1",
                                        ThemeManager.getString(R.string.mbgw_level) + "2"
                                },
                                mMcbGwData.getCompatLevel());
                        fragment.setNegativeMsg(R.string.common_cancel);
                        fragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Permission is checked only at confirm time, after the user has
                                // picked a level. A non-admin gets no toast and no command.
                                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                    return;
                                }
                                int currentIndex = fragment.getSelectedIndex();
                                // The toast for index 2 is the level string with "2" appended. For
                                // index 0 it shows the default string instead of "level 0".
                                AlertToast.showAlert(getContext(),
                                        currentIndex != 0 ?
                                                ThemeManager.getString(R.string.mbgw_level) + currentIndex :
                                                ThemeManager.getString(R.string.bsvw_comm_default));
                                // Only the compat level changes. The channel currently held in
                                // mMcbGwData is sent back unchanged in the same call.
                                int ret = mMcbGwDev.ctrlCtrlModeChanel((short) currentIndex, mMcbGwData.getChannel());
                                Log.Tools.i("control gateway compat mode ,ret = " + ret);
                            }
                        });
                        fragment.show(mBaseFragment);
                    }
                });
            }
        }
        return null;
    }

    /**
     * 构造通道切换的ITEM
     */
    private SimpleNextData buildChannelChangeItem() {
        return null;
    }

    /**
     * 构造配置备份的ITEM
     */
    private SimpleNextData buildConfigBackupItem() {
        // Shown only if the device reports backup support. The admin check runs on tap, before the
        // backup list page is opened with mHandle.
        ClibDevCfgBackup backup = mMcbGwDev.getConfigBackup();
        if (backup != null && backup.isSupportBackup()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_config_backup), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        return;
                    }
                    McbGwBackupListFragment.showThisPage(mBaseFragment, mHandle);
                }
            });
        }
        return null;
    }

    /**
     * 构造配置主设备的ITEM
     */
    protected SimpleNextData buildMasterDevItem() {
        // Limited to S3 gateways, and further gated by the shared ext data manager's master-device
        // support check. Tapping only opens a confirmation dialog.
        if (mMcbGwDev instanceof McbGwS3Dev && ShareData.sExtDataManager.checkSupportMasterDev()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_config_master_dev), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfigMasterDevDialog();
                }
            });
        }
        return null;
    }

    /**
     * 构造服务器地址的ITEM
     * @param info 网关状态信息
     */
    private SimpleNextData buildServerAddress(DevStateInfo info) {
        if (info != null && mMcbGwData.isSupportDomainName()) {
            ClibDevStatNetwork net = info.getNetworkState();
            String hostName = net != null ? net.getServerDoName() : "0.0.0.0";
            return buildNextItem(ThemeManager.getString(R.string.mbgw_server_address), hostName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    McbGwServerAddrFragment.showThisPage(mBaseFragment, mHandle);
                }
            });
        }
        return null;
    }

    /**
     * 构造配网功能的ITEM
     */
    protected SimpleCheckData buildDistributionItem() {
        // Visible only when the gateway data reports distribution network support. The checkbox
        // starts from the current distribution state.
        if (mMcbGwData.isSupportDistributionNetwork()) {
            SimpleCheckData item = buildCheckItem(ThemeManager
                            .getString(R.string.mbgw_distribution_function), null,
                    mMcbGwData.isDistributionNetState(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View checkbox) {
                            // Without admin rights no command is posted; instead an immediate
                            // refresh is requested from mCmdHandler.
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }
                            boolean state = false;
                            // If the clicked view is not a CheckBox, state stays false, so the
                            // posted command asks to disable the function.
                            if (checkbox instanceof CheckBox) {
                                state = ((CheckBox) checkbox).isChecked();
                            }
                            mCmdHandler.onHappened(CMD_DISTRIBUTION_STATE, state);
                        }
                    });
            item.desc = ThemeManager.getString(R.string.mbgw_distribution_desc);
            return item;
        }
        return null;
    }

    /**
     * 构造设备锁定的ITEM
     */
    protected SimpleCheckData buildLockDevItem() {
        if (mMcbGwData.isSupportLockDev()) {
            // The lock switch has no flag of its own. It shows as on when the list of locked
            // device serial numbers is non-empty: one locked sn gives a checked box, and an empty
            // list an unchecked one.
            final boolean state = !SysUtils.Arrays.isEmpty(mMcbGwData.getLockDevSns());
            SimpleCheckData item = buildCheckItem(ThemeManager
                    .getString(R.string.mbgw_lock_dev), null, state,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View checkbox) {
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }
                            boolean state = false;
                            if (checkbox instanceof CheckBox) {
                                state = ((CheckBox) checkbox).isChecked();
                            }
                            // doCmdAction maps CMD_LOCK_DEV to ctrlLockAllDevs, so switching this
                            // on or off applies to all devices in one call.
                            mCmdHandler.onHappened(CMD_LOCK_DEV, state);
                        }
                    });
            item.desc = ThemeManager.getString(R.string.mbgw_lock_dev_desc);
            return item;
        }
        return null;
    }

    /**
     * 构造联动报警的ITEM
     */
    protected SimpleCheckData buildUnionAlarmItem() {
        // Unlike most builders, this one null-checks mMcbGwData itself. The row needs the union
        // data to be valid and starts from the union on/off flag.
        if (mMcbGwData != null && mMcbGwData.isUnionValid()) {
            SimpleCheckData twinManage = buildCheckItem(ThemeManager
                            .getString(R.string.mbgw_link_alarm), null,
                    mMcbGwData.isUnionOnOff(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View checkbox) {
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }
                            boolean state = false;
                            if (checkbox instanceof CheckBox) {
                                state = ((CheckBox) checkbox).isChecked();
                            }
                            mCmdHandler.onHappened(CMD_UNION_WARN, state);
                        }
                    });
            return twinManage;
        }
        return null;
    }

    /**
     * 构造智能防御的ITEM
     */
    protected SimpleCheckData buildSmartDefenceItem() {
        // Smart defence data is read only from S3 gateways; for any other type lanUser stays null
        // and the row is hidden. The LAN user data must also report itself valid.
        ClibLanUserManage lanUser = null;
        if (mMcbGwDev instanceof McbGwS3Dev) {
            lanUser = ((McbGwS3Dev) mMcbGwDev).getLanUserManage();
        }

        if (lanUser != null && lanUser.isDataValid()) {
            SimpleCheckData item = buildCheckItem(ThemeManager.getString(R.string.mbgw_smart_defence), null,
                    lanUser.isEnable(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View checkbox) {
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }
                            boolean state = false;
                            if (checkbox instanceof CheckBox) {
                                state = ((CheckBox) checkbox).isChecked();
                            }
                            // Posted as a byte rather than a Boolean, because doCmdAction casts
                            // this command's value to Byte for ctrlCtrlLanUserManage.
                            mCmdHandler.onHappened(CMD_SMART_DEFENCE, (byte) (state ? 1 : 0));
                        }
                    });
            item.desc = ThemeManager.getString(R.string.mbgw_smart_defence_desc);
            return item;
        }
        return null;
    }

    /**
     * 构造模式选择的ITEM
     */
    private SimpleNextData buildModeSelectItem() {
        // Only for S3 gateways. The row shows when the device supports AP mode switching or, with
        // a network ability present, when ability 9 is reported.
        if (mMcbGwDev instanceof McbGwS3Dev) {
            McbGwS3Dev s3Dev = (McbGwS3Dev) mMcbGwDev;
            // 支持AP模式切换, 或者网络能力支持9, 就构造ITEM.
            if (s3Dev.isSupportApMode() || (mNetworkAbility != null && mNetworkAbility.isSupportNetworkAbility(9))) {
                // An AP mode of 1 is labelled with the routing string. Any other value, including
                // 0, gets the trans mode string.
                byte modeNum = s3Dev.getApMode();
                String mode = modeNum == 1 ? ThemeManager.getString(R.string.mbgw_mode_routing) :
                        ThemeManager.getString(R.string.mbgw_mode_trans);
                return buildNextItem(ThemeManager.getString(R.string.mbgw_mode_change), mode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到模式选择页面
                        McbGwModeSelectFragment.showThisPage(mBaseFragment, mHandle, McbGwModeSelectFragment.TYPE_AP_MODE);
                    }
                });
            }
        }
        return null;
    }

    /**
     * 构造搜索设备的ITEM
     */
    private SimpleNextData buildSearchDevItem() {
        // Needs the RCU listener support flag. The row's value is an empty string, and tapping
        // opens the search page with mHandle.
        if (mMcbGwData != null && mMcbGwData.isSupportRcuListener()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_srd_search_dev), "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到搜索设备页面
                            McbGwSearchDevFragment.showThisPage(mBaseFragment, mHandle);
                        }
                    });
        }
        return null;
    }

    /**
     * 构造虚拟设备的ITEM
     */
    private SimpleCheckData buildVirtualRmtItem() {
        // Reads virtual remote data from the gateway data. The row shows only when that data
        // exists and is valid, and its checkbox starts from the enable flag.
        ClibGwVirtualRmt virtualRmt = mMcbGwData.getVirtualRmt();
        if (virtualRmt != null && virtualRmt.isValid()) {
            SimpleCheckData vrd = buildCheckItem(ThemeManager.getString(R.string.mbgw_virtual_device),
                    null, virtualRmt.isEnable(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }
                            // Same rule as the other switches, written as one expression: a view
                            // that is not a CheckBox posts false.
                            boolean newState = (v instanceof CheckBox && ((CheckBox) v).isChecked());

                            mCmdHandler.onHappened(CMD_VIRTUAL_DEVICE, newState);
                        }
                    });
            vrd.desc = ThemeManager.getString(R.string.mbgw_virtual_device_desc);
            return vrd;
        }
        return null;
    }

    /**
     * 构造指示灯控制的ITEM
     */
    private SimpleNextData buildHpGwLedControlItem() {
        if (mMcbGwDev instanceof McbGwS9Dev) {
            McbGwS9Info mcbGwInfo = ((McbGwS9Dev) mMcbGwDev).getMcbGwInfo();
            if (mcbGwInfo != null && mcbGwInfo.isSupportGwHpInfo()) {
                return buildNextItem(ThemeManager.getString(R.string.mbgw_led_control), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                    }
                });
            }
        }
        return null;
    }

    /**
     * 构造推送报警的ITEM
     */
    private SimpleNextData buildHpGwPushAlarmItem() {
        if (mMcbGwDev instanceof McbGwS9Dev) {
            McbGwS9Info mcbGwInfo = ((McbGwS9Dev) mMcbGwDev).getMcbGwInfo();
            if (mcbGwInfo != null && mcbGwInfo.isSupportGwHpInfo()) {
                return buildNextItem(ThemeManager.getString(R.string.mbgw_alarm_setting), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        return null;
    }

    /**
     * 构造WiFi路由模式的ITEM
     */
    protected SimpleNextData buildWiFiModeItem() {
        // Shown when the ability exists and either supports WiFi mode or reports ability 3. Mode 1
        // is labelled LAN and every other value WAN. This mapping matches the wheel in
        // showWiFiModeSeltDialog, where index 0 is WAN and 1 is LAN.
        if (mNetworkAbility != null &&
                (mNetworkAbility.isSupportWiFiMode() || mNetworkAbility.isSupportNetworkAbility(3))) {
            // Captured as a final at build time, so the dialog opens at the mode this row shows,
            // not at a value read when tapped.
            final byte wifiMode = mNetworkAbility.getWiFiMode();
            String modeShow = ThemeManager.getString(wifiMode == 1 ?
                    R.string.mbgw_wifi_mode_lan : R.string.mbgw_wifi_mode_wan);
            return buildNextItem(ThemeManager.getString(R.string.mbgw_wifi_mode), modeShow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWiFiModeSeltDialog(wifiMode);
                }
            });
        }
        return null;
    }

    /**
     * 构造wifi管理的ITEM
     */
    protected SimpleNextData buildWiFiStateManageItem() {
        // Gated only on the WiFi state support flag in the gateway data. Tapping opens the WiFi
        // manage page.
        if (mMcbGwData.isSupportWiFiState()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_wifi_manage), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    McbGwWiFiManageFragment.showThisPage(mBaseFragment, mHandle);
                }
            });
        }
        return null;
    }

    /**
     * 构造wifi热点的ITEM
     */
    protected SimpleNextData buildWiFiHotpotItem() {
        /* 热点配置 */
        ClibApConfig apConfig = null;
        // AP config is read only from S3 gateways; for any other type apConfig stays null and the
        // row is hidden.
        if (mMcbGwDev instanceof McbGwS3Dev) {
            apConfig = ((McbGwS3Dev) mMcbGwDev).getApConfig();
            // 关闭模式下, 无数据. 针对设备不支持网络能力, 所以自行设置.
            if (mNetworkAbility != null && mNetworkAbility.isSupportWiFiMode() && mNetworkAbility.isSupportNetworkAbility(5)) {
                apConfig.setDataValid(mNetworkAbility.getWiFiMode() != 0);
            }
        }

        if (apConfig != null && apConfig.isDataValid()) {
            SimpleNextData item = buildNextItem(ThemeManager.getString(R.string.mbgw_wifi_hotpot), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            McbGwApConfigFragment.showThisPage(mBaseFragment, mHandle);
                        }
                    });
            return item;
        }
        return null;
    }

    /**
     * 构造DHCP的ITEM
     */
    private SimpleNextData buildDHCPConfigItem() {
        /* DHCP */
        ClibDHCPConfig dhcpConfig = null;
        // DHCP config is likewise read only from S3 gateways. Tapping opens the net setting page
        // in its LAN type.
        if (mMcbGwDev instanceof McbGwS3Dev) {
            dhcpConfig = ((McbGwS3Dev) mMcbGwDev).getDhcpConfig();
            // 设备支持网络能力, 则使用网络能力.
            if (mNetworkAbility != null) {
                // Abilities 5 or 8 force the config valid. This override only ever sets true, so
                // without those abilities the device's own flag stands.
                if (mNetworkAbility.isSupportNetworkAbility(5) || mNetworkAbility.isSupportNetworkAbility(8)) {
                    dhcpConfig.setDataValid(true);
                }
            }
        }

        if (dhcpConfig != null && dhcpConfig.isDataValid()) {
            SimpleNextData nextData = buildNextItem(ThemeManager.getString(R.string.mbgw_inside_net_config), null,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    McbGwNetSettingFragment.showThisPage(mBaseFragment, mHandle, McbGwNetSettingFragment.TYPE_LAN);
                }
            });
            return nextData;
        }
        return null;
    }

    /**
     * 构造WAN口的ITEM
     */
    protected SimpleNextData buildWanConfigItem() {
        /* WAN口配置 */
        ClibWanConfig wanConfig = null;
        if (mMcbGwDev instanceof McbGwS3Dev) {
            wanConfig = ((McbGwS3Dev) mMcbGwDev).getWanConfig();
            // 设备支持网络能力, 则使用网络能力.
            if (mNetworkAbility != null) {
                // Abilities 4 or 7 force the WAN config valid in the same one-way manner. The row
                // then also needs at least one WAN port, that is, getWanNum() greater than 0.
                if (mNetworkAbility.isSupportNetworkAbility(4) || mNetworkAbility.isSupportNetworkAbility(7)) {
                    wanConfig.setDataValid(true);
                }
            }
        }
        if (wanConfig != null && wanConfig.isDataValid() && wanConfig.getWanNum() > 0) {
            SimpleNextData item = buildNextItem(ThemeManager.getString(R.string.mbgw_outside_net_config), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The config is fetched again at tap time and the same three checks
                            // are repeated. The page chosen therefore follows the WAN data present
                            // when the row is tapped, not when the list was built.
                            ClibWanConfig wanConfig = null;
                            if (mMcbGwDev instanceof McbGwS3Dev) {
                                wanConfig = ((McbGwS3Dev) mMcbGwDev).getWanConfig();
                            }
                            if (wanConfig != null && wanConfig.isDataValid() && wanConfig.getWanNum() > 0) {
                                ClibWanPhyItem[] wanItem = wanConfig.getWanPhyItem();
                                if (wanItem != null) {
                                    // A type of 0 means no port type has been decided yet. Only
                                    // ports typed 1 (wired) or 2 (WiFi) count; null entries and
                                    // other types are skipped.
                                    int type = 0;
                                    // 查找WAN 物理口的类型
                                    for (ClibWanPhyItem phyItem : wanItem) {
                                        if (phyItem != null && (phyItem.getWanType() == 1 || phyItem.getWanType() == 2)) {
                                            // Reaching this branch means a second matching port
                                            // was found. For example, ports typed [1, 2] with WiFi
                                            // mode supported and set to 1 leave type 1, and the
                                            // wired page opens below. The same ports with mode 0
                                            // leave type 0, open the chooser page here, and open
                                            // nothing else. The break stops the scan at this
                                            // second match.
                                            if (type != 0) {
                                                // 存在多个WAN 物理口, 仅在WiFi模式为1时直接显示有线界面
                                                type = 0;
                                                if (mNetworkAbility != null) {
                                                    type = mNetworkAbility.isSupportWiFiMode() && mNetworkAbility.getWiFiMode() == 1 ? 1 : 0;
                                                }

                                                // 否则进入选择WAN口界面
                                                if (type == 0) {
                                                    McbGwChoseWanPhyFragment.showThisPage(mBaseFragment, mHandle);
                                                }
                                                break;
                                            } else {
                                                type = phyItem.getWanType();
                                            }
                                        }
                                    }
                                    // 如果有线的，显示有线界面
                                    if (type == 1) {
                                        McbGwNetSettingFragment.showThisPage(mBaseFragment, mHandle, McbGwNetSettingFragment.TYPE_WAN_WIRED);
                                    } else if (type == 2) {
                                        // 如果是WIFI 的，显示无线界面
                                        McbGwNetSettingFragment.showThisPage(mBaseFragment, mHandle, McbGwNetSettingFragment.TYPE_WAN_WIFI);
                                    }
                                }
                            }
                        }
                    });
            return item;
        }
        return null;
    }

    /**
     * 显示信道对话框
     */
    private void showChannelDialog() {
        final TextInputDialogFragment dialogFragment = DialogFactory.buildInputTextDialog("",
                "1-127, e.g. 1 3 77 79 81 83 94 110");
        dialogFragment.setTitle(ThemeManager.getString(R.string.mbgw_channel_config));
        dialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialogFragment.setAutoDismiss(false);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = dialogFragment.getCurrentValue();
                if (SysUtils.Text.isEmpty(value)) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.mbgw_channel_nothing));
                    return;
                }

                int channelNum = SysUtils.Format.formatInt(value);
                if (channelNum <= 0 || channelNum > 127) {
                    AlertToast.showAlert(getContext(), ThemeManager
                            .getString(R.string.mbgw_channel_support));
                    return;
                }
                int ret =
                        mMcbGwDev.ctrlCtrlModeChanel(mMcbGwData.getCompatLevel(), (short) channelNum);
                Log.Tools.i("control gateway channel, ret = " + ret);
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);

        dialogFragment.show(mBaseFragment);
    }

    /**
     * 显示删除子设备对话框
     */
    private void showClearSlaveDialog() {
        // Asks for confirmation, with the gateway's display sn as the title. The admin check runs
        // only when OK is pressed.
        MsgDialogFragment msgdlg = DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.mbgw_delete_all_slave_msg), 0);
        msgdlg.setTitle(UiUtils.Dev.getDevShowSn(mMcbGwDev));
        msgdlg.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                // The slave list is read before the delete command is sent, so the cleanup loop
                // below works on the slaves that existed when the user confirmed.
                List<MacbeeSlave> slaveList = mMcbGwDev.getAllMacbeeSlaves();
                int ret = mMcbGwDev.ctrlDeleteAllSlave();
                // On a non-zero delete result only the log below runs: no unlock, no local cleanup
                // and no toast.
                if (ret == 0) {
                    // After a successful delete, the lock is also cleared for all devices. Its
                    // result is only logged and does not affect the success toast.
                    int lockRet = mMcbGwDev.ctrlLockAllDevs(false);
                    Log.Tools.d("control delete all slave and clear lock dev, ret = %d", lockRet);
                    if (!SysUtils.Arrays.isEmpty(slaveList)) {
                        for (MacbeeSlave slave : slaveList) {
                            // Local cleanup through the ext data manager is skipped for slaves
                            // that report being unbound or still binding.
                            if (!slave.isUnBound() && !slave.isBinding()) {
                                ShareData.sExtDataManager.cleanUpDev(slave);
                            }
                        }
                    }
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bsvw_comm_ctrl_success_tips));
                }
                Log.Tools.i("control delete all slave,ret = " + ret);
            }
        });
        msgdlg.setNegativeMsg(R.string.bsvw_comm_cancel);
        msgdlg.show(mBaseFragment);
    }

    /**
     * 显示配置主设备对话框
     */
    private void showConfigMasterDevDialog() {
        // On OK with admin rights, this sends configLnkgMasterDev through the ext data manager
        // with this gateway's sn and a fixed byte 1. It then shows an apply-success toast for a
        // result of 0 and a failure toast otherwise.
        MsgDialogFragment dialogFragment = DialogFactory.buildMsgDialog(
                ThemeManager.getString(R.string.mbgw_config_master_dev_desc), 0);
        dialogFragment.setTitle(ThemeManager.getString(R.string.mbgw_config_master_dev));
        dialogFragment.setNegativeMsg(R.string.common_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                int ret = ShareData.sExtDataManager.configLnkgMasterDev(mMcbGwDev.getSn(), (byte) 1);
                String alert = ret == 0 ? ThemeManager.getString(R.string.bsvw_comm_apply_success_tips) :
                        ThemeManager.getString(R.string.bsvw_comm_fail);
                AlertToast.showAlert(alert);
            }
        });
        dialogFragment.show(mBaseFragment);
    }

    /**
     * 展示WiFi模式选择对话框
     */
    private void showWiFiModeSeltDialog(final byte wifiMode) {
        // The index in this array is the WiFi mode value: 0 is WAN and 1 is LAN, matching the
        // labels in buildWiFiModeItem. For example, mode 1 opens the wheel with LAN selected.
        String[] wifiModeStrs = new String[]{ThemeManager.getString(R.string.mbgw_wifi_mode_wan),
                ThemeManager.getString(R.string.mbgw_wifi_mode_lan)};

        int defIndex = wifiMode;
        // The wheel item is built with column id 2, and the selection is later read back with
        // getSelectedIndex(2). These two ids must stay equal.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.addDataSource(wifiModeStrs)
                .currentIndex(defIndex);
        final WheelDialogFragment dialogFragment = DialogFactory
                .buildWheelDialog(ThemeManager.getString(R.string.mbgw_wifi_mode), null);
        dialogFragment.addItems(item);
        dialogFragment.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialogFragment.setPositiveMsg(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                int newMode = dialogFragment.getSelectedIndex(2);
                // The JNI control result goes through KitRs.clibRsMap before the zero check. A
                // non-zero mapped result only shows a failure toast, and the cached mode is left
                // as it was.
                int ret = KitRs.clibRsMap(Clib.jniCtrlWiFiMode(mHandle, (byte) newMode));
                if (ret != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                } else if (mNetworkAbility != null) {
                    mNetworkAbility.setWiFiMode((byte) newMode);
                    refreshThisDataUi();
                }
                Log.Tools.i("change wifi mode to %d, ret = %d.", newMode, ret);
            }
        });
        dialogFragment.show(mBaseFragment);
    }

}
