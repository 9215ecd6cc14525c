/*
 * Extends BaseLight with a colour element (mRgb) and a white element (mWc), and lists every field,
 * inherited ones first, for native copying.
 */
package com.galmevo.mcblight.data;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.data.element.LightRgb;
import com.galmevo.comm.light.data.element.LightWc;

/**
 * 网关子设备灯的状态: 电源, 模式, 彩光和白光. 模式 0 是白光调节, 7 是彩光调节, 8 夜灯,
 * 9/10/11 是白光的中性/明亮/柔和, 其他是彩光情景。
 */
public class ClibMcbLight extends BaseLight {
    public LightRgb mRgb;
    public LightWc mWc;

    public static String[] memberSequence() {
        return new String[]{"mPower", "mModeId", "mFlag", "mIsSupportPowerDelay", "mPowerDelay", "mLampType",
                "mRgb", "mWc"};
    }

    @Override
    public ClibMcbLight clone() throws CloneNotSupportedException {
        ClibMcbLight light = (ClibMcbLight) super.clone();
        // Each element is cloned separately, so the copy holds its own clone rather than the
        // original's reference; a null element stays null.
        light.mRgb = mRgb == null ? null : mRgb.clone();
        light.mWc = mWc == null ? null : mWc.clone();
        return light;
    }
}
