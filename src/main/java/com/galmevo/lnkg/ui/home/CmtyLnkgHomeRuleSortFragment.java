/*
 * Lets the user reorder the current community's linkage rules, one list per category, and saves
 * the new order. showThisPage opens it inside a SimpleActivity with the tab to select. initDatas
 * resolves the two interfaces, initField reads that tab index and builds the shared empty-list
 * entry, and initView builds five draggable pages through setDevListTab. refreshPageUi splits the
 * rules into those pages, each sorted by the sortId that LnkgRuleSortHelper stores, and hands each
 * RuleItemDragListener its own copy of its list. Drag moves swap entries in those copies, and the
 * complete button writes each copy's rule-id order back to the helper under that category's
 * rule-type code.
 */
package com.galmevo.lnkg.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.ui.helper.LnkgRuleSortHelper;
import com.galmevo.lnkg.ui.home.data.LnkgHomeRuleSortData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.OnItemDragListener;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.SimpleDragAdapter;
import com.galmevo.view.text.MediumBoldTextView;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CmtyLnkgHomeRuleSortFragment extends BaseFragment {
    /**
     * Bundle key for the index of the tab to select first; showThisPage writes it and initField
     * reads it.
     */
    private static final String KEY_PAGER_TYPE = "k.pager.type";

    /**
     * Number of category pages, used only as the initial capacity of the pager list.
     */
    private final static int RULE_LIST_TYPE = 5;

    private ImageView mImgVBack;
    private MediumBoldTextView mTxtComplete;
    private TabLayout mTableLayout;
    private ViewPager mViewPager;

    /**
     * Pages appear in tab order custom, timer, defence, environment, other, so tab indexes 0 to 4
     * follow that order and not the rule-type codes.
     */
    private MyPagerData mPageRuleCustom;
    private MyPagerData mPageRuleTimer;
    private MyPagerData mPageRuleEnv;
    private MyPagerData mPageRuleDefence;
    private MyPagerData mPageRuleOther;

    private SimpleDragAdapter mDragCustomAdapter;
    private SimpleDragAdapter mDragTimerAdapter;
    private SimpleDragAdapter mDragEnvAdapter;
    private SimpleDragAdapter mDragDefenceAdapter;
    private SimpleDragAdapter mDragOtherAdapter;

    /**
     * Each listener owns the list whose order is saved for its category, so these lists, not the
     * adapters, are the source for saveSortResults and checkDataEmpty.
     */
    private RuleItemDragListener mDragCustomListener;
    private RuleItemDragListener mDragTimerListener;
    private RuleItemDragListener mDragEnvListener;
    private RuleItemDragListener mDragDefenceListener;
    private RuleItemDragListener mDragOtherListener;

    private LnkgRuleSortHelper mRuleSortHelper;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private CmntyInterface mCmntyInterface;
    private int mPagerType;
    /**
     * Holds a single entry that every empty page shows, so all empty pages share this one list.
     */
    private List<ListEmptyData> mEmptyDatas = new ArrayList<>(1);
    private Comparator<LnkgHomeRuleSortData> mRuleSortComparator = new Comparator<LnkgHomeRuleSortData>() {
        @Override
        public int compare(LnkgHomeRuleSortData o1, LnkgHomeRuleSortData o2) {
            // Sorts ascending by sortId: sortIds 3 and 1 give a positive result, so the item with
            // 1 comes first.
            return o1.sortId - o2.sortId;
        }
    };

    /**
     * True only when all five listener lists are null or empty. It dereferences every listener, so
     * setDevListTab must have run first.
     */
    private boolean checkDataEmpty() {
        if (!SysUtils.Arrays.isEmpty(mDragCustomListener.mRuleItems)) return false;
        if (!SysUtils.Arrays.isEmpty(mDragTimerListener.mRuleItems)) return false;
        if (!SysUtils.Arrays.isEmpty(mDragEnvListener.mRuleItems)) return false;
        if (!SysUtils.Arrays.isEmpty(mDragDefenceListener.mRuleItems)) return false;
        if (!SysUtils.Arrays.isEmpty(mDragOtherListener.mRuleItems)) return false;
        return true;
    }

    /**
     * 保存排序
     */
    private void saveSortResults(List<LnkgHomeRuleSortData> dragDatas, int ruleType) {
        // A null or empty list writes nothing, so a category with no rules keeps whatever order
        // the helper already held. Otherwise rule ids are stored in the current list order: items
        // with ruleIds 7, 3, 9 after a swap are stored as [7, 3, 9] for this community id and
        // ruleType.
        if (!SysUtils.Arrays.isEmpty(dragDatas)) {
            List<Integer> ruleIds = new ArrayList<>();
            for (LnkgHomeRuleSortData data : dragDatas) {
                ruleIds.add(data.ruleId);
            }
            mRuleSortHelper.updateSortList(mCmntyInterface.getId(), ruleType, ruleIds);
        }
    }


    /**
     * Builds the five pages in a fixed order, attaches them to the ViewPager and tab bar, and
     * styles the tabs. Every adapter and listener field is assigned here, so nothing that reads
     * them can run before this.
     */
    private void setDevListTab(TabLayout tabLayout) {
        final List<MyPagerData> pagerDatas = new ArrayList<>(RULE_LIST_TYPE);
        {
            // Each block pairs one adapter with its own listener and turns off long-press dragging
            // and swiping. refreshPageUi later gives every item this adapter's ItemTouchHelper.
            mDragCustomListener = new RuleItemDragListener();
            mDragCustomAdapter = SimpleAdapterHelper.dragAdapter();
            mDragCustomAdapter.setLongPressDragEnabled(false);
            mDragCustomAdapter.setItemSwipeEnable(false);
            mDragCustomAdapter.setItemDragListener(mDragCustomListener);

            mPageRuleCustom = new MyPagerData(getStringSafely(R.string.lnkg_custom), new
                    LinearLayoutManager
                    (getContext()));
            mPageRuleCustom.setAdapter(mDragCustomAdapter);
            pagerDatas.add(mPageRuleCustom);
        }

        {
            mDragTimerListener = new RuleItemDragListener();
            mDragTimerAdapter = SimpleAdapterHelper.dragAdapter();
            mDragTimerAdapter.setLongPressDragEnabled(false);
            mDragTimerAdapter.setItemSwipeEnable(false);
            mDragTimerAdapter.setItemDragListener(mDragTimerListener);

            mPageRuleTimer = new MyPagerData(getStringSafely(R.string.lnkg_timer), new
                    LinearLayoutManager
                    (getContext()));
            mPageRuleTimer.setAdapter(mDragTimerAdapter);
            pagerDatas.add(mPageRuleTimer);
        }

        {
            mDragDefenceListener = new RuleItemDragListener();
            mDragDefenceAdapter = SimpleAdapterHelper.dragAdapter();
            mDragDefenceAdapter.setLongPressDragEnabled(false);
            mDragDefenceAdapter.setItemSwipeEnable(false);
            mDragDefenceAdapter.setItemDragListener(mDragDefenceListener);

            mPageRuleDefence = new MyPagerData(getStringSafely(R.string.lnkg_defence), new
                    LinearLayoutManager
                    (getContext()));
            mPageRuleDefence.setAdapter(mDragDefenceAdapter);
            pagerDatas.add(mPageRuleDefence);
        }

        {
            mDragEnvListener = new RuleItemDragListener();
            mDragEnvAdapter = SimpleAdapterHelper.dragAdapter();
            mDragEnvAdapter.setLongPressDragEnabled(false);
            mDragEnvAdapter.setItemSwipeEnable(false);
            mDragEnvAdapter.setItemDragListener(mDragEnvListener);

            mPageRuleEnv = new MyPagerData(getStringSafely(R.string.lnkg_environment), new
                    LinearLayoutManager
                    (getContext()));
            mPageRuleEnv.setAdapter(mDragEnvAdapter);
            pagerDatas.add(mPageRuleEnv);
        }

        {
            mDragOtherListener = new RuleItemDragListener();
            mDragOtherAdapter = SimpleAdapterHelper.dragAdapter();
            mDragOtherAdapter.setLongPressDragEnabled(false);
            mDragOtherAdapter.setItemSwipeEnable(false);
            mDragOtherAdapter.setItemDragListener(mDragOtherListener);

            mPageRuleOther = new MyPagerData(getStringSafely(R.string.lnkg_other), new LinearLayoutManager
                    (getContext()));
            mPageRuleOther.setAdapter(mDragOtherAdapter);
            pagerDatas.add(mPageRuleOther);
        }

        mViewPager.setAdapter(new SimpleViewPagerAdapter<>(pagerDatas));
        // Keeps all five pages alive at once, so a page and its list are not torn down when the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(pagerDatas.size());
        mTableLayout.setupWithViewPager(mViewPager);
        // The index counts in tab order, not by rule-type code: a pager type of 2 opens the
        // defence tab, whose rules have type 0.
        mViewPager.setCurrentItem(mPagerType);

        // The cast assumes the TabLayout's first child is the LinearLayout that holds the tabs.
        // SHOW_DIVIDER_MIDDLE draws dividers only between tabs, not at either end.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerPadding(SysUtils.Dimen.dp2px(27));
        // tabLayout使用分割线
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(getContext(), CmntyThemeProvider
                .getProvider().getHomeTabDividerBg()));

        UI60Helper.setTabTxtWeight(tabLayout);
        tabLayout.setPadding(SysUtils.Dimen.dp2px(8), SysUtils.Dimen.dp2px(4), 0, 0);
    }

    /**
     * Opens this fragment in a SimpleActivity, passing the initial tab index under KEY_PAGER_TYPE
     * along with a false flag under "bf.k.st".
     */
    public static void showThisPage(Context ctx, int pagerType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGER_TYPE, pagerType);
        bundle.putBoolean("bf.k.st", false);
        SimpleActivity.startFragment(ctx, CmtyLnkgHomeRuleSortFragment.class, bundle);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The codes 4, 2, 1, 0 and 3 must match the ruleType cases in refreshPageUi, because the
        // helper looks up sortIds with the same codes. Each category is saved before finish closes
        // the page; the back button closes it without saving.
        if (mTxtComplete == v) {
            saveSortResults(mDragCustomListener.mRuleItems, 4);
            saveSortResults(mDragTimerListener.mRuleItems, 2);
            saveSortResults(mDragEnvListener.mRuleItems, 1);
            saveSortResults(mDragDefenceListener.mRuleItems, 0);
            saveSortResults(mDragOtherListener.mRuleItems, 3);

            finish();
        } else if (mImgVBack == v) {
            finish();
        }
    }

    @Override
    protected boolean initDatas() {
        // sLnkgApiFactory is dereferenced without a check, so it must be set before this runs.
        LnkgCmntyInterface lnkgCmnty = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgCmnty != null) {
            mLnkgCmntyInterface = lnkgCmnty;
        }
        // The community interface comes only from a CmntyApiFactory; any other factory type leaves
        // mCmntyInterface null.
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            CmntyInterface cmnty = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
            if (cmnty != null) {
                mCmntyInterface = cmnty;
            }
        }

        // Succeeds only when both interfaces were found; refreshPageUi and saveSortResults call
        // both without null checks.
        return mLnkgCmntyInterface != null && mCmntyInterface != null;
    }

    @Override
    protected void initField() {
        // This index must be read before setDevListTab passes it to setCurrentItem.
        mPagerType = mExtra.getInt(KEY_PAGER_TYPE);
        mRuleSortHelper = LnkgRuleSortHelper.getHelper();

        //构建空数据实体
        int bgColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_device,
                0x66000000);
        // The empty entry pairs the empty-list text and image with the theme's device background
        // color.
        ListEmptyData mListEmptyData = new ListEmptyData().setEmptyData(R.string
                .common_empty_list, R.drawable.fmwk_img_list_empty, bgColor);
        mEmptyDatas.add(mListEmptyData);
    }


    @Override
    protected void initView() {
        mTxtComplete = (MediumBoldTextView) findViewById(R.id.tv_rule_complete);
        mTableLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mImgVBack = (ImageView) findViewById(R.id.img_rule_back);

        setOnClickListener(mTxtComplete, mImgVBack);
        setDevListTab(mTableLayout);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lnkg_fragment_home_rule_sort);
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // The reload runs only while every list is still empty. Once any category has items, later
        // refreshes return here, so the user's unsaved swaps are not overwritten by a fresh load.
        if(!checkDataEmpty()) {
            Log.Fragment.e("check data is not empty, ignore refresh ui.");
            return;
        }

        List<LnkgHomeRuleSortData> customDatas = new LinkedList<>();
        List<LnkgHomeRuleSortData> timerDatas = new LinkedList<>();
        List<LnkgHomeRuleSortData> defenceDatas = new LinkedList<>();
        List<LnkgHomeRuleSortData> envDatas = new LinkedList<>();
        List<LnkgHomeRuleSortData> otherDatas = new LinkedList<>();

        List<LnkgRuleBase> lnkgRuleBases = mLnkgCmntyInterface.getLnkgRules();
        // When there are no rules, no page is updated at all, so the pages keep whatever they
        // already showed and never receive the empty entry.
        if (!SysUtils.Arrays.isEmpty(lnkgRuleBases)) {
            for (LnkgRuleBase ruleBase : lnkgRuleBases) {
                if (ruleBase instanceof LnkgCustomRule) {
                    LnkgCustomRule rule = (LnkgCustomRule) ruleBase;
                    LnkgHomeRuleSortData data = new LnkgHomeRuleSortData();
                    data.execTime = rule.getExecTimestamp();
                    data.ruleName = rule.getModuleName();
                    data.enable = rule.isEnable();
                    data.ruleId = rule.getRuleId();
                    data.extraObj = rule;
                    int ruleType = rule.getRuleType();
                    // The sortId is looked up by community id, rule type and rule id, the same
                    // keys saveSortResults writes with, so a saved order comes back on the next
                    // visit.
                    data.sortId = mRuleSortHelper.getSortId(mCmntyInterface.getId(), ruleType,
                            rule.getRuleId());

                    // Only custom rules of type 4 or 2 are shown; any other type is dropped and
                    // cannot be reordered or saved here.
                    switch (ruleType) {
                        case 4:
                            data.bgColor = R.color.lnkg_rule_bg_custom;
                            data.shadowColor = R.color.lnkg_shadow_custom;
                            data.mItemTouchHelper = mDragCustomAdapter.getItemTouchHelper();
                            customDatas.add(data);
                            break;
                        case 2:
                            data.bgColor = R.color.lnkg_rule_bg_timer;
                            data.shadowColor = R.color.lnkg_shadow_timer;
                            data.mItemTouchHelper = mDragTimerAdapter.getItemTouchHelper();
                            timerDatas.add(data);
                            break;
                        default:
                            break;
                    }

                } else if (ruleBase instanceof LnkgTemplateRule) {
                    LnkgTemplateRule rule = (LnkgTemplateRule) ruleBase;
                    LnkgHomeRuleSortData data = new LnkgHomeRuleSortData();
                    data.execTime = rule.getExecTimestamp();
                    data.ruleName = rule.getModuleName();
                    data.enable = rule.isEnable();
                    data.ruleId = rule.getRuleId();
                    data.extraObj = rule;
                    int ruleType = rule.getRuleType();
                    data.sortId = mRuleSortHelper.getSortId(mCmntyInterface.getId(), ruleType,
                            rule.getRuleId());

                    // Only template rules of type 1, 0 or 3 are placed; other types fall through
                    // the switch and are dropped.
                    switch (ruleType) {
                        case 1:
                            //环境检测
                            data.bgColor = R.color.lnkg_module_bg_env;
                            data.shadowColor = R.color.lnkg_shadow_env;
                            data.mItemTouchHelper = mDragEnvAdapter.getItemTouchHelper();
                            envDatas.add(data);
                            break;
                        case 0:
                            //防护
                            data.bgColor = R.color.lnkg_module_bg_defence;
                            data.shadowColor = R.color.lnkg_shadow_defence;
                            data.mItemTouchHelper = mDragDefenceAdapter.getItemTouchHelper();
                            defenceDatas.add(data);
                            break;
                        case 3:
                            //其他
                            data.bgColor = R.color.lnkg_module_bg_other;
                            data.shadowColor = R.color.lnkg_shadow_other;
                            data.mItemTouchHelper = mDragOtherAdapter.getItemTouchHelper();
                            otherDatas.add(data);
                            break;
                    }
                }
            }

            // Each call passes the page, its listener and its list together; a mismatch would save
            // one category's order under another category's code.
            updatePagerData(mPageRuleCustom, mDragCustomListener, customDatas);
            updatePagerData(mPageRuleTimer, mDragTimerListener, timerDatas);
            updatePagerData(mPageRuleEnv, mDragEnvListener, envDatas);
            updatePagerData(mPageRuleDefence, mDragDefenceListener, defenceDatas);
            updatePagerData(mPageRuleOther, mDragOtherListener, otherDatas);
        }
    }

    private void updatePagerData(MyPagerData pagerData,
                                 RuleItemDragListener dragListener,
                                 List<LnkgHomeRuleSortData> dataList) {
        // The list is sorted in place before being copied into the listener and shown, so the page
        // and the listener start in the same order. An empty category shows the shared empty
        // entry, and its listener list stays as it was.
        if (!SysUtils.Arrays.isEmpty(dataList)) {
            //对规则集合进行排序
            Collections.sort(dataList, mRuleSortComparator);
            dragListener.updateRuleItems(dataList);
            pagerData.setPagerDatas(dataList);
        } else {
            pagerData.setPagerDatas(mEmptyDatas);
        }
    }

    /**
     * Holds one category's working order. Drag moves change it, and the complete button saves it.
     */
    private class RuleItemDragListener implements OnItemDragListener {
        private List<LnkgHomeRuleSortData> mRuleItems = null;

        private void updateRuleItems(@NonNull List<LnkgHomeRuleSortData> dataList) {
            // Taking a copy means later swaps change only this list and not the LinkedList handed
            // to the pager.
            mRuleItems = new ArrayList<>(dataList);
        }

        @Override
        public boolean onMove(int srcPos, int targetPos) {
            // The list is null until the first refresh with data, and moves are rejected then or
            // when srcPos falls outside the list; only srcPos is checked against the bounds.
            if (mRuleItems == null || srcPos < 0 || srcPos >= mRuleItems.size()) {
                return false;
            }
            // Exchanges the two entries: with [A, B, C], moving from 0 to 1 gives [B, A, C], and
            // that is the order saveSortResults stores.
            Collections.swap(mRuleItems, srcPos, targetPos);
            Log.Fragment.d("move sort item, srcPosition[%d]->: targetPosition[%d]", srcPos,
                    targetPos);
            return true;
        }

        @Override
        public void onSwiped(BaseHolderData dragData) {

        }
    }
}
