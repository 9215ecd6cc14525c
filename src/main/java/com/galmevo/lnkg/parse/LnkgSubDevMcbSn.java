package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A {@link LnkgMcbSn} that also names the sub devices chosen under its slaves
 * ("sub_dev_id"); no list means all of them.
 */
public class LnkgSubDevMcbSn extends LnkgMcbSn implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_SUB_DEV_ID = "sub_dev_id";

    private ArrayList<Integer> mSubDevIds;

    public LnkgSubDevMcbSn() {
    }

    public LnkgSubDevMcbSn(LnkgMcbSn src) {
        super(src);
        if (src instanceof LnkgSubDevMcbSn && ((LnkgSubDevMcbSn) src).mSubDevIds != null) {
            mSubDevIds = new ArrayList<>(((LnkgSubDevMcbSn) src).mSubDevIds);
        }
    }

    /** Replaces the chosen sub device ids with a copy of ids. */
    public void configSubDevIds(Collection<Integer> ids) {
        mSubDevIds = ids == null ? null : new ArrayList<>(ids);
    }

    @JSONField(name = KEY_SUB_DEV_ID)
    public ArrayList<Integer> getSubDevIdList() {
        return mSubDevIds;
    }

    @JSONField(name = KEY_SUB_DEV_ID)
    public void setSubDevIdList(ArrayList<Integer> ids) {
        mSubDevIds = ids;
    }
}
