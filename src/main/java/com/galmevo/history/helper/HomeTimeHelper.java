package com.galmevo.history.helper;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.R;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukit.tools.system.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class HomeTimeHelper {
    private static HomeTimeHelper _instance;
    public static HomeTimeHelper getHelper() {
        if (_instance == null) {
            synchronized (HomeTimeHelper.class) {
                if (_instance == null) {
                    _instance = new HomeTimeHelper();
                }
            }
        }
        return _instance;
    }

    // 获取今天0点的时间戳
    private long getTodayTime() {
        // MILLISECOND is reset as well, so the result is exactly midnight.
        Calendar curDate = Calendar.getInstance();
        Date time = new Date();
        curDate.setTime(time);
        curDate.set(Calendar.HOUR_OF_DAY, 0);
        curDate.set(Calendar.MINUTE, 0);
        curDate.set(Calendar.SECOND, 0);
        curDate.set(Calendar.MILLISECOND, 0);
        return curDate.getTime().getTime();
    }

    public String getHomeTime(long dstTimeSec) {
        StringBuilder builder = new StringBuilder();
        long todayTime = getTodayTime();
        TimeUtil timeHelper = SysUtils.Time;

        // dstTimeSec is a long, so the multiplication is done in long and cannot overflow int.
        long dstTime = dstTimeSec * 1000;
        // Any time from midnight onward, including future times, counts as today. A time exactly
        // 24 h earlier matches neither branch and falls through to the formatted date.
        if (dstTime >= todayTime) {
            builder.append(ThemeManager.getString(R.string.hsry_desc_today));
        } else if (dstTime < todayTime && dstTime > todayTime - 24 * 60 * 60 * 1000) {
            builder.append(ThemeManager.getString(R.string.hsry_desc_yesterday));
        } else {
            builder.append(timeHelper.getFormatTime(ThemeManager.getString(R.string.hsry_desc_home_time), dstTime));
        }

        return builder.toString();
    }
}
