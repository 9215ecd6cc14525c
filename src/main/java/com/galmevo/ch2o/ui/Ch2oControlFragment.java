/*
 * Fills the sensor panel from the slave's current state each time refreshPageUi runs. Tapping the
 * state view asks the device for fresh data, and the toast appears only when the request was sent.
 * Pages on other device types keep just what the base panel shows.
 */
package com.galmevo.ch2o.ui;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.ch2o.R;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.ch2o.dev.McbCh2oSlave;
import com.galmevo.hmsensor.ui.AbsSensor60ControlFragment;
import com.galmevo.view.dialog.toast.AlertToast;

/**
 * Formaldehyde panel: shows density, over-limit state and battery; tapping it refreshes the data.
 */
public class Ch2oControlFragment extends AbsSensor60ControlFragment {

    @Override
    protected void clickStateView(boolean currentEnable) {
        super.clickStateView(currentEnable);
        // refreshCh2o returns true only when the command was sent, so a failed send shows no
        // toast.
        if (mSensorDev instanceof McbCh2oSlave && ((McbCh2oSlave) mSensorDev).refreshCh2o()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.ch2o_refreshing_data));
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (!(mSensorDev instanceof McbCh2oSlave)) {
            return;
        }
        ClibCh2oStat stat = ((McbCh2oSlave) mSensorDev).getCh2oStat();
        // The literal is only the fallback used when the theme has no text colour.
        int normalColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000);
        // With no state, or invalid state, the panel shows the refreshing text and hides the minor
        // text and alarm icon; a battery value of -1 is passed.
        if (stat == null || !stat.isDataValid()) {
            setMajorDesc(ThemeManager.getString(R.string.ch2o_refreshing_data), normalColor);
            setMinorDesc(null, 0);
            setAlarmIconVisible(false);
            setBatteryValue(-1, false);
        } else {
            // For example, mDensity 5 shows "0.05mg/m³", in red while the alarm is on.
            setMajorDesc(stat.getDensityMgPerStere() + "mg/m³", stat.isAlarm()
                    ? ThemeManager.getColor(R.color.comm_red) : normalColor);
            setMinorDesc(ThemeManager.getString(stat.isAlarm() ? R.string.ch20_alarm_value_exceed
                    : R.string.ch2o_density_normal), normalColor);
            setAlarmIconVisible(stat.isAlarm());
            setBatteryValue(stat.getBattery(), false);
        }
        // The enabled state follows online status, whether the state data is valid or not.
        setStateEnable(mSensorDev.isOnline(), true);
    }
}
