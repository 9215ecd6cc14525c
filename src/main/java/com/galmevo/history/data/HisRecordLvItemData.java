/*
 * Holds the display data for one row of the history-record list: time text, a flag for unsynced
 * timestamps, type text, the right-hand icon with its tint, an extras bundle and a color type. The
 * constructor formats the timestamp as HH:mm:ss text. setColorType stores the color and at once
 * resolves the hollow-circle drawable into itemTypeDrawable. getColorTypeRid resolves a filled
 * round drawable from the same stored color each time it is called. All fields except the color
 * type are public and can be changed freely.
 */
package com.galmevo.history.data;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;

import com.galmevo.history.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p>
 * 事件/传感器历史记录模块的ListView的条目对象, 用于内部LV条目数据和UI操作. <br>
 */
public final class HisRecordLvItemData {
    /** 传递的附加对象 */
    public static final String KEY_ITEM_EXTRA = "k.his.extra";
    /**
     * 条目主信息. <br>
     * 例如 事件文本描述
     */
    public SpannableString itemDesc = null;
    /**
     * 条目类型文本描述. <br>
     * 例如 紧急呼叫, 布防等.
     */
    public String itemTypeDesc = null;
    /**
     * 条目类型颜色.
     */
    @Deprecated
    @ColorInt
    public int itemTypeColor = 0;
    /**
     * 条目时间戳文本, 格式为 HH:mm:ss
     */
    public SpannableString itemTimeStamp = null;
    /**
     * 条目时间戳是否未对时(时间戳小于 0)
     */
    public boolean itemTimeUnSync = false;

    /**
     * 右边的图标 id.
     */
    @DrawableRes
    public int iconRid = 0;

    /** 颜色类型 */
    private DrawableColor mColorType;
    /** 类型指示圆圈的资源 id, 设置 {@link #mColorType} 时更新 */
    @DrawableRes
    public int itemTypeDrawable = 0;

    /** 右边图标的 tint 颜色, 默认 0xffffffff */
    @ColorInt
    public int iconTint = Color.WHITE;

    /** 条目附加数据 */
    public Bundle itemExtras = null;

    /** 0-12 的颜色定义 **/
    public static enum DrawableColor{
        /**
         * The declared order gives each constant the ordinal in its trailing comment (VIOLET is 0,
         * ORANGE is 12), so inserting or moving a constant shifts those ordinals.
         */
        VIOLET, // 00: 紫色
        RED,   // 01: 红色
        BLUE,   // 02: 蓝色
        DEEP_BLUE,   // 03: 深蓝
        LIGHT_RED,   // 04: 浅红
        YELLOW,   // 05: 黄色
        LIGHT_YELLOW,   // 06: 暖黄
        BROWN,   // 07: 棕色
        GREEN,   // 08: 绿色
        LIGHT_GREEN,   // 09: 浅绿
        BLACK,   // 10: 黑色
        WHITE,   // 11: 白色
        ORANGE;   // 12: 橙色
    }

    /**
     * <p>构造函数</p>
     * 初始化 {@link #itemTimeUnSync} 和 {@link #itemTimeStamp}
     *
     * @param timeStamp 日期戳
     */
    public HisRecordLvItemData(int timeStamp) {
        // A negative timestamp only sets the unsynced flag; the next line still formats the
        // negative value into text.
        this.itemTimeUnSync = timeStamp < 0;
        this.itemTimeStamp = new SpannableString(SysUtils.Time.getFormatTime("HH:mm:ss", timeStamp));
    }

    /**
     * Keeps mColorType and itemTypeDrawable in step. Assigning itemTypeDrawable directly leaves
     * getColorTypeRid working from the old color. A null color is stored first, then the switch in
     * getDrawableId throws NullPointerException, so itemTypeDrawable keeps its previous value.
     */
    public void setColorType(DrawableColor color) {
        mColorType = color;
        itemTypeDrawable = getDrawableId(color);
    }

    /**
     * Gives each of the 13 colors its own hollow-circle drawable, so the light and dark shades
     * stay distinct here.
     */
    @DrawableRes
    private static int getDrawableId(DrawableColor color) {
        int rid;
        switch (color) {
            case VIOLET:
                rid = R.drawable.hsry_shape_circle_hollow_violet_color;  //紫色
                break;
            case LIGHT_RED:
                rid = R.drawable.hsry_shape_circle_hollow_light_red_color;  //浅红
                break;
            case RED:
                rid = R.drawable.hsry_shape_circle_hollow_red_color;     //红色
                break;
            case BROWN:
                rid = R.drawable.hsry_shape_circle_hollow_brown_color;   //棕色
                break;
            case BLUE:
                rid = R.drawable.hsry_shape_circle_hollow_blue_color;    //蓝色
                break;
            case DEEP_BLUE:                                           //深蓝
                rid = R.drawable.hsry_shape_circle_hollow_deep_blue_color;
                break;
            case YELLOW:
                rid = R.drawable.hsry_shape_circle_hollow_yellow_color;  //黄色
                break;
            case LIGHT_YELLOW:
                rid = R.drawable.hsry_shape_circle_hollow_light_yellow_color; //暖黄
                break;
            case GREEN:
                rid = R.drawable.hsry_shape_circle_hollow_green_color;   //绿色
                break;
            case LIGHT_GREEN:
                rid = R.drawable.hsry_shape_circle_hollow_light_green_color;  //浅绿
                break;
            case ORANGE:
                rid = R.drawable.hsry_shape_circle_hollow_orange_color;
                break;
            case BLACK:
                rid = R.drawable.hsry_shape_circle_hollow_black_color;   //黑色
                break;
            case WHITE:
                rid = R.drawable.hsry_shape_circle_hollow_white_color; //白色
                break;
            // Every current constant has a case, so only a constant added later and not listed
            // would land here and show as violet.
            default:
                rid = R.drawable.hsry_shape_circle_hollow_violet_color;  //紫色
        }
        return rid;
    }

    /**
     * Merges each light and dark pair onto one round drawable, for example RED and LIGHT_RED both
     * give the red shape, and BLACK gives gray. With no default, an unlisted constant leaves rid
     * at 0.
     */
    @DrawableRes
    private int getHomeDrawableRid(DrawableColor color) {
        int rid = 0;
        switch (color) {
            case VIOLET:
                rid = R.drawable.hsry_shape_round_violet;
                break;
            case RED:
            case LIGHT_RED:
                rid = R.drawable.hsry_shape_round_red;
                break;
            case BROWN:
                rid = R.drawable.hsry_shape_round_brown;
                break;
            case BLUE:
            case DEEP_BLUE:                                           //深蓝
                rid = R.drawable.hsry_shape_round_blue;
                break;
            case YELLOW:
            case LIGHT_YELLOW:
                rid = R.drawable.hsry_shape_round_yellow;
                break;
            case GREEN:
            case LIGHT_GREEN:
                rid = R.drawable.hsry_shape_round_green;
                break;
            case ORANGE:
                rid = R.drawable.hsry_shape_round_orange;
                break;
            case BLACK:
                rid = R.drawable.hsry_shape_round_gray;
                break;
            case WHITE:
                rid = R.drawable.hsry_shape_round_white;
                break;

        }
        return rid;
    }

    /**
     * 获取情景 Color Type 的资源 id
     *
     * @return 成功返回资源 id, 失败返回 灰色背景
     */
    public int getColorTypeRid() {
        // When setColorType was never called, mColorType is null and type is 0, so the result is
        // gray, the same as for BLACK.
        int type = mColorType != null ? getHomeDrawableRid(mColorType) : 0;
        if (type == 0) {
            type = R.drawable.hsry_shape_round_gray;
        }
        return type;
    }

}
