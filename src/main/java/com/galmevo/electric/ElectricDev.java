package com.galmevo.electric;

import com.galmevo.electric.data.ElectricInfo;

/**
 * A device that meters its electricity: the electricity tab and the peak/valley page read its
 * figures and send its commands through this.
 */
public interface ElectricDev {

    /** 是否支持电量统计 */
    boolean isSupportElectric();

    /** 电量信息, null when the device has none */
    ElectricInfo getElectricInterface();

    /** 电量控制 */
    ElecCtrlInterface getElecCtrlInterface();
}
