/*
 * Each constant keeps the parameter kinds given to its constructor, and isSupportParam checks a
 * kind against that list. This is how an action tells which spoken parameters it can take.
 */
package com.galmevo.wukit.protocol.speech.impl;

import android.support.annotation.NonNull;

/**
 * Kinds of spoken action, each with the parameter kinds it accepts. The ordinal feeds ActionItem
 * priorities.
 */
public enum ActionType {
    /**
     * Declaration order sets each ActionItem's priority (2000 plus the ordinal). Between two
     * action keys of the same length, the one declared earlier sorts first, so reordering
     * constants changes which action a word matches.
     */
    ACTION_POWER(ParamType.PARAM_ON, ParamType.PARAM_OFF, ParamType.PARAM_LITTLE,
            ParamType.PARAM_PERCENT, ParamType.PARAM_PATH),         // 开关
    ACTION_SECURITY(ParamType.PARAM_ON, ParamType.PARAM_OFF),       // 布撤防
    ACTION_EXECUTE(ParamType.PARAM_DONE),                           // 执行场景
    /**
     * With no arguments the varargs array is empty, so isSupportParam is false for every kind here
     * and for ACTION_REFRESH.
     */
    ACTION_PAUSE,                                                   // 暂停
    ACTION_REFRESH,                                                 // 刷新
    ACTION_AIRCON_TEMP(ParamType.PARAM_TEMP, ParamType.PARAM_UP,
            ParamType.PARAM_DOWN),                                  // 空调温度
    ACTION_AIRCON_MODE(ParamType.PARAM_MODE),                       // 空调模式
    ACTION_SPEED(ParamType.PARAM_SPEED),                            // 风速
    ACTION_LAMP_LIGHT(ParamType.PARAM_PERCENT, ParamType.PARAM_NUMBER,
            ParamType.PARAM_UP, ParamType.PARAM_DOWN),              // 灯光亮度
    ACTION_LAMP_COLOR(ParamType.PARAM_COLOR),                       // 灯光颜色
    ACTION_LAMP_COLOR_TEMP(ParamType.PARAM_LIGHT_MODE),             // 灯光色温
    ACTION_VOICE(ParamType.PARAM_UP, ParamType.PARAM_DOWN),         // 音量
    ACTION_VOICE_SILENCE(ParamType.PARAM_ON, ParamType.PARAM_OFF),  // 静音
    ACTION_CHANNEL_CHANGE(ParamType.PARAM_UP, ParamType.PARAM_DOWN,
            ParamType.PARAM_NUMBER);                                // 换台

    private ParamType[] mSupportParams;

    ActionType(ParamType... supportParams) {
        mSupportParams = supportParams;
    }

    /**
     * A linear scan by identity. For example, ACTION_VOICE with PARAM_NUMBER returns false because
     * only PARAM_UP and PARAM_DOWN are listed.
     */
    public boolean isSupportParam(@NonNull ParamType type) {
        for (ParamType param : mSupportParams) {
            if (param == type) {
                return true;
            }
        }
        return false;
    }
}
