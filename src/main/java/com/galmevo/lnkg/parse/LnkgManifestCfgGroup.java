/*
 * Models a group of config names offered together on one side of a rule, plus the subset that is
 * prime, and fastjson deserialises it. The items (LnkgManifestCfgItemV2) and the chosen flag are
 * filled in by code after parsing and are never serialised. keepSupported works on the raw
 * JSONObject before it is bound, pruning names in place so that the later binding sees only
 * supported ones; LnkgManifestCustomCfgs and LnkgManifestCustomLiteCfgs call it for each group.
 */
package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.galmevo.wukit.tools.system.CloneUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of configs offered together on one side of a rule: {"configs": [config name, ..],
 * "prime": [names chosen from the start]}. The config items are filled in per use.
 */
public class LnkgManifestCfgGroup implements Serializable {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();

    public static final String KEY_CONFIGS = "configs";
    public static final String KEY_PRIME = "prime";

    private List<String> mCfgNames = new ArrayList<>();
    private List<String> mPrimeNames = new ArrayList<>();
    private List<LnkgManifestCfgItemV2> mCfgItems = new ArrayList<>();
    private boolean mChoosed;

    @JSONField(name = KEY_CONFIGS)
    public List<String> getCfgNames() {
        return mCfgNames;
    }

    @JSONField(name = KEY_CONFIGS)
    public void setCfgNames(List<String> cfgNames) {
        // Null, whether from JSON or from a caller, becomes an empty list, so mCfgNames is never
        // null; the prime setter below does the same for mPrimeNames, which isPrimeCfg relies on.
        mCfgNames = cfgNames == null ? new ArrayList<String>() : cfgNames;
    }

    @JSONField(name = KEY_PRIME)
    public List<String> getPrimeNames() {
        return mPrimeNames;
    }

    @JSONField(name = KEY_PRIME)
    public void setPrimeNames(List<String> primeNames) {
        mPrimeNames = primeNames == null ? new ArrayList<String>() : primeNames;
    }

    @JSONField(serialize = false)
    public boolean isPrimeCfg(String cfgName) {
        return mPrimeNames.contains(cfgName);
    }

    @JSONField(serialize = false)
    public void addCfgItem(LnkgManifestCfgItemV2 item) {
        mCfgItems.add(item);
    }

    @JSONField(serialize = false)
    public List<LnkgManifestCfgItemV2> getCfgItems() {
        return mCfgItems;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setChoosed(boolean choosed) {
        mChoosed = choosed;
    }

    /**
     * Drops names not in supportedNames (and prime names with them). PERFECT when none went,
     * OK_BUT_PARTIAL_DISCARD when some did, FAILED when none is left.
     */
    static JsonCompatibleChecker.Result keepSupported(JSONObject json,
                                                      List<String> supportedNames) {
        JSONArray names = json.getJSONArray(KEY_CONFIGS);
        // A missing or empty "configs" array fails at once, before "prime" is looked at.
        if (names == null || names.isEmpty()) {
            return JsonCompatibleChecker.Result.FAILED;
        }
        JsonCompatibleChecker.Result result = JsonCompatibleChecker.Result.PERFECT;
        // Walks from the end so that remove(i) does not shift elements not yet visited. For
        // example, ["a","x","b"] with supported ["a","b"] removes index 1 and yields
        // OK_BUT_PARTIAL_DISCARD.
        for (int i = names.size() - 1; i >= 0; i--) {
            if (!supportedNames.contains(names.getString(i))) {
                names.remove(i);
                result = JsonCompatibleChecker.Result.OK_BUT_PARTIAL_DISCARD;
            }
        }
        // Prime names must be a subset of the kept names, so a prime whose config was dropped is
        // removed too; this step never changes the result.
        JSONArray primes = json.getJSONArray(KEY_PRIME);
        if (primes != null) {
            for (int i = primes.size() - 1; i >= 0; i--) {
                if (!names.contains(primes.getString(i))) {
                    primes.remove(i);
                }
            }
        }
        // When every name was unsupported the group is FAILED, even though result had already
        // become OK_BUT_PARTIAL_DISCARD.
        return names.isEmpty() ? JsonCompatibleChecker.Result.FAILED : result;
    }
}
