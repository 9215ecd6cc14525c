package com.galmevo.wukit.protocol.speech.impl;

/**
 * Kinds of spoken parameter. The ordinal feeds ParamItem priorities, so when one word is
 * configured as several parameter kinds the one declared first wins.
 */
public enum ParamType {
    PARAM_DONE,          // 执行(场景)
    PARAM_ON,            // 开, 布防, 静音
    PARAM_OFF,           // 关, 撤防, 取消静音
    PARAM_LITTLE,        // 一点, 慢慢: 开关渐变
    PARAM_UP,            // 调高, 大一点
    PARAM_DOWN,          // 调低, 小一点
    PARAM_PERCENT,       // 百分比, 值为0~100
    PARAM_NUMBER,        // 数值
    PARAM_TEMP,          // 温度, 值为摄氏度
    PARAM_MODE,          // 空调模式, 值为ParamItem.SP_MODE_*
    PARAM_SPEED,         // 风速, 值为ParamItem.SP_WIND_*
    PARAM_COLOR,         // 灯光颜色
    PARAM_LIGHT_MODE,    // 灯光色温模式
    PARAM_PATH           // 开关分路, 值从1开始
}
