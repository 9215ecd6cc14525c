/*
 * Builds the settings list for a Wuneng switch and sends the user's changes back to the device.
 * provideItemData asks one builder per feature, and each builder returns null when the device does
 * not support that feature, so that row is left out. Editable rows check admin permission, then
 * pass a CMD_* number and a value to mCmdHandler.onHappened. After that they store the new value
 * in the device object and refresh the row. doCmdAction turns those command numbers into device
 * control calls. Every builder dereferences mWunengDev, so initData must have returned true before
 * the list is built.
 */
package com.galmevo.wuneng.impl;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.cmpg.CmpgChoseEquipFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.OnSelectItemListener;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.electric.ui.CommPeakValleyFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleCheckData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.home.SimpleCheckEnhData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.LanguageManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.dev.WunengDev;
import com.galmevo.wuneng.dev.WunengS8Dev;
import com.galmevo.wuneng.ui.WunengAlarmLimitFragment;
import com.galmevo.wuneng.ui.WunengLcdMaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 吾能开关6.0版本设备设置页实现
 * 
 */
public class WunengDev60SettingImpl extends Default60DevSettingImpl {

    // 推送提醒
    private static final int CMD_PUSH_WARN = 1;
    // LED灯控
    private static final int CMD_LED_CTRL = 2;
    // led2灯泡/继电器控制
    private static final int CMD_LED2_CTRL = 3;
    // 断电恢复
    private static final int CMD_POWER_RECOVER = 4;

    /**
     * Holds the base device cast to WunengDev. It is set only in initData and stays null when the
     * base device is of another type.
     */
    private WunengDev mWunengDev = null;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        // The parent's setup runs first, and its result is ignored. The return value of this
        // method depends only on the device type check below.
        super.initData(fragment);

        // Any other device type makes this method return false and leaves mWunengDev null. The
        // builders would then fail on their first call.
        if (!(mBaseDev instanceof WunengDev)) {
            return false;
        }

        mWunengDev = (WunengDev) mBaseDev;
        return true;
    }

    /**
     * 这个方法用于构建设置数据
     * @param param 用于构建数据的参数, 不需要传参数时可为空
     * @return 返回一个BaseHolderData集合对象
     */
    @Override
    public List<BaseHolderData> provideItemData(Void param) {
        // The order of the adds is the display order: the control title, then equipment type, LCD,
        // alarm limit, LED, relay, push, reboot and shortcut. The adjust-params title follows,
        // then power management and power recovery, and the device info rows come last.
        List<BaseHolderData> itemDataLst = new ArrayList<>();
        // 基本功能
        itemDataLst.add(buildTitleItem(ThemeManager.getString(
                R.string.bsvw_dev_setting_device_control), null, null));
        // 控制中心添加设备类型
        SimpleNextData equipItem = buildNextItem(ThemeManager.getString(
                R.string.bsvw_equip_type), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmpgChoseEquipFragment.showThisPage(mBaseFragment, mHandle);
            }
        });
        // A null from the builder means the row is skipped rather than added as an empty entry.
        if (equipItem != null) {
            itemDataLst.add(equipItem);
        }

        // LCD是否显示的控制项
        SimpleNextData lcdItem = buildShowLCDItem();
        // buildShowLCDItem gives null on anything but a supporting S8, so other devices never get
        // this row.
        if (lcdItem != null) {
            itemDataLst.add(lcdItem);
        }

        // 限额提醒
        SimpleNextData alarmLimitItem = buildAlarmLimitItem();
        if (alarmLimitItem != null) {
            itemDataLst.add(alarmLimitItem);
        }

        // 灯光控制 (S8 中叫显示屏控制)
        BaseHolderData ledItem = buildLedPowerItem();
        // The LED row is typed as BaseHolderData because buildLedPowerItem returns the generic
        // holder type.
        if (ledItem != null) {
            itemDataLst.add(ledItem);
        }

        // 继电器控制
        BaseHolderData relayItem = buildLedRelayItem();
        if (relayItem != null) {
            itemDataLst.add(relayItem);
        }

        // 推送配置
        SimpleCheckData msgConfigItem = buildMsgConfigItem();
        if (msgConfigItem != null) {
            itemDataLst.add(msgConfigItem);
        }
        // 远程重启设备
        itemDataLst.add(buildWiFiRemoteReboot());
        // 创建桌面快捷方式
        itemDataLst.add(buildCommDesktopShortcut());

        // 参数调节
        itemDataLst.add(buildTitleItem(ThemeManager.getString(
                R.string.bsvw_dev_setting_adjust_params), null, null));

        // 功率管理
        SimpleNextData powerItem = buildPowerManagerItem();
        // Power management appears only under the second title, and only when every condition in
        // buildPowerManagerItem holds.
        if (powerItem != null) {
            itemDataLst.add(powerItem);
        }

        // 断电恢复项
        BaseHolderData recoverItem = buildPowerRecover();
        if (recoverItem != null) {
            itemDataLst.add(recoverItem);
        }

        // 添加设备信息数据
        itemDataLst.addAll(buildCommDevInfoItems(mWunengDev));
        return itemDataLst;
    }

    /**
     * 执行命令的回调, 如设置项发生改变等
     * @param cmd 自定义命令, 在 {@link #CMD_PUSH_WARN} 基础累加
     * @param value 需要传递的其他参数
     * @return 执行结果, 为true时表示成功, 否则表示失败
     */
    @Override
    public boolean doCmdAction(int cmd, Object value) {
        // Every handled command reports success only when the device call returns 0. If the push
        // config is null, nothing is sent and the call reports failure.
        int ret = 0;
        switch (cmd) {
            case CMD_PUSH_WARN:
                ClibMsgConfig config = mWunengDev.getMsgConfig();
                if (config != null) {
                    // The value must be a Boolean. buildMsgConfigItem passes the check box state,
                    // which is autoboxed to Boolean.
                    config.setDefaultOnOff((Boolean) value);
                    ret = mWunengDev.ctrlMsgConfig(config);
                    Log.Tools.i("control msg config result : " + ret);
                } else {
                    return false;
                }
                break;

            case CMD_LED_CTRL:
                // The cast needs a boxed Byte. The senders pass (byte) status, which boxes to
                // Byte, but an Integer here would throw ClassCastException.
                byte status = (Byte) value;
                ret = mWunengDev.ctrlLedPower(status);
                Log.Tools.i("Ctrl led power result : " + ret);
                break;

            case CMD_LED2_CTRL:
                byte status2 = (Byte) value;
                ret = mWunengDev.ctrlLed2Power(status2);
                Log.Tools.i("Ctrl led2 relay power result : " + ret);
                break;
            case CMD_POWER_RECOVER:
                // The recovery type uses the same byte codes that buildPowerRecover sends: 1 for
                // keep, 2 for the other option.
                ret = mWunengDev.ctrlRebootAction((Byte) value);
                Log.Tools.i("control wuneng power recover,result : " + ret);
                break;

            default:
                // Command numbers not handled here go to the parent, so the parent's own setting
                // commands keep working.
                return super.doCmdAction(cmd, value);
        }
        return ret == 0;
    }

    /**
     * 构建限额提醒项数据
     * @return 返回构造成功的的数据, 不支持时返回null
     */
    private SimpleNextData buildAlarmLimitItem() {
        // 只有S8支持
        if (mWunengDev instanceof WunengS8Dev && ((WunengS8Dev)mWunengDev).supportAlarmLimit()) {
            // The row opens the alarm limit page and passes the current handle. It shows no
            // subtitle.
            return buildNextItem(ThemeManager.getString(R.string.wung_alarm_limit_title),
                    null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WunengAlarmLimitFragment.showThisPage(mBaseFragment, mHandle);
                }
            });
        }
        return null;
    }

    /**构建推送配置项数据
     */
    protected SimpleCheckData buildMsgConfigItem() {

        // Without push-config support there is no row, and the method returns null.
        if (mWunengDev.isSupportMsgConfig()) {
            ClibMsgConfig config = mWunengDev.getMsgConfig();
            // A missing config shows the box as unchecked instead of throwing.
            boolean onOff = config != null && config.isOnOff();
            return buildCheckItem(ThemeManager.getString(R.string.wung_smart_notice), null,
                    onOff, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Non-admin users cause no command to be sent. The handler is asked
                            // for an immediate refresh instead.
                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                                mCmdHandler.doRefreshNow();
                                return;
                            }

                            // A click from a view that is not a CheckBox counts as unchecked. In
                            // that case the push default is switched off.
                            boolean isChecked = v instanceof CheckBox &&
                                                ((CheckBox) v).isChecked();
                            mCmdHandler.onHappened(CMD_PUSH_WARN, isChecked);
                        }
                    });
        }
        return null;
    }

    /**
     * 构建功率管理项数据
     * @return 返回构造成功的的数据, 不支持时返回null
     */
    protected SimpleNextData buildPowerManagerItem() {
        ElectricInfo electricInfo = mWunengDev.getElectricInterface();
        // All four conditions are required: electric support, non-null info, info support, and the
        // current language being Chinese. For example, a supporting device shown in any other
        // language gets no row.
        if (!mWunengDev.isSupportElectric() || electricInfo == null
            || !electricInfo.isSupport()
            || !ShareData.sLanguageManager.currentSameLanguage(
                    LanguageManager.LanguageId.LANG_ZH)) {
            return null;
        }

        return buildNextItem(ThemeManager.getString(R.string.wung_power_manager),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trailing true is passed through to the peak-valley page along with
                        // the same title as the row.
                        CommPeakValleyFragment.showThisPage(mBaseFragment,
                                ThemeManager.getString(R.string.wung_power_manager),
                                mHandle, true);
                    }
                });
    }

    /**
     * 构建LED灯控制项数据
     * @return 返回构造成功的的数据, 不支持时返回null
     */
    private BaseHolderData buildLedPowerItem() {
        if (!mWunengDev.isSupportLedCtrl()) {
            return null;
        }

        final String title = getLedSetTitle();
        // The LED state is stored as a byte: 0 means off, 1 means on and 2 means smart.
        byte modeStatus = mWunengDev.getLedOnOff();
        // Values outside 0 to 2 give a null subtitle.
        String modeTitle = parseLedMode(modeStatus);

        final List<SimpleCheckEnhData> modeLst = new ArrayList<>();
        SimpleCheckEnhData smartItem = buildSelectItem(ThemeManager.getString(R.string.wung_led_smart),
                ThemeManager.getString(R.string.wung_led_smart_desc),
                modeStatus == 2);
        SimpleCheckEnhData onItem = buildSelectItem(
                ThemeManager.getString(R.string.wung_led_on),
                ThemeManager.getString(R.string.wung_led_on_desc),
                modeStatus == 1);
        SimpleCheckEnhData offItem = buildSelectItem(
                ThemeManager.getString(R.string.wung_led_off),
                ThemeManager.getString(R.string.wung_led_off_desc),
                modeStatus == 0);

        // Only S8 devices get the smart option. Other models choose between on and off only.
        if (mWunengDev instanceof WunengS8Dev) {
            modeLst.add(smartItem);
        }
        modeLst.add(onItem);
        modeLst.add(offItem);

        return buildNextItem(title, modeTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-admin clicks are ignored without feedback.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                showSelectPage(title, new OnCheckedItemListener() {

                    @Override
                    public void onChecked(@NonNull SimpleCheckEnhData item) {
                        // The option is identified by comparing its title text. Smart maps to 2
                        // and on maps to 1, and anything else keeps 0, so choosing "off" sends 0.
                        int status = 0;
                        // 智能模式
                        if (ThemeManager.getString(R.string.wung_led_smart)
                                .equals(item.title)) {
                            status = 2;

                        } else if (ThemeManager.getString(R.string.wung_led_on)
                                .equals(item.title)) {
                            status = 1;
                        }
                        // The command is sent first. The cached value is then overwritten right
                        // away, without checking any result here.
                        mCmdHandler.onHappened(CMD_LED_CTRL, (byte) status);

                        // 设置完成之后需要缓存起来
                        mWunengDev.setLedOnOff((byte) status);
                        // The refresh redraws this row from the cache that was just updated.
                        refreshThisDataUi();

                    }
                }, modeLst);
            }
        });
    }

    /**
     * 构建继电器/灯泡项数据
     * @return 返回构造成功的的数据, 不支持时返回null
     */
    private BaseHolderData buildLedRelayItem() {
        if (!mWunengDev.isSupportLed2Ctrl()) {
            return null;
        }
        // The state is captured once when the row is built. Each click rebuilds its options from
        // this captured value, not from a fresh read.
        final byte modeStatus = mWunengDev.getLed2OnOff();
        // Only 2 shows as smart. Every other value, including 0, is shown as on.
        String modeTitle = ThemeManager.getString((modeStatus == 2)
                ? R.string.wung_led_smart : R.string.wung_led_on);

        return buildNextItem(ThemeManager.getString(R.string.wung_relay_control), modeTitle,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }
                        List<SimpleCheckEnhData> modeLst = new ArrayList<>();
                        // The relay offers just two options: smart (2) and on (1). There is no off
                        // choice.
                        modeLst.add(buildSelectItem(ThemeManager.getString(R.string.wung_led_smart),
                                ThemeManager.getString(R.string.wung_led_smart_desc),
                                modeStatus == 2));
                        modeLst.add(buildSelectItem(
                                ThemeManager.getString(R.string.wung_led_on),
                                ThemeManager.getString(R.string.wung_led_on_desc),
                                modeStatus == 1));

                        showSelectPage(ThemeManager.getString(R.string.wung_relay_control),
                                new OnCheckedItemListener() {

                            @Override
                            public void onChecked(@NonNull SimpleCheckEnhData item) {
                                // The default is 2, so any title other than "on" sends smart.
                                int status = 2;
                                if (ThemeManager.getString(R.string.wung_led_on)
                                        .equals(item.title)) {
                                    status = 1;
                                }
                                mCmdHandler.onHappened(CMD_LED2_CTRL, (byte) status);

                                // Like the LED row, the relay value is cached locally after
                                // sending so the refreshed row shows the choice.
                                mWunengDev.setLed2OnOff((byte) status);
                                refreshThisDataUi();
                            }
                        }, modeLst);
                    }
                });
    }

    /** 构建是否显示LCD配置项数据 */
    private SimpleNextData buildShowLCDItem() {
        // 只有S8支持
        if (mWunengDev instanceof WunengS8Dev && ((WunengS8Dev)mWunengDev).supportShowLCD()) {
            // The row opens the LCD mask page and passes the current handle. It shows no subtitle.
            return buildNextItem(ThemeManager.getString(R.string.wung_item_lcd_title),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WunengLcdMaskFragment.showThisPage(mBaseFragment, mHandle);
                        }
                    });
        }
        return null;
    }

    /**
     * 构建断电恢复项数据
     * @return 返回构造成功的的数据, 不支持时返回null
     */
    private BaseHolderData buildPowerRecover() {
        if (!mWunengDev.isSupportRebootAction()) {
            return null;
        }

        // The recovery type is captured once when the row is built. The subtitle and the dialog's
        // current choice both come from this value.
        final byte powerStatus = mWunengDev.getRebootActionType();
        return buildNextItem(ThemeManager.getString(R.string.wung_recover_power),
                parsePowerRecover(powerStatus), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                            return;
                        }

                        // The two dialog texts match parsePowerRecover's output for 1 and 2.
                        // Passing parsePowerRecover(powerStatus) as the current item therefore
                        // marks the stored choice.
                        showChoseItemDialog(ThemeManager.getString(R.string.wung_recover_power),
                                new String[]{
                                        ThemeManager.getString(R.string.wung_power_keep),
                                        ThemeManager.getString(R.string.wung_power_keep_desc)},
                                parsePowerRecover(powerStatus),
                                new OnSelectItemListener<String>() {

                                    @Override
                                    public void onSelectItem(int index, String item) {
                                        // The selection is matched by text, not by index. The keep
                                        // text gives 1 and any other text gives 2.
                                        int status = 2;
                                        if (ThemeManager.getString(R.string.wung_power_keep)
                                                .equals(item)) {
                                            status = 1;
                                        }
                                        mCmdHandler.onHappened(CMD_POWER_RECOVER, (byte) status);

                                        // The new type is cached so the refreshed row and the next
                                        // dialog use it.
                                        mWunengDev.setRebootActionType((byte) status);
                                        refreshThisDataUi();
                                    }
                                });
                    }
                });
    }

    /**
     * 构建支持显示LED状态数据
     * @param status 灯控状态
     * @return 返回状态标题
     */
    private String parseLedMode(byte status) {
        // Maps the LED byte to its display text. Unknown values return null.
        switch (status) {
            case 2:
                return ThemeManager.getString(R.string.wung_led_smart);
            case 1:
                return ThemeManager.getString(R.string.wung_led_on);
            case 0:
                return ThemeManager.getString(R.string.wung_led_off);
        }
        return null;
    }

    /**
     * 构建支持断电恢复数据
     * @param status 断电恢复类型
     * @return 返回状态标题
     */
    private String parsePowerRecover(byte status) {
        // Maps recovery codes 1 and 2 to the two dialog texts. Other codes, such as 0, return null
        // and leave the subtitle and dialog selection empty.
        switch (status) {
            case 1:
                return ThemeManager.getString(R.string.wung_power_keep);
            case 2:
                return ThemeManager.getString(R.string.wung_power_keep_desc);
        }
        return null;
    }

    /**
     * 获取支持显示灯控标题
     * @return 返回标题
     */
    private String getLedSetTitle() {
        // S8 devices use the display control title, and other models use the LED control title.
        return ThemeManager.getString(
                (mWunengDev instanceof WunengS8Dev)
                ? R.string.wung_param_display_control : R.string.wung_led_control);
    }
}
