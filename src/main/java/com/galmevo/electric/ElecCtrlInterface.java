package com.galmevo.electric;

/**
 * Electricity commands of a device.
 */
public interface ElecCtrlInterface {

    /**
     * @param handle the device's handle
     */
    void setHandle(int handle);

    /**
     * 设置峰电时段, minutes of the day (0 - 1439)
     *
     * @return 0 on success
     */
    int ctrlPeakTime(int beginMinute, int endMinute);

    /**
     * 设置谷电时段, minutes of the day (0 - 1439)
     *
     * @return 0 on success
     */
    int ctrlValleyTime(int beginMinute, int endMinute);

    /**
     * 电量统计清零
     *
     * @return 0 on success
     */
    int ctrlClearElec();
}
