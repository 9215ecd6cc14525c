package com.galmevo.centercontroller.help;

import com.galmevo.centercontroller.data.ClibAcCtrlDev;
import com.galmevo.centercontroller.data.ClibAcCtrlStat;

/**
 * Aircon controller brand conversion: the library's raw mode and temperature against the values a
 * page shows.
 * DONGZHI reports temperatures in half degrees (raw = degrees * 2); the other brands in degrees.
 */
public final class AcCtrlUtilHelper {

    private AcCtrlUtilHelper() {
    }

    /**
     * @return the mode when the brand has it (GELI 1..5, the others 1..4), else cooling
     */
    public static byte getModeValid(byte mode, byte brandCode) {
        byte max = brandCode == ClibAcCtrlStat.TYPE_BRAND_GELI ? ClibAcCtrlDev.MODE_AUTO : ClibAcCtrlDev.MODE_HOT;
        return mode >= ClibAcCtrlDev.MODE_COLD && mode <= max ? mode : ClibAcCtrlDev.MODE_COLD;
    }

    /**
     * @return the shown temperature of a raw value
     */
    public static float tempToLocal(byte temp, byte brandCode) {
        if (brandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
            return (temp & 0xff) / 2f;
        }
        return temp;
    }

    /**
     * @return the raw value of a shown temperature
     */
    public static byte localToTemp(float temp, byte brandCode) {
        if (brandCode == ClibAcCtrlStat.TYPE_BRAND_DONGZHI) {
            return (byte) Math.round(temp * 2);
        }
        return (byte) temp;
    }
}
