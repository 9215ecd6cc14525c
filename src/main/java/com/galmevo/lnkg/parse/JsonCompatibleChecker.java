package com.galmevo.lnkg.parse;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks a JSON object from the native library against the keys this app knows. A key that is
 * neither in mKeys nor in the manifest's compatible keys is unknown.
 */
public class JsonCompatibleChecker {

    /** Outcome of a check. */
    public enum Result {
        /** Every key is known. */
        PERFECT,
        /** Usable after some unknown entries were dropped. */
        OK_BUT_PARTIAL_DISCARD,
        /** Not usable. */
        FAILED,
    }

    /** Keys this checker accepts at the top level of the object. */
    protected final Set<String> mKeys = new HashSet<>();

    /**
     * PERFECT when the object has no unknown key, else FAILED. A null object fails.
     */
    protected Result check(JSONObject json, Set<String> supportedKeys) {
        if (json == null || hasUnknownKey(json, supportedKeys)) {
            return Result.FAILED;
        }
        return Result.PERFECT;
    }

    /**
     * True when json holds a key that is neither in mKeys nor in supportedKeys.
     */
    protected boolean hasUnknownKey(JSONObject json, Set<String> supportedKeys) {
        for (String key : json.keySet()) {
            if (!mKeys.contains(key) && (supportedKeys == null || !supportedKeys.contains(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * FAILED if any result failed, else OK_BUT_PARTIAL_DISCARD if any dropped something, else
     * PERFECT.
     */
    protected static Result mergeResult(Result... results) {
        Result merged = Result.PERFECT;
        for (Result result : results) {
            if (result == Result.FAILED) {
                return Result.FAILED;
            }
            if (result == Result.OK_BUT_PARTIAL_DISCARD) {
                merged = Result.OK_BUT_PARTIAL_DISCARD;
            }
        }
        return merged;
    }
}
