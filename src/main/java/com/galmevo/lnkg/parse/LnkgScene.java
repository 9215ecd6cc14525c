/*
 * Holds the rule ids of the scenes an action runs, read and written as JSON under "scene".
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An action that runs scenes, given by their rule ids: {"scene": [id, ...]}.
 */
public class LnkgScene extends LnkgRuleAction {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_SCENE = "scene";

    private ArrayList<Integer> mScenes;

    @JSONField(name = KEY_SCENE)
    public ArrayList<Integer> getExecScenes() {
        return mScenes;
    }

    @JSONField(name = KEY_SCENE)
    public void setExecScenes(List<Integer> scenes) {
        // The given list is copied into a new ArrayList, so later changes to the caller's list do
        // not reach this action; null stays null.
        mScenes = scenes == null ? null : new ArrayList<>(scenes);
    }
}
