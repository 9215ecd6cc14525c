/*
 * Pairs an overall verdict text with its level byte; it has no logic of its own.
 */
package com.galmevo.mcblightenv.ui.data;

/**
 * 一次测量的总评：描述文字和等级（LightEnvDataHelper.LEVEL_TYPE_*）。
 */
public class TotalDesc {
    public String mDesc;
    public byte mLevel;

    public TotalDesc(String desc, byte level) {
        mDesc = desc;
        mLevel = level;
    }
}
