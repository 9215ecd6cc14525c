package com.galmevo.nativestub;

import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;
import com.galmevo.ledelight.data.ClibLedeLight;
import com.galmevo.ledelight.data.LedeLightInfo;
import com.galmevo.ledelight.data.LedeLightOnStat;
import com.galmevo.ledelight.data.LedeLightStat;
import com.galmevo.ledelight.data.LedeLightTimerInfo;
import com.galmevo.mcblight.data.ClibMcbLight;
import com.galmevo.mcblight.data.McbLightInfo;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.ClibLightEnvStat;
import com.galmevo.mcblightenv.data.McbLightEnvInfo;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.wukit.data.DevInfoInterface;

/**
 * The native library's stand-in (not the real library): the plain state of the simulated home's
 * lights, filled after the device's common info. The gateway light is on in white light, half
 * cold at 80 %, its colour orange (255, 136, 0) at 80 %; the lede and magic lights (Wi-Fi) are on
 * in colour light, orange at 80 %, with white light too, room for 8 timers and none set; the
 * light environment meter, its battery at 80, measures from 8 to 20 o'clock every 60 minutes and
 * holds one measurement ({@link #MEASURED_AT}): 500 lx, 4000 K, rendering index 90, flicker depth
 * 30.0 %, 25.0 C, humidity 50.0 and noise 40.0.
 */
public final class SimLights {
    private static final byte BRIGHTNESS = 80;
    private static final int ORANGE = 0xFF8800;
    private static final byte MAX_TIMERS = 8;
    private static final byte BATTERY = 80;
    /** The time (seconds since 1970) of the light environment meter's one measurement. */
    public static final int MEASURED_AT = 1700000000;

    private SimLights() {
    }

    /** Sets the plain state of a device of this family; false when the info is none of its. */
    public static boolean fill(DevInfoInterface info) {
        if (info instanceof McbLightInfo) {
            ((McbLightInfo) info).mLight = gatewayLight();
        } else if (info instanceof LedeLightInfo) {
            LedeLightInfo lede = (LedeLightInfo) info;
            lede.mLedeLight = ledeLight();
            lede.mTimerInfo = new LedeLightTimerInfo();
            lede.mTimerInfo.mValid = true;
            lede.mTimerInfo.mMaxCount = MAX_TIMERS;
            lede.mTimerInfo.mTimers = new ClibOnoffTimer[0];
        } else if (info instanceof McbLightEnvInfo) {
            McbLightEnvInfo meter = (McbLightEnvInfo) info;
            meter.mDevStat = new ClibLightEnvStat();
            meter.mDevStat.mLastTime = MEASURED_AT;
            meter.mDevStat.mWorkStartHour = 8;
            meter.mDevStat.mWorkEndHour = 20;
            meter.mDevStat.mWorkInv = 60;
            meter.mDevStat.mBattery = BATTERY;
            meter.mItems = new ClibLightEnvItem[] {measurement()};
        } else {
            return false;
        }
        return true;
    }

    private static ClibMcbLight gatewayLight() {
        ClibMcbLight light = new ClibMcbLight();
        light.mPower = true;
        light.mModeId = 0;
        light.mRgb = new LightRgb();
        light.mRgb.setRgb(ORANGE);
        light.mRgb.mLightValue = BRIGHTNESS;
        light.mWc = new LightWc();
        light.mWc.mCold = 50;
        light.mWc.mColdLight = BRIGHTNESS;
        return light;
    }

    private static ClibLedeLight ledeLight() {
        ClibLedeLight light = new ClibLedeLight();
        light.mIsSupportWc = true;
        light.mIsSupportDelayOnOff = true;
        light.mStat = new LedeLightStat();
        light.mStat.mOnoff = true;
        light.mStat.mColor = ORANGE;
        light.mStat.mColorL = BRIGHTNESS;
        light.mStat.mCold = 50;
        light.mStat.mColdL = BRIGHTNESS;
        light.mOnStat = new LedeLightOnStat();
        light.mOnStat.mValid = true;
        return light;
    }

    /** The meter's one measurement, its figures in tenths as the meter sends them. */
    private static ClibLightEnvItem measurement() {
        ClibLightEnvItem item = new ClibLightEnvItem();
        item.mIndex = 1;
        item.mTime = MEASURED_AT;
        item.mIlluminance = 5000;
        item.mColorTemp = 4000;
        item.mCri = 900;
        item.mFlickerDeep = 300;
        item.mTemp = 250;
        item.mHumi = 500;
        item.mNoise = 400;
        return item;
    }
}
