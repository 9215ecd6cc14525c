/*
 * Binds the "custom_linkage" block of a manifest device, which holds lists of config groups for
 * the trigger side and the action side. Before binding, checkJson validates the raw JSONObject: it
 * runs sJsonChecker's key check first. Then checkGroups prunes each side in place, calling
 * LnkgManifestCfgGroup.keepSupported on every group and removing the groups left with no names.
 * The block is kept as long as one side still has a group, and hasIfGroup and hasThenGroup later
 * tell which sides the bound object offers.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The "custom_linkage" block of a manifest device: the config groups it offers as a trigger
 * ("if") and as an action ("then").
 */
public class LnkgManifestCustomCfgs {
    public static final String KEY_IF = "if";
    public static final String KEY_THEN = "then";

    /**
     * Lists "if" and "then" as the keys this block may carry, for JsonCompatibleChecker's check.
     */
    private static final JsonCompatibleChecker sJsonChecker = new JsonCompatibleChecker() {
        {
            Collections.addAll(mKeys, KEY_IF, KEY_THEN);
        }
    };

    private List<LnkgManifestCfgGroup> mIfGroup;
    private List<LnkgManifestCfgGroup> mThenGroup;

    /**
     * Checks the block's keys, then drops unknown config names and the groups left empty. FAILED
     * when neither side keeps a group.
     */
    static JsonCompatibleChecker.Result checkJson(JSONObject json, Set<String> supportedKeys,
                                                  List<String> supportedCfgNames) {
        // Only FAILED stops here; a partial result from the key check is not carried into the
        // value returned below.
        if (sJsonChecker.check(json, supportedKeys) == JsonCompatibleChecker.Result.FAILED) {
            return JsonCompatibleChecker.Result.FAILED;
        }
        JsonCompatibleChecker.Result ifResult = checkGroups(json.getJSONArray(KEY_IF), supportedCfgNames);
        JsonCompatibleChecker.Result thenResult = checkGroups(json.getJSONArray(KEY_THEN), supportedCfgNames);
        // A single failed side is tolerated. For example, "if" FAILED with "then" PERFECT gives
        // OK_BUT_PARTIAL_DISCARD below, so a device usable only as an action still loads.
        if (ifResult == JsonCompatibleChecker.Result.FAILED && thenResult == JsonCompatibleChecker.Result.FAILED) {
            return JsonCompatibleChecker.Result.FAILED;
        }
        return ifResult == JsonCompatibleChecker.Result.PERFECT && thenResult == JsonCompatibleChecker.Result.PERFECT
                ? JsonCompatibleChecker.Result.PERFECT : JsonCompatibleChecker.Result.OK_BUT_PARTIAL_DISCARD;
    }

    private static JsonCompatibleChecker.Result checkGroups(JSONArray groups, List<String> supportedCfgNames) {
        if (groups == null || groups.isEmpty()) {
            return JsonCompatibleChecker.Result.FAILED;
        }
        JsonCompatibleChecker.Result result = JsonCompatibleChecker.Result.PERFECT;
        // Goes backwards so that removing group i leaves the indices still to be visited
        // unchanged.
        for (int i = groups.size() - 1; i >= 0; i--) {
            JsonCompatibleChecker.Result groupResult =
                    LnkgManifestCfgGroup.keepSupported(groups.getJSONObject(i), supportedCfgNames);
            // A failed group is removed, while a group pruned to fewer names stays; either case
            // marks the side as partial.
            if (groupResult == JsonCompatibleChecker.Result.FAILED) {
                groups.remove(i);
            }
            if (groupResult != JsonCompatibleChecker.Result.PERFECT) {
                result = JsonCompatibleChecker.Result.OK_BUT_PARTIAL_DISCARD;
            }
        }
        // Returns FAILED when every group was removed, even though the now empty array stays in
        // json.
        return groups.isEmpty() ? JsonCompatibleChecker.Result.FAILED : result;
    }

    @JSONField(name = KEY_IF)
    public List<LnkgManifestCfgGroup> getIfGroup() {
        return mIfGroup;
    }

    @JSONField(name = KEY_IF)
    public void setIfGroup(List<LnkgManifestCfgGroup> ifGroup) {
        mIfGroup = ifGroup;
    }

    @JSONField(name = KEY_THEN)
    public List<LnkgManifestCfgGroup> getThenGroup() {
        return mThenGroup;
    }

    @JSONField(name = KEY_THEN)
    public void setThenGroup(List<LnkgManifestCfgGroup> thenGroup) {
        mThenGroup = thenGroup;
    }

    /**
     * Returns false both when "if" was absent and when checkJson emptied it.
     */
    public boolean hasIfGroup() {
        return mIfGroup != null && !mIfGroup.isEmpty();
    }

    public boolean hasThenGroup() {
        return mThenGroup != null && !mThenGroup.isEmpty();
    }
}
