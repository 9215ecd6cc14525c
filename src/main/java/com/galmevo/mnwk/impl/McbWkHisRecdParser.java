/*
 * Turns one air-conditioner history record into display text and a color. Both public parse
 * methods first run checkHisRecdItem so that mCurve is non-null, then pass its bytes to the
 * private helpers. Byte 0 packs the mode in bits 0–3, the power flag in bit 4 and the record
 * source in bits 5–7. Byte 1 is the temperature, and byte 2 holds the wind direction in its low
 * nibble and the wind strength in its high nibble. For example, 0x53 decodes as source 2, power
 * on, mode 3.
 */
package com.galmevo.mnwk.impl;

import android.text.SpannableString;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.utils.AcUiUtil;
import com.galmevo.history.api.impl.CommMcbHisRecdParser;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecordLvItemData;
import com.galmevo.mnwk.R;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Arrays;

/**
 * 空调历史记录文字描述解析器
 */
public class McbWkHisRecdParser extends CommMcbHisRecdParser {

    // 手机APP控制
    private static final byte SF_HIS_TYPE_APP = 0;
    /**
     * Values 1 and 2 are used only to choose a source label in getDevTypeMsg.
     */
    private static final byte SF_HIS_TYPE_LA = 1;
    private static final byte SF_HIS_TYPE_VIRB = 2;
    // 定时器控制
    private static final byte SF_HIS_TYPE_TIMER = 3;
    // 遥控控制
    private static final byte SF_HIS_TYPE_RMT = 4;
    // 低电量
    private static final byte SF_HIS_TYPE_LOW_BATTERY = 5;


    @Override
    public void setHandle(int handle) {
        super.setHandle(handle);
    }

    /**
     * 获取设备类型描述对应的颜色类型
     */
    private HisRecordLvItemData.DrawableColor getDevTypeDrawableRid(byte state) {
        // Low battery takes precedence over the power bit, so a low-battery record is red even
        // with bit 4 set; otherwise on is green and off is light yellow.
        return (getHisType(state) == SF_HIS_TYPE_LOW_BATTERY) ?
                HisRecordLvItemData.DrawableColor.RED
                : (isPowerOn(state) ? HisRecordLvItemData.DrawableColor.GREEN : HisRecordLvItemData.DrawableColor.LIGHT_YELLOW);
    }

    /**
     * 获取开关的状态描述
     */
    private String getStateDesc(byte[] byteDat) {
        // Low-battery records return only the low-power text and read nothing past index 0.
        if (getHisType(byteDat[0]) == SF_HIS_TYPE_LOW_BATTERY) {
            return ThemeManager.getString(R.string.hsry_comm_low_power);
        }

        StringBuilder builder = new StringBuilder();
        String str;

        // Bytes 1 and 2 are read only on this branch, so a powered-on record needs at least three
        // bytes.
        if (isPowerOn(byteDat[0])) {
            byte model = getModeFromType(byteDat[0]);
            byte temp = byteDat[1];
            byte windDirType = (byte) (byteDat[2] & 0x0f);
            // Masking after the shift drops sign-extended bits; byte 0x21 gives direction 1 and
            // strength 2.
            byte windType = (byte) ((byteDat[2] >>> 4) & 0x0f);
            // 风力值 1 与 3 互换
            if (windType == 1) {
                windType = 3;
            } else if (windType == 3) {
                windType = 1;
            }

            // The parts are power, mode, temperature, direction and strength, joined by the
            // separator string; the strength text is appended after the branch, together with the
            // power-off case.
            builder.append(ThemeManager.getString(R.string.cmac_power_on));
            builder.append(ThemeManager.getString(R.string.cmac_alarm_separate));
            builder.append(AcUiUtil.parseModeDesc(model));
            builder.append(ThemeManager.getString(R.string.cmac_alarm_separate));
            builder.append(UiUtils.TempHum.getCentTempDesc(temp));
            builder.append(ThemeManager.getString(R.string.cmac_alarm_separate));
            builder.append(AcUiUtil.parseWindDirDesc(windDirType));
            builder.append(ThemeManager.getString(R.string.cmac_alarm_separate));
            str = AcUiUtil.parseWindDesc(windType);
        } else {
            str = ThemeManager.getString(R.string.cmac_power_off);
        }

        builder.append(str);
        return builder.toString();
    }

    /**
     * 获取状态类型描述
     */
    private String getTypeDesc(byte devType) {
        final byte hisType = getHisType(devType);
        // Uses the same precedence as the color: low battery first, then the power bit.
        int rid = (hisType == SF_HIS_TYPE_LOW_BATTERY) ?
                R.string.hsry_desc_power : (isPowerOn(devType) ?
                R.string.hsry_desc_on : R.string.hsry_desc_off);
        return ThemeManager.getString(rid);
    }

    /**
     * 获取历史类型弹窗提示信息
     */
    private String getDevTypeMsg(byte byteDat) {
        // 历史记录类型: 0--APP, 1--LA, 2--VIRB, 3--TIMER, 4--RMT, 5--LOW_BATTERY
        final byte hisType = getHisType(byteDat);
        // Zero means no label. Sources 5, 6 and 7 keep it and yield an empty string, so the time
        // line then ends with a trailing space.
        int rid = 0;
        switch (hisType) {
            case SF_HIS_TYPE_APP:
                rid = R.string.cmac_his_type_app;
                break;

            case SF_HIS_TYPE_LA:
                rid = R.string.cmac_his_type_la;
                break;

            case SF_HIS_TYPE_VIRB:
                rid = R.string.cmac_his_type_virb;
                break;

            case SF_HIS_TYPE_TIMER:
                rid = R.string.cmac_his_type_timer;
                break;

            case SF_HIS_TYPE_RMT:
                rid = R.string.cmac_his_type_rmt;
                break;

            default:
                break;
        }

        return (rid == 0) ? "" : ThemeManager.getString(rid);
    }

    /**
     * 获取历史记录的模式（低 4 位）
     */
    private byte getModeFromType(byte typeAndMode) {
        return (byte) (typeAndMode & 0x0f);
    }

    /**
     * 获取历史记录的类型（第 5~7 位）
     */
    private byte getHisType(byte hisType) {
        // The 0x07 mask also handles negative bytes: 0xB0 (-80) shifts to -3 and masks to 5, which
        // is low battery.
        return (byte) ((hisType >> 5) & 0x07);
    }

    /**
     * 开关启动状态（第 4 位）
     */
    private boolean isPowerOn(byte type) {
        // The shift and mask isolate bit 4, so 0x10 reads as on and 0x0F as off.
        return (((type >>> 4) & 1) != 0);
    }

    /**
     * 检查历史记录数据项，主要是对可能为null的字段做一个初始化
     */
    private void checkHisRecdItem(ClibMcbHisRecdItem item) {
        // A four-byte zero array decodes as source 0 and power off, so such a record shows the
        // power-off text in light yellow. Only null is replaced; a non-null array is used as it
        // is.
        if (item.mCurve == null) {
            item.mCurve = new byte[4];
            Arrays.fill(item.mCurve, (byte) 0);
        }
    }

    @Override
    public HisRecordLvItemData parseHisItemLv(ClibMcbHisRecdItem item) {
        checkHisRecdItem(item);
        HisRecordLvItemData data = new HisRecordLvItemData(item.mTimeStamp);
        // The time line is HH:mm:ss followed by a space and the source label.
        data.itemTimeStamp = new SpannableString(SysUtils.Time.getFormatTime("HH:mm:ss",
                item.mTimeStamp) + " " + getDevTypeMsg(item.mCurve[0]));
        data.itemTypeDesc = getTypeDesc(item.mCurve[0]);
        data.setColorType(getDevTypeDrawableRid(item.mCurve[0]));
        data.itemDesc = new SpannableString(getStateDesc(item.mCurve));
        return data;
    }

    /**
     * Returns the same text as itemDesc in parseHisItemLv, without the time, color or type label.
     */
    @Override
    public String parseHisItemDesc(ClibMcbHisRecdItem item) {
        checkHisRecdItem(item);
        return getStateDesc(item.mCurve);
    }
}
