package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A device of a custom rule, as trigger or as action: {"device": type id, "configs": [..],
 * "sn": [sn or {"master_sn", "slave_sn"}, ..], "protocol_version": n}.
 */
public class LnkgRuleDev extends LnkgRuleAction {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_DEVICE = "device";
    public static final String KEY_CONFIGS = "configs";
    public static final String KEY_SN = "sn";
    public static final String KEY_PROTOCOL_VERSION = "protocol_version";

    private String mDevId;
    private ArrayList<LnkgCfgItemBase> mDevConfigs;
    /** Long for a plain device, LnkgMcbSn for slaves under a gateway. */
    private ArrayList<Object> mSns;
    private Integer mProtocolVersion;

    @JSONField(name = KEY_DEVICE)
    public String getDevId() {
        return mDevId;
    }

    @JSONField(name = KEY_DEVICE)
    public void setDevId(String devId) {
        mDevId = devId;
    }

    @JSONField(name = KEY_CONFIGS)
    public ArrayList<LnkgCfgItemBase> getDevConfigs() {
        return mDevConfigs;
    }

    @JSONField(name = KEY_CONFIGS)
    public void setDevConfigs(List<LnkgCfgItemBase> configs) {
        mDevConfigs = configs == null || configs instanceof ArrayList
                ? (ArrayList<LnkgCfgItemBase>) configs : new ArrayList<>(configs);
    }

    @JSONField(name = KEY_PROTOCOL_VERSION)
    public Integer getProtocolVersion() {
        return mProtocolVersion;
    }

    @JSONField(name = KEY_PROTOCOL_VERSION)
    public void setProtocolVersion(Integer protocolVersion) {
        mProtocolVersion = protocolVersion;
    }

    @JSONField(name = KEY_SN)
    public ArrayList<Object> getSn() {
        return mSns;
    }

    @JSONField(name = KEY_SN)
    public void setSn(JSONArray arrSns) {
        mSns = LnkgMcbSn.parseSnArray(arrSns);
    }

    /** Sets the chosen sns (Long or LnkgMcbSn entries); the list is used as it is. */
    @JSONField(serialize = false, deserialize = false)
    public void setSeltDevSns(ArrayList<Object> sns) {
        mSns = sns;
    }

    /**
     * The sns of every chosen device: plain sns and the slaves of gateway entries.
     */
    @JSONField(serialize = false)
    public List<Long> getSeltDevSn() {
        List<Long> result = new ArrayList<>();
        if (mSns != null) {
            for (Object sn : mSns) {
                if (sn instanceof Long) {
                    result.add((Long) sn);
                } else if (sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).getSlaves() != null) {
                    result.addAll(((LnkgMcbSn) sn).getSlaves());
                }
            }
        }
        return result;
    }

    /** True when more than one device is chosen. */
    @JSONField(serialize = false)
    public boolean isSeltMulDevSns() {
        return getSeltDevSn().size() > 1;
    }

    /** Adds a plain device sn once. */
    @JSONField(serialize = false)
    public void addSn(long sn) {
        if (mSns == null) {
            mSns = new ArrayList<>();
        }
        if (!mSns.contains(sn)) {
            mSns.add(sn);
        }
    }

    /**
     * Adds slaveSn under masterSn, creating the gateway entry when there is none. A slaveSn of 0
     * adds masterSn as a plain device.
     */
    @JSONField(serialize = false)
    public void addSn(long masterSn, long slaveSn) {
        if (slaveSn == 0) {
            addSn(masterSn);
            return;
        }
        if (mSns == null) {
            mSns = new ArrayList<>();
        }
        for (Object sn : mSns) {
            if (sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).getMasterSn() == masterSn) {
                ((LnkgMcbSn) sn).addSlaveSn(slaveSn);
                return;
            }
        }
        mSns.add(new LnkgMcbSn(masterSn, slaveSn));
    }

    /** True when sn is one of the chosen devices, plain or under a gateway. */
    @JSONField(serialize = false)
    public boolean containDevSn(long sn) {
        if (SysUtils.Arrays.isEmpty(mSns)) {
            return false;
        }
        for (Object item : mSns) {
            if (item instanceof Long && (Long) item == sn) {
                return true;
            }
            if (item instanceof LnkgMcbSn) {
                LnkgMcbSn mcbSn = (LnkgMcbSn) item;
                if (mcbSn.containSn(mcbSn.getMasterSn(), sn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The config named name, or null. */
    @JSONField(serialize = false)
    public LnkgCfgItemBase findCfgItem(String name) {
        if (mDevConfigs != null) {
            for (LnkgCfgItemBase item : mDevConfigs) {
                if (SysUtils.Text.equals(item.getName(), name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Drops sn entries that name no device: a 0 sn, or a gateway entry without slaves.
     */
    @JSONField(serialize = false)
    void removeInvalidSn() {
        if (mSns == null) {
            return;
        }
        for (Iterator<Object> iter = mSns.iterator(); iter.hasNext(); ) {
            Object sn = iter.next();
            if (sn instanceof Long && (Long) sn == 0
                    || sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).getSlaveNum() == 0) {
                iter.remove();
            }
        }
    }
}
