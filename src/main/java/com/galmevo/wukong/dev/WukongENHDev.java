package com.galmevo.wukong.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * Wukong enhanced: a WukongDev that also reports the room humidity, which its control page shows.
 */
public class WukongENHDev extends WukongDev {

    public WukongENHDev(DevInfoInterface devInfo) {
        super(devInfo);
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.WUKONG_ENH;
    }
}
