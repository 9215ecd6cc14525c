/*
 * Specializes the YMT device for a fresh-air unit. It offers a single mode (5) with its label and
 * builds list-row text from the status id, the on/off state and the PM2.5 readings. It also turns
 * filter-cleaning errors into alarm and notification messages. The text builders read the snapshot
 * from getAirconStat(), which can be null, so each of them falls back to an online string or a
 * zero reading. getLabelDesc builds on getMajorDesc, and the alarm code uses two paths:
 * getCommAlarmNotifyMessage reads pushed error items, while getSupportAlarmType and parseAlarmType
 * map alarm type 0x1E to the filter-clean text.
 */
package com.galmevo.ymtaircon.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;

import com.galmevo.alarm.data.ClibDevErrInfo;
import com.galmevo.alarm.data.ClibDevErrItem;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.ICommonAirconCtrl;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.ymtaircon.R;
import com.galmevo.ymtaircon.data.ClibYmtAirconStat;
import com.galmevo.ymtaircon.data.YmtAirconInfo;
import com.galmevo.ymtaircon.helper.YmtAirconUtil;
import com.galmevo.ymtaircon.ui.YmtAirconTabFragment;

import java.util.ArrayList;
import java.util.List;

public class YmtAirconFreshAirDev extends YmtAirconDev implements CommAlarmNotifyInterface, CommPushNotifyInterface {
    /**
     * Alarm type that getSupportAlarmType advertises and parseAlarmType maps to the filter-clean
     * message; the two methods must keep using the same value.
     */
    private static final int ALARM_TYPE_CLEAN_NET = 0x1E;

    public YmtAirconFreshAirDev(YmtAirconInfo info) {
        super(info);
    }

    /**
     * A missing stat yields 0, so callers pass a zero reading to getXfSupportPm25 rather than
     * failing on null.
     */
    private short getRoomPm25() {
        ClibYmtAirconStat clibYmtAirconStat = getAirconStat();
        return clibYmtAirconStat != null ? clibYmtAirconStat.getRoomPm25() : 0;
    }

    @Override
    public int getDevUiType() {
        return 3;
    }

    @Override
    public int getNameRid() {
        return R.string.ymac_dev_name_fresh_air;
    }

    @Override
    public int getSmallIconRid() {
        return R.drawable.ymac_colorful_dev_icon_air;
    }

    @Override
    public int getIconRid() {
        return R.drawable.ymac_dev_icon_fresh_air;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.YMT_FRESH_AIR;
    }

    @Override
    public String branchId() {
        return "branch.YmtAirconFreshAirDev";
    }

    /**
     * Speeds 1, 2 and 3 map to the low, mid and high icons, and every other value, including 0,
     * gets the auto icon. For example, speed 2 returns {cmac_colorful_ic_wind_mid}. The
     * single-element array is the shape getModeIconRids returns.
     */
    public static int[] parseFanIcon(byte fanSpeed) {
        int iconRid;
        switch (fanSpeed){
            case 1:
                iconRid = R.drawable.cmac_colorful_ic_wind_low;
                break;
            case 2:
                iconRid = R.drawable.cmac_colorful_ic_wind_mid;
                break;
            case 3:
                iconRid = R.drawable.cmac_colorful_ic_wind_hi;
                break;
            default:
                iconRid = R.drawable.cmac_colorful_ic_wind_auto;
                break;
        }
        return new int[]{iconRid};
    }

    /**
     * 获取支持的模式
     * 新风空调只支持新风功能
     */
    @Override
    public List<Byte> getMode() {
        // Mode ID 5 is the same byte that getModeDesc pairs with the fresh label, so both lists
        // must change together.
        List<Byte> list = new ArrayList<>();
        list.add((byte) 5);
        return list;
    }

    /**
     * 获取支持的模式及描述
     * 新风空调只支持新风功能,模式描述
     * 和模式ID
     */
    @NonNull
    @Override
    public List<ICommonAirconCtrl.ACSmartMode> getModeDesc(boolean isShortcut) {
        List<ICommonAirconCtrl.ACSmartMode> list = new ArrayList<>();
        list.add(new ICommonAirconCtrl.ACSmartMode(ThemeManager.getString(R.string.ymac_mode_fresh),
                (byte) 5));
        return list;
    }

    @NonNull
    @Override
    public List<String> getModeDescs() {
        List<String> list = new ArrayList<>();
        list.add(ThemeManager.getString(R.string.ymac_mode_fresh));
        return list;
    }

    @Override
    public SpannableStringBuilder getLabelDesc(Context context) {
        // The major text comes first, and the indoor PM2.5 suffix is appended only when the room
        // reading passes getXfSupportPm25. For example, a supported reading of 35 gives "<major>
        // <indoor>35<unit>".
        SpannableStringBuilder majorBuilder = getMajorDesc(context);
        if (YmtAirconUtil.getXfSupportPm25(getRoomPm25())){
            majorBuilder.append("    ").append(ThemeManager.getString(R.string.ymac_fresh_air_indoor));
            majorBuilder.append(String.valueOf(getRoomPm25()))
                    .append(ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit));
        }
        return majorBuilder;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        // A non-zero id from getCommDevStatusRes takes precedence: its string is appended alone
        // and the stat is not read at all.
        int resId = getCommDevStatusRes(false);
        SpannableStringBuilder majorBuilder = new SpannableStringBuilder();
        if (resId == 0){
            ClibYmtAirconStat ymtAirconStat = getAirconStat();
            if (ymtAirconStat != null){
                if (ymtAirconStat.isOnoff()){
                    // When the unit is on and the room reading is supported, the text shows the
                    // setpoint PM2.5, not the room value, followed by the unit string.
                    if (YmtAirconUtil.getXfSupportPm25(ymtAirconStat.getRoomPm25())){
                        majorBuilder.append(ThemeManager.getString(R.string.ymac_fresh_air_pm25));
                        majorBuilder.append("  ").append(String.valueOf(ymtAirconStat.getSettingPm25()));
                        // Here resId is the unit, which the shared append at the end places right
                        // after the setpoint number.
                        resId = R.string.ymac_fresh_air_pm25_unit;
                    }else {
                        resId = R.string.bsvw_comm_online;
                    }
                }else {
                    resId = R.string.cmac_power_off;
                }
            }else {
                resId = R.string.bsvw_comm_online;
            }
        }
        // Every branch leaves resId non-zero, so this single append supplies either the status
        // text or the PM2.5 unit.
        majorBuilder.append(ThemeManager.getString(resId));
        return majorBuilder;
    }

    @Override
    public SpannableStringBuilder getMinorDesc(Context context) {
        // The minor text exists only when the data is valid and the room reading passes the
        // support check; otherwise the caller gets null.
        if (checkDataValid() && YmtAirconUtil.getXfSupportPm25(getRoomPm25())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The "0.#" pattern drops a zero fraction, so a room reading of 35 prints as "35".
            builder.append(SysUtils.Format.formatFloat("0.#", getRoomPm25()))
                    .append(ThemeManager.getString(R.string.ymac_fresh_air_pm25_unit_short));
            return CommAirconModule.generateCustomText(
                    R.drawable.bsvw_ic_disp_roomtemp, builder.toString());
        }
        return null;
    }

    @Override
    public int hasAlarm() {
        // Reports no alarm and parseAlarm returns null; the filter text for this device comes from
        // parseAlarmType and getCommAlarmNotifyMessage.
        return 0;
    }

    @Nullable
    @Override
    public String parseAlarm(int alarm) {
        return null;
    }

    /**
     * ymt 的消息推送
     */
    @Nullable
    @Override
    public NotificationMessage getCommAlarmNotifyMessage() {
        // Only the first pushed error item is examined. A null info, a null array or an empty
        // array all leave errItem null.
        ClibDevErrInfo errInfo = mInfo.mErrInfo;
        ClibDevErrItem errItem = null;
        if (errInfo != null && errInfo.mPushErrItems != null && errInfo.mPushErrItems.length > 0){
            errItem = errInfo.mPushErrItems[0];
        }
        // A null item or any error ID other than 1 is logged and yields no notification. ID 1
        // becomes a filter-clean message that opens the control-panel tab.
        if (errItem == null || errItem.getErrId() != 1){
            Log.Fragment.e("ymt aircon fresh air dev sn[%d] push err item is %s.", getSn(), errItem);
            return null;
        }
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setHandle(getHandle()).setGotoPage(YmtAirconTabFragment.class)
                .setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_control_panel))
                .setMsg(ThemeManager.getString(R.string.ymac_filter_need_clean));
        return builder.create();
    }

    @Nullable
    @Override
    public PushMessage getCommPushNotifyMessage() {
        // Unlike the alarm message, no text is set here; the message only targets the
        // control-panel tab of YmtAirconTabFragment.
        PushMessage.Builder builder = new PushMessage.Builder(this);
        builder.setHandle(getHandle()).setGotoPage(YmtAirconTabFragment.class)
                .setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_control_panel));
        return builder.create();
    }


    @Nullable
    @Override
    public int[] getSupportAlarmType() {
        return new int[]{ALARM_TYPE_CLEAN_NET};
    }

    @Nullable
    @Override
    public String parseAlarmType(int alarmType, Object arg) {
        String str = null;
        switch (alarmType){
            case ALARM_TYPE_CLEAN_NET:
                str = ThemeManager.getString(R.string.ymac_filter_need_clean);
                break;
            default:
                break;
        }
        return str;
    }

    @Nullable
    @Override
    public int[] getModeIconRids() {
        // The fan icon is shown only when getShortDevStatusRes reports no status override and the
        // unit is powered; otherwise the result is null. This method reads mInfo.mYmtStat directly
        // rather than calling getAirconStat().
        if (getShortDevStatusRes(false) == 0
                && getPower()){
            return parseFanIcon(mInfo.mYmtStat.mFanSpeed);
        }
        return null;
    }
}
