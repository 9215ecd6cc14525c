/*
 * Builds the settings list for a gateway device and carries out the switches and dialogs that list
 * offers. initData must succeed first: it caches the device, its data object and its network
 * ability, and the builders read those fields. provideItemData then calls one builder per row in a
 * fixed order, and each builder returns null when the device does not support that feature. Toggle
 * rows do not call the device directly; they pass a CMD_* code to mCmdHandler.onHappened, and the
 * command comes back through doCmdAction. Navigation rows and dialogs call the device or open
 * pages themselves, passing mBaseFragment and mHandle.
 */
package com.galmevo.mcbgw.impl;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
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
 * Settings provider for McbGwDev gateways. Rows are shown or hidden by feature checks on the S3
 * and S9 device subclasses, on the gateway data and on the network ability flags.
 */
public class McbGwDevSettingImpl extends DefaultDevSettingImpl {
    /**
     * Set only by initData, when the base device is a McbGwDev. Most builders and click handlers
     * use it without a null check.
     */
    private McbGwDev mMcbGwDev = null;
    private ClibMcbGw mMcbGwData = null;
    /**
     * Network ability read once in initData. The WAN, DHCP, hotspot, WiFi mode and mode-select
     * rows read its flags, and the WiFi mode dialog writes the new mode back into it after a
     * successful change.
     */
    private ClibNetworkAbility mNetworkAbility;
    /**
     * Private command codes. Toggle listeners pass them to mCmdHandler.onHappened, and they come
     * back to doCmdAction with the payload. Any other code is handed to the superclass.
     */
    private static final int CMD_SMART_DEFENCE = 0X01;
    private static final int CMD_UNION_WARN = 0X02;
    private static final int CMD_VIRTUAL_DEVICE = 0X03;
    private static final int CMD_DISTRIBUTION_STATE = 0X04;
    private static final int CMD_LOCK_DEV = 0X05;

    /**
     * Build-time switch for the channel row. While it is false, buildChannelChangeItem returns
     * null and the channel dialog cannot be reached from the list.
     */
    private static final boolean SHOW_CHANNEL_VISIBLE = false;

    /**
     * Firmware thresholds. The clear-slaves row and the compat-level row appear only when the
     * device's soft version compares greater than these strings.
     */
    private static final String SUPPORT_CLEAR_VERSION = "1.0.26";
    private static final String SUPPORT_COMPAT_VERSION = "1.0.28";

    @Override
    public boolean initData(@NonNull BaseFragment pageIf) {
        // The superclass runs first because it sets mBaseDev, which the type check below reads.
        super.initData(pageIf);

        // The instanceof test is already false for null, so only a McbGwDev with non-null gateway
        // data returns true. Every other case returns false, and the other fields may then still
        // be null.
        if (mBaseDev != null && mBaseDev instanceof McbGwDev) {
            mMcbGwDev = (McbGwDev) mBaseDev;
            mMcbGwData = mMcbGwDev.getMcbGwData();
            mNetworkAbility = mMcbGwDev.getNetworkAbility();
            Log.Tools.d("gateway sn = %d, network ability = %s.", mMcbGwDev.getSn(), mNetworkAbility);
            if (mMcbGwData != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        // Rows are appended in display order under three title rows: alarm, device control and
        // network config, followed by the common device info rows. A builder that returns null
        // drops its row, so a section can have a title and no rows.
        List<BaseHolderData> datas = new ArrayList<>();

        // 防护告警
        datas.add(buildTitleItem(ThemeManager.getString(R.string.mbgw_defence_alarm), null, null));
        SimpleCheckData smartDefence = buildSmartDefenceItem(); // 智能防护
        if (smartDefence != null) {
            datas.add(smartDefence);
        }
        SimpleNextData pushAlarm = buildHpGwPushAlarmItem(); // 推送及消息间隔
        if (pushAlarm != null) {
            datas.add(pushAlarm);
        }
        SimpleCheckData unionAlarm = buildUnionAlarmItem(); // 联动告警
        if (unionAlarm != null) {
            datas.add(unionAlarm);
        }

        datas.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        SimpleCheckData vrmtItem = buildVirtualRmtItem(); // 虚拟设备
        if (vrmtItem != null) {
            datas.add(vrmtItem);
        }
        SimpleCheckData distributionItem = buildDistributionItem(); // 配网功能
        if (distributionItem != null) {
            datas.add(distributionItem);
        }
        SimpleCheckData lockDevItem = buildLockDevItem(); // 设备锁定
        if (lockDevItem != null) {
            datas.add(lockDevItem);
        }
        SimpleNextData searchRcuDev = buildSearchDevItem(); // 搜索子设备
        if (searchRcuDev != null) {
            datas.add(searchRcuDev);
        }
        SimpleNextData hpgwLedCtrl = buildHpGwLedControlItem(); // LED控制
        if (hpgwLedCtrl != null) {
            datas.add(hpgwLedCtrl);
        }

        // 通信协议即通道设置
        final DevStateInfo devState = mMcbGwDev.getStateInfo();
        // devState is read once and shared by the compat, clear-slave and server-address builders,
        // so those three rows use the same state snapshot.
        invokedGetStateInfoMethod();
        SimpleNextData compatItem = buildCompatLevelItem(devState);
        if (compatItem != null) {
            datas.add(compatItem);
        }
        SimpleNextData channelItem = buildChannelChangeItem();
        if (channelItem != null) {
            datas.add(channelItem);
        }
        // Despite its name, this variable holds the clear-all-slaves row. The next one holds the
        // config backup row.
        SimpleNextData configBackupItem = buildClearSlaveItem(devState);
        if (configBackupItem != null) {
            datas.add(configBackupItem);
        }
        SimpleNextData slaveController = buildConfigBackupItem();
        if (slaveController != null) {
            datas.add(slaveController);
        }
        SimpleNextData masterDevs = buildMasterDevItem();
        if (masterDevs != null) {
            datas.add(masterDevs);
        }
        SimpleNextData wifiRemoteReboot = buildWiFiRemoteReboot();
        if (wifiRemoteReboot != null) {
            datas.add(wifiRemoteReboot);
        }

        datas.add(buildTitleItem(ThemeManager.getString(R.string.mbgw_network_config), null, null));
        // WiFi 管理
        SimpleNextData wifiManageItem = buildWiFiStateManageItem();
        if (wifiManageItem != null) {
            datas.add(wifiManageItem);
        }
        // AP热点
        SimpleNextData wifiHotpotItem = buildWiFiHotpotItem();
        if (wifiHotpotItem != null) {
            datas.add(wifiHotpotItem);
        }
        // WiFi模式
        SimpleNextData wifiModeItem = buildWiFiModeItem();
        if (wifiModeItem != null) {
            datas.add(wifiModeItem);
        }
        // 模式切换 (路由模式,转发模式)
        SimpleNextData modeItem = buildModeSelectItem();
        if (modeItem != null) {
            datas.add(modeItem);
        }
        // 服务器地址
        SimpleNextData appServerAddr = buildServerAddress(devState);
        if (appServerAddr != null) {
            datas.add(appServerAddr);
        }
        // 外网地址
        SimpleNextData wanAddr = buildWanConfigItem();
        if (wanAddr != null) {
            datas.add(wanAddr);
        }
        // 内网地址
        SimpleNextData dhcpAddr = buildDHCPConfigItem();
        if (dhcpAddr != null) {
            datas.add(dhcpAddr);
        }

        // 一般设备信息项
        datas.addAll(buildCommDevInfoItems(mMcbGwDev));

        return datas;
    }

    @Override
    public boolean doCmdAction(int command, Object data) {
        // Each handled case stores the device's return code, and only 0 counts as success. For
        // example, ctrlLockAllDevs returning 0 makes this method return true, and any other value
        // makes it return false.
        int ret = 0;
        switch (command) {
            case CMD_SMART_DEFENCE:
                // The payload must be a boxed Byte. The smart-defence listener sends 1 for on and
                // 0 for off, and any other type fails the cast with ClassCastException. The first
                // argument is a fixed 1.
                ret = mMcbGwDev.ctrlCtrlLanUserManage((byte) 1, ((Byte) data).byteValue());
                Log.Tools.i("control gateway lan user manage,ret = " + ret);
                break;
            case CMD_UNION_WARN:
                // These cases unbox a Boolean payload. A null or non-Boolean value throws rather
                // than returning false.
                boolean alarmstate = ((boolean) data);
                ret = mMcbGwDev.ctrlCtrlUnionAlarm(alarmstate);
                Log.Tools.i("control gateway union alarm, ret = " + ret);
                break;

            case CMD_VIRTUAL_DEVICE:
                ret = mMcbGwDev.ctrlVirtualDevEnable((boolean) data);
                Log.Tools.i("control gateway virtual device, ret = " + ret);
                break;

            case CMD_DISTRIBUTION_STATE:
                ret = mMcbGwDev.ctrlDistributionEnable(((boolean) data));
                Log.Tools.i("control gateway distribution enable, ret = " + ret);
                break;

            case CMD_LOCK_DEV:
                ret = mMcbGwDev.ctrlLockAllDevs(((boolean) data));
                Log.Tools.i("control gateway lock devs, ret = " + ret);
                break;

            default:
                return super.doCmdAction(command, data);
        }
        return ret == 0;
    }

    /**
     * Only S3 gateways expose LAN user management. On other models, or when the data is not valid
     * yet, no smart-defence row is built.
     */
    protected SimpleCheckData buildSmartDefenceItem() {
        ClibLanUserManage lanUserManage = null;
        if (mMcbGwDev instanceof McbGwS3Dev) {
            lanUserManage = ((McbGwS3Dev) mMcbGwDev).getLanUserManage();
        }

        if (lanUserManage != null && lanUserManage.isDataValid()) {
            SimpleCheckData checkData = buildCheckItem(
                    ThemeManager.getString(R.string.mbgw_smart_defence),
                    null,
                    lanUserManage.isEnable(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without ADMIN permission no command is sent. The handler is asked to
                            // refresh instead, so the row can be rebuilt from the device state
                            // rather than keeping the checkbox as the user just set it.
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }

                            // The new state is read from the clicked CheckBox. A click on any
                            // other view counts as off, which here sends byte 0.
                            boolean isOn = v instanceof CheckBox ? ((CheckBox) v)
                                    .isChecked() : false;
                            byte b = (byte) (isOn ? 1 : 0);
                            // The value goes through the command handler and reaches doCmdAction
                            // as CMD_SMART_DEFENCE, where it is cast back to Byte.
                            mCmdHandler.onHappened(CMD_SMART_DEFENCE, b);
                        }
                    });
            checkData.desc = ThemeManager.getString(R.string.mbgw_smart_defence_desc);
            return checkData;
        }
        return null;
    }

    protected SimpleCheckData buildUnionAlarmItem() {
        // 联动告警
        if (mMcbGwData != null && mMcbGwData.isUnionValid()) {
            SimpleCheckData checkData = buildCheckItem(
                    ThemeManager.getString(R.string.mbgw_link_alarm),
                    null,
                    mMcbGwData.isUnionOnOff(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }

                            boolean isOn = v instanceof CheckBox ? ((CheckBox) v)
                                    .isChecked() : false;
                            mCmdHandler.onHappened(CMD_UNION_WARN, isOn);
                        }
                    });
            return checkData;
        }
        return null;
    }

    // 虚拟设备
    private SimpleCheckData buildVirtualRmtItem() {
        // mMcbGwData is dereferenced without a check, so this relies on initData having returned
        // true.
        ClibGwVirtualRmt vrmt = mMcbGwData.getVirtualRmt();
        // The row appears only when the virtual remote info exists and is valid. The toggle
        // follows the same ADMIN-or-refresh pattern and sends CMD_VIRTUAL_DEVICE.
        if (vrmt != null && vrmt.isValid()) {
            SimpleCheckData checkData = buildCheckItem(ThemeManager.getString(R.string.mbgw_virtual_device), null, vrmt.isEnable(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        mCmdHandler.doRefreshNow();
                        return;
                    }

                    boolean isOn = v instanceof CheckBox ? ((CheckBox) v).isChecked() : false;
                    mCmdHandler.onHappened(CMD_VIRTUAL_DEVICE, isOn);
                }
            });
            checkData.desc = ThemeManager.getString(R.string.mbgw_virtual_device_desc);
            return checkData;
        }
        return null;
    }

    protected SimpleNextData buildWanConfigItem() {
        // 外网配置
        ClibWanConfig wanConfig = null;

        // For S3 gateways, ability flag 4 or 7 marks the WAN config valid even if the device has
        // not reported it valid. The row also needs at least one WAN line.
        if (mMcbGwDev instanceof McbGwS3Dev) {
            wanConfig = ((McbGwS3Dev) mMcbGwDev).getWanConfig();
            if (mNetworkAbility != null) {
                if (mNetworkAbility.isSupportNetworkAbility(4)
                        || mNetworkAbility.isSupportNetworkAbility(7)) {
                    wanConfig.setDataValid(true);
                }
            }
        }

        if (wanConfig != null && wanConfig.isDataValid() && wanConfig.getWanNum() > 0) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_outside_net_config), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The config is read again at click time, not taken from the build-time local,
                    // so the routing decision uses whatever WAN data the device holds now.
                    ClibWanConfig wanConfig = null;
                    if (mMcbGwDev instanceof McbGwS3Dev) {
                        wanConfig = ((McbGwS3Dev) mMcbGwDev).getWanConfig();
                    }

                    if (wanConfig != null && wanConfig.isDataValid() && wanConfig.getWanNum() > 0 && wanConfig.getWanPhyItem() != null) {
                        // 有两条外网线路且WiFi不是LAN模式时,需要选路
                        byte hasWanLine = 0;
                        for (ClibWanPhyItem wanPhyItem : wanConfig.getWanPhyItem()) {
                            if (wanPhyItem == null || (wanPhyItem.getWanType() != 1 && wanPhyItem.getWanType() != 2)) {
                                continue;
                            }
                            // The first usable line sets the type. A second usable line ends the
                            // loop. If WiFi mode is supported and equals 1, the wired page is
                            // forced. Otherwise the value is reset to 0 and the WAN chooser page
                            // opens instead. For example, lines of types 2 and 1 with WiFi mode 1
                            // open the wired page, while the same lines without WiFi mode support
                            // open only the chooser page.
                            if (hasWanLine == 0) {
                                hasWanLine = wanPhyItem.getWanType();
                            } else {
                                if (mNetworkAbility != null && mNetworkAbility.isSupportWiFiMode() && mNetworkAbility.getWiFiMode() == 1) {
                                    hasWanLine = 1;
                                } else {
                                    hasWanLine = 0;
                                    McbGwChoseWanPhyFragment.showThisPage(mBaseFragment, mHandle);
                                }
                                break;
                            }
                        }

                        // With exactly one usable line, its type picks the page: a single type-2
                        // line opens TYPE_WAN_WIFI. With none, or after the chooser has opened,
                        // hasWanLine is 0 and nothing more opens here.
                        if (hasWanLine == 1) {
                            McbGwNetSettingFragment.showThisPage(mBaseFragment, mHandle, McbGwNetSettingFragment.TYPE_WAN_WIRED);
                        } else if (hasWanLine == 2) {
                            McbGwNetSettingFragment.showThisPage(mBaseFragment, mHandle, McbGwNetSettingFragment.TYPE_WAN_WIFI);
                        }
                    }
                }
            });
        }
        // The WAN row, when built, is returned from inside the if, so this null is reached only
        // when no row applies.
        return null;
    }

    protected SimpleCheckData buildDistributionItem() {
        // The checked state shows the current distribution-network state. Toggling sends
        // CMD_DISTRIBUTION_STATE after the same ADMIN check.
        if (mMcbGwData.isSupportDistributionNetwork()) {
            SimpleCheckData data = buildCheckItem(ThemeManager.getString(R.string.mbgw_distribution_function),
                    null, mMcbGwData.isDistributionNetState(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }

                            boolean isOn = v instanceof CheckBox ? ((CheckBox) v).isChecked() : false;
                            mCmdHandler.onHappened(CMD_DISTRIBUTION_STATE, isOn);
                        }
                    });
            data.desc = ThemeManager.getString(R.string.mbgw_distribution_desc);
            return data;
        }
        return null;
    }

    protected SimpleCheckData buildLockDevItem() {
        if (mMcbGwData.isSupportLockDev()) {
            // The switch shows as locked when the gateway reports at least one locked device
            // serial, and unlocked when the list is empty. Toggling sends CMD_LOCK_DEV, which
            // locks or unlocks all devices together.
            boolean lock = SysUtils.Arrays.isEmpty(mMcbGwData.getLockDevSns()) ? false : true;
            SimpleCheckData data = buildCheckItem(ThemeManager.getString(R.string.mbgw_lock_dev), null, lock, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                        mCmdHandler.doRefreshNow();
                        return;
                    }

                    boolean isOn = v instanceof CheckBox ? ((CheckBox) v).isChecked() : false;
                    mCmdHandler.onHappened(CMD_LOCK_DEV, isOn);
                }
            });
            data.desc = ThemeManager.getString(R.string.mbgw_lock_dev_desc);
            return data;
        }
        return null;
    }

    // 内网配置
    private SimpleNextData buildDHCPConfigItem() {
        ClibDHCPConfig dhcpConfig = null;
        // The same pattern as the WAN row: on S3 gateways, ability flag 5 or 8 forces the DHCP
        // config valid. The click opens the LAN page directly, with no permission check.
        if (mMcbGwDev instanceof McbGwS3Dev) {
            dhcpConfig = ((McbGwS3Dev) mMcbGwDev).getDhcpConfig();
            if (mNetworkAbility != null) {
                if (mNetworkAbility.isSupportNetworkAbility(5)
                        || mNetworkAbility.isSupportNetworkAbility(8)) {
                    dhcpConfig.setDataValid(true);
                }
            }
        }

        if (dhcpConfig != null && dhcpConfig.isDataValid()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_inside_net_config), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    McbGwNetSettingFragment.showThisPage(mBaseFragment, mHandle, McbGwNetSettingFragment.TYPE_LAN);
                }
            });
        }
        return null;
    }

    protected SimpleNextData buildWiFiStateManageItem() {
        // The row depends only on the gateway data's WiFi-state support flag, and opens the WiFi
        // management page.
        if (mMcbGwData.isSupportWiFiState()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_wifi_manage), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            McbGwWiFiManageFragment.showThisPage(mBaseFragment, mHandle);
                        }
                    });
        }
        return null;
    }

    protected SimpleNextData buildWiFiHotpotItem() {
        ClibApConfig apConfig = null;
        if (mMcbGwDev instanceof McbGwS3Dev) {
            apConfig = ((McbGwS3Dev) mMcbGwDev).getApConfig();

            // When WiFi mode is supported and ability flag 5 is set, hotspot validity is replaced
            // by whether the current WiFi mode is non-zero. Mode 0 therefore hides the row even if
            // the AP config was valid.
            if (mNetworkAbility != null && mNetworkAbility.isSupportWiFiMode()) {
                if (mNetworkAbility.isSupportNetworkAbility(5)) {
                    apConfig.setDataValid(mNetworkAbility.getWiFiMode() != 0);
                }
            }
        }

        if (apConfig != null && apConfig.isDataValid()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_wifi_hotpot), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            McbGwApConfigFragment.showThisPage(mBaseFragment, mHandle);
                        }
                    });
        }
        return null;
    }

    protected SimpleNextData buildWiFiModeItem() {
        if (mNetworkAbility != null && (mNetworkAbility.isSupportWiFiMode()
                || mNetworkAbility.isSupportNetworkAbility(3))) {
            // The mode is captured when the row is built. A value of 1 is shown as LAN and any
            // other value as WAN, and the same byte is passed to the dialog as its starting wheel
            // index.
            final byte currMode = mNetworkAbility.getWiFiMode();
            String value = ThemeManager.getString(currMode == 1 ? R.string.mbgw_wifi_mode_lan : R.string.mbgw_wifi_mode_wan);
            return buildNextItem(ThemeManager.getString(R.string.mbgw_wifi_mode), value, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWiFiModeSeltDialog(currMode);
                }
            });
        }
        return null;
    }

    private SimpleNextData buildModeSelectItem() {
        if (mMcbGwDev instanceof McbGwS3Dev) {
            McbGwS3Dev dev = ((McbGwS3Dev) mMcbGwDev);
            // The row appears if the device reports AP-mode support or ability flag 9 is set. An
            // AP mode of 1 is labelled routing and any other value is labelled transfer.
            if (dev.isSupportApMode() || (mNetworkAbility != null
                    && mNetworkAbility.isSupportNetworkAbility(9))) {
                int apMode = dev.getApMode();
                String modeStr = ThemeManager.getString(apMode == 1 ? R.string.mbgw_mode_routing
                        : R.string.mbgw_mode_trans);
                return buildNextItem(ThemeManager.getString(R.string.mbgw_mode_change), modeStr,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                McbGwModeSelectFragment.showThisPage(mBaseFragment, mHandle,
                                        McbGwModeSelectFragment.TYPE_AP_MODE);
                            }
                        });
            }
        }
        return null;
    }

    private SimpleNextData buildChannelChangeItem() {
        if (!SHOW_CHANNEL_VISIBLE) {
            return null;
        }
        // The current channel is shown as the row's value, and a click opens the numeric input
        // dialog.
        return buildNextItem(ThemeManager.getString(R.string.mbgw_channel_config), mMcbGwData.getChannel() + "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelDialog();
            }
        });
    }

    private SimpleNextData buildConfigBackupItem() {
        // 在线备份
        ClibDevCfgBackup devCfgBackup = mMcbGwDev.getConfigBackup();
        // A missing backup object or no backup support gives no row. On click, a user without
        // ADMIN permission gets no page and no message.
        if (devCfgBackup != null && devCfgBackup.isSupportBackup()) {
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

    private SimpleNextData buildClearSlaveItem(DevStateInfo devState) {
        if (devState == null) {
            return null;
        }
        ClibDevStateUpgrade devStateUp = devState.getUpgrade();
        if (devStateUp == null) {
            return null;
        }
        // 软件版本须高于这个版本号才支持
        if (SysUtils.Text.compareTo(devStateUp.getSoftVersion(), SUPPORT_CLEAR_VERSION) > 0) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_clear_all_slave), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClearSlaveDialog();
                }
            });
        }
        return null;
    }

    private SimpleNextData buildCompatLevelItem(DevStateInfo devState) {
        if (devState != null) {
            ClibDevStateUpgrade devStateUp = devState.getUpgrade();
            if (devStateUp == null) {
                return null;
            }
            // This uses the same strict version check as the clear-slaves row, but against the
            // higher compat threshold. A null devState also yields no row.
            if (SysUtils.Text.compareTo(devStateUp.getSoftVersion(), SUPPORT_COMPAT_VERSION) > 0) {
                return buildNextItem(ThemeManager.getString(R.string.mbgw_compat_level), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The compat dialog opens with the current level. Its listener receives
                        // the chosen view, and that view's tag carries the new level.
                        McbGwCompatLevelFragment.showThisDialog(mBaseFragment, mMcbGwData.getCompatLevel(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                    return;
                                }
                                // The level defaults to 0 when the tag is not an Integer. The
                                // toast shows the default label for 0 and the level label followed
                                // by the number otherwise, so a tag of 3 shows the level text with
                                // 3 appended.
                                int tag = 0;
                                if (v.getTag() instanceof Integer) {
                                    tag = (int) v.getTag();
                                }

                                AlertToast.showAlert(getContext(), tag != 0 ? ThemeManager.getString(R.string.mbgw_level) + tag : ThemeManager.getString(R.string.bsvw_comm_default));

                                // The compat level and the channel are set by one call, so the
                                // current channel is sent back unchanged and only the level
                                // changes.
                                int ret = mMcbGwDev.ctrlCtrlModeChanel((short) tag, mMcbGwData.getChannel());
                                Log.Tools.i("control gateway compat mode ,ret = " + ret);
                            }
                        });
                    }
                });
            }
        }
        return null;
    }

    protected SimpleNextData buildMasterDevItem() {
        // 目前只S3支持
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

    private SimpleNextData buildServerAddress(DevStateInfo devState) {
        if (devState != null && mMcbGwData.isSupportDomainName()) {
            ClibDevStatNetwork devStatNetWork = devState.getNetworkState();
            // Used as the shown value when the state has no network part. Otherwise the server
            // domain name from the network state is shown.
            String serverAddr = "0.0.0.0";
            if (devStatNetWork != null) {
                serverAddr = devStatNetWork.getServerDoName();
            }
            return buildNextItem(ThemeManager.getString(R.string.mbgw_server_address), serverAddr, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    McbGwServerAddrFragment.showThisPage(mBaseFragment, mHandle);
                }
            });
        }
        return null;
    }

    private SimpleNextData buildSearchDevItem() {
        // The search row depends on RCU listener support. It shows an empty value and opens the
        // sub-device search page.
        if (mMcbGwData != null && mMcbGwData.isSupportRcuListener()) {
            return buildNextItem(ThemeManager.getString(R.string.mbgw_srd_search_dev), "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    McbGwSearchDevFragment.showThisPage(mBaseFragment, mHandle);
                }
            });
        }
        return null;
    }

    private SimpleNextData buildHpGwPushAlarmItem() {
        // This row and the LED row are built only for S9 gateways whose info reports HP gateway
        // support.
        if (mMcbGwDev instanceof McbGwS9Dev) {
            McbGwS9Info gwInfo = ((McbGwS9Dev) mMcbGwDev).getMcbGwInfo();
            if (gwInfo != null && gwInfo.isSupportGwHpInfo()) {
                return buildNextItem(ThemeManager.getString(R.string.mbgw_alarm_setting), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TODO:推送及消息间隔
                    }
                });
            }
        }
        return null;
    }

    private SimpleNextData buildHpGwLedControlItem() {
        if (mMcbGwDev instanceof McbGwS9Dev) {
            McbGwS9Info gwInfo = ((McbGwS9Dev) mMcbGwDev).getMcbGwInfo();
            if (gwInfo != null && gwInfo.isSupportGwHpInfo()) {
                return buildNextItem(ThemeManager.getString(R.string.mbgw_led_control), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        // TODO:LED控制
                    }
                });
            }
        }
        return null;
    }

    private void showChannelDialog() {
        // Free-text numeric input with auto-dismiss turned off, so a rejected value keeps the
        // dialog open for correction. Only a successful send dismisses it.
        final TextInputDialogFragment dialog = DialogFactory.buildInputTextDialog(
                "", "1-127, e.g. 1 3 77 79 81 83 94 110");
        dialog.setTitle(ThemeManager.getString(R.string.mbgw_channel_config));
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setAutoDismiss(false);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channel = dialog.getCurrentValue();
                if (SysUtils.Text.isEmpty(channel)) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.mbgw_channel_nothing));
                    return;
                }

                // The parsed value must be between 1 and 127 inclusive. For example, 0 and 128 are
                // both rejected with a toast and nothing is sent.
                int channelInt = SysUtils.Format.formatInt(channel);
                if (channelInt <= 0 || channelInt > 127) {
                    AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.mbgw_channel_support));
                    return;
                }
                // Mirrors the compat-level call: the current compat level is sent back unchanged
                // and only the channel changes.
                int ret = mMcbGwDev.ctrlCtrlModeChanel(mMcbGwData.getCompatLevel(), (short) channelInt);
                Log.Tools.i("control gateway channel, ret = " + ret);
                dialog.dismiss();
            }
        });
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(mBaseFragment);
    }

    private void showClearSlaveDialog() {
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.mbgw_delete_all_slave_msg), 0);
        dialog.setTitle(UiUtils.Dev.getDevShowSn(mMcbGwDev));
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                // The slave list is read before the delete command, so the cleanup loop below
                // works on the slaves as they were before the delete.
                List<MacbeeSlave> slaves = mMcbGwDev.getAllMacbeeSlaves();
                int ret = mMcbGwDev.ctrlDeleteAllSlave();
                // Only a return code of 0 leads to clearing the device locks, cleaning up local
                // entries and showing the success toast. On failure the code is only logged.
                if (ret == 0) {
                    // 删除成功后同时清除设备锁定
                    int lockRet = mMcbGwDev.ctrlLockAllDevs(false);
                    Log.Tools.d("control delete all slave and clear lock dev, ret = %d", lockRet);
                    if (!SysUtils.Arrays.isEmpty(slaves)) {
                        for (MacbeeSlave slave : slaves) {
                            // Slaves that are unbound or still binding are not passed to
                            // cleanUpDev. All the others are cleaned up through the shared ext
                            // data manager.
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
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.show(mBaseFragment);
    }

    private void showConfigMasterDevDialog() {
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.mbgw_config_master_dev_desc), 0);
        dialog.setTitle(ThemeManager.getString(R.string.mbgw_config_master_dev));
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                // Sends the gateway serial with a fixed value of 1. The toast shows success when
                // the return code is 0 and failure otherwise.
                int ret = ShareData.sExtDataManager.configLnkgMasterDev(mMcbGwDev.getSn(), (byte) 1);
                AlertToast.showAlert(ThemeManager.getString(ret == 0 ? R.string.bsvw_comm_apply_success_tips : R.string.bsvw_comm_fail));
            }
        });
        dialog.show(mBaseFragment);
    }

    private void showWiFiModeSeltDialog(byte mode) {
        // The wheel index doubles as the mode value: index 0 is WAN and index 1 is LAN. This
        // matches the row label, which shows LAN only for mode 1.
        final String[] modes = new String[] {
                ThemeManager.getString(R.string.mbgw_wifi_mode_wan),
                ThemeManager.getString(R.string.mbgw_wifi_mode_lan)
        };

        // The same argument 2 is used to build the wheel item and to read its selected index on
        // save, which ties the two calls to the same column.
        final WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.addDataSource(modes).currentIndex(mode);
        final WheelDialogFragment dialog = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.mbgw_wifi_mode), null);
        dialog.addItems(item);
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }

                int selIndex = dialog.getSelectedIndex(2);
                byte mode = (byte) selIndex;
                // The selected index is sent as the new mode through the native call, and the
                // result is mapped to a return code where 0 means success.
                int ret = KitRs.clibRsMap(Clib.jniCtrlWiFiMode(mHandle, mode));
                if (ret != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                } else {
                    // On success, the cached ability is updated and the list is refreshed, so the
                    // WiFi mode row and the rows that depend on the mode show the new value.
                    if (mNetworkAbility != null) {
                        mNetworkAbility.setWiFiMode(mode);
                        refreshThisDataUi();
                    }
                }
                Log.Tools.i("change wifi mode to %d, ret = %d.", selIndex, ret);
            }
        });

        dialog.show(mBaseFragment);
    }
}
