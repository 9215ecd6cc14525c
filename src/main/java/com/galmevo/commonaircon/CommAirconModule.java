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
import com.galmevo.commonaircon.data.ClibCmacIrtBrands;
import com.galmevo.commonaircon.data.ClibCmacIrtMatchItem;
import com.galmevo.commonaircon.data.ClibCmacSTC;
import com.galmevo.commonaircon.data.ClibCmacSTCPoint;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Common aircon module: registers the common aircon data classes and gives the texts of aircon
 * descriptions.
 */
public class CommAirconModule implements ModuleInterface {
    private static final String NAME = "module_commonaircon";
    /** Registers the java classes with the native library */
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
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrtBrands.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrtMatchItem.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibCmacIrtMatchItem.ClibCmacIrtTryItem.class));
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
     * Room temperature (and humidity) description: room temperature icon + temperature, plus
     * humidity when not 0
     */
    public static SpannableStringBuilder generateRoomTempHum(float roomTemp, int hum) {
        String text = UiUtils.TempHum.getCentTempDesc(roomTemp);
        if (hum != 0) {
            text += " " + UiUtils.TempHum.getHumDesc(hum);
        }
        return generateCustomText(R.drawable.bsvw_ic_disp_roomtemp, text);
    }

    /**
     * icon + text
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
     * Lets the device start matching the aircon IR code
     *
     * @param handle the device handle
     * @return 0 on success, else a failure
     */
    public static native int jniCmacStartCodeMatch(int handle);

    /**
     * Starts the query of the brands of remote category cid; event 1735 tells it is done.
     */
    public static native int jniCmacQueryBrandList(byte cid);

    /**
     * Fills brands with the brand names of the last query.
     */
    public static native int jniCmacGetBrandList(String className, ClibCmacIrtBrands brands);

    /**
     * Starts the code match of brand of remote category cid; event 1736 tells the steps are ready.
     */
    public static native int jniCmacStartIrtMatch(byte cid, String brand);

    /**
     * The steps of the last code match.
     */
    public static native ClibCmacIrtMatchItem[] jniCmacGetMatchStep(String className);
}
