/*
 * Holds a lazily created singleton that reads and writes family-list settings in a named
 * shared-preference store. It also supplies comparators for pop menu items and search results.
 * Both comparators read the stored sort flag on every comparison, so after switchFamilySort the
 * next sort uses the new direction without rebuilding them.
 */
package com.galmevo.community.ui.menu.famliy.helper;

import com.galmevo.community.ui.menu.famliy.holder.CmtyFamilySearchHolderData;
import com.galmevo.community.ui.menu.popmenu.FamilyPopMenuItem;
import com.galmevo.wukit.storage.ISharedPrf;
import com.galmevo.wukit.storage.StoreManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Comparator;

public class CmtyFamilyHelper {

    private static final String SF_SHARE_PRE = "com.utils.LocalInfoStoreUtils";
    private static final String SF_SHARE_IP_KEY = "user_set_ip";
    private static final String SF_SHARE_SHORT_KEY = "user_sort_is_pos";
    /**
     * Created when the class loads, so the store exists before getHelper is first called.
     */
    public static final ISharedPrf sSharePre = StoreManager.getInstance()
            .getCustomSharedPrfInterface(SF_SHARE_PRE);

    private CmtyFamilyHelper(){}

    private static volatile CmtyFamilyHelper sHelper = null;

    /**
     * Uses double-checked locking. The volatile field makes sure other threads never see a partly
     * built instance.
     */
    public static CmtyFamilyHelper getHelper() {
        if (sHelper == null) {
            synchronized (CmtyFamilyHelper.class) {
                if (sHelper == null) {
                    sHelper = new CmtyFamilyHelper();
                }
            }
        }

        return sHelper;
    }

    /**
     * Returns false when the key has never been saved.
     */
    public boolean familyIsPosSequence() {
        return sSharePre.take(SF_SHARE_SHORT_KEY, false);
    }

    public Comparator<FamilyPopMenuItem> getFamilyComparator() {
        return mFamilyNameComparator;
    }

    public Comparator<CmtyFamilySearchHolderData> getSearchFamilyComparator() {
        return mSearchFamilyNameComparator;
    }

    public void getServiceIp() {
        sSharePre.take(SF_SHARE_IP_KEY, -1);
    }

    public void saveServiceIp(int ip) {
        sSharePre.save(SF_SHARE_IP_KEY, ip);
    }

    /**
     * Flips the stored flag; calling it twice restores the original order.
     */
    public void switchFamilySort() {
        boolean posSeq = familyIsPosSequence();
        sSharePre.save(SF_SHARE_SHORT_KEY, !posSeq);
    }

    /**
     * With the flag set, items are ordered by mItem in the order SysUtils.Text.compareTo gives,
     * and otherwise in reverse. The swapped arguments plus the negation give the same direction as
     * the search comparator below.
     */
    private Comparator<FamilyPopMenuItem> mFamilyNameComparator = new Comparator<FamilyPopMenuItem>() {
        @Override
        public int compare(FamilyPopMenuItem menuItem1, FamilyPopMenuItem menuItem2) {
            int normalVal = 0;
            if (familyIsPosSequence()) {
                normalVal = SysUtils.Text.compareTo(menuItem2.mItem, menuItem1.mItem);
            } else {
                normalVal = SysUtils.Text.compareTo(menuItem1.mItem, menuItem2.mItem);
            }
            return -normalVal;
        }
    };

    private Comparator<CmtyFamilySearchHolderData> mSearchFamilyNameComparator = new Comparator<CmtyFamilySearchHolderData>() {
        @Override
        public int compare(CmtyFamilySearchHolderData menuItem1, CmtyFamilySearchHolderData menuItem2) {
            if (familyIsPosSequence()) {
                return SysUtils.Text.compareTo(menuItem1.mName, menuItem2.mName);
            } else {
                return SysUtils.Text.compareTo(menuItem2.mName, menuItem1.mName);
            }
        }
    };
}
