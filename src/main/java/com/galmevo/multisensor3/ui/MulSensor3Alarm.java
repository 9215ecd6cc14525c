/*
 * Maps multi-function sensor alarm codes 100–107 to localized push-message text.
 * getSupportAlarmTypes lists the eight codes handled here, and parseAlarmTypes and
 * get3In1AlarmString map that same set to the same string resources. The two differ in formatting:
 * parseAlarmTypes passes a fixed one-element argument array, while get3In1AlarmString inserts the
 * device name through SysUtils.Text.format. Both return null for a code outside the set.
 */
package com.galmevo.multisensor3.ui;

import com.galmevo.alarm.data.ClibMcbCommAlarmInfo;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.multisensor3.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 多功能报警器报警
 */
public class MulSensor3Alarm {

    /**
     * 100–102 are single-sensor alarms, 103 is the combined sensor alarm, 104–106 are
     * single-sensor faults and 107 is the combined sensor fault.
     */
    private static final int MUL_SENSOR_GAS_ALARM    = 100;        //可燃性气体报警
    private static final int MUL_SENSOR_SMOKE_ALARM  = 101;        // 烟雾报警
    private static final int MUL_SENSOR_CO_ALARM     = 102;        // 一氧化碳报警

    // 故障状态
    private static final int MUL_SENSOR_GAS_FAULT    = 104;   // 可燃性气体故障
    private static final int MUL_SENSOR_SMOKE_FAULT  = 105;   // 烟雾故障
    private static final int MUL_SENSOR_CO_FAULT     = 106;   // 一氧化碳故障

    // 传感器故障
    private static final int MUL_SENSOR_MORE_FAULT = 107;

    // 传感器报警
    private static final int MUL_SENSOR_MORE_LARM = 103;

    //获取报警
    public static int[] getSupportAlarmTypes() {
        // A new array is built on each call, so a caller changing it does not affect later calls;
        // alarms are listed before faults.
        return new int[]{
                MUL_SENSOR_GAS_ALARM,
                MUL_SENSOR_SMOKE_ALARM,
                MUL_SENSOR_CO_ALARM,
                MUL_SENSOR_MORE_LARM,
                MUL_SENSOR_GAS_FAULT,
                MUL_SENSOR_SMOKE_FAULT,
                MUL_SENSOR_CO_FAULT,
                MUL_SENSOR_MORE_FAULT
        };
    }
    //解析告警
    public static String parseAlarmTypes(int type) {
        int res = 0;
        String value = null;
        // The same one-element argument array is passed for every case, and unlike
        // get3In1AlarmString no device name is supplied.
        Object[] args = new Object[]{""};
        switch (type){
            case MUL_SENSOR_GAS_ALARM:
                res = R.string.mul3_push_detect_gas;
                value = ThemeManager.getString(res, args);
                break;
            case MUL_SENSOR_SMOKE_ALARM:
                res = R.string.mul3_push_detect_smoke;
                value = ThemeManager.getString(res, args);
                break;
            case MUL_SENSOR_CO_ALARM:
                res = R.string.mul3_push_detect_co;
                value = ThemeManager.getString(res, args);
                break;
            case MUL_SENSOR_GAS_FAULT:
                res = R.string.mul3_push_fault_on_gas;
                value = ThemeManager.getString(res, args);
                break;
            case MUL_SENSOR_SMOKE_FAULT:
                res = R.string.mul3_push_fault_on_smoke;
                value = ThemeManager.getString(res, args);
                break;
            case MUL_SENSOR_CO_FAULT:
                res = R.string.mul3_push_fault_on_co;
                value = ThemeManager.getString(res, args);
                break;
            case MUL_SENSOR_MORE_FAULT:
                res = R.string.mul3_push_sensor_fault;
                value = ThemeManager.getString(res, args);
                break;
            case MUL_SENSOR_MORE_LARM:
                res = R.string.mul3_push_sensor_alarm;
                value = ThemeManager.getString(res, args);
                break;
            // An unlisted code leaves value null, so null is returned and no string is looked up.
            default:
                break;
        }
        return value;
    }

    /**
     * 多功能传感器告警推送
     * @param name 设备名称
     * @param mci 通用版告警类型
     * @return 告警信息
     */
    public static String get3In1AlarmString(String name, ClibMcbCommAlarmInfo mci) {
        // A null name or alarm info returns null before any string lookup.
        if(mci == null || name == null){
            return null;
        }

        String desc = null;
        // There is no default branch, so an unlisted mType leaves desc null and the method returns
        // null instead of formatting.
        switch (mci.mType){
            case MUL_SENSOR_GAS_ALARM:
                desc = ThemeManager.getString(R.string.mul3_push_detect_gas);
                break;
            case MUL_SENSOR_SMOKE_ALARM:
                desc = ThemeManager.getString(R.string.mul3_push_detect_smoke);
                break;
            case MUL_SENSOR_CO_ALARM:
                desc = ThemeManager.getString(R.string.mul3_push_detect_co);
                break;
            case MUL_SENSOR_GAS_FAULT:
                desc = ThemeManager.getString(R.string.mul3_push_fault_on_gas);
                break;
            case MUL_SENSOR_SMOKE_FAULT:
                desc = ThemeManager.getString(R.string.mul3_push_fault_on_smoke);
                break;
            case MUL_SENSOR_CO_FAULT:
                desc = ThemeManager.getString(R.string.mul3_push_fault_on_co);
                break;
            case MUL_SENSOR_MORE_FAULT:
                desc = ThemeManager.getString(R.string.mul3_push_sensor_fault);
                break;
            case MUL_SENSOR_MORE_LARM:
                desc = ThemeManager.getString(R.string.mul3_push_sensor_alarm);
                break;
        }
        // The resource text is the format pattern and the device name is its argument; e.g. code
        // 101 yields the smoke push text filled with the name.
        return desc == null ? null : SysUtils.Text.format(desc, name);
    }
}
