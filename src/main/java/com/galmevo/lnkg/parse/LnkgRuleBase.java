package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.base.api.UiShareData;
import com.galmevo.lnkg.data.ClibLnkgRule;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A linkage rule as the native library holds it in JSON: {"module_id", "module_name" (the name
 * shown), "rule_version", "rule_type", ...}. The rule id, the enable flag and the last run time
 * come from the {@link ClibLnkgRule} around the JSON.
 */
public abstract class LnkgRuleBase implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_MODULE_ID = "module_id";
    public static final String KEY_MODULE_NAME = "module_name";
    public static final String KEY_RULE_VERSION = "rule_version";
    public static final String KEY_RULE_TYPE = "rule_type";

    /** Module id of custom rules made on the rule pages. */
    public static final int MODULE_ID_CUSTOM = 0x70000000;
    /** Module id of lite advanced rules. */
    public static final int MODULE_ID_LITE_ADV = 0x70000001;
    /** Module id of lite advanced rules started from a scene panel key. */
    public static final int MODULE_ID_LITE_PANEL = 0x70000002;

    /** Rule builders by module id. */
    private static final Map<Integer, RuleGenerator> sGenerators = new HashMap<>();

    static {
        // Rules whose module id needs its own builder.
        LnkgSceneRule.registerRuleGenerate();
        LnkgSpeechPanelRule.registerRuleGenerator();
    }

    private Integer mModuleId;
    private String mModuleName;
    private int mRuleVersion;
    /** Null when the JSON has none, so rules without a type (scenes) write none. */
    private Integer mRuleType;

    private int mRuleId;
    private boolean mEnable;
    private int mExecTimestamp;
    private JsonCompatibleChecker.Result mCheckResult = JsonCompatibleChecker.Result.PERFECT;

    /** Registers the builder for rules of moduleId; a later one replaces an earlier one. */
    static void addRuleGenerator(int moduleId, RuleGenerator generator) {
        synchronized (sGenerators) {
            sGenerators.put(moduleId, generator);
        }
    }

    /**
     * Builds the rule of a native rule record and puts its id, enable flag and last run time in
     * it. Null when the record or its JSON can't be used.
     */
    public static LnkgRuleBase parseRule(ClibLnkgRule clibRule) {
        if (clibRule == null) {
            return null;
        }
        LnkgRuleBase rule = parseRule(clibRule.rule);
        if (rule != null) {
            rule.mRuleId = clibRule.mId;
            rule.mEnable = clibRule.mEnable;
            rule.mExecTimestamp = clibRule.mLastExecTime;
        }
        return rule;
    }

    /**
     * Builds a rule from its JSON: by the builder registered for its module id, else by the
     * module id and the keys it holds. Null when the JSON can't be parsed.
     */
    public static LnkgRuleBase parseRule(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return null;
            }
            Integer moduleId = obj.getInteger(KEY_MODULE_ID);
            RuleGenerator generator;
            synchronized (sGenerators) {
                generator = moduleId == null ? null : sGenerators.get(moduleId);
            }
            if (generator != null) {
                return generator.generateRule(obj);
            }
            Class<? extends LnkgRuleBase> type;
            boolean hasIf = obj.get(LnkgCustomRule.KEY_IF) instanceof JSONObject;
            if (moduleId != null && moduleId == MODULE_ID_CUSTOM) {
                type = LnkgCustomRule.class;
            } else if (moduleId != null && moduleId == MODULE_ID_LITE_ADV) {
                type = LnkgLiteAdvRule.class;
            } else if (moduleId != null && moduleId == MODULE_ID_LITE_PANEL) {
                // The panel rule holds the trigger, so its lite rule has no "if".
                type = hasIf ? LnkgLiteAdvRule.class : LnkgLiteSceneRule.class;
            } else if (obj.containsKey(LnkgPanelRule.KEY_SCENE_PANEL)) {
                type = LnkgPanelRule.class;
            } else if (hasIf) {
                type = LnkgLiteSmpRule.class;
            } else {
                type = LnkgTemplateRule.class;
            }
            return obj.toJavaObject(type);
        } catch (RuntimeException e) {
            Log.Lnkg.e("parse linkage rule failed: %s", e.getMessage());
            return null;
        }
    }

    /** True when the rule has something to run: a device of the home, a group or a scene. */
    @JSONField(serialize = false)
    public boolean hasExecDevices() {
        return false;
    }

    /**
     * True when one of sns (Long or LnkgMcbSn entries) is a device the home knows, or a gateway
     * entry names group ids.
     */
    static boolean hasKnownDev(List<Object> sns) {
        if (sns == null || UiShareData.sApiFactory == null) {
            return false;
        }
        for (Object sn : sns) {
            if (sn instanceof Long && UiShareData.sApiFactory.getDev((long) (Long) sn) != null) {
                return true;
            }
            if (sn instanceof LnkgMcbSn && ((LnkgMcbSn) sn).getSlaves() != null) {
                for (Long slaveSn : ((LnkgMcbSn) sn).getSlaves()) {
                    if (UiShareData.sApiFactory.getDev((long) slaveSn) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The JSON the native library takes for this rule. */
    public String toJson() {
        return JSON.toJSONString(this);
    }

    @JSONField(name = KEY_MODULE_ID)
    public Integer getModuleId() {
        return mModuleId;
    }

    @JSONField(name = KEY_MODULE_ID)
    public void setModuleId(Integer moduleId) {
        mModuleId = moduleId;
    }

    @JSONField(name = KEY_MODULE_NAME)
    public String getModuleName() {
        return mModuleName;
    }

    @JSONField(name = KEY_MODULE_NAME)
    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    @JSONField(name = KEY_RULE_VERSION)
    public int getRuleVersion() {
        return mRuleVersion;
    }

    @JSONField(name = KEY_RULE_VERSION)
    public void setRuleVersion(int ruleVersion) {
        mRuleVersion = ruleVersion;
    }

    /** 0 defence, 1 environment, 2 timer, 3 other, 4 custom. */
    @JSONField(serialize = false)
    public int getRuleType() {
        return mRuleType == null ? 0 : mRuleType;
    }

    @JSONField(name = KEY_RULE_TYPE)
    public Integer getRuleTypeValue() {
        return mRuleType;
    }

    @JSONField(name = KEY_RULE_TYPE)
    public void setRuleType(int ruleType) {
        mRuleType = ruleType;
    }

    @JSONField(serialize = false)
    public int getRuleId() {
        return mRuleId;
    }

    @JSONField(serialize = false)
    public boolean isEnable() {
        return mEnable;
    }

    /** Last run time of the rule, in seconds. */
    @JSONField(serialize = false)
    public int getExecTimestamp() {
        return mExecTimestamp;
    }

    @JSONField(serialize = false, deserialize = false)
    void putCheckResult(JsonCompatibleChecker.Result result) {
        mCheckResult = result;
    }
}
