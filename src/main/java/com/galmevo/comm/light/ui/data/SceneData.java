/*
 * Holds one scene as plain public fields: mode id, title and the colors of its preview.
 */
package com.galmevo.comm.light.ui.data;

/**
 * 一个情景: 模式号, 名称和示意颜色
 */
public class SceneData {
    public byte mModeId;
    public String title;
    public int[] bottomColors;

    public SceneData(byte modeId, String title, int... bottomColors) {
        mModeId = modeId;
        this.title = title;
        this.bottomColors = bottomColors;
    }
}
