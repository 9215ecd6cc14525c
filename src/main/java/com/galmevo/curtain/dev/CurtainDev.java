package com.galmevo.curtain.dev;

import android.support.annotation.Nullable;

import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.mcbgw.data.ClibMcbCommRemote;

/**
 * A curtain motor's controls, shared by the gateway and the Wi-Fi curtains and by a group of
 * curtains. Each returns the library's result, 0 on success.
 */
public interface CurtainDev {
    /** Binds the device with handle bindHandle, so that the two move as a pair */
    int curtainBind(int bindHandle, byte cmd, byte flag);

    /** @param status 0 open, 1 close, 3 stop */
    int curtainSetStatus(byte status);

    /** @param location the position to move to, in percent (0 closed, 100 fully open) */
    int curtainSetLocation(byte location);

    int curtainDirSet(byte dir);

    /**
     * Takes the motor's present position as an end of the trip.
     *
     * @param min 1 to set the closed end (0 percent)
     * @param max 1 to set the open end (100 percent)
     */
    int curtainLimitSet(byte min, byte max);

    int curtainQueryLocation();

    int curtainQueryAll();

    /**
     * @param type     opening: 0 left-right, 1 up-down
     * @param property what the motor drives: 0 the curtain, 1 the screen
     */
    int curtainTypeSet(byte type, byte property);

    /** @return how many remotes can be bound, -1 when remotes are not supported */
    int getCurtainMaxSupportRmt();

    ClibMcbCommRemote[] getCurtainRemotes();

    @Nullable
    ClibCurtain getCurtainData();
}
