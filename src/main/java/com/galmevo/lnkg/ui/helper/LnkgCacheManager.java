package com.galmevo.lnkg.ui.helper;

import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands rules and rule items between the linkage pages of this process: a page caches the object
 * and passes only its id (uid for rules, aid for items); the next page peeks it by that id and
 * edits it in place.
 */
public final class LnkgCacheManager {
    private static final LnkgCacheManager sManager = new LnkgCacheManager();

    private final Map<Long, LnkgRuleBase> mRules = new HashMap<>();
    private final Map<Integer, LnkgRuleAction> mActions = new HashMap<>();
    private long mLastUid = 0;
    private int mLastAid = 0;

    private LnkgCacheManager() {
    }

    public static LnkgCacheManager getManager() {
        return sManager;
    }

    /**
     * @return the id of the cached rule; a rule cached already keeps its id, null gives 0
     */
    public synchronized long cacheLnkgRule(LnkgRuleBase rule) {
        if (rule == null) {
            return 0;
        }
        for (Map.Entry<Long, LnkgRuleBase> entry : mRules.entrySet()) {
            if (entry.getValue() == rule) {
                return entry.getKey();
            }
        }
        mRules.put(++mLastUid, rule);
        return mLastUid;
    }

    /** The rule cached under uid, or null */
    public synchronized LnkgRuleBase peekLnkgRule(long uid) {
        return mRules.get(uid);
    }

    public synchronized void removeLnkgRule(long uid) {
        mRules.remove(uid);
    }

    /**
     * @return the id of the cached item; an item cached already keeps its id, null gives 0
     */
    public synchronized int cacheLnkgAction(LnkgRuleAction action) {
        if (action == null) {
            return 0;
        }
        for (Map.Entry<Integer, LnkgRuleAction> entry : mActions.entrySet()) {
            if (entry.getValue() == action) {
                return entry.getKey();
            }
        }
        mActions.put(++mLastAid, action);
        return mLastAid;
    }

    /** The item cached under aid, or null */
    public synchronized LnkgRuleAction peekLnkgAction(int aid) {
        return mActions.get(aid);
    }

    public synchronized void removeLnkgAction(int aid) {
        mActions.remove(aid);
    }
}
