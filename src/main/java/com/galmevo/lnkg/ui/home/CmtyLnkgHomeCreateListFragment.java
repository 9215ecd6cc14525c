/*
 * Shows the page for creating a linkage: two buttons start a default custom or timer rule, and
 * three tabs list template rules grouped as defence, environment and other. initDatas takes the
 * linkage and community interfaces and the handle from shared factories. initField reads the
 * single-page flag and builds the empty placeholder. initView builds the tab pages that
 * refreshPageUi later fills, so the pages must exist before any refresh. While resumed it listens
 * for kit events and may ask the page generator to rebuild. In single-page mode it hides the top
 * block, skips generation and closes after opening a follow-up page.
 */
package com.galmevo.lnkg.ui.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.theme.LnkgThemeProvider;
import com.galmevo.lnkg.ui.CmtyLnkgNormalModifyFragment;
import com.galmevo.lnkg.ui.CmtyLnkgTimerModifyFragment;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.home.data.LnkgHomeModuleData;
import com.galmevo.lnkg.ui.module.CmtyModuleTriggerFragment;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.PreferScrollView;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 智能联动页面
 */

public class CmtyLnkgHomeCreateListFragment extends BaseFragment implements KitEventHandler {
    private MediumBoldTextView mTxtRuleCustom;
    private MediumBoldTextView mTxtRuleTimer;
    protected ImageView mImgVLite;
    private ViewPager mViewPager;
    private TabLayout mTableLayout;
    private PreferScrollView mScrollView;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private CmntyInterface mCmntyInterface;
    /**
     * Read from the extras in initField; showThisPage sets it to true, and any other launch leaves
     * it false.
     */
    private boolean mShowSinglePage = false;
    private static final String KEY_SHOW_SINGLE_PAGE = "k.show_single_page";

    private MyPagerData mPageRuleDefence;
    private MyPagerData mPageRuleEnv;
    private MyPagerData mPageRuleOther;

    /**
     * Passed to setSpanSizeLookup to switch a page between the placeholder row and the module
     * cards.
     */
    private static final int ROW_EMPTY_LIST = 1;
    private static final int ROW_LIST_ITEM = 2;
    /**
     * One shared placeholder list, filled in initField and given to every tab that has no modules.
     */
    private List<ListEmptyData> mEmptyDatas = new ArrayList<>(ROW_EMPTY_LIST);

    private static final int RULE_LIST_TYPE = 3;

    /**
     * Opens the page in single-page mode, in which it hides its top block, skips page generation
     * and finishes after the user picks something.
     */
    public static void showThisPage(@NonNull BaseFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putBoolean(KEY_SHOW_SINGLE_PAGE, true);
        SimpleActivity.startFragment(fragment.getContext(), CmtyLnkgHomeCreateListFragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Each button caches a default rule (true for the timer variant, false for the custom one)
        // and passes what the cache manager returns to the editor, not the rule object itself.
        if (mTxtRuleTimer == v) {
            CmtyLnkgTimerModifyFragment.showThisPage(this,
                    (byte) 1,
                    LnkgCacheManager.getManager().cacheLnkgRule(LnkgCustomRule.buildDefaultRule(true)));
            // In single-page mode this page closes once the editor is opened, so it does not stay
            // behind the editor.
            if (mShowSinglePage) {
                finish();
            }
        } else if (mTxtRuleCustom == v) {
            CmtyLnkgNormalModifyFragment.showThisPage(this,
                    (byte) 1,
                    LnkgCacheManager.getManager().cacheLnkgRule(LnkgCustomRule.buildDefaultRule(false)));
            if (mShowSinglePage) {
                finish();
            }
        }
    }

    @Override
    protected boolean initDatas() {
        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // A null lookup keeps any interface held from an earlier call, so after one success this
        // method keeps returning true.
        if (null != lnkgCmntyInterface) {
            mLnkgCmntyInterface = lnkgCmntyInterface;
        }

        // 获取社区接口
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyInterface cmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
            if (null != cmntyInterface) {
                mCmntyInterface = cmntyInterface;
                // mHandle is taken from the community interface and later used to register for
                // events in onCompatResume.
                mHandle = mCmntyInterface.getHandle();
            }
        }

        return (null != mLnkgCmntyInterface && null != mCmntyInterface);
    }

    @Override
    protected void initField() {
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_create_linkage));
            mCtrlBarHelper.setBarBackground(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_icon, mMainColor));
            mCtrlBarHelper.setTitleColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_item_title, Color.WHITE));
            mCtrlBarHelper.setBarImageTintColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_tab, Color.WHITE));
        } else {
            setImmerseTitle(true);
        }

        // The title setup above does not depend on this flag; only the click handlers, initView
        // and the resume and event paths do.
        mShowSinglePage = mExtra.getBoolean(KEY_SHOW_SINGLE_PAGE, false);

        // Theme colour for the empty placeholder, with a fixed fallback passed as the default.
        int color = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_device, 0x66000000);
        ListEmptyData emptyData = new ListEmptyData()
                .setEmptyData(R.string.common_empty_list, R.drawable.fmwk_img_list_empty, color);
        mEmptyDatas.add(emptyData);
    }

    @Override
    protected void initView() {
        mScrollView = (PreferScrollView) findViewById(R.id.preferview);
        mTableLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        ShadowLayout shadowCustom = (ShadowLayout) findViewById(R.id.shadow_rule_custom);
        ShadowLayout shadowTimer = (ShadowLayout) findViewById(R.id.shadow_rule_timer);
        if (null != shadowCustom) {
            shadowCustom.setShadowColor(LnkgThemeProvider.getProvider().getLnkgCustomShadowColor(false));
        }
        if (null != shadowTimer) {
            shadowTimer.setShadowColor(LnkgThemeProvider.getProvider().getLnkgCustomShadowColor(true));
        }

        mTxtRuleCustom = (MediumBoldTextView) findViewById(R.id.txt_rule_custom);
        mTxtRuleTimer = (MediumBoldTextView) findViewById(R.id.txt_rule_timer);
        mImgVLite = (ImageView) findViewById(R.id.img_lnkg_lite);
        mImgVLite.setVisibility(View.GONE);

        setOnClickListener(mTxtRuleCustom, mTxtRuleTimer, mImgVLite);

        // Single-page mode hides the rel_rule_main_top block; the absent view is tolerated.
        if (mShowSinglePage) {
            View view = findViewById(R.id.rel_rule_main_top);
            if (null != view) {
                view.setVisibility(View.GONE);
            }
        }
        // Must run before any refreshPageUi, which writes into the three pager objects built here.
        setDevListTab(mTableLayout);
    }

    private IItemClickListener<LnkgHomeModuleData> mItemClickListener = new IItemClickListener<LnkgHomeModuleData>() {
        @Override
        public void onItemClick(View v, LnkgHomeModuleData data) {
            // Only template rules react; refreshPageUi always puts the LnkgTemplateRule in
            // extraObj, so each module card opens the trigger page for its own rule.
            if (data.extraObj instanceof LnkgTemplateRule) {
                LnkgTemplateRule rule = (LnkgTemplateRule) data.extraObj;
                CmtyModuleTriggerFragment.showThisPage(CmtyLnkgHomeCreateListFragment.this, rule);
                if (mShowSinglePage) {
                    CmtyLnkgHomeCreateListFragment.this.finish();
                }
            }
        }
    };

    private void setDevListTab(TabLayout tableLayout) {
        List<MyPagerData> pagerDatas = new ArrayList<>(3);

        StaggeredGridLayoutManager layoutManager;
        // Each page gets its own two-column layout manager, because a RecyclerView layout manager
        // cannot be attached to more than one view; gap handling and item animation are off on all
        // three.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mPageRuleDefence = new MyPagerData(getStringSafely(R.string.lnkg_defence), layoutManager);
        mPageRuleDefence.setItemAnimator(null);
        pagerDatas.add(mPageRuleDefence);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mPageRuleEnv = new MyPagerData(getStringSafely(R.string.lnkg_environment), layoutManager);
        mPageRuleEnv.setItemAnimator(null);
        pagerDatas.add(mPageRuleEnv);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mPageRuleOther = new MyPagerData(getStringSafely(R.string.lnkg_other), layoutManager);
        mPageRuleOther.setItemAnimator(null);
        pagerDatas.add(mPageRuleOther);

        // set table pager
        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(pagerDatas);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three pages built while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(pagerDatas.size());
        mTableLayout.setupWithViewPager(mViewPager);

        // 设置分割线
        LinearLayout linearLayout = (LinearLayout) tableLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(SysUtils.Dimen.dp2px(16));
        Drawable div = ContextCompat.getDrawable(getContext(),
                CmntyThemeProvider.getProvider().getHomeTabDividerBg());
        linearLayout.setDividerDrawable(div);

        // 更新tab文字占比
        UI60Helper.setTabTxtWeight(tableLayout);
        // Tab text weights are set first; then an 8dp left and 4dp top padding is applied.
        tableLayout.setPadding(SysUtils.Dimen.dp2px(8), SysUtils.Dimen.dp2px(4), 0, 0);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registration in onCompatResume, so events arrive only between resume and
        // pause.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Events 500 through 699 for mHandle are delivered to onKitEventReceived.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 500, 699);

        // 生成联动列表
        if (!mShowSinglePage && mLnkgCmntyInterface.hasLnkgRule()) {
            LnkgShareData.sLnkgPageGenerator.generateLnkgPage(true);
        }
    }

    @Override
    public void onKitEventReceived(int event, int arg1, int arg2) {
        UiUtils.Dev.logKitEvent(this, event, arg1, arg2);
        switch (event) {
            case 501:
            case 502:
                // Events 501 and 502 take the same path as resume when generation applies;
                // otherwise the page refreshes with automate true, which first re-runs initDatas.
                if (!mShowSinglePage && mLnkgCmntyInterface.hasLnkgRule()) {
                    LnkgShareData.sLnkgPageGenerator.generateLnkgPage(true);
                } else {
                    refreshPageUi(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // 获取当前设备的所有联动规则项
        List<LnkgTemplateRule> moduleAttrs = mLnkgCmntyInterface.getLnkgModules();

        // 联动模块数据
        List envDatas = new LinkedList<>();
        List defDatas = new LinkedList<>();
        List otherDatas = new LinkedList<>();

        // Example: templates of rule types 0, 3, 1, 2 and 0 give two defence cards, one
        // environment card and one other card; type 2 matches no case and is not shown.
        for (LnkgTemplateRule attr : moduleAttrs) {

            LnkgHomeModuleData data = new LnkgHomeModuleData();
            data.moduleIf = attr.getIfDesc();
            data.moduleThen = attr.getThenDesc();
            data.hasDevs = attr.hasQualifiedDev();
            data.extraObj = attr;
            data.mPrimeTrigDev = attr.getPrimTrigDev();
            data.mItemClickListener = mItemClickListener;
            // 规则类型: 0 安防, 1 环境, 3 其他
            switch (attr.getRuleType()) {
                case 0:
                    // A template with no qualified device gets the shared disabled colour instead
                    // of its tab colour.
                    data.moduleColor = data.hasDevs
                            ? ThemeManager.getColor(R.color.lnkg_module_bg_defence)
                            : LnkgThemeProvider.getProvider().getLnkgModuleDisThenBgColor();
                    defDatas.add(data);
                    break;
                case 1:
                    data.moduleColor = data.hasDevs
                            ? ThemeManager.getColor(R.color.lnkg_module_bg_env)
                            : LnkgThemeProvider.getProvider().getLnkgModuleDisThenBgColor();
                    envDatas.add(data);
                    break;
                case 3:
                    data.moduleColor = data.hasDevs
                            ? ThemeManager.getColor(R.color.lnkg_module_bg_other)
                            : LnkgThemeProvider.getProvider().getLnkgModuleDisThenBgColor();
                    otherDatas.add(data);
                    break;
                default:
                    break;
            }
        }

        if (SysUtils.Arrays.isEmpty(defDatas)) {
            // An empty tab shows the shared placeholder with the empty-row span setting.
            mPageRuleDefence.setSpanSizeLookup(ROW_EMPTY_LIST);
            mPageRuleDefence.setPagerDatas(mEmptyDatas);
        } else {
            // The lists are raw, so sorting needs the module data to be Comparable, which is only
            // checked at run time.
            Collections.sort(defDatas);
            mPageRuleDefence.setSpanSizeLookup(ROW_LIST_ITEM);
            mPageRuleDefence.setPagerDatas(defDatas);
        }

        if (SysUtils.Arrays.isEmpty(envDatas)) {
            mPageRuleEnv.setSpanSizeLookup(ROW_EMPTY_LIST);
            mPageRuleEnv.setPagerDatas(mEmptyDatas);
        } else {
            Collections.sort(envDatas);
            mPageRuleEnv.setSpanSizeLookup(ROW_LIST_ITEM);
            mPageRuleEnv.setPagerDatas(envDatas);
        }

        if (SysUtils.Arrays.isEmpty(otherDatas)) {
            mPageRuleOther.setSpanSizeLookup(ROW_EMPTY_LIST);
            mPageRuleOther.setPagerDatas(mEmptyDatas);
        } else {
            Collections.sort(otherDatas);
            mPageRuleOther.setSpanSizeLookup(ROW_LIST_ITEM);
            mPageRuleOther.setPagerDatas(otherDatas);
        }
    }

    @Override
    protected void refreshPageUi(boolean automate) {
        if (automate) {
            // With automate set, the interfaces are looked up again, and nothing is refreshed if
            // either is missing.
            if (!initDatas()) {
                return;
            }
        }
        super.refreshPageUi(automate);
    }

    @Override
    protected void setContent() {
        // The layout must provide every id initView looks up; the shadows and the top block are
        // null-checked, the other views are not.
        setContentView(R.layout.lnkg_fragment_home_create_list);
    }
}
