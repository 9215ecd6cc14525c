package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

/**
 * A rule made from a linkage template (module): {"if_desc", "then_desc", "if": [trigger device],
 * "then": [device]} on top of {@link LnkgRuleBase}. The first trigger is the prime one the
 * template is named after.
 */
public class LnkgTemplateRule extends LnkgRuleBase {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    private String mIfDesc;
    private String mThenDesc;
    private ArrayList<LnkgTemplateRuleTrigDev> mTrigDevs;
    private ArrayList<LnkgTemplateDev> mExecDevs;
    /** Whether the home has a device for the prime trigger; set by whoever lists templates. */
    private boolean mHasQualifiedDev = true;

    @JSONField(name = "if_desc")
    public String getIfDesc() {
        return mIfDesc;
    }

    @JSONField(name = "if_desc")
    public void setIfDesc(String ifDesc) {
        mIfDesc = ifDesc;
    }

    @JSONField(name = "then_desc")
    public String getThenDesc() {
        return mThenDesc;
    }

    @JSONField(name = "then_desc")
    public void setThenDesc(String thenDesc) {
        mThenDesc = thenDesc;
    }

    @JSONField(name = "if")
    public ArrayList<LnkgTemplateRuleTrigDev> getTrigDevs() {
        return mTrigDevs;
    }

    @JSONField(name = "if")
    public void setTrigDevs(ArrayList<LnkgTemplateRuleTrigDev> trigDevs) {
        mTrigDevs = trigDevs;
    }

    @JSONField(name = "then")
    public ArrayList<LnkgTemplateDev> getExecDevs() {
        return mExecDevs;
    }

    @JSONField(name = "then")
    public void setExecDevs(ArrayList<LnkgTemplateDev> execDevs) {
        mExecDevs = execDevs;
    }

    /** True when an action device is one the home knows. */
    @Override
    @JSONField(serialize = false)
    public boolean hasExecDevices() {
        if (mExecDevs != null) {
            for (LnkgTemplateDev dev : mExecDevs) {
                if (hasKnownDev(dev.getSn())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first trigger device, or null. */
    @JSONField(serialize = false)
    public LnkgTemplateRuleTrigDev getPrimTrigDev() {
        return SysUtils.Arrays.isEmpty(mTrigDevs) ? null : mTrigDevs.get(0);
    }

    @JSONField(serialize = false)
    public boolean hasQualifiedDev() {
        return mHasQualifiedDev;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setQualifiedDev(boolean hasQualifiedDev) {
        mHasQualifiedDev = hasQualifiedDev;
    }

    /** Puts the enable period into every trigger that has an "enable_period" config. */
    @JSONField(serialize = false, deserialize = false)
    public void setEnablePeriod(LnkgEnablePeriod enablePeriod) {
        if (enablePeriod == null || mTrigDevs == null) {
            return;
        }
        for (LnkgTemplateRuleTrigDev trigDev : mTrigDevs) {
            trigDev.setEnablePeriod(enablePeriod);
        }
    }
}
