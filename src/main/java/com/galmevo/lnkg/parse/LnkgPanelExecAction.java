/*
 * Holds one entry of a panel rule's "exec" array as two id lists that fastjson fills and writes
 * under their keys; LnkgPanelRule joins the lists of all its entries to tell which rules a key
 * runs.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a panel key runs: rule ids ("exec_rule") and lite rule ids ("lite_rule").
 */
public class LnkgPanelExecAction implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    /**
     * Null when the JSON lacks the key; the setters keep the caller's list itself.
     */
    private ArrayList<Integer> mExecRules;
    private ArrayList<Integer> mLiteRules;

    @JSONField(name = "exec_rule")
    public ArrayList<Integer> getExecRules() {
        return mExecRules;
    }

    @JSONField(name = "exec_rule")
    public void setExecRules(ArrayList<Integer> execRules) {
        mExecRules = execRules;
    }

    @JSONField(name = "lite_rule")
    public ArrayList<Integer> getLiteRules() {
        return mLiteRules;
    }

    @JSONField(name = "lite_rule")
    public void setLiteRules(ArrayList<Integer> liteRules) {
        mLiteRules = liteRules;
    }
}
