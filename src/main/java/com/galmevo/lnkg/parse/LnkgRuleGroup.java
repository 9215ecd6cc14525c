/*
 * Holds one gateway sn and its group ids, read and written as JSON through the fastjson-annotated
 * accessors. The id list is created on the first addGroupId and is kept free of duplicates there,
 * but setGroupId stores the given list as it is.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups of one multi-terminal gateway that an action runs: {"sn": gateway sn, "group_id": [..]}.
 */
public class LnkgRuleGroup implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private long mMcbGwSn;
    private ArrayList<Integer> mGroupIds;

    public LnkgRuleGroup() {
    }

    public LnkgRuleGroup(long mcbGwSn, int groupId) {
        mMcbGwSn = mcbGwSn;
        addGroupId(groupId);
    }

    /** Adds a group id once. */
    public void addGroupId(int groupId) {
        // The list stays null until the first add or a JSON set, so getGroupId on a default-built
        // object returns null.
        if (mGroupIds == null) {
            mGroupIds = new ArrayList<>();
        }
        // contains compares the boxed ids by equals, so adding 5 twice leaves one entry.
        if (!mGroupIds.contains(groupId)) {
            mGroupIds.add(groupId);
        }
    }

    @JSONField(name = "sn")
    public long getMcbGwSn() {
        return mMcbGwSn;
    }

    @JSONField(name = "sn")
    public void setMcbGwSn(long sn) {
        mMcbGwSn = sn;
    }

    @JSONField(name = "group_id")
    public ArrayList<Integer> getGroupId() {
        return mGroupIds;
    }

    @JSONField(name = "group_id")
    public void setGroupId(ArrayList<Integer> groupIds) {
        mGroupIds = groupIds;
    }
}
