/*
 * Holds one brightness value for a single-colour lamp. getLightValue passes it through
 * roundMinMaxValue with bounds 1 and 100, and toString reports that result rather than the raw
 * field.
 */
package com.galmevo.comm.light.data.element;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 单色灯数据
 */
public class LightC implements Cloneable {
	
    public byte mLightValue;					// 亮度大小 1-100
    
    public static String[] memberSequence() {
    	return new String[] {
    		"mLightValue"
    	};
    }
    
    @Override
    public LightC clone() throws CloneNotSupportedException {
    	return (LightC) super.clone();
    }
    
    public byte getLightValue() {
		return SysUtils.Format.roundMinMaxValue(mLightValue,
				BaseLight.LIGHT_MIN_VALUE, BaseLight.LIGHT_MAX_VALUE);
	}

	public void setLightValue(byte lightValue) {
		mLightValue = lightValue;
	}
	
	public void resetLightValue() {
		// A stored 0 becomes 100; any other value is kept, even one outside 1–100.
		mLightValue = (mLightValue == 0) ? BaseLight.LIGHT_MAX_VALUE : mLightValue;
	}
	
	public String toString() {
		return "mLightValue=" + getLightValue();
	}
}
