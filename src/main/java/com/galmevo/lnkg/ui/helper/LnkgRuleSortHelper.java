package com.galmevo.lnkg.ui.helper;

import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the order the user gave the rules of each home and rule type, in a preferences file:
 * "cmntyId_ruleType" holds the rule ids in order, as "id,id,...".
 */
public final class LnkgRuleSortHelper {
    private static final String PRF_NAME = "lnkg_rule_sort";
    private static LnkgRuleSortHelper sHelper;

    private final ISharedPrf mSharedPrf;

    private LnkgRuleSortHelper() {
        mSharedPrf = StoreManager.getInstance().getCustomSharedPrfInterface(PRF_NAME);
    }

    public static synchronized LnkgRuleSortHelper getHelper() {
        if (sHelper == null) {
            sHelper = new LnkgRuleSortHelper();
        }
        return sHelper;
    }

    private static String key(int cmntyId, int ruleType) {
        return cmntyId + "_" + ruleType;
    }

    /**
     * The position of the rule in the saved order. Rules not in it (new ones, or all when none is
     * saved) come after the saved ones, in the order they are given.
     */
    public int getSortId(int cmntyId, int ruleType, int ruleId) {
        List<Integer> ids = getSortList(cmntyId, ruleType);
        int index = ids.indexOf(ruleId);
        return index >= 0 ? index : ids.size();
    }

    /** Saves the rule ids of a home and rule type in their new order. */
    public void updateSortList(int cmntyId, int ruleType, List<Integer> ruleIds) {
        StringBuilder builder = new StringBuilder();
        for (Integer ruleId : ruleIds) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(ruleId);
        }
        mSharedPrf.save(key(cmntyId, ruleType), builder.toString());
    }

    private List<Integer> getSortList(int cmntyId, int ruleType) {
        List<Integer> ids = new ArrayList<>();
        String value = mSharedPrf.take(key(cmntyId, ruleType), "");
        if (SysUtils.Text.isEmpty(value)) {
            return ids;
        }
        for (String item : value.split(",")) {
            try {
                ids.add(Integer.parseInt(item));
            } catch (NumberFormatException e) {
                // A broken entry is skipped; the others keep their order.
            }
        }
        return ids;
    }
}
