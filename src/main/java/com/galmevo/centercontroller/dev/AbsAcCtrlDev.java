package com.galmevo.centercontroller.dev;

import com.galmevo.base.api.BaseDev;
import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;

import java.util.List;

/**
 * 空调控制器: its brand state, its air conditioners (sub-devices) and the commands to all of them.
 */
public interface AbsAcCtrlDev {

    ClibAcCtrlStat getAcCtrlStat();

    ClibAcCtrlDev[] getClibAcCtrlDevs();

    /** @return the sub-device of the id, null when there is none */
    BaseDev getSubCtrlDevById(byte sdId);

    /** @return the sub-devices, null when there are none */
    List<BaseDev> getSubCtrlDevs();

    /** 设置品牌与型号 */
    int ctrlAcCode(byte stb, byte code);

    /** 全开/全关 */
    int ctrlAllDevOnOff(boolean onOff);

    /** 全部节能 */
    int ctrlAllDevPolicy(byte policy);

    /** 设置微控参数 */
    int ctrlPolicyParam(byte type, byte param);

    /** @return whether every sub-device is on (isOn true) or off (false) */
    boolean isAllSubCtrlDevOpen(boolean isOn);

    /** @return whether a known brand has been set */
    boolean isSetBrandCode();
}
