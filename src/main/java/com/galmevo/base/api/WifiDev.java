/*
 * Serves as the shared base for Wi-Fi devices. Subclasses supply the native status record through
 * getCommWifiInfo, and most getters read it with a fallback value when it is null. Two parallel
 * routines turn network state, online and login flags, authorization, upgrade and alarm state,
 * display status and last error into either a text or a colour resource. doSwipeAction handles
 * code 17 by building an edit menu whose delete entries re-enter it with code 20. Code 20 deletes
 * the device through the data manager, asking for confirmation first in isLnkgApp builds.
 */
package com.galmevo.base.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.impl.DefaultWiFiDetailInfoImpl;
import com.galmevo.base.cmpg.CmpgChangePwdFragment;
import com.galmevo.base.cmpg.CmpgModifyNameFragment;
import com.galmevo.base.cmpg.CmpgSmartConfigNextFragment;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.theme.WuThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.data.WifiDevInfo;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.NetUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用wifi设备
 *
 */
public abstract class WifiDev extends BaseDev {

    public WifiDev(DevInfoInterface devInterface) {
        super(devInterface);
    }

    @Override
    public boolean checkDataValid() {
        // Both flags are needed. isLogin is false whenever the info object is not a WifiDevInfo,
        // so such devices never count as valid.
        return isLogin() && isOnline();
    }

    public byte getDisplayStat() {
        ClibWifiDevInfo commDevInfo = getCommWifiInfo();
        // 5 is returned when there is no status record. It matches none of the 1, 3 and 4 checks
        // in the status routines, so they go on to the last-error branch.
        return commDevInfo != null ? commDevInfo.getDisplayStat() : 5;
    }

    /**
     * 获取设备错误码
     * @return
     */
    public int getLastError() {
        ClibWifiDevInfo commDevInfo = getCommWifiInfo();
        // With no record the value is -4 rather than 0. The status routines therefore treat it as
        // an error and look up getDevStatusRid(-4) instead of taking the logging-in branch.
        return commDevInfo != null ?
                KitRs.clibErrorMap(commDevInfo.getLastError()) :
                -4;
    }

    @Override
    public int doSwipeAction(@NonNull final BaseFragment fragment, int action) {
        // 17 opens the edit menu, 20 deletes, and any other code falls through to -2.
        switch (action) {
            case 17:
                SwipeItemHelper.getInstance().showCommSwipeEditDialog(fragment,
                        getHandle(), new OnDefaultSwipeEditListener() {
                    @Override
                    public List<SwipeEditItem> getEditItems(int handle) {
                        // The list is rebuilt each time getEditItems is called, so the entries
                        // follow the device state at that call.
                        List<SwipeEditItem> editItems = new ArrayList<>();
                        //是否允许执行
                        boolean enable = isLogin() && isOnline();
                        // An offline or logged-out device gets only the delete entry, returned
                        // early so none of the other entries are added.
                        if (!enable) {
                            editItems.add(
                                    buildDelDevice(handle)
                                    .setOnClickListener(
                                            new SwipeEditItem.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(@NonNull BaseFragment baseFragment, @NonNull BaseDev baseDev) {
                                                    // 权限校验
                                                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                                        return;
                                                    }
                                                    // Re-enters doSwipeAction with code 20 on the device
                                                    // passed to the listener. Deletion from the menu
                                                    // therefore takes the same confirmation path as a
                                                    // direct delete.
                                                    baseDev.doSwipeAction(baseFragment, 20);
                                                }
                                            }));
                            return editItems;
                        }

                        //设备名称
                        editItems.add(
                                buildModifyName(handle)
                                .setOnClickListener(
                                        new SwipeEditItem.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(@NonNull BaseFragment baseFragment, @NonNull BaseDev baseDev) {
                                                // Virtual devices are renamed through an inline
                                                // dialog. Other devices open the rename page with
                                                // their handle.
                                                if (baseDev.isVirtualDev()) {
                                                    // 虚拟设备需要单独的对话框
                                                    DialogFactory
                                                            .showModifyNameDialog(baseFragment, "", ThemeManager.getString(R.string.bsvw_name_desc), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // The entered name is read from the view's tag. An
                                                                    // empty name shows a toast and stops before the
                                                                    // ADMIN check, so non-admins also see that message.
                                                                    String newDevName = (String) v.getTag();
                                                                    if (SysUtils.Text.isEmpty(newDevName)) {
                                                                        AlertToast.showAlert(baseFragment, ThemeManager.getString(R.string.bsvw_name_not_empty));
                                                                        return;
                                                                    }
                                                                    if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                                                        return;
                                                                    }
                                                                    baseDev.modifyDevName(newDevName);
                                                                }
                                                            });
                                                } else {
                                                    CmpgModifyNameFragment.showThisPage(baseFragment, baseDev.getHandle());
                                                }
                                            }
                                        }));
                        //是否支持联动
                        if (!isSupportLnkg()) {
                            //修改密码
                            editItems.add(
                                    buildModifyPwd(handle)
                                    .setOnClickListener(
                                            new SwipeEditItem.OnItemClickListener() {
                                                // The change-password entry is added only when
                                                // isSupportLnkg is false, and it sits between the
                                                // rename and upgrade entries.
                                                @Override
                                                public void onItemClick(@NonNull BaseFragment baseFragment, @NonNull BaseDev baseDev) {
                                                    CmpgChangePwdFragment.showThisPage(baseFragment, baseDev.getHandle());
                                                }
                                            }));
                        }
                        //是否新界面
                        boolean isNewTheme = UiShareData.sThemeManager != null && UiShareData.sThemeManager.isShowNewUI();
                        //是否可以升级
                        boolean canUpgrade = isNewTheme && ShareData.sUpgradeManager.canUpgrade(handle);
                        // canUpgrade is already false without the new UI, so the entry appears
                        // only when both hold. The upgrade manager is not asked at all when the
                        // new UI is off.
                        if (isNewTheme && canUpgrade) {
                            //升级入口
                            editItems.add(
                                    buildClickUpgrade()
                                    .setOnClickListener(
                                            new SwipeEditItem.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(@NonNull BaseFragment baseFragment, @NonNull BaseDev baseDev) {
                                                    //播放提示音
                                                    CommSoundHelper.getInstance().playSound(1);
                                                    //是否是升级过程中的从机
                                                    boolean isUpgradeSlave = ShareData.sUpgradeManager.isUpgradingMcbSlave(baseDev.getHandle());
                                                    // The sound plays in both cases. A device that is a
                                                    // slave in an ongoing MCB upgrade gets a toast, and
                                                    // onClickUpgrade is not called.
                                                    if (isUpgradeSlave) {
                                                        //升级过程中的从机，屏蔽升级处理
                                                        AlertToast.showAlert(baseFragment, ThemeManager.getString(R.string.bsvw_upgrade_upgrading_mcb_slave));
                                                    } else {
                                                        //单击，响应升级事件
                                                        baseDev.onClickUpgrade();
                                                    }

                                                }
                                            }));
                        }
                        //删除设备
                        editItems.add(
                                buildDelDevice(handle)
                                .setOnClickListener(
                                        new SwipeEditItem.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(@NonNull BaseFragment baseFragment, @NonNull BaseDev baseDev) {
                                                // 权限校验
                                                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                                    return;
                                                }
                                                baseDev.doSwipeAction(baseFragment, 20);
                                            }
                                        }));

                        // The order is rename, change password if allowed, upgrade if available,
                        // and then delete, which is always last.
                        return editItems;
                    }
                });
                // 0 is returned as soon as the dialog is shown. The entries come from the
                // listener, not from this call.
                return 0;
            case 20:
                // In isLnkgApp builds, the user confirms in a dialog titled with the delete-device
                // string, a space and the serial number. For serial 1001 the title ends in "
                // 1001". Otherwise the device is deleted at once.
                if (ShareData.sAppConfigHelper.isLnkgApp()) {
                    String title = ThemeManager.getString(R.string.bsvw_del_device) + " " + String.valueOf(getSn());
                    String tips = "";
                    if (isSupportLnkg()) {
                        int devNameRid = getNameRid();
                        String devName = "";
                        // A resource id of 0 is skipped so getString is never asked for it, which
                        // leaves the device name empty in the tip.
                        if (devNameRid != 0) {
                            devName = ThemeManager.getString(devNameRid);
                        }
                        tips = ThemeManager.getString(R.string.bsvw_del_lnkg_device_tip, devName);
                    } else {
                        tips = ThemeManager.getString(R.string.bsvw_del_normal_device_tip);
                    }

                    // 删除设备提示对话框
                    DialogFactory.showDelTipsDialog(fragment, title, tips,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delWiFiDev();
                                }
                            });
                } else {
                    delWiFiDev();
                }
                return 0;
        }
        // -2 marks an action code this class does not handle.
        return -2;
    }

    @Override
    public int getIconColorRid() {
        // The upgrade colour takes priority over the display-status colour, and display status 1
        // over the parent's colour. All other states use BaseDev's choice.
        if (ShareData.sUpgradeManager.isWifiDevUpgrading(getHandle())) {
            return R.color.comm_upgrade_color;
        }
        if (getDisplayStat() == 1) {
            return R.color.comm_main;
        }
        return super.getIconColorRid();
    }

    @NonNull
    @Override
    public CharSequence getShortDesc() {
        // Text mode returns 0 for an online, logged-in, authorized device, since alarms never
        // change the text here. That 0 is turned into the online string.
        int resId = getShortDevStatusRes(false);
        if (resId == 0) {
            return ThemeManager.getString(R.string.bsvw_comm_online);
        }
        return ThemeManager.getString(resId);
    }

    /**
     * 获取设备状态描述文字字符串资源id
     * @param isColorOnly 是否只获取颜色
     * @return 如果 {@param isColorOnly} 等于真，返回颜色id，如果 假，返回文字资源id
     */
    protected int getShortDevStatusRes(boolean isColorOnly) {
        // Stays 0 in text mode. In colour mode it starts as the themed device-text colour, which
        // is what online devices return unless an alarm makes them red.
        int curColorId = 0;

        if (isColorOnly) {
            WuThemeManager themeManager = UiShareData.sThemeManager;
            // In colour mode this needs UiShareData.sThemeManager to be set, because it is
            // dereferenced without a check.
            curColorId = themeManager.getThemeResId(R.styleable.CustomTheme_color_text_device, R.color.comm_black_85);
        }
        // A disabled network overrides every device state, so even an online device shows the
        // network-error text.
        if (NetUtil.NetState.DISABLE == SysUtils.Net.getNetState()) {
            return isColorOnly ? curColorId : R.string.bsvw_comm_net_err;
        }

        // When the device is online and logged in, an unauthorized device gets the not-authorized
        // text. Otherwise the text result is 0, and the colour is red when an AlarmDev reports a
        // non-zero alarm.
        if (isOnline() && isLogin()) {
            if (!isAuthorized()) {
                return isColorOnly ? curColorId : R.string.bsvw_comm_not_auth;
            }
            if (this instanceof AlarmDev) {
                int alarm = ((AlarmDev) this).hasAlarm();
                if (alarm != 0) {
                    curColorId = isColorOnly ? R.color.comm_red : 0;
                }
            }

            return curColorId;
        }
        // Offline colours use a separate theme attribute, which is read only in colour mode.
        int offlineColorId = 0;
        if (isColorOnly) {
            WuThemeManager themeManager = UiShareData.sThemeManager;
            offlineColorId = themeManager.getThemeResId(R.styleable.CustomTheme_color_bg_offline_icon, R.color.comm_black_70);
        }
        byte displayStat = getDisplayStat();
        // Display status 1 counts as online even though the flags above said otherwise. Its colour
        // is the normal text colour, not the offline one.
        if (displayStat == 1) {
            return isColorOnly ? curColorId : R.string.bsvw_comm_online;
        }
        // Status 3 maps to the network-error text and status 4 to connecting, both in the offline
        // colour.
        if (3 == displayStat) {
            return isColorOnly ? offlineColorId : R.string.bsvw_comm_net_err;
        } else if (4 == displayStat) {
            return isColorOnly ? offlineColorId : R.string.bsvw_comm_connecting;
        }

        // A zero error means no failure was recorded. The text then comes from whichever of login
        // or online is missing, with login checked first.
        int lastError = getLastError();
        if (lastError == 0) {
            if (!isLogin()) {
                return isColorOnly ? offlineColorId : R.string.bsvw_comm_logining;
            }
            if (!isOnline()) {
                return isColorOnly ? offlineColorId : R.string.bsvw_comm_connecting;
            }
            return isColorOnly ? offlineColorId : R.string.bsvw_comm_logining;
        }

        // Non-zero errors are mapped to a status string, and when the mapping gives 0 the
        // connecting text is used. A missing record reaches this point with -4 from getLastError.
        int statusRid = UiUtils.Dev.getDevStatusRid(lastError);
        if (isColorOnly) {
            return offlineColorId;
        }
        return statusRid != 0 ? statusRid : R.string.bsvw_comm_connecting;
    }

    /**
     * get device status description font formatting string resources
     * 获取设备状态描述文字字符串资源id
     * @param isColorOnly 是否只获取颜色
     * @return 如果 {@param isColorOnly} 等于真，返回颜色id，如果 假，返回文字资源id
     */
    protected int getCommDevStatusRes(boolean isColorOnly) {
        // Follows the same order of checks as getShortDevStatusRes, but also reports upgrade
        // progress and gives alarm text through getAlarmDescRid. Its colours come from the theme
        // title and description attributes.
        int curColorId;
        // themeManager is dereferenced only when isColorOnly is true.
        WuThemeManager themeManager = UiShareData.sThemeManager;
        if (SysUtils.Net.getNetState() == NetUtil.NetState.DISABLE) {
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : R.string.bsvw_comm_net_err;
        }

        if (isOnline() && isLogin()) {
            if (!isAuthorized()) {
                return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) : R.string.bsvw_comm_not_auth;
            }

            // Upgrade is checked before alarms, so an upgrading device shows progress text even
            // while it reports an alarm. parseCommDevStatusText fills in the progress value for
            // this id.
            if (ShareData.sUpgradeManager.isWifiDevUpgrading(getHandle())) {
                return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) : R.string.bsvw_comm_upgrade_process;
            }

            if (this instanceof AlarmDev) {
                int alarm = ((AlarmDev) this).hasAlarm();
                if (alarm != 0) {
                    // The same non-zero alarm code gives red in colour mode, or its description
                    // string in text mode.
                    curColorId = isColorOnly ? R.color.comm_red : UiUtils.Dev.getAlarmDescRid(alarm);
                } else {
                    curColorId = isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) : 0;
                }

                return curColorId;
            }
            // A text result of 0 here means there is no status string for an online, authorized
            // device.
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) : 0;
        }

        byte displayStat = getDisplayStat();
        // Display statuses 1, 3 and 4 and the zero-error branch mirror getShortDevStatusRes. Only
        // the colours differ.
        if (displayStat == 1) {
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_title, R.color.comm_black_85) : R.string.bsvw_comm_online;
        }
        if (displayStat == 3) {
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : R.string.bsvw_comm_net_err;
        } else if (displayStat == 4) {
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : R.string.bsvw_comm_connecting;
        }

        int lastError = getLastError();
        if (lastError == 0) {
            if (!isLogin()) {
                return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : R.string.bsvw_comm_logining;
            }
            if (!isOnline()) {
                return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : R.string.bsvw_comm_connecting;
            }
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : R.string.bsvw_comm_logining;
        }

        // A mapped id of 0 falls back to the connecting text, as in getShortDevStatusRes.
        if (UiUtils.Dev.getDevStatusRid(lastError) == 0x00) {
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : R.string.bsvw_comm_connecting;
        } else {
            return isColorOnly ? themeManager.getThemeResId(R.styleable.CustomTheme_color_theme_desc, R.color.comm_black_60) : UiUtils.Dev.getDevStatusRid(lastError);
        }
    }

    /**
     * 解析获取设置状态文本，如果是升级中的状态需要动态解析升级进度
     *
     * @param strId
     * @return
     */
    protected String parseCommDevStatusText(@StringRes int strId) {
        // Only the upgrade-progress string takes an argument, which is the upgrade manager's
        // progress for this handle. Every other id is loaded as it is.
        if (strId == R.string.bsvw_comm_upgrade_process) {
            return ThemeManager.getString(strId, ShareData.sUpgradeManager.getUpgradeProgress(getHandle()));
        }
        return ThemeManager.getString(strId);
    }

    /**
     * 厂商id
     * @return
     */
    public String getVendorId() {
        ClibWifiDevInfo commWifiInfo = getCommWifiInfo();
        // Returns an empty string, not null, when there is no record.
        return commWifiInfo != null ? commWifiInfo.getVerdorId() : "";
    }

    /**
     * 是否局域网连接
     *
     * @return boolean true:局域网模式; false:远程模式
     */
    public boolean isLanConnect() {
        ClibWifiDevInfo commWifiInfo = getCommWifiInfo();
        // Reports false when there is no record.
        return commWifiInfo != null ? commWifiInfo.isLanConnect() : false;
    }

    /**
     * 是否有设备昵称
     * @return
     */
    @Override
    public boolean hasNickName() {
        ClibWifiDevInfo commWifiInfo = getCommWifiInfo();
        if (commWifiInfo != null) {
            // An empty nickname, or one equal to the serial number in decimal, counts as none.
            // With serial 1001, a nickname of 1001 gives false.
            String nickName = commWifiInfo.getNickName();
            if (SysUtils.Text.isEmpty(nickName)) {
                return false;
            }

            return !nickName.equals(String.valueOf(getSn()));
        }
        // Without a record, the decision falls to BaseDev.
        return super.hasNickName();
    }

    /**
     * 是否进行服务设备版本是否较低的提示
     * @return
     */
    public boolean isDevVersionLow() {
        ClibWifiDevInfo commWifiInfo = getCommWifiInfo();
        // mVersionLow is trusted only when mVersionLowIsValid is set. Otherwise, and when there is
        // no record, the device is not treated as low.
        return commWifiInfo != null ? (commWifiInfo.mVersionLowIsValid ? commWifiInfo.mVersionLow : false) : false;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean checkDevAuth) {
        // The version check runs only when checkDevAuth is true. A low version shows a toast and
        // blocks navigation before BaseDev handles the rest.
        if (checkDevAuth && isDevVersionLow()) {
            AlertToast.showAlert(fragment.getContext(), ThemeManager.getString(R.string.bsvw_version_dev_low_tip));
            return false;
        }
        return super.gotoControlPage(fragment, checkDevAuth);
    }

    /**
     * 跳转到设备的智能配置
     * @param context
     */
    public void gotoSmartConfigNextPage(@NonNull Context context) {
        Bundle data = new Bundle();
        // The target page receives only the handle, under the bf.k.handle key.
        data.putInt("bf.k.handle", getHandle());
        CmpgSmartConfigNextFragment.showThisPage(context, data);
    }

    /**
     * 设备是否已登录
     * @return
     */
    public boolean isLogin() {
        // Login state exists only on WifiDevInfo, so any other info type reads as logged out.
        if (mDevInfoInterface instanceof WifiDevInfo) {
            return ((WifiDevInfo) mDevInfoInterface).isLogin();
        }
        return false;
    }

    public int getHomeId() {
        ClibWifiDevInfo commWifiInfo = getCommWifiInfo();
        // Returns -1 when there is no record, whereas ProbeDev uses 0.
        return commWifiInfo != null ? commWifiInfo.getHomeId() : -1;
    }

    @Override
    public int modifyDevName(String devName) {
        // Renames the device through the native library using this handle, and maps its result
        // code through KitRs.clibRsMap.
        return KitRs.clibRsMap(Clib.jniModifyNickname(getHandle(), devName));
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        // A new detail object is built on every call from this device and its current record,
        // which may be null.
        return new DefaultWiFiDetailInfoImpl(this, getCommWifiInfo());
    }

    @Override
    public String getNickName() {
        ClibWifiDevInfo commWifiInfo = getCommWifiInfo();
        // Unlike ProbeDev, there is no serial-number fallback, so a missing record gives null.
        if (commWifiInfo == null) {
            return null;
        }

        String nickName = commWifiInfo.getNickName();
        // An empty native nickname falls back to the name stored locally for this serial number,
        // which is returned as it is.
        if (SysUtils.Text.isEmpty(nickName)) {
            // 本地获取的名称
            nickName = ShareData.sLocalDBManager.getNickName(getSn());
        }
        return nickName;
    }


    /**
     * 获取服务设备数据接口，因SDK方法不同以适应不同的设备
     * @return
     */
    protected abstract ClibWifiDevInfo getCommWifiInfo();


    /**
     * 删除Wifi设备
     */
    protected void delWiFiDev() {
        int handle = getHandle();

        // A result of 0 means the data manager removed the device, and only then is its extra data
        // cleaned up. Any other result only shows a failure toast.
        if (ShareData.sDataManager.delWifiDev(handle) == 0) {
            ShareData.sExtDataManager.cleanUpDev(this);
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
