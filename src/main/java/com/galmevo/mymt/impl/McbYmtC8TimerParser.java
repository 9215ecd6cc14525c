/*
 * Builds the one-line action label shown for a timer. Timers that are not ClibYmtC8Timer go to
 * DefaultTimerParser. For a ClibYmtC8Timer, type 2 gives the power-off string, and types 1 and 3
 * give the power-on string. Any other type builds "power on" plus status parts, each followed by
 * two spaces. With ext type 23 the parts are an optional PM2.5 figure and the wind text. Otherwise
 * they are the mode description and the Celsius temperature text.
 */
package com.galmevo.mymt.impl;

import android.support.annotation.Nullable;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mymt.R;
import com.galmevo.mymt.data.ClibYmtC8Timer;
import com.galmevo.mymt.helper.McbYmtC8Util;
import com.galmevo.timer.data.ClibTimer;
import com.galmevo.timer.impl.DefaultTimerParser;

public class McbYmtC8TimerParser extends DefaultTimerParser {

    /**
     * Set once by the constructor and never changed; it only decides whether ext-type-23 labels
     * include the PM2.5 figure.
     */
    private boolean mXfSupportPm25;

    public McbYmtC8TimerParser(boolean isSupportPm25){
        mXfSupportPm25 = isSupportPm25;
    }

    @Override
    @Nullable
    public String parseAction(ClibTimer timer) {

        if (!(timer instanceof ClibYmtC8Timer)) {
            return super.parseAction(timer);
        }

        ClibYmtC8Timer ymtTimer = (ClibYmtC8Timer) timer;

        if (ymtTimer.getType() == 2) {
            return ThemeManager.getString(R.string.cmac_power_off);
        }

        if (ymtTimer.getType() == 3
                || ymtTimer.getType() == 1) {
            return ThemeManager.getString(R.string.cmac_power_on);
        }

        StringBuilder builder = new StringBuilder();
        String statusDesc;
        if (ymtTimer.getYmtExtType() == 23) {
            //净化器：
            builder.append(ThemeManager.getString(R.string.cmac_power_on)).append("  ");
            if (mXfSupportPm25) {
                // Negative readings are clamped to 0 before truncating to int, so -1.0 prints "0"
                // and 37.8 prints "37".
                int pm25 = ymtTimer.getPM25() < 0 ? 0 : (int) ymtTimer.getPM25();
                builder.append(pm25).append(ThemeManager.getString(R.string.mymt_fresh_air_pm25_unit)).append("  ");
            }
            statusDesc = McbYmtC8Util.getWindStr(ymtTimer.getWind());
        } else {
            //空调：
            builder.append(ThemeManager.getString(R.string.cmac_power_on)).append("  ")
                    .append(McbYmtC8Util.parseModeDesc(ymtTimer.getMode())).append("  ");
            statusDesc = UiUtils.TempHum.getCentTempDesc(ymtTimer.getTemp());
        }

        return builder.append(statusDesc).toString();
    }
}
