/*
 * Aircon remote over the six-in-one sensor's IR. Each setter reads the current IR state, replaces
 * one value and sends all five values through the native call, with the result mapped by
 * KitRs.clibRsMap. The state is read on every call, not cached, so each change starts from
 * whatever mIrStat holds at that moment. AcShortImpl copies that state once in initData and keeps
 * later local changes only in its own fields.
 */
package com.galmevo.multisensor6.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.multisensor6.data.McbMul6Info;
import com.galmevo.multisensor6.data.McbMul6IrStat;
import com.galmevo.wukit.data.KitRs;

/**
 * The six-in-one sensor's IR aircon remote: each control changes one item of the current aircon
 * state and sends the whole state by IR.
 */
public class McbMul6IrrtSlave extends McbMul6Slave implements AcCtrlInterface {

    public McbMul6IrrtSlave(McbMul6Info info) {
        super(info);
    }

    /* IR aircon state, an empty object when absent */
    @NonNull
    public McbMul6IrStat getIrStat() {
        // With no info or no IR state, a new McbMul6IrStat is returned with false and zero fields.
        // A setter then sends power off and zeros for every value it doesn't change.
        return mInfo != null && mInfo.mIrStat != null ? mInfo.mIrStat : new McbMul6IrStat();
    }

    private int sendIr(boolean power, byte mode, byte temp, byte wind, byte windDirect) {
        // Arguments must keep the native order: power, mode, temp, wind, wind direction.
        return KitRs.clibRsMap(jniMcbMul6IrCtrl(getHandle(), power, mode, temp, wind, windDirect));
    }

    @Override
    public int setPower(boolean on) {
        McbMul6IrStat stat = getIrStat();
        // For example, with stored power false, mode 1 and temp 26, setPower(true) sends true, 1,
        // 26 and the stored wind values.
        return sendIr(on, stat.mMode, stat.mTemp, stat.mWind, stat.mWindDirect);
    }

    @Override
    public int setMode(byte mode) {
        McbMul6IrStat stat = getIrStat();
        return sendIr(stat.mPower, mode, stat.mTemp, stat.mWind, stat.mWindDirect);
    }

    @Override
    public int setTemp(byte temp) {
        McbMul6IrStat stat = getIrStat();
        return sendIr(stat.mPower, stat.mMode, temp, stat.mWind, stat.mWindDirect);
    }

    @Override
    public int setWind(byte wind) {
        McbMul6IrStat stat = getIrStat();
        return sendIr(stat.mPower, stat.mMode, stat.mTemp, wind, stat.mWindDirect);
    }

    @Override
    public int setWindDirect(byte windDirect) {
        McbMul6IrStat stat = getIrStat();
        return sendIr(stat.mPower, stat.mMode, stat.mTemp, stat.mWind, windDirect);
    }

    /**
     * Sends the whole IR aircon state after a change
     */
    private static native int jniMcbMul6IrCtrl(int handle, boolean power, byte mode, byte temp,
                                               byte wind, byte windDirect);

    /**
     * The six-in-one IR aircon's shortcut page data: the IR aircon state from the device, shown
     * after local changes.
     */
    public static class AcShortImpl extends AcDevShortInterface {
        private boolean mPower;
        private byte mMode;
        private byte mTemp;
        private byte mWindSpeed;
        private byte mWindDirect;

        public AcShortImpl(int handle) {
            super(handle);
        }

        @Override
        public void initData(@NonNull BaseDev dev) {
            // A device that isn't a McbMul6Slave, or has no IR state, gives null. The ctrl is then
            // set to null and all fields stay false or zero.
            McbMul6IrrtSlave irrt = dev instanceof McbMul6Slave ? ((McbMul6Slave) dev).buildIrrtSlave() : null;
            setAcCtrlImpl(irrt);
            if (irrt != null) {
                McbMul6IrStat stat = irrt.getIrStat();
                mPower = stat.mPower;
                mMode = stat.mMode;
                mTemp = stat.mTemp;
                mWindSpeed = stat.mWind;
                mWindDirect = stat.mWindDirect;
            }
        }

        @Override
        public byte getMode() {
            return mMode;
        }

        @Override
        public boolean getPower() {
            return mPower;
        }

        @Override
        public byte getTemp() {
            return mTemp;
        }

        @Override
        public byte getWindSpeed() {
            return mWindSpeed;
        }

        @Override
        public byte getWindDirect() {
            return mWindDirect;
        }

        /**
         * The changeLocal methods only update these copies for display and send nothing. This
         * class defines no local mode change, so mode keeps the value read in initData.
         */
        @Override
        public void changeLocalWindDirect(byte windDirect) {
            mWindDirect = windDirect;
        }

        @Override
        public void changeLocalWindSpeed(byte windSpeed) {
            mWindSpeed = windSpeed;
        }

        @Override
        public void changeLocalPower(boolean on) {
            mPower = on;
        }

        @Override
        public void changeLocalTemp(byte centigrade) {
            mTemp = centigrade;
        }
    }
}
