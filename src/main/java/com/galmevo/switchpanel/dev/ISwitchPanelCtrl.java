package com.galmevo.switchpanel.dev;

import android.support.annotation.Nullable;

import com.galmevo.switchpanel.data.ClibSwitchPanel;

/**
 * 开关面板的控制接口：单个开关面板或一组开关面板
 */
public interface ISwitchPanelCtrl {

    /**
     * @return 开关面板数据，无数据时为null
     */
    @Nullable
    ClibSwitchPanel getWitchPanel();

    /**
     * @return 是否音速的面板
     */
    boolean isYsSlave();

    /**
     * 设置所有路的开关状态
     *
     * @param onOff 开关bit位，开关1为最低位
     * @return 0成功
     */
    int controlSwitchPanel(byte onOff);

    /**
     * 设置某一路开关状态，并先改本地状态
     *
     * @param onOff    开关路序号，从0开始
     * @param modeType true：开， false：关
     * @return 0成功
     */
    int controlSwitchPanel(byte onOff, boolean modeType);

    /**
     * 只发送某一路的开关命令
     *
     * @param btnIndex 开关路序号，从0开始
     * @param status   true：开， false：关
     * @return 0成功
     */
    int controlSwitchPanelSingle(byte btnIndex, boolean status);

    /**
     * @param roadIndex 开关路序号，从0开始
     * @return 该路的名字，没有时为null
     */
    @Nullable
    String getRoadName(int roadIndex);

    /**
     * 设置某一路的名字
     *
     * @return 0成功
     */
    int setName(int roadIndex, String name);

    /**
     * 只改本地某一路的开关状态
     */
    void setIndexEnable(int btnIndex, boolean status);
}
