package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A device type of a lite template with the choices it offers: {"device": id, "configs": [..]}.
 */
public class LnkgLiteDev implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private String mDevice;
    private ArrayList<LnkgLiteCfgItem> mConfigItems;
    /** Extra types an action device must have; null for any. */
    private ArrayList<Integer> mExtraTypes;

    @JSONField(name = "device")
    public String getDevice() {
        return mDevice;
    }

    @JSONField(name = "device")
    public void setDevice(String device) {
        mDevice = device;
    }

    @JSONField(name = "extra_type")
    public ArrayList<Integer> getExtraType() {
        return mExtraTypes;
    }

    @JSONField(name = "extra_type")
    public void setExtraType(ArrayList<Integer> extraTypes) {
        mExtraTypes = extraTypes;
    }

    @JSONField(name = "configs")
    public ArrayList<LnkgLiteCfgItem> getConfigItems() {
        return mConfigItems;
    }

    @JSONField(name = "configs")
    public void setConfigItems(ArrayList<LnkgLiteCfgItem> configItems) {
        mConfigItems = configItems;
    }
}
