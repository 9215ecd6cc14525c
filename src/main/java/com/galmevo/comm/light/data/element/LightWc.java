/*
 * Holds colour temperature and brightness for a warm/cool lamp. getColdLight passes the brightness
 * through roundMinMaxValue with bounds 1 and 100. getCold returns mCold as stored, so no bound is
 * applied to the temperature.
 */
package com.galmevo.comm.light.data.element;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.wukit.tools.system.SysUtils;

public class LightWc implements Cloneable {
	public byte mCold;
	public byte mColdLight;
	
	public static String[] memberSequence() {
    	return new String[] {
    		"mCold", "mColdLight"
    	};
    }
	
	@Override
	public LightWc clone() throws CloneNotSupportedException {
		return (LightWc) super.clone();
	}
	
	/**
	 * <strong>描述: </strong>获取当前色温值<br/>
	 * @return 0 : ~100 : 
	 */
	public byte getCold() {
		return mCold;
	}
	
	/**
	 * <strong>描述: </strong>设置色温值<br/>
	 */
	public void setCold(byte cold) {
		mCold = cold;
	}
	
	/**
	 * <strong>描述: </strong>获取当前色温灯的亮度值<br/>
	 * @return 1 : ~100 :
	 */
	public byte getColdLight() {
		
		return SysUtils.Format.roundMinMaxValue(mColdLight,
				BaseLight.LIGHT_MIN_VALUE, BaseLight.LIGHT_MAX_VALUE);
	}
	
	/**
	 * <strong>描述: </strong>设置色温灯的亮度值<br/>
	 */
	public void setColdLight(byte coldLight) {
		
		this.mColdLight = coldLight;
	}
	
	public void resetLightValue() {
		// Only brightness is reset: 0 becomes 100, while other values and mCold are kept.
		mColdLight = (mColdLight == 0) ? BaseLight.LIGHT_MAX_VALUE : mColdLight;
	}
	
	public String toString() {
		return "cold=" + getCold() + ",coldLight=" + getColdLight();
	}
}
