/*
 * Models a scene linkage rule: a custom rule that keeps the "then" actions but drops the "if"
 * conditions and both enable-period fields. Setters for those fields ignore their input, and the
 * getters return null and are excluded from serialisation. registerRuleGenerate installs a
 * generator under module id 1879048191, the same id that buildDefaultRule sets. That generator
 * either converts a template scene or checks and deserialises a custom scene. The scene name,
 * index, timestamp and validity flag are filled from a ClibLnkgScene and are not serialised.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.data.ClibLnkgScene;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * 场景联动规则, 继承 {@link LnkgCustomRule}.
 *
 */
public class LnkgSceneRule extends LnkgCustomRule {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static LnkgSceneRule buildDefaultRule() {
        LnkgSceneRule rule = new LnkgSceneRule();
        // The default rule uses rule version 2 and the module id under which the generator is
        // registered.
        rule.setRuleVersion(2);
        rule.setModuleId(1879048191);

        return rule;
    }

    private static SceneRuleJsonChecker sJsonChecker = new SceneRuleJsonChecker();
    /**
     * mTimestamp and mValid are set only by putClibSceneInfo.
     */
    private int mTimestamp;
    private boolean mValid;
    private String mSceneName;
    private int mIndex;


    public static void registerRuleGenerate() {
        // Must be called before scene JSON can be turned into rules through the base generator
        // registry.
        addRuleGenerator(1879048191, new RuleGenerator() {

            @Override
            public LnkgSceneRule generateRule(JSONObject json) {
                LnkgSceneRule rule = null;
                JsonCompatibleChecker.Result checkRet;
                // A "bg_color" string selects the template path. The compatibility check is
                // skipped there and the result is recorded as PERFECT. If fastjson returns null,
                // the generator returns null.
                if (json.getString("bg_color") != null) { // json 中包含场景颜色值, 按模板场景解析后转换为自定义场景
                    LnkgTemplateScene scene = JSON.toJavaObject(json, LnkgTemplateScene.class);
                    if (scene == null) {
                        return null;
                    }
                    rule = scene.convert2CustomScene();
                    checkRet = JsonCompatibleChecker.Result.PERFECT;
                } else {
                    // 没有场景颜色值, 按自定义场景规则解析
                    LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
                    // Without a manifest the compatible keys are unknown, so no rule is produced.
                    if (manifest == null) {
                        return null;
                    }

                    // The manifest's compatible keys are passed as the supported set used by the
                    // checkers.
                    checkRet = sJsonChecker.check(json, manifest.getCompatibleKeys());
                    if (checkRet != JsonCompatibleChecker.Result.PERFECT) {
                        Log.Community.e("json check scene rule fail");
                        return null;
                    }
                    rule = JSONObject.toJavaObject(json, LnkgSceneRule.class);
                }

                // Records the check result on the rule for either path. Both paths reach this
                // point with a non-null rule or have already returned.
                rule.putCheckResult(checkRet);
                return rule;
            }
        });
    }

    /**
     * This override and the three that follow make enable periods neither read nor written for
     * scenes.
     */
    @Override
    @JSONField(name = "enable_period", serialize = false)
    public void setEnablePeriodV1(ArrayList<LnkgEnablePeriod> enablePeriodV1) {
        // 场景联动不需要生效时段信息
    }

    @Override
    @JSONField(name = "enable_period", serialize = false)
    public ArrayList<LnkgEnablePeriod> getEnablePeriodV1() {
        return null;
    }

    @Override
    @JSONField(name = "enable_period_v2", serialize = false)
    public ArrayList<LnkgEnablePeriod> getEnablePeriodV2() {
        return null;
    }

    @Override
    @JSONField(name = "enable_period_v2", serialize = false)
    public void setEnablePeriodV2(ArrayList<LnkgEnablePeriod> enablePeriodV2) {
        // 场景联动不需要生效时段信息
    }

    /**
     * Scene JSON carries no "if" block, so incoming conditions are dropped and none are written
     * out.
     */
    @Override
    @JSONField(name = "if", serialize = false)
    public void setIfConditions(LnkgRuleIfCondition ifConditions) {
        // 场景规则中没有 if 字段
    }

    @Override
    @JSONField(name = "if", serialize = false)
    public LnkgRuleIfCondition getIfConditions() {
        return null;
    }

    @JSONField(serialize = false)
    public void putClibSceneInfo(ClibLnkgScene scene, int idx) {
        mSceneName = scene.mName;
        mTimestamp = scene.mTimestamp;
        mValid = scene.mIsValid;
        mIndex = idx;
    }

    @JSONField(serialize = false)
    public String getSceneName() {
        return mSceneName;
    }

    @JSONField(serialize = false)
    public void setSceneName(String sceneName) {
        mSceneName = sceneName;
    }

    @JSONField(serialize = false)
    public void setIndex(int idx) {
        mIndex = idx;
    }

    @JSONField(serialize = false)
    public int getIndex() {
        return mIndex;
    }

    private static class SceneRuleJsonChecker extends JsonCompatibleChecker {
         SceneRuleJsonChecker() {
            Collections.addAll(mKeys, "module_id", "module_name", "rule_version", "then");
        }

        @Override
        protected Result check(JSONObject json, Set<String> supportMids) {
            // Any base result other than PERFECT is collapsed to FAILED.
            if (super.check(json, supportMids) != Result.PERFECT) {
                return Result.FAILED;
            }

            // Each "then" entry is checked as an execution device, and the first failure fails the
            // whole rule. A missing "then" array passes.
            JSONArray thens = json.getJSONArray("then");
            if (thens != null) {
                for (int i = 0; i < thens.size(); ++i) {
                    if (LnkgRuleExecDev.checkJson(thens.getJSONObject(i), supportMids)
                            != Result.PERFECT) {
                        return Result.FAILED;
                    }
                }
            }
            return Result.PERFECT;
        }
    }

}
