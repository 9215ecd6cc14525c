/*
 * Four-in-one sensor panel. It adds to the base sensor refresh a major line, a minor line, the
 * alarm icon and the enabled state. The major line shows the alarm text in red, or the normal
 * text. The minor line shows the formatted readings.
 */
package com.galmevo.mul4.ui;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmsensor.ui.AbsSensor60ControlFragment;
import com.galmevo.mul4.R;
import com.galmevo.mul4.data.McbMul4Info;
import com.galmevo.mul4.dev.McbMul4Slave;

/**
 * 四合一传感器面板：告警（或正常）和温度、湿度、噪音、二氧化碳读数。
 */
public class McbMul4ControlFragment extends AbsSensor60ControlFragment {

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // Any other device type gets only the base refresh.
        if (!(mSensorDev instanceof McbMul4Slave)) {
            return;
        }
        McbMul4Slave slave = (McbMul4Slave) mSensorDev;
        McbMul4Info info = slave.getMul4Info();
        int normalColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_text_2, 0xD9000000);
        // parseAlarm(4) runs only when hasAlarm is nonzero. A null alarm picks the normal text and
        // the theme text color, which falls back to 0xD9000000 when the theme has none.
        String alarm = slave.hasAlarm() != 0 ? slave.parseAlarm(4) : null;
        setMajorDesc(alarm != null ? alarm : ThemeManager.getString(R.string.mul4_state_normal),
                alarm != null ? ThemeManager.getColor(R.color.comm_red) : normalColor);
        // With no info the minor line is set to null. Otherwise the format gets temperature and
        // humidity text, plus the raw noise and CO2 numbers.
        setMinorDesc(info == null ? null : ThemeManager.getString(R.string.mul4_values,
                UiUtils.TempHum.getCentTempDesc(info.mTemp), UiUtils.TempHum.getHumDesc(info.mHumi),
                info.mNoise, info.mCo2), normalColor);
        setAlarmIconVisible(alarm != null);
        setStateEnable(mSensorDev.isOnline(), false);
    }
}
