/*
 * Redraws the sensor panel after the base refresh. For an HmSensorSlave it sets the alarm or safe
 * text and colour, the alarm icon, the enabled state from being online, and the battery level.
 */
package com.galmevo.hmsensor.ui;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.hmsensor.R;
import com.galmevo.hmsensor.dev.HmSensorSlave;

/**
 * Alarm sensor panel: shows the alarm/safe state and the battery.
 */
public class HmSensorControlFragment extends AbsSensor60ControlFragment {

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // mSensorDev comes from the base class; for any other type only the base refresh runs.
        if (!(mSensorDev instanceof HmSensorSlave)) {
            return;
        }
        HmSensorSlave slave = (HmSensorSlave) mSensorDev;
        if (slave.isAlarm()) {
            setMajorDesc(ThemeManager.getString(R.string.hmsr_history_alarm_title),
                    ThemeManager.getColor(R.color.hmsr_his_alarm_color));
        } else {
            setMajorDesc(ThemeManager.getString(R.string.hmsr_history_safe_title),
                    UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000));
        }
        setAlarmIconVisible(slave.isAlarm());
        setStateEnable(slave.isOnline(), false);
        setBatteryValue(slave.getBattery(), false);
    }
}
