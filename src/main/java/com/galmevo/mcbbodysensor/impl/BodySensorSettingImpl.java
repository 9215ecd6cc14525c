/*
 * Builds the device-control settings page for a sensor slave and sends a chosen alarm interval
 * back to it. initData must run first, because it binds mSensorSlave and loads mAlarmInterval in
 * seconds. provideItemData then lists the interval row, an optional ring volume row and the device
 * information. Tapping the interval row opens a wheel, and parseAlarmInterval maps the selected
 * index back to seconds before setIntervalTime sends it. Volume keys adjust the ring volume while
 * the page is shown, and releaseAll drops the slave reference and the ring media player.
 */
package com.galmevo.mcbbodysensor.impl;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.mcbbodysensor.dev.BodySensorSlave;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SeekBarChoseData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BodySensorSettingImpl extends DefaultDevSettingImpl {

    // 默认的告警间隔
    private static final int DEFAULT_ALARM_INTERVAL = 5;

    private BodySensorSlave mSensorSlave;
    /**
     * Alarm interval in seconds, shared by the row text, the wheel's preselection and the value
     * sent to the device.
     */
    private int mAlarmInterval;


    // 获取时间描述
    private String getHmBodyShowTime(int seconds) {
        // Splits seconds into whole minutes and a remainder, using full-length unit strings. For
        // example, 150 gives 2 minutes and 30 seconds, 60 gives only the minute part, and 0 gives
        // an empty string.
        int t_mins = seconds / 60;
        int t_second = seconds % 60;
        String minuteStr = ThemeManager.getString(R.string.fmwk_timeformat_mins_full);
        String secondStr = ThemeManager.getString(R.string.fmwk_timeformat_seconds);

        if (t_mins == 0 && t_second == 0) {
            return "";
        } else if (t_mins == 0) {
            return t_second + secondStr;
        } else if (t_second == 0) {
            return t_mins + minuteStr;
        } else  {
            return t_mins + minuteStr + t_second + secondStr;
        }
    }

    /**
     * Formats mAlarmInterval in the two-digit, short-unit form used by the wheel labels so that
     * the current value can preselect one. For example, 300 gives "05" plus the short minute unit,
     * which matches the eighth label.
     */
    private String getWheelDesc() {
        int minute = mAlarmInterval / 60;
        int second = mAlarmInterval % 60;

        String minuteStr = ThemeManager.getString(R.string.fmwk_timeformat_mins);
        String secondStr = ThemeManager.getString(R.string.fmwk_timeformat_second);

        if (minute == 0 && second == 0) {
            return "";
        } else if (minute == 0) {
            return String.format(Locale.CHINA, "%02d", second) + secondStr;
        } else if (second == 0) {
            return String.format(Locale.CHINA, "%02d", minute) + minuteStr;
        } else  {
            return String.format(Locale.CHINA, "%02d", minute) + minuteStr +
                    String.format(Locale.CHINA, "%02d", second) + secondStr;
        }
    }

    /**
     * Maps a wheel index to seconds in the same order as the labels in showHMBodyDetectTimeDialog,
     * so both lists must change together. An index outside 0 to 9 falls back to 5 seconds.
     */
    private int parseAlarmInterval(int index) {
        int interval = DEFAULT_ALARM_INTERVAL;
        switch (index) {
            case 0:
                interval = DEFAULT_ALARM_INTERVAL;
                break;
            case 1:
                interval = 10;
                break;
            case 2:
                interval = 30;
                break;
            case 3:
                interval = 45;
                break;
            case 4:
                interval = 1 * 60;
                break;
            case 5:
                interval = 2 * 60;
                break;
            case 6:
                interval = 3 * 60;
                break;
            case 7:
                interval = 5 * 60;
                break;
            case 8:
                interval = 10 * 60;
                break;
            case 9:
                interval = 15 * 60;
                break;
            default:
                break;
        }

        return interval;
    }

    /**
     * Shows a single-column wheel of ten interval choices, preselected by the content string. On
     * confirmation it sends the chosen interval to the device.
     */
    private void showHMBodyDetectTimeDialog(String content) {
        List<String> dataSrc = new ArrayList<>();
        dataSrc.add("05" + ThemeManager.getString(R.string.fmwk_timeformat_second));
        dataSrc.add("10" + ThemeManager.getString(R.string.fmwk_timeformat_second));
        dataSrc.add("30" + ThemeManager.getString(R.string.fmwk_timeformat_second));
        dataSrc.add("45" + ThemeManager.getString(R.string.fmwk_timeformat_second));
        dataSrc.add("01" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        dataSrc.add("02" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        dataSrc.add("03" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        dataSrc.add("05" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        dataSrc.add("10" + ThemeManager.getString(R.string.fmwk_timeformat_mins));
        dataSrc.add("15" + ThemeManager.getString(R.string.fmwk_timeformat_mins));

        WheelDialogFragment wheelDialog = DialogFactory.buildWheelDialog(ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring_space), null);
        // Column key 2 is the same key later passed to getSelectedIndex, so the two must stay
        // equal.
        WheelDialogFragment.Item item = WheelDialogFragment.buildItem(2);
        item.setDataSource(dataSrc);
        item.currentValue(content);
        wheelDialog.addItems(item);

        wheelDialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without administrator permission the click does nothing, and neither the field
                // nor the device changes.
                if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    return;
                }
                int index = wheelDialog.getSelectedIndex(2);
                // The field is updated before the device call whatever setIntervalTime returns,
                // and that result is only logged.
                mAlarmInterval = parseAlarmInterval(index);
                int retGuard = mSensorSlave.setIntervalTime(mAlarmInterval);
                Log.Fragment.i("----set setIntervalTime (byte) (time / 5): %d, ret: %d",
                        mAlarmInterval, retGuard);
            }
        });

        wheelDialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        wheelDialog.show(mBaseFragment);
    }

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);

        // Only a BodySensorSlave binds. Any other device leaves mSensorSlave null and returns
        // false.
        if (mBaseDev != null && mBaseDev instanceof BodySensorSlave) {
            mSensorSlave = (BodySensorSlave) mBaseDev;
            mAlarmInterval = mSensorSlave.getAlarmIntervalTime();
            // Device values under 5 seconds, including 0 and negative values, are raised to the
            // smallest wheel choice of 5.
            if (mAlarmInterval < DEFAULT_ALARM_INTERVAL) {
                mAlarmInterval = DEFAULT_ALARM_INTERVAL;
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Each volume key changes the ring helper's volume on channels 5 and 3 by one step and
            // consumes the event by returning true. The page refresh then shows the new level.
            case KeyEvent.KEYCODE_VOLUME_UP:
                CommRingHelper.getInstance().addVolume(5, 1);
                CommRingHelper.getInstance().addVolume(3, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                CommRingHelper.getInstance().subVolume(5, 1);
                CommRingHelper.getInstance().subVolume(3, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        List<BaseHolderData> items = new ArrayList<>();

        // 设备控制
        items.add(buildTitleItem(ThemeManager.getString(R.string.bsvw_dev_setting_device_control), null, null));
        items.add(buildNextItem(ThemeManager.getString(R.string.bsvw_dev_setting_alarm_ring_space),
                getHmBodyShowTime(mAlarmInterval), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHMBodyDetectTimeDialog(getWheelDesc());
            }
        }));
        // The ring volume row is added only when the helper returns one.
        SeekBarChoseData ringData = buildCommRingItem();
        if (ringData != null) {
            items.add(ringData);
        }

        // 设备信息
        items.addAll(buildCommDevInfoItems(mSensorSlave));

        return items;
    }

    @Override
    public boolean releaseAll() {
        // Clears the slave and releases the shared ring player before the parent releases its own
        // state.
        mSensorSlave = null;
        CommRingHelper.getInstance().releaseMediaPlay();

        return super.releaseAll();
    }
}
