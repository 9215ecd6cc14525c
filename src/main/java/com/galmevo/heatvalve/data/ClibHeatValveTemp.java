package com.galmevo.heatvalve.data;

/**
 * 温控阀温度参数（单位0.1摄氏度）：手动温度、制热温度、节能温度。手动温度为4.5度（45）及以下时阀门关闭（仅防冻）。
 * 由jni层按memberSequence()的顺序填充，控制时整体下发。
 */
public class ClibHeatValveTemp implements Cloneable {
    /** 关闭时的手动温度（防冻温度4.5度） */
    public static final short MANUAL_OFF_TEMP = 45;

    public short mManualTemp;
    public short mHeatTemp;
    public short mEconomyTemp;

    public static String[] memberSequence() {
        return new String[]{"mManualTemp", "mHeatTemp", "mEconomyTemp"};
    }

    public short getManualTemp() {
        return mManualTemp;
    }

    public void setManualTemp(short manualTemp) {
        mManualTemp = manualTemp;
    }

    public void setHeatTemp(short heatTemp) {
        mHeatTemp = heatTemp;
    }

    public void setEconomyTemp(short economyTemp) {
        mEconomyTemp = economyTemp;
    }

    /* 手动温度为防冻温度时阀门关闭 */
    public boolean isManualOff() {
        return mManualTemp <= MANUAL_OFF_TEMP;
    }

    @Override
    public ClibHeatValveTemp clone() throws CloneNotSupportedException {
        return (ClibHeatValveTemp) super.clone();
    }
}
