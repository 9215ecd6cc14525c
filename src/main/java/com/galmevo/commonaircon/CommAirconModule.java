package com.galmevo.commonaircon;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.data.ClibCmac24HourRecord;
import com.galmevo.commonaircon.data.ClibCmacInfo;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.data.ClibCmacSTCPoint;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * 公共空调模块：注册公共空调数据类，并提供空调设备描述用的文字。
 */
public class CommAirconModule implements ModuleInterface {
    private static final String NAME = "module_commonaircon";
    /** 注册java类到jni */
    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }

    @Override
    public int init() {
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacSTC.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacSTCPoint.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmac24HourRecord.class));
        return 0;
    }

    @Override
    public void procCompatible(String json) {

    }

    @Override
    public void run() {
    }

    @Override
    public void release() {
    }

    /**
     * 室温（和湿度）描述：室温图标 + 温度，湿度不为0时再加湿度
     */
    public static SpannableStringBuilder generateRoomTempHum(float roomTemp, int hum) {
        String text = UiUtils.TempHum.getCentTempDesc(roomTemp);
        if (hum != 0) {
            text += " " + UiUtils.TempHum.getHumDesc(hum);
        }
        return generateCustomText(R.drawable.bsvw_ic_disp_roomtemp, text);
    }

    /**
     * 图标 + 文字
     */
    public static SpannableStringBuilder generateCustomText(@DrawableRes int iconRid, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Drawable icon = ThemeManager.getDrawable(iconRid);
        if (icon != null) {
            int size = ShareData.sAppContext.getResources()
                    .getDimensionPixelSize(R.dimen.bsvw_font_big);
            icon.setBounds(0, 0, size, size);
            builder.append(" ");
            builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        builder.append(text);
        return builder;
    }

    /**
     * 设备开始匹配空调红外编码
     *
     * @param handle 设备句柄
     * @return 0-成功，非0失败
     */
    public static native int jniCmacStartCodeMatch(int handle);
}
