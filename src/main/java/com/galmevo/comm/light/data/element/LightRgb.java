/*
 * Holds a colour as separate red, green and blue ints plus a brightness byte. Brightness reads go
 * through roundMinMaxValue with bounds 1 and 100, and resetLightValue turns a stored 0 into 100.
 */
package com.galmevo.comm.light.data.element;

import android.graphics.Color;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * RGB 模式
 */
public class LightRgb implements Cloneable {
	/** 亮度 */
	public byte mLightValue;									// 亮度大小 
	public int mR;
	public int mG;
	public int mB;
	
	public static String[] memberSequence() {
    	return new String[] {
    		"mR", "mG", "mB", "mLightValue"
    	};
    }
	
	@Override
	public LightRgb clone() throws CloneNotSupportedException {
		return (LightRgb) super.clone();
	}
    
	/** 
	 * <strong>描述: </strong>获取当前rgb灯泡的rgb颜色组成<br/>
	 */
	public int getRgb() {
		// Alpha is forced to 255, so the result is opaque whatever was passed to setRgb.
		return Color.argb(255, mR, mG, mB);
	}
	
	/**
	 * <strong>描述: </strong>设置rgb颜色<br/>
	 */
	public void setRgb(int rgb) {
		// Alpha is dropped. Example: 0x80112233 sets 0x11, 0x22 and 0x33, and getRgb then returns
		// 0xFF112233.
		mR = Color.red(rgb);
		mG = Color.green(rgb);
		mB = Color.blue(rgb);
	}
	
	/**
	 * <strong>描述: </strong>获取当前RGB色带的亮度值<br/>
	 * @return 返回亮度值
	 */
	public byte getLightValue() {
		return SysUtils.Format.roundMinMaxValue(mLightValue,
				BaseLight.LIGHT_MIN_VALUE, BaseLight.LIGHT_MAX_VALUE);
	}

	/**
	 * <strong>描述: </strong>设置RGB灯泡的灯光亮度值<br/>
	 * @param rgbLight 当前的亮度值
	 */
	public void setLightValue(byte rgbLight) {
		mLightValue = rgbLight;
	}
	
	public void resetLightValue() {
		mLightValue = (mLightValue == 0) ? BaseLight.LIGHT_MAX_VALUE : mLightValue;
	}
	
	public String toString() {
		return "rbg=" + Integer.toHexString(getRgb()) + ",rgbLight=" + getLightValue();
	}
}
