package com.galmevo.centercontroller.dev;

import android.support.annotation.Nullable;

import com.galmevo.wukit.data.ClibShortcutPower;

/**
 * An air conditioner behind an aircon controller: its state, its commands and the local changes a
 * page makes before it sends them.
 */
public interface AbsSubCtrlDev {

    /** The controller's handle (BaseDev's). */
    int getHandle();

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

    /** Energy saving */
    int setEnergy(byte energy);

    void changeLocalPower(boolean onOff);

    /** Switches to the next power state, local data only */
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
