package com.galmevo.centercontroller.dev;

import com.galmevo.base.api.BaseDev;
import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;

import java.util.List;

/**
 * Aircon controller: its brand state, its air conditioners (sub-devices) and the commands to all of
 * them.
 */
public interface AbsAcCtrlDev {

    ClibAcCtrlStat getAcCtrlStat();

    ClibAcCtrlDev[] getClibAcCtrlDevs();

    /** @return the sub-device of the id, null when there is none */
    BaseDev getSubCtrlDevById(byte sdId);

    /** @return the sub-devices, null when there are none */
    List<BaseDev> getSubCtrlDevs();

    /** Sets the brand and model */
    int ctrlAcCode(byte stb, byte code);

    /** All on / all off */
    int ctrlAllDevOnOff(boolean onOff);

    /** All to energy saving */
    int ctrlAllDevPolicy(byte policy);

    /** Sets the micro-control parameter */
    int ctrlPolicyParam(byte type, byte param);

    /** @return whether every sub-device is on (isOn true) or off (false) */
    boolean isAllSubCtrlDevOpen(boolean isOn);

    /** @return whether a known brand has been set */
    boolean isSetBrandCode();
}
