/*
 * Carries one air-conditioner control state as byte fields plus a wind-direction flag, with a
 * default builder, fixed field-name order, a field copy and a formatted dump. Every field is
 * primitive, so clone alone yields a fully independent copy.
 */
package com.galmevo.qswhirt.data;

import java.io.Serializable;
import java.util.Locale;

/**
 * With no explicit serialVersionUID the JVM derives one from the class shape, so adding or
 * removing fields breaks reading of earlier serialized forms.
 */
public class QswControlAcParam implements Serializable, Cloneable {
    public byte mPower;
    public byte mTemp;
    public byte mMode;
    /**
     * Though deprecated, mWind keeps its slot in memberSequence and toString, so removing it would
     * shift both.
     */
    @Deprecated
    public byte mWind;

    public boolean mChangeWindDirect;
    public byte mWindSpeed;
    public byte mSleep;
    public byte mDisplay;
    public byte mForce;
    public byte mEco;
    public byte mHeatType;
    public byte mKeyCode;

    /**
     * 构建默认控制状态：开机，温度值10，其余参数为0
     */
    public static QswControlAcParam buildDefStatus () {
        // Every field not set below, such as mHeatType, mKeyCode and mWind, keeps Java's default
        // 0, so only power (1) and temperature (10) differ from zero.
        QswControlAcParam param = new QswControlAcParam();
        param.setPower((byte)1);
        param.setTemp((byte)10);
        param.setMode((byte)0);
        param.setChangeWindDirect(false);
        param.setWindSpeed((byte)0);
        param.setSleep((byte)0);
        param.setDisplay((byte)0);

        param.setForce((byte)0);
        param.setEco((byte)0);
        param.setForce((byte)0);
        return param;
     }

    public static String[] memberSequence() {
        return new String[] {
                "mPower",
                "mTemp",
                "mMode",
                "mWind",

                "mChangeWindDirect",
                "mWindSpeed",
                "mSleep",
                "mDisplay",
                "mForce",
                "mEco",

                "mHeatType",
                "mKeyCode"
        };
    }

    /**
     * Since the class implements Cloneable, super.clone does not throw here, and the null branch
     * is reached only if that ever changes.
     */
    @Override
    public QswControlAcParam clone () {
        try {
            return (QswControlAcParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte getPower() {
        return mPower;
    }

    public byte getTemp() {
        return mTemp;
    }

    public byte getMode() {
        return mMode;
    }

    @Deprecated
    public byte getWind() {
        return mWind;
    }

    public boolean isChangeWindDirect() {
        return mChangeWindDirect;
    }

    public byte getWindSpeed() {
        return mWindSpeed;
    }

    public byte getSleep() {
        return mSleep;
    }

    public byte getDisplay() {
        return mDisplay;
    }

    public byte getForce() {
        return mForce;
    }

    public byte getEco() {
        return mEco;
    }

    public byte getHeatType() {
        return mHeatType;
    }

    public byte getKeyCode () {
        return mKeyCode;
    }

    public void setPower(byte power) {
        this.mPower = power;
    }

    public void setTemp(byte temp) {
        this.mTemp = temp;
    }

    public void setMode(byte mode) {
        this.mMode = mode;
    }

    @Deprecated
    public void setWind(byte wind) {
        this.mWind = wind;
    }

    public void setChangeWindDirect (boolean isChangeWindDirect) {
        this.mChangeWindDirect = isChangeWindDirect;
    }

    public void setWindSpeed(byte windSpeed) {
        this.mWindSpeed = windSpeed;
    }

    public void setSleep(byte sleep) {
        this.mSleep = sleep;
    }

    public void setDisplay(byte display) {
        this.mDisplay = display;
    }

    public void setForce(byte force) {
        this.mForce = force;
    }

    public void setEco(byte eco) {
        this.mEco = eco;
    }

    public void setHeatType(byte heatType) {
        this.mHeatType = heatType;
    }

    public void setKeyCode (byte keyCode) {
        this.mKeyCode = keyCode;
    }

    /**
     * Fields print in memberSequence order, with mWind shown as wd and the wind-direction flag as
     * true or false; the fixed locale keeps digit output the same whatever the device locale is.
     */
    @Override
    public String toString() {
        // 格式化字符串输出控制状态
        return String.format(Locale.CHINA,
                "[power=%d, temp=%d, mode=%d, wd=%d, direct=%b, spd=%d, slp=%d, disp=%d, force=%d, eco=%d, htype=%d, kcd=%d]",
                mPower, mTemp, mMode, mWind,
                mChangeWindDirect, mWindSpeed, mSleep, mDisplay,
                mForce, mEco, mHeatType, mKeyCode);
    }

}
