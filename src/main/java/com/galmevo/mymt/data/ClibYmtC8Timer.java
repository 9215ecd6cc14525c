/*
 * Timer record for this device type that extends ClibTimer with fan speed, mode, temperature,
 * on/off and PM2.5 fields. The timer type code drives the rest: setType resets duration, mode and
 * temperature per type, isOnoff and isPeriod are derived from it, and setOnOff rewrites it.
 * Temperature is clamped to 5..35 on both write and read.
 */
package com.galmevo.mymt.data;

import com.galmevo.timer.data.ClibTimer;

public class ClibYmtC8Timer extends ClibTimer {

    /**
     * Not in memberSequence; the owning timer info stamps it through setYmtExtType.
     */
    private int mYmtExtType;
    // 风速. 0x01低, 0x02中, 0x03高, 0x04自动
    public byte mFanSpeed;
    // 工作模式
    public byte mMode;
    // 温度
    public byte mTemp;
    public boolean mOnOff;
    public short mPm25;

    @Override
    public ClibYmtC8Timer clone() throws CloneNotSupportedException {
        return (ClibYmtC8Timer) super.clone();
    }

    public static String[] memberSequence() {
        return new String[] {
                "mId", "mEnable", "mType", "mHour", "mMin", "mWeek", "mDuration",
                "mOnOff", "mFanSpeed", "mPm25"
        };
    }

    public byte getMode() {
        return 1;
    }

    public byte getTemp() {
        // Reading clamps the stored value into 5..35 and writes it back, so a stored 0 becomes 5
        // after the first call.
        if (mTemp < 5) {
            mTemp = 5;
        } else if (mTemp > 35) {
            mTemp = 35;
        }
        return mTemp;
    }

    public boolean isOnoff() {
        // Types 1, 3, 4 and 5 report on; type 2 and any unknown type report off.
        if (mType == 1) {
            return true;
        } else if (mType == 4) {
            return true;
        } else if (mType == 2) {
            return false;
        } else if (mType == 3) {
            return true;
        } else if (mType == 5) {
            return true;
        }

        return false;
    }

    public short getPM25() {
        // Keeps only the low 8 bits: 300 (0x12C) yields 44, and -1 yields 255.
        return (short) (mPm25 & 0xFF);
    }

    public byte getWind() {
        return mFanSpeed;
    }

    @Override
    public boolean isPeriod() {
        return mType == 4 || mType == 3;
    }

    public int getYmtExtType() {
        return mYmtExtType;
    }
    public void setYmtExtType(int type) {
        mYmtExtType = type;
    }

    public void setMode(byte mode) {
        mMode = mode;
        // Any mode outside 1..4 is replaced by 1.
        if ((mMode <= 0) || (mMode > 4)) {
            mMode = 1;
        }
    }

    public void setTemp(short temp) {
        if (temp < 5) {
            temp = 5;
        } else if (temp > 35) {
            temp = 35;
        }
        mTemp = (byte) temp;
    }

    public void setWind(byte wind) {
        mFanSpeed = wind;
    }

    @Override
    public void setType(short type) {
        super.setType(type);
        // Types 1, 2 and 5 get duration 0 and types 3 and 4 get 60, and then mode and temperature
        // reset to 0. Unknown types return early and leave all three untouched.
        switch (mType) {
            case 1:
            case 2:
            case 5:
                mDuration = 0;
                break;
            case 3:
            case 4:
                mDuration = 60;
                break;
            default:
                return;
        }
        mMode = 0;
        mTemp = 0;
    }

    public void setPm25(short pm25) {
        mPm25 = pm25;
    }

    /**
     * 设置开关。
     */
    public void setOnOff(boolean on) {
        // 关闭->自定义开启
        if (on && mType == 2) {
            mType = 5;
        }
        // 开启 -> 关闭
        else if (!on && ((mType == 1) || (mType == 5))) {
            // Periodic types 3 and 4 match neither branch and keep their type.
            mType = 2;
        }
    }

}
