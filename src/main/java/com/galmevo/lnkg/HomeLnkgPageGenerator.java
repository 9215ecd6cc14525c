/*
 * Builds the home linkage tab and registers it with CmpgMainTabFragment. It follows
 * DefaultLnkgPageGenerator but uses the home rule and create list fragments, adds no title-bar
 * buttons and hides the title.
 */
package com.galmevo.lnkg;

import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.lnkg.api.LnkgPageGenerator;
import com.galmevo.lnkg.ui.home.CmtyLnkgHomeCreateListFragment;
import com.galmevo.lnkg.ui.home.CmtyLnkgHomeRuleListFragment;

/**
 * @ClassName HomeLnkgPageGenerator.java
 * <p>
 * @Description 家庭联动页面
 */
public class HomeLnkgPageGenerator implements LnkgPageGenerator {
    /**
     * The constructor is private, so instances come only from newInstance, which returns a new
     * object on each call.
     */
    private HomeLnkgPageGenerator() {}

    /**
     * 获取一个实例
     * @return {@link HomeLnkgPageGenerator}
     */
    public static HomeLnkgPageGenerator newInstance() {
        return new HomeLnkgPageGenerator();
    }

    @Override
    public boolean callbackEvent(int eventId, Object data) {
        return false;
    }

    @Override
    public boolean generateLnkgPage(boolean hasLnkgRule) {
        MainTabData.OnItemClickListener tabClickListener = new MainTabData.OnItemClickListener() {
            @Override
            public boolean onClick(BaseFragment fragment, View v, int position, @Nullable String tag) {
                UserAnalysisAgent.Click.linkageTab(fragment.getContext());
                // Logs the tab click and returns false.
                return false;
            }
        };
        MainTabData mainTabData = null;
        // True opens the tab on the home rule list and false on the home create list; neither
        // branch adds top-title items.
        if (hasLnkgRule) {
            mainTabData = new MainTabData(
                    new BaseTabFragment.TabItemData(CmtyLnkgHomeRuleListFragment.class,
                            R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage));
        } else {
            mainTabData = new MainTabData(
                    new BaseTabFragment.TabItemData(CmtyLnkgHomeCreateListFragment.class,
                            R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage));
        }
        // Uses the same weight 97 as DefaultLnkgPageGenerator, and setTitleVisible(false) hides
        // the title bar for this tab.
        CmpgMainTabFragment.registerTabItem(mainTabData
                .buildWeight(97)
                .buildClickListener(tabClickListener)
                .setTitleVisible(false));
        return true;
    }
}
