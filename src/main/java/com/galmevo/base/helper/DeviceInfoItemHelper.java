package com.galmevo.base.helper;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoChildData;
import com.galmevo.view.recyview.data.deviceinfo.DetailInfoGroupData;
import com.galmevo.wukit.data.ClibDevCommState;
import com.galmevo.wukit.data.DevStateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the groups and rows of a device's detail info page (see DetailInfoInterface). A part of
 * the state the device has not reported yet gives no rows.
 */
public final class DeviceInfoItemHelper {

    private DeviceInfoItemHelper() {
    }

    /**
     * @return the empty "system info" group
     */
    @NonNull
    public static DetailInfoGroupData buildSysInfoGroup() {
        return buildGroup(R.string.bsvw_dev_info_sys);
    }

    /**
     * @return the empty "debug info" group
     */
    @NonNull
    public static DetailInfoGroupData buildDebugInfoGroup() {
        return buildGroup(R.string.bsvw_dev_info_debug);
    }

    /**
     * One row: the name, and the value as text (empty for null).
     */
    @NonNull
    public static DetailInfoChildData buildChildData(@StringRes int titleRid, Object value) {
        DetailInfoChildData data = new DetailInfoChildData();
        data.title = ThemeManager.getString(titleRid);
        data.value = value != null ? String.valueOf(value) : "";
        return data;
    }

    /**
     * The system rows of a device: software version and running time.
     */
    @NonNull
    public static List<DetailInfoChildData> buildMcbSysInfoItems(@NonNull DevStateInfo state) {
        List<DetailInfoChildData> items = new ArrayList<>(2);
        if (state.mUpgrade != null) {
            items.add(buildChildData(R.string.bsvw_dev_info_soft_version, state.mUpgrade.getSoftVersion()));
        }
        if (state.mCommState != null) {
            items.add(buildChildData(R.string.bsvw_dev_info_run_time,
                    formatDuration(state.mCommState.getRunTime())));
        }
        return items;
    }

    /**
     * The type rows of a device, for debugging: extension type and sub type.
     */
    @NonNull
    public static List<DetailInfoChildData> buildTypeDebugInfoItems(@NonNull BaseDev dev) {
        List<DetailInfoChildData> items = new ArrayList<>(2);
        items.add(buildChildData(R.string.bsvw_dev_info_ext_type, dev.getExtType()));
        items.add(buildChildData(R.string.bsvw_dev_info_sub_type, dev.getSubType()));
        return items;
    }

    /**
     * The binding rows: whether the device is bound and, when it is, since when.
     */
    @NonNull
    public static List<DetailInfoChildData> buildBindInfoItems(@NonNull DevStateInfo state) {
        List<DetailInfoChildData> items = new ArrayList<>(2);
        ClibDevCommState commState = state.mCommState;
        if (commState == null) {
            return items;
        }
        // A bind time of 0 means the device was never bound.
        boolean bound = commState.getBindTime() != 0;
        items.add(buildChildData(R.string.bsvw_dev_info_bind_state,
                ThemeManager.getString(bound ? R.string.bsvw_dev_info_bound : R.string.bsvw_dev_info_unbound)));
        if (bound) {
            items.add(buildChildData(R.string.bsvw_dev_info_bind_time, formatTime(commState.getBindTime())));
        }
        return items;
    }

    /**
     * @param seconds seconds since 1970-01-01 UTC
     * @return local date and time, such as "2019-06-01 08:30"
     */
    @NonNull
    private static String formatTime(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(seconds * 1000L));
    }

    /**
     * @param seconds a duration in seconds
     * @return days, hours and minutes, such as 90061 s as "1d 1h 1min"
     */
    @NonNull
    private static String formatDuration(int seconds) {
        int minutes = seconds / 60;
        return ThemeManager.getString(R.string.bsvw_dev_info_duration,
                minutes / (24 * 60), minutes / 60 % 24, minutes % 60);
    }

    private static DetailInfoGroupData buildGroup(@StringRes int titleRid) {
        DetailInfoGroupData group = new DetailInfoGroupData();
        group.title = ThemeManager.getString(titleRid);
        return group;
    }
}
