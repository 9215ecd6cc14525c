/*
 * Decides which fragment and title buttons the linkage tab shows, then registers that tab with
 * CmpgMainTabFragment. When the UI language is not Chinese and a fallback generator exists, the
 * work is handed to that generator. Otherwise the choice depends on three flags: simple or full
 * mode, the new-page flag, and whether any linkage rule exists. Mode switches come from the title
 * buttons or from callbackEvent. Each switch is persisted to the app config and rebuilds the tab
 * with the last known rule flag.
 */
package com.galmevo.lnkg2;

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
import com.galmevo.lnkg2.ui.LnkgGuideMainFragment;
import com.galmevo.lnkg2.ui.home.LnkgLiteHomeCreateListFragment;
import com.galmevo.lnkg2.ui.home.LnkgLiteHomeRuleListFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.LanguageManager;

public class SimpleLnkgPageGenerator implements LnkgPageGenerator {
    /**
     * The generator that was in place before this one. When it is null, this class builds the page
     * in every language.
     */
    private LnkgPageGenerator mDefaultGenerator;
    /**
     * True shows the guide page, false shows the full list pages. It starts from the persisted
     * config value and is saved again on every change.
     */
    private boolean mModuleSimple;
    // 是否使用New版本
    private boolean mUseNewPage = false;
    /**
     * The rule flag from the last Chinese-language build. setModuleSimple reuses it so that
     * switching modes keeps the rule-list or create-list choice.
     */
    private boolean mHasRule;

    /**
     * The right-side add button, placed only on the full rule-list page. It records a create click
     * for analytics, then opens the create list.
     */
    private MainTabData.TopTitleItem mTopTitleAddLnkg = new MainTabData.TopTitleItem(MainTabData.TYPE_RIGHT,
            new MainTabData.OnItemClickListener() {
                @Override
                public boolean onClick(BaseFragment fragment, View view, int tabIndex, @Nullable String tabName) {
                    UserAnalysisAgent.Click.linkageCreate(fragment.getContext());
                    CmtyLnkgCreateListFragment.showThisPage(fragment);
                    return true;// 拦截事件
                }
            }).buildDrawable(R.drawable.bsvw_comm_add);

    /**
     * The right-side share button on both full list pages. It opens the QR share fragment.
     */
    private MainTabData.TopTitleItem mTopTitleShareLnkg = new MainTabData.TopTitleItem(MainTabData.TYPE_RIGHT,
            new MainTabData.OnItemClickListener() {
                @Override
                public boolean onClick(BaseFragment fragment, View view, int tabIndex, @Nullable String tabName) {
                    SimpleActivity.startFragment(fragment.getContext(),
                            CmtyShareQrFragment.class);
                    return true;// 拦截事件
                }
            }).buildDrawable(R.drawable.bsvw_title_share);

    /**
     * The left-side button on both full list pages. It switches to simple mode.
     */
    private MainTabData.TopTitleItem mTopTitleModuleSimple = new MainTabData.TopTitleItem(MainTabData.TYPE_LEFT,
            new MainTabData.OnItemClickListener() {
                @Override
                public boolean onClick(BaseFragment fragment, View view, int tabIndex, @Nullable String tabName) {
                    setModuleSimple(true);
                    return true;// 拦截事件
                }
            }).buildDrawable(R.drawable.lnkg_menu_lite);

    /**
     * Switches back to full mode. It is used on the guide page when the new-page flag is off.
     */
    private MainTabData.TopTitleItem mTopTitleModuleFull = new MainTabData.TopTitleItem(MainTabData.TYPE_LEFT,
            new MainTabData.OnItemClickListener() {
                @Override
                public boolean onClick(BaseFragment fragment, View view, int tabIndex, @Nullable String tabName) {
                    setModuleSimple(false);
                    return true;// 拦截事件
                }
            }).buildDrawable(R.drawable.lnkg_menu_diy);

    /**
     * Performs the same switch as mTopTitleModuleFull but sits on the right with another icon. It
     * is used on the guide page when the new-page flag is on.
     */
    private MainTabData.TopTitleItem mTopTitleModuleFullNew = new MainTabData.TopTitleItem(MainTabData.TYPE_RIGHT,
            new MainTabData.OnItemClickListener() {
                @Override
                public boolean onClick(BaseFragment fragment, View view, int tabIndex, @Nullable String tabName) {
                    setModuleSimple(false);
                    return true;// 拦截事件
                }
            }).buildDrawable(R.drawable.lnkg_menu_diy_new);

    private SimpleLnkgPageGenerator(LnkgPageGenerator defaultGenerator) {
        mDefaultGenerator = defaultGenerator;
        mModuleSimple = ShareData.sAppConfigHelper.isLnkgModuleSimple();
    }

    static SimpleLnkgPageGenerator newInstance(LnkgPageGenerator generator) {
        return new SimpleLnkgPageGenerator(generator);
    }

    /**
     * The mode is saved before the rebuild so the persisted value matches what is shown. If no
     * page was built yet, mHasRule is still false and the create-list variant is chosen.
     */
    private void setModuleSimple(boolean moduleSimple) {
        mModuleSimple = moduleSimple;
        ShareData.sAppConfigHelper.setLnkgModuleSimple(moduleSimple);
        generateLnkgPage(mHasRule);
    }

    @Override
    public boolean callbackEvent(int eventCode, Object data) {
        // Code 1 selects simple mode and code 2 selects full mode. Any other code returns false so
        // other handlers can take it.
        if (eventCode == 1) {// 切换到精简模块
            setModuleSimple(true);
            return true;// 拦截事件
        } else if (eventCode == 2) {// 切换到完整模块
            setModuleSimple(false);
            return true;// 拦截事件
        }
        return false;// 未拦截事件
    }

    @Override
    public boolean generateLnkgPage(boolean hasLnkgRule) {
        // When the generator delegates here, mHasRule is not updated.
        if (mDefaultGenerator != null &&
                !ShareData.sLanguageManager.currentSameLanguage(LanguageManager.LanguageId.LANG_ZH)) {
            // 非中文则调用默认界面构建器
            return mDefaultGenerator.generateLnkgPage(hasLnkgRule);
        }

        // The tab click listener only records a tab click for analytics. It returns false, which
        // the other listeners in this file use to mean the event is not intercepted.
        MainTabData.OnItemClickListener listener = new MainTabData.OnItemClickListener() {
            @Override
            public boolean onClick(BaseFragment fragment, View view, int tabIndex, @Nullable String tabName) {
                UserAnalysisAgent.Click.linkageTab(fragment.getContext());
                return false;
            }
        };

        mHasRule = hasLnkgRule;
        // Simple mode shows the guide page with its title and one mode button. Full mode with the
        // new-page flag shows the home rule list or home create list, with the title hidden and no
        // buttons. Plain full mode shows the rule list with simple, share and add buttons, or the
        // create list without add. For example, full mode, new page off and a rule present gives
        // CmtyLnkgRuleListFragment with three buttons. Every variant gets weight 97 and the
        // analytics listener.
        CmpgMainTabFragment.registerTabItem((mModuleSimple ?
                new MainTabData(new BaseTabFragment.TabItemData(LnkgGuideMainFragment.class,
                        R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage),
                        mUseNewPage ? mTopTitleModuleFullNew : mTopTitleModuleFull)
                        .setTitleVisible(true)
                : mUseNewPage ? hasLnkgRule ? new MainTabData(new BaseTabFragment.TabItemData(LnkgLiteHomeRuleListFragment.class,
                R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage)
        ).setTitleVisible(false)
        : new MainTabData(new BaseTabFragment.TabItemData(LnkgLiteHomeCreateListFragment.class,
                R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage)
        ).setTitleVisible(false) : hasLnkgRule ? new MainTabData(new BaseTabFragment.TabItemData(CmtyLnkgRuleListFragment.class,
                R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage),
                mTopTitleModuleSimple, mTopTitleShareLnkg, mTopTitleAddLnkg)
                : new MainTabData(new BaseTabFragment.TabItemData(CmtyLnkgCreateListFragment.class,
                R.drawable.lnkg_tab_linkage, R.string.cmty_tab_linkage),
                mTopTitleModuleSimple, mTopTitleShareLnkg))
                .buildWeight(97)
                .buildClickListener(listener));
        // Once past the language check, this path always returns true.
        return true;
    }

    /**
     * 设置是否使用New版本
     */
    SimpleLnkgPageGenerator setUseNewPage(boolean useNewPage) {
        // Set once by LnkgSimpleModule right after creation, before any page is built.
        mUseNewPage = useNewPage;
        return this;
    }

}
