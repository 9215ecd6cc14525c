/*
 * Builds the linkage tab for the main tab page and registers it with CmpgMainTabFragment.
 * generateLnkgPage picks the tab's fragment by whether linkage rules exist. With rules it shows
 * the rule list plus share and add buttons in the title bar. Without rules it shows the create
 * list with only the share button. Either way the tab gets weight 97 and a listener that logs tab
 * clicks, and callbackEvent handles no events.
 */
package com.galmevo.lnkg;

import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.cmpg.CmpgMainTabFragment;
import com.galmevo.base.cmpg.data.MainTabData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.ui.CmtyShareQrFragment;
import com.galmevo.lnkg.api.LnkgPageGenerator;
import com.galmevo.lnkg.ui.CmtyLnkgCreateListFragment;
import com.galmevo.lnkg.ui.CmtyLnkgRuleListFragment;

/**
 * @ClassName DefaultLnkgPageGenerator.java
 * <p>
 * @Description 默认的联动页面
 */
public class DefaultLnkgPageGenerator implements LnkgPageGenerator {

    /**
     * The constructor is private, so instances come only from newInstance, which builds a new
     * object on each call.
     */
    private DefaultLnkgPageGenerator() {}

    /**
     * 获取一个实例
     * @return {@link DefaultLnkgPageGenerator}
     */
    public static DefaultLnkgPageGenerator newInstance() {
        return new DefaultLnkgPageGenerator();
    }

    @Override
    public boolean callbackEvent(int eventId, Object data) {
        // Returns false for every event id and data value, since this generator reacts to no
        // callbacks.
        return false;
    }

    @Override
    public boolean generateLnkgPage(boolean hasLnkgRule) {
        MainTabData.OnItemClickListener tabClickListener = new MainTabData.OnItemClickListener() {
            @Override
            public boolean onClick(BaseFragment fragment, View v, int position, @Nullable String tag) {
                UserAnalysisAgent.Click.linkageTab(fragment.getContext());
                // Only logs the tab click and returns false, unlike the title-bar buttons below,
                // which return true after acting.
                return false;
            }
        };
        MainTabData mainTabData = null;
        // When true, the tab opens on the rule list and gets share and add buttons; when false, it
        // opens on the create list with only the share button.
        if (hasLnkgRule) {
            mainTabData = new MainTabData(
                    new BaseTabFragment.TabItemData(CmtyLnkgRuleListFragment.class,
                            R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage),
                    new MainTabData.TopTitleItem(MainTabData.TYPE_RIGHT, new MainTabData.OnItemClickListener() {

                        @Override
                        public boolean onClick(BaseFragment fragment, View v, int position, @Nullable String tag) {
                            SimpleActivity.startFragment(fragment.getContext(), CmtyShareQrFragment.class);
                            return true;
                        }
                    }).buildDrawable(R.drawable.bsvw_title_share),
                    new MainTabData.TopTitleItem(MainTabData.TYPE_RIGHT, new MainTabData.OnItemClickListener() {
                        @Override
                        public boolean onClick(BaseFragment fragment, View v, int position, @Nullable String tag) {
                            // The add button logs the click before opening the create list from
                            // the fragment that holds the title bar.
                            UserAnalysisAgent.Click.linkageCreate(fragment.getContext());
                            CmtyLnkgCreateListFragment.showThisPage(fragment);
                            return true;
                        }
                    }).buildDrawable(R.drawable.bsvw_comm_add));
        } else {
            mainTabData = new MainTabData(
                    new BaseTabFragment.TabItemData(CmtyLnkgCreateListFragment.class,
                            R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage),
                    new MainTabData.TopTitleItem(MainTabData.TYPE_RIGHT, new MainTabData.OnItemClickListener() {

                        @Override
                        public boolean onClick(BaseFragment fragment, View v, int position, @Nullable String tag) {
                            SimpleActivity.startFragment(fragment.getContext(), CmtyShareQrFragment.class);
                            return true;
                        }
                    }).buildDrawable(R.drawable.bsvw_title_share));
        }
        // Weight and tab listener are applied to whichever MainTabData the branch built; the tab
        // is registered on every call, and the method then always returns true.
        CmpgMainTabFragment.registerTabItem(mainTabData
                .buildWeight(97)
                .buildClickListener(tabClickListener));
        return true;
    }
}
