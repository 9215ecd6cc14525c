package com.galmevo.centercontroller.dev;

import android.support.annotation.Nullable;

import com.galmevo.wukit.data.ClibShortcutPower;

/**
 * 空调控制器下的一台空调: its state, its commands and the local changes a page makes before it
 * sends them.
 */
public interface AbsSubCtrlDev {

    byte getId();

    boolean getIsShowMain();

    void setIsShowMain(boolean isShowMain);

    boolean getPower();

    byte getMode();

    float getTemp();

    byte getWind();

    byte getRoomTemp();

    boolean isSupportShortcutPower();

    @Nullable
    ClibShortcutPower getShortcutPower();

    /** 节能 */
    int setEnergy(byte energy);

    void changeLocalPower(boolean onOff);

    /** 切换到下一个电源状态, 只改本地数据 */
    default void changeNextPower() {
        changeLocalPower(!getPower());
    }

    void changeLocalMode(byte mode);

    void changeNextMode();

    void changeLocalTemp(byte temp);

    void changeLocalWind(byte wind);

    void changeNextWind();

    String parseModeDesc();

    @Nullable
    int[] getModeIconRids();
}
