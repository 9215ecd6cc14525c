/*
 * Stateless singleton whose isHeat reports whether either heater in a status is on.
 */
package com.galmevo.mcbbathheater.helper;

import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;

/**
 * Bath heater helper
 */
public class BathHeaterHelper {
    private static final BathHeaterHelper sInstance = new BathHeaterHelper();

    private BathHeaterHelper() { }

    public static BathHeaterHelper getInstance() {
        return sInstance;
    }

    /* Whether either heater is on */
    public boolean isHeat(ClibBathHeaterStat stat) {
        // A null status counts as not heating.
        return stat != null && (stat.isHeat1() || stat.isHeat2());
    }
}
