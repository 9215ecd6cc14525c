package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A multi-terminal gateway (master) sn with the slave sns chosen under it, one entry of a rule
 * device's "sn" array: {"master_sn": m, "slave_sn": [s1, s2]}.
 */
public class LnkgMcbSn implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_MASTER_SN = "master_sn";
    public static final String KEY_SLAVE_SN = "slave_sn";

    private long mMasterSn;
    private ArrayList<Long> mSlaveSns;

    public LnkgMcbSn() {
    }

    public LnkgMcbSn(long masterSn, long slaveSn) {
        mMasterSn = masterSn;
        addSlaveSn(slaveSn);
    }

    /** Copies src, the slave list included. */
    public LnkgMcbSn(LnkgMcbSn src) {
        mMasterSn = src.mMasterSn;
        if (src.mSlaveSns != null) {
            mSlaveSns = new ArrayList<>(src.mSlaveSns);
        }
    }

    @JSONField(name = KEY_MASTER_SN)
    public long getMasterSn() {
        return mMasterSn;
    }

    @JSONField(name = KEY_MASTER_SN)
    public void setMasterSn(long masterSn) {
        mMasterSn = masterSn;
    }

    @JSONField(name = KEY_SLAVE_SN)
    public ArrayList<Long> getSlaves() {
        return mSlaveSns;
    }

    @JSONField(name = KEY_SLAVE_SN)
    public void setSlaveSn(ArrayList<Long> slaveSns) {
        mSlaveSns = slaveSns;
    }

    /** The first slave sn, 0 when there is none. */
    @JSONField(serialize = false)
    public long getFirstSlaveSn() {
        return SysUtils.Arrays.isEmpty(mSlaveSns) ? 0 : mSlaveSns.get(0);
    }

    @JSONField(serialize = false)
    public int getSlaveNum() {
        return mSlaveSns == null ? 0 : mSlaveSns.size();
    }

    /** Adds a slave sn; false when it is there already. */
    public boolean addSlaveSn(long slaveSn) {
        if (mSlaveSns == null) {
            mSlaveSns = new ArrayList<>();
        }
        if (mSlaveSns.contains(slaveSn)) {
            return false;
        }
        mSlaveSns.add(slaveSn);
        return true;
    }

    public void removeSlaveSn(long slaveSn) {
        if (mSlaveSns != null) {
            mSlaveSns.remove(Long.valueOf(slaveSn));
        }
    }

    /**
     * True when masterSn is this entry's master and sn is the master itself or one of its slaves.
     */
    public boolean containSn(long masterSn, long sn) {
        if (masterSn != mMasterSn) {
            return false;
        }
        return sn == mMasterSn || (mSlaveSns != null && mSlaveSns.contains(sn));
    }

    /**
     * Turns a JSON "sn" array into its entries: a number becomes a Long, an object a LnkgMcbSn
     * (a LnkgSubDevMcbSn when it names sub devices). Null gives null.
     */
    static ArrayList<Object> parseSnArray(JSONArray arrSns) {
        if (arrSns == null) {
            return null;
        }
        ArrayList<Object> sns = new ArrayList<>();
        for (Object sn : arrSns) {
            if (sn instanceof Number) {
                sns.add(((Number) sn).longValue());
            } else if (sn instanceof JSONObject) {
                JSONObject obj = (JSONObject) sn;
                sns.add(obj.containsKey(LnkgSubDevMcbSn.KEY_SUB_DEV_ID)
                        ? obj.toJavaObject(LnkgSubDevMcbSn.class) : obj.toJavaObject(LnkgMcbSn.class));
            } else if (sn instanceof LnkgMcbSn || sn instanceof Long) {
                sns.add(sn);
            }
        }
        return sns;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LnkgMcbSn that = (LnkgMcbSn) o;
        return mMasterSn == that.mMasterSn
                && (mSlaveSns == null ? that.mSlaveSns == null : mSlaveSns.equals(that.mSlaveSns));
    }

    @Override
    public int hashCode() {
        return 31 * Long.valueOf(mMasterSn).hashCode() + (mSlaveSns == null ? 0 : mSlaveSns.hashCode());
    }
}
