package com.galmevo.mnwk.data;

/**
 * Mini wukong work state: power, mode (0 auto, 1 cold, 2 aeration, 3 wind, 4 hot), set temperature,
 * wind (0 auto, 1 high, 2 mid, 3 low) and wind direction (0 fixed, 1 swing), filled by the
 * native library.
 */
public class ClibMcbWkWorkStat implements Cloneable {
    public boolean mOnoff;
    public byte mMode;
    public byte mTemp;
    public byte mWind;
    public byte mWindDirect;

    public static String[] memberSequence() {
        return new String[]{"mOnoff", "mMode", "mTemp", "mWind", "mWindDirect"};
    }

    @Override
    public ClibMcbWkWorkStat clone() throws CloneNotSupportedException {
        return (ClibMcbWkWorkStat) super.clone();
    }

    public boolean getOnoff() {
        return mOnoff;
    }

    public void setOnoff(boolean onoff) {
        mOnoff = onoff;
    }

    public byte getMode() {
        return mMode;
    }

    public void setMode(byte mode) {
        mMode = mode;
    }

    public byte getTemp() {
        return mTemp;
    }

    public void setTemp(byte temp) {
        mTemp = temp;
    }

    public byte getWind() {
        return mWind;
    }

    public void setWind(byte wind) {
        mWind = wind;
    }

    public byte getWindDirect() {
        return mWindDirect;
    }

    public void setWindDirect(byte windDirect) {
        mWindDirect = windDirect;
    }
}
