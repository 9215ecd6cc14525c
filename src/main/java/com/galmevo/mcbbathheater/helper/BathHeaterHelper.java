package com.galmevo.mcbbathheater.helper;

import com.galmevo.mcbbathheater.data.ClibBathHeaterStat;

/**
 * 浴霸帮助类
 */
public class BathHeaterHelper {
    private static final BathHeaterHelper sInstance = new BathHeaterHelper();

    private BathHeaterHelper() { }

    public static BathHeaterHelper getInstance() {
        return sInstance;
    }

    /* 是否有一路在加热 */
    public boolean isHeat(ClibBathHeaterStat stat) {
        return stat != null && (stat.isHeat1() || stat.isHeat2());
    }
}
