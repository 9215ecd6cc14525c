/*
 * Holds the state shared by every lamp: power, mode id, flag bits, power-delay support and value,
 * lamp type, and optional raw data. Static constants define the mode ids (numeric and letter
 * codes), the colour temperature and brightness bounds, the flag masks, the delay steps and the
 * preset colours. getColdValueByModeId maps a mode id to a standard colour temperature, and
 * isRGBMode classifies the current mode as a colour mode or not. memberSequence lists the fields
 * by name in a fixed order, and clone makes a shallow copy.
 */
package com.galmevo.comm.light.data;

public class BaseLight implements Cloneable {
	/** 常用灯 */
    public static final byte LIGHT_MODECOLD_WARM = 0; 			// 暖光
    /**
     * With the warm value 0 above and 100 below, these mark points on the colour temperature scale
     * bounded by COLD_MIN_VALUE and COLD_MAX_VALUE. getColdValueByModeId returns this middle value
     * for every mode except bright and soft.
     */
    public static final byte LIGHT_MODECOLD_NEUTER = 50; 			// 中间
    public static final byte LIGHT_MODECOLD_WHITE = 100;			// 亮光
    
    /**
     * Mode ids stored in mModeId. isRGBMode treats 0 and the ids 0x8 to 0xB as non-colour modes,
     * and every other id in this group as a colour mode.
     */
    public static final byte LIGHT_MODE_LIGHT = 0x1; 			// 照明
    public static final byte LIGHT_MODE_MOONLIGHT = 0x2; 		// 月光
    public static final byte LIGHT_MODE_READ = 0x3; 			// 阅读
    public static final byte LIGHT_MODE_COLD = 0x4; 			// 冷光
    public static final byte LIGHT_MODE_WARM = 0x5; 			// 暖光
    public static final byte LIGHT_MODE_CHARM = 0x6; 			// 游戏
    public static final byte LIGHT_MODE_RGB_MODEID = 0x7; 		// 情景模式
    public static final byte LIGHT_MODE_NIGHT_MODEID = 0x8; 	// 夜灯
    public static final byte LIGHT_MODE_ZHONGXING_MODEID = 0x9; // 中性
    public static final byte LIGHT_MODE_BRIGHT_MODEID = 0xA; 	// 明亮
    public static final byte LIGHT_MODE_WARM_MODEID = 0xB; 		// 柔和

    /**
     * Letter codes are char literals narrowed to byte, so 'A' is 65 and 'C' is 67. They share one
     * byte range with the numeric ids above.
     */
    public static final byte LIGHT_MODE_PART = 'C'; 			// 局部
    public static final byte LIGHT_MODE_COSPLA = 'A'; 			// cos模式
    public static final byte LIGHT_MODE_PROFUSION = 'D'; 		// 香氛
    public static final byte LIGHT_MODE_THINK = 'B'; 			// 思考
    public static final byte LIGHT_MODE_AUTO = 'G'; 			// condition auto模式
    public static final byte LIGHT_MODE_RANDOM = 'H'; 			// 随机模式
	public static final byte LIGHT_MODE_TIME = 'E';				// 光阴模式 
    public static final byte LIGHT_MODE_NEON = 'F';  			// 霓虹灯
    public static final byte LIGHT_MODE_QICAI_FLASH = 'U'; 		// 七彩闪烁
    public static final byte LIGHT_MODE_QICAI_STROBE = 'V'; 	// 七彩跳变
    public static final byte LIGHT_MODE_RGB_FADE = 'W'; 		// RGB渐变
    public static final byte LIGHT_MODE_RGB_FLASH = 'X'; 		// RGB闪烁
    public static final byte LIGHT_MODE_QICAI_FADE = 'Y'; 		// 七彩渐变
    public static final byte LIGHT_MODE_QICAI_AUTO = 'Z'; 		// 七彩自动
	
	/** 优享模式独有 */
    public static final int LIGHT_MODE_QINGCHEN = 0x41; 		//清晨
    /**
     * Like the line above, these are int rather than byte. The values 0x41 to 0x44 equal the
     * letter codes 'A' to 'D', so a mode id alone cannot tell these two sets apart.
     */
    public static final int LIGHT_MODE_DIANYING = 0x43; 		//电影
    public static final int LIGHT_MODE_JUHUI = 0x44; 			//聚会
    public static final int LIGHT_MODE_ZHAOMING = 0x0C; 		//照明
    public static final int LIGHT_MODE_YOUXI = 0x0E; 			//游戏
    public static final int LIGHT_MODE_RUSHUI = 0x42; 			//入睡
    public static final int LIGHT_MODE_YUEDU = 0x0D; 			//阅读
    
    public static final byte LIGHT_COLD_READ  = 50;
    public static final byte LIGHT_COLD_NORMAL  = 94;
    public static final byte LIGHT_COLD_GAME = 6;
    
    /**
     * 24-bit RGB values with no alpha byte.
     */
    public static final int LIGHT_COLOR_NORMAL = 0xFFECE0;
    public static final int LIGHT_COLOR_VALUE_READ = 0xFFD1A3;
    public static final int LIGHT_COLOR_VALUE_GAME = 0xFFC076;
    
    public static final int LIGHT_MODE_COLOR_BRIGHT = 0xFFFFFF;
    public static final int LIGHT_MODE_COLOR_COLD = 0x1DE9B6;
    public static final int LIGHT_MODE_COLOR_CUTE = 0xF06292;
    public static final int LIGHT_MODE_COLOR_MOONLIGHT = 0x3949AB;
    public static final int LIGHT_MODE_COLOR_READ = 0xFFCD40;
    public static final int LIGHT_MODE_COLOR_WARM = 0xF29311;
    
    //表明originalData 是由lightFlags 经过genaral extend或 authenticated extend克隆过来的，该对象脏，需要全部数据构建
    public static final int ORIG_TYPE_RANDOM_MODE = 1;
    
    // 辅助值
    public static final byte LIGHT_MAX_VALUE = 100; 			// 0/2用户设置使用该参数，该值表示：亮度最大值
    public static final byte LIGHT_MIN_VALUE = 1; 				// 最小值1 ：0业务为关闭，该值表示：亮度最小值
    public static final byte COLD_MIN_VALUE = 0; 				// 该值表示：色温最小值
    public static final byte COLD_MAX_VALUE = 100; 				// 该值表示：色温最大值
    
    // lightFlags 对应位
    public static final byte FLGAS_USE_DA = 0x01;  				// 0: 写寄存器，即4路pwm 1:使用da
    public static final byte FLAGS_DATA = 0x02;  				// 0x002/0x20:用户自定义数据被重置了，0x42/0x62:用户自定义数据为用户设置。
    public static final byte FLAGS_POWER_FAULT = 0x04;  		// 0:无电源 故障，1表示电源 故障
    public static final byte FLAGS_FENDUAN = 0x10;  			// 该位0x0:该分端灯处于打开或关闭状态(1,17,33,49)，分端灯 0x10:该分端灯处于调光，调色模式(2,4,18,34,50,66)
    public static final byte FLAGS_OFF_JY = 0x20;				// 1 处于静音状态
    
    /**
     * Delay steps; each one fits in the byte mPowerDelay that setPowerDelay stores.
     */
    public static final int POWER_DELAY_VALUE_OFF = 0;   
    public static final int POWER_DELAY_VALUE_LOW = 8;   
    public static final int POWER_DELAY_VALUE_MID = 12;   
    public static final int POWER_DELAY_VALUE_HIGH = 20;     
    
	// 原始数据,非必要字段
	public int[] mOriginalData;
	
	public boolean mPower;			// 灯泡电源状态
	public byte mModeId;				// 灯泡模式
	public byte mFlag;				// 灯泡标志
	public boolean mIsSupportPowerDelay;			//是否支持灯泡定时开关
	public byte mPowerDelay;         			//定时开关时间
	
	public byte mLampType;			// 灯的类型
    /**
     * 将模式转换为标准色温值：明亮为最大值，柔和为最小值，其余为中间值
     */
    public static byte getColdValueByModeId(byte modeId) {
        // Example: 0xA gives 100, 0xB gives 0, and 0x1 or any unknown id gives 50.
        if (BaseLight.LIGHT_MODE_BRIGHT_MODEID == modeId) {
            return COLD_MAX_VALUE;
        }
        if (BaseLight.LIGHT_MODE_WARM_MODEID == modeId) {
            return COLD_MIN_VALUE;
        }
        return BaseLight.LIGHT_MODECOLD_NEUTER;
    }
    
    /**
     * Names the fields as strings in a fixed order. Each name must match a declared field, so
     * renaming a field means changing this list too.
     */
    public static String[] memberSequence() {
    	return new String[] {
    		"mPower", "mModeId", "mFlag", "mIsSupportPowerDelay", "mPowerDelay", "mLampType"
    	};
    }
    
    /**
     * Shallow copy: the primitives are copied, and the mOriginalData array is shared with the
     * original.
     */
    @Override
    public BaseLight clone() throws CloneNotSupportedException {
    	return (BaseLight) super.clone();
    }
    
    public void setFlag(byte flag) {
		mFlag = flag;
	}
    
    public byte getFlag() {
		return mFlag;
	}
    
    public byte getLampType() {
		return mLampType;
	}
    
    public void setModeId(byte modeId) {
    	mModeId = modeId;
    }
    
    public byte getModeId() {
		return mModeId;
	}

	public void setPower(boolean on) {
		mPower = on;
	}

	public boolean getPower() {
		return mPower;
	}
	
	/** 是否为调色模式 */
	public boolean isRGBMode() {
		// Example: mModeId 0x9 gives false, while 0x7 or 'C' gives true. A zero mode id also
		// counts as not colour.
		if(mModeId != LIGHT_MODE_NIGHT_MODEID &&
				mModeId != LIGHT_MODE_ZHONGXING_MODEID &&
				mModeId != LIGHT_MODE_BRIGHT_MODEID &&
				mModeId != LIGHT_MODE_WARM_MODEID &&
				mModeId !=0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 是否支持定时关灯
	 */
	public boolean isSupportPowerDelay() {
		return mIsSupportPowerDelay;
	}
	
	public void setPowerDelay(byte mPowerDelay) {
		this.mPowerDelay = mPowerDelay;
	}
	
	public String toString() {
		// Leaves out mPowerDelay and mOriginalData.
		return "lightType=" + mLampType + ",power=" + getPower() + ",modeId=" + mModeId + ",flag="
				+ mFlag + ",isSupportPowerDelay=" + mIsSupportPowerDelay;
	}
}
