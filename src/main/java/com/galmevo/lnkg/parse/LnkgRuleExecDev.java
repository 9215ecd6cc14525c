/*
 * Models an execution device in a linkage rule and maps its JSON fields "group" and
 * "line_count_max" through fastjson annotations. Groups are kept per gateway sn: addMcbGroup
 * merges new ids into an existing entry or adds a new one. The getters return null when a field
 * should not appear in the output, that is, when there are no groups or the device is not the
 * single-line-fire device. The static checker lists the keys accepted in an execution-device JSON
 * object, and LnkgSceneRule uses it for every "then" entry.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * 联动规则中的执行设备的抽象类.
 *
 */
public class LnkgRuleExecDev extends LnkgRuleDev {
    // 解析以下字段时需要注意, 字段在低版本的规则没有的时候, 默认值是什么

    public static final String KEY_GROUP = "group";
    public static final String KEY_SLF_LINE_MAX_COUNT = "line_count_max";

    private static final String SLF_DEVICE_ID = "single_line_fire";

    public static final String KEY_TRIGGER_RELATION = "trigger_relation";

    /**
     * Shared by all instances, and checkJson delegates to it.
     */
    private static JsonChecker sJsonChecker = new JsonChecker();

    /** 分组的手机端多终端设备的 sn */
    private ArrayList<LnkgRuleGroup> mMcbGroup = null;
    /** 单火线设备最大回路数 */
    private int mSlfLineCountMax;


    static JsonCompatibleChecker.Result checkJson(JSONObject json, Set<String> supportMids) {
        return sJsonChecker.check(json, supportMids);
    }

    @JSONField(serialize = false)
    public void addMcbGroup(long sn, int mid) {
        // The list is created lazily, so it stays null until the first add or a non-empty
        // setMcbGroup.
        if (mMcbGroup == null) {
            mMcbGroup = new ArrayList<>();
        }

        boolean found = false;
        // Entries are merged by sn. For example, addMcbGroup(100, 3) followed by addMcbGroup(100,
        // 5) calls addGroupId(5) on the existing sn-100 group instead of adding a second group.
        for (LnkgRuleGroup ruleGroup : mMcbGroup) {
            if (ruleGroup.getMcbGwSn() == sn) {
                ruleGroup.addGroupId(mid);
                found = true;
                break;
            }
        }

        if (!found) {
            mMcbGroup.add(new LnkgRuleGroup(sn, mid));
        }
    }

    @JSONField(name = KEY_GROUP)
    public ArrayList<LnkgRuleGroup> getMcbGroup() {
        // A null or empty list is returned as null, which fastjson leaves out by default.
        return SysUtils.Arrays.isEmpty(mMcbGroup) ? null : mMcbGroup;
    }

    @JSONField(name = KEY_SLF_LINE_MAX_COUNT)
    public Integer getSlfLineCountMax() {
        // The return type is boxed so that any device other than the single-line-fire one yields
        // null and the stored count is ignored.
        return isSlfDevice() ? mSlfLineCountMax : null;
    }

    @JSONField(serialize = false)
    public boolean isSlfDevice() {
        return SLF_DEVICE_ID.equals(getDevId());
    }

    @JSONField(name = KEY_GROUP)
    public void setMcbGroup(ArrayList<LnkgRuleGroup> mcbGroup) {
        // A non-empty input is copied into a fresh list, so later additions through addMcbGroup do
        // not change the caller's list. The group objects themselves are shared. A null or empty
        // input is stored as it is.
        if (!SysUtils.Arrays.isEmpty(mcbGroup)) { // 排除传 null 的情况
            mMcbGroup = new ArrayList<>();
            mMcbGroup.addAll(mcbGroup);
        } else {
            mMcbGroup = mcbGroup;
        }
    }

    @JSONField(name = KEY_SLF_LINE_MAX_COUNT)
    public void setSlfLineCountMax(int slfLineCountMax) {
        mSlfLineCountMax = slfLineCountMax;
    }

    private static class JsonChecker extends JsonCompatibleChecker {

        JsonChecker() {
            // Adds the accepted key names to the inherited mKeys collection that the base check
            // uses.
            Collections.addAll(mKeys,
                    "device", "configs", "sn", KEY_GROUP, KEY_SLF_LINE_MAX_COUNT,
                    KEY_TRIGGER_RELATION,
                    "protocol_version");
        }
    }

}
