/*
 * Binds the "lite_linkage" block of a manifest device, which holds a single config group per side
 * rather than a list. checkJson follows the same steps as LnkgManifestCustomCfgs: after
 * sJsonChecker's key check, checkSide prunes each side's group through
 * LnkgManifestCfgGroup.keepSupported. A side whose group keeps no supported name is deleted from
 * the JSON, so after binding hasIfConfig or hasThenConfig reports false for it.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The "lite_linkage" block of a manifest device: the one config group it offers as a trigger
 * ("if") and the one as an action ("then") in lite linkage.
 */
public class LnkgManifestCustomLiteCfgs {
    public static final String KEY_IF = "if";
    public static final String KEY_THEN = "then";

    private static final JsonCompatibleChecker sJsonChecker = new JsonCompatibleChecker() {
        {
            Collections.addAll(mKeys, KEY_IF, KEY_THEN);
        }
    };

    private LnkgManifestCfgGroup mIfCfgs;
    private LnkgManifestCfgGroup mThenCfgs;

    /**
     * Checks the block's keys, then drops unknown config names and a side left empty. FAILED when
     * neither side is left.
     */
    static JsonCompatibleChecker.Result checkJson(JSONObject json, Set<String> supportedKeys,
                                                  List<String> supportedCfgNames) {
        if (sJsonChecker.check(json, supportedKeys) == JsonCompatibleChecker.Result.FAILED) {
            return JsonCompatibleChecker.Result.FAILED;
        }
        // Both sides are always checked before their results are combined, so each side is pruned
        // even when the other fails.
        JsonCompatibleChecker.Result ifResult = checkSide(json, KEY_IF, supportedCfgNames);
        JsonCompatibleChecker.Result thenResult = checkSide(json, KEY_THEN, supportedCfgNames);
        if (ifResult == JsonCompatibleChecker.Result.FAILED && thenResult == JsonCompatibleChecker.Result.FAILED) {
            return JsonCompatibleChecker.Result.FAILED;
        }
        return ifResult == JsonCompatibleChecker.Result.PERFECT && thenResult == JsonCompatibleChecker.Result.PERFECT
                ? JsonCompatibleChecker.Result.PERFECT : JsonCompatibleChecker.Result.OK_BUT_PARTIAL_DISCARD;
    }

    private static JsonCompatibleChecker.Result checkSide(JSONObject json, String key, List<String> supportedCfgNames) {
        JSONObject group = json.getJSONObject(key);
        if (group == null) {
            // A missing side counts as FAILED, so a block with only "then" loads as
            // OK_BUT_PARTIAL_DISCARD.
            return JsonCompatibleChecker.Result.FAILED;
        }
        JsonCompatibleChecker.Result result = LnkgManifestCfgGroup.keepSupported(group, supportedCfgNames);
        if (result == JsonCompatibleChecker.Result.FAILED) {
            // Removing the whole key, not just its names, leaves the bound field null after
            // binding, which is what hasIfConfig and hasThenConfig test.
            json.remove(key);
        }
        return result;
    }

    @JSONField(name = KEY_IF)
    public LnkgManifestCfgGroup getIfCfgs() {
        return mIfCfgs;
    }

    @JSONField(name = KEY_IF)
    public void setIfCfgs(LnkgManifestCfgGroup ifCfgs) {
        mIfCfgs = ifCfgs;
    }

    @JSONField(name = KEY_THEN)
    public LnkgManifestCfgGroup getThenCfgs() {
        return mThenCfgs;
    }

    @JSONField(name = KEY_THEN)
    public void setThenCfgs(LnkgManifestCfgGroup thenCfgs) {
        mThenCfgs = thenCfgs;
    }

    /**
     * Returns false when "if" was absent, or when checkJson removed it before binding.
     */
    public boolean hasIfConfig() {
        return mIfCfgs != null;
    }

    public boolean hasThenConfig() {
        return mThenCfgs != null;
    }
}
