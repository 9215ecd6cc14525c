/*
 * Adds alarm control to the shared sensor panel. A tap on the state view starts or stops the
 * alarm, and each refresh shows alarming or idle, light on or off, and the alarm icon. Devices of
 * any other class get only the base panel's behaviour.
 */
package com.galmevo.acoustoopticalarm.ui;

import com.galmevo.acoustoopticalarm.R;
import com.galmevo.acoustoopticalarm.dev.AcoustoopticAlarmSlave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.hmsensor.ui.AbsSensor60ControlFragment;
import com.galmevo.wukit.tools.Log;

/**
 * Acousto-optic alarm panel: shows the alarm and light state; tapping it starts/stops the alarm.
 */
public class AcoustoopticAlarmControlFragment extends AbsSensor60ControlFragment {

    @Override
    protected void clickStateView(boolean start) {
        // The base handling runs first; the native call happens only for an alarm slave, and its
        // result is only logged.
        super.clickStateView(start);
        if (mSensorDev instanceof AcoustoopticAlarmSlave) {
            int ret = ((AcoustoopticAlarmSlave) mSensorDev).ctrlAlarm(start);
            Log.Tools.i("control acoustooptic alarm(%s), result : %d.", start, ret);
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (!(mSensorDev instanceof AcoustoopticAlarmSlave)) {
            return;
        }
        AcoustoopticAlarmSlave slave = (AcoustoopticAlarmSlave) mSensorDev;
        // Theme text colour, with 0xD9000000 passed as the default.
        int normalColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000);
        if (slave.isAlarming()) {
            setMajorDesc(ThemeManager.getString(R.string.atal_alarming), ThemeManager.getColor(R.color.comm_red));
        } else {
            setMajorDesc(ThemeManager.getString(R.string.atal_alarm_idle), normalColor);
        }
        setMinorDesc(ThemeManager.getString(slave.isLightOn() ? R.string.atal_history_light_on_title
                : R.string.atal_history_light_off_title), normalColor);
        setAlarmIconVisible(slave.isAlarming());
        // The state view's enabled state depends on both alarming and online.
        setStateEnable(slave.isAlarming(), slave.isOnline());
    }
}
