/*
 * Shows the community's linkage rules in five ViewPager tabs (custom, timer, defence, environment,
 * other) and lets the user run, enable, edit or delete them. refreshPageUi reads all rules from
 * LnkgCmntyInterface on a new thread, turns the matching ones into sorted LnkgHomeRuleData rows
 * for each page, and posts each page to the main thread, where it replaces that tab's MyPagerData
 * list. CmtyHomeUpdateStrategy holds the visible page and decides which pages each refresh
 * rebuilds. Row taps, checkbox toggles and dialog choices reach the linkage interface either
 * directly or through mCmdHandler and sendCmd, which sends nothing until initDatas has set that
 * interface. Kit events registered on resume trigger refreshes or page regeneration until
 * onCompatPause unregisters them.
 */
package com.galmevo.lnkg.ui.home;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.data.ListEmptyData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.community.ui.home.CmtyHomeListItemData;
import com.galmevo.community.ui.home.CmtyHomeUpdateStrategy;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.ui.CmtyLnkgNormalModifyFragment;
import com.galmevo.lnkg.ui.CmtyLnkgTimerModifyFragment;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.helper.LnkgRuleSortHelper;
import com.galmevo.lnkg.ui.home.data.LnkgHomeRuleData;
import com.galmevo.lnkg.ui.module.CmtyModuleTriggerFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.wukit.tools.common.SimpleSubscriber;
import com.galmevo.wukit.tools.system.SysUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 这是智慧社区的联动规则列表页面。
 */
public class CmtyLnkgHomeRuleListFragment extends BaseFragment implements
        KitEventHandler {

    /**
     * Delay handed to postDelay before the v_top_click press overlay is hidden again after a rule
     * row is tapped.
     */
    private static final int RULE_CLICK_DARK_DELAY_TIME = 200;
    /**
     * Passed as the second argument of the CmtyHomeUpdateStrategy built in initField, whose first
     * argument is page 0.
     */
    private static final int COUNT_RULE_REFRESH = 3;
    /**
     * Number of tabs built in setDevListTab; used there only as the initial capacity of the page
     * list.
     */
    private static final int RULE_LIST_TYPE = 5;

    /**
     * Page indices, in the order setDevListTab adds the pages; refreshPageUi tags each emitted
     * CmtyHomeListItemData with the same numbers and onNext maps them back to a page. They are not
     * the rule-type values given to the handle methods: the custom page is fed rule type 4 and the
     * timer page type 2.
     */
    private static final int TYPE_RULE_CUSTOM = 0;
    private static final int TYPE_RULE_TIMER = 1;
    private static final int TYPE_RULE_DEFENCE = 2;
    private static final int TYPE_RULE_ENV = 3;
    private static final int TYPE_RULE_OTHER = 4;

    /**
     * Color of the empty-list placeholder, read from the theme in initField with 0x66000000 passed
     * as the default.
     */
    private int mColorEmpty;

    /**
     * Both interfaces are assigned only in initDatas and only when the lookup returns non-null, so
     * an earlier value survives a failed lookup.
     */
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private CmntyInterface mCmntyInterface;
    /**
     * Supplies each row's sortId from the community id, the rule type and the rule id.
     */
    private LnkgRuleSortHelper mRuleSortHelper;
    /**
     * Holds the visible page and tells refreshPageUi which pages to rebuild; it is created in
     * initField, before onCompatResume and the page-change listener use it.
     */
    private CmtyHomeUpdateStrategy mUpdateStrategy = null;

    /**
     * One data holder per tab, created in setDevListTab; onNext swaps their item lists when a
     * rebuilt page arrives.
     */
    private MyPagerData mPageRuleCustom;
    private MyPagerData mPageRuleTimer;
    private MyPagerData mPageRuleDefence;
    private MyPagerData mPageRuleEnv;
    private MyPagerData mPageRuleOther;

    /**
     * Subscription of the refresh in flight; replaced by each refreshPageUi call and disposed on
     * pause, so a stale build does not reach the pages.
     */
    private Disposable mCurrentDisposable = null;

    private ImageView mImgVSort;
    private ImageView mImgVAdd;
    protected ImageView mImgVLite;
    private TabLayout mTableLayout;
    private ViewPager mViewPager;

    /**
     * Bridges row events and refreshes: rule commands are handed to it with onHappened, its
     * doAction override sends them through sendCmd, and its doRefresh override reloads with
     * refreshPageUi(true), which re-runs initDatas first.
     */
    private CommCmdHandler mCmdHandler = new CommCmdHandler() {
        @Override
        protected void doAction(int resId, boolean isSingle, Object value) {
            sendCmd(resId, value);
        }

        @Override
        protected void doRefresh() {
            refreshPageUi(true);
        }
    };

    /**
     * Orders rows by ascending sortId so they follow the saved order; any pair involving a
     * non-rule item, such as the empty placeholder, compares equal. Collections.sort is stable, so
     * rows with equal sortId keep the order they had in getLnkgRules.
     */
    private Comparator<BaseHolderData> mRuleComparator = new Comparator<BaseHolderData>() {
        @Override
        public int compare(BaseHolderData data1, BaseHolderData data2) {
            if (data1 instanceof LnkgHomeRuleData && data2 instanceof LnkgHomeRuleData) {
                return ((LnkgHomeRuleData) data1).sortId - ((LnkgHomeRuleData) data2).sortId;
            }
            return 0;
        }
    };

    /**
     * Tap on a row runs the rule once; disabled rows and rows whose extraObj is not a rule are
     * ignored before any feedback is shown.
     */
    private IItemClickListener<LnkgHomeRuleData> mItemClickListener = new IItemClickListener<LnkgHomeRuleData>() {
        @Override
        public void onItemClick(View v, LnkgHomeRuleData data) {
            if (!data.enable) {
                // 禁用时无法执行规则
                return;
            }

            if (!(data.extraObj instanceof LnkgRuleBase)) {
                return;
            }

            // 模拟背光点击效果
            final View topClick = v.findViewById(R.id.v_top_click);
            // The overlay exists only where the row layout has v_top_click; it is shown now and
            // hidden after RULE_CLICK_DARK_DELAY_TIME.
            if (topClick != null) {
                topClick.setVisibility(View.VISIBLE);
                postDelay(new Runnable() {
                    @Override
                    public void run() {
                        topClick.setVisibility(View.GONE);
                    }
                }, RULE_CLICK_DARK_DELAY_TIME);
            }

            LnkgRuleBase ruleBase = (LnkgRuleBase) data.extraObj;
            UserAnalysisAgent.Click.linkageExec(getContext());

            // 判断规则中是否存在无效设备，若没有可执行设备，则认为规则无效，不允许执行
            if (ruleBase.hasExecDevices()) {
                // A null value makes sendCmd take its execute branch rather than the
                // enable/disable branch.
                mCmdHandler.onHappened(ruleBase.getRuleId(), null);
                CommSoundHelper.getInstance().playSound(1);
            } else {
                showAlert(ThemeManager.getString(R.string.lnkg_try_fail_tips));
            }
        }
    };

    /**
     * Long press opens the edit/delete strip for rule rows; returning false for anything else
     * leaves the event unconsumed.
     */
    private IItemLongClickListener<LnkgHomeRuleData> mItemLongClickListener = new IItemLongClickListener<LnkgHomeRuleData>() {
        @Override
        public boolean onItemLongClick(View v, LnkgHomeRuleData data) {
            if (data.extraObj instanceof LnkgRuleBase) {
                showEditDialog((LnkgRuleBase) data.extraObj);
                return true;
            }
            return false;
        }
    };

    /**
     * Checkbox toggle enables or disables the rule. The sound plays before the permission check,
     * so it is heard even when the change is refused.
     */
    private IItemClickListener<LnkgHomeRuleData> mCheckClickListener = new IItemClickListener<LnkgHomeRuleData>() {
        @Override
        public void onItemClick(View v, LnkgHomeRuleData data) {
            CommSoundHelper.getInstance().playSound(1);
            if (!PermissionManager.checkPermission("cmty_linkage_rule_enabled")) {
                // Without permission nothing is sent and data.enable is untouched; notifying the
                // row lets it rebind from the stored state rather than from the toggled CheckBox.
                data.notifyDataChanged();
                return;
            }

            if (data.extraObj instanceof LnkgRuleBase) {
                LnkgRuleBase ruleBase = (LnkgRuleBase) data.extraObj;
                // A view that is not a CheckBox counts as unchecked, so the rule would be
                // disabled.
                boolean checked = v instanceof CheckBox && ((CheckBox) v).isChecked();
                // A Boolean value routes sendCmd to enableLnkgRule. data.enable is updated right
                // away without waiting for the result; a failure only shows a toast.
                mCmdHandler.onHappened(ruleBase.getRuleId(), checked);
                data.enable = checked;
                data.notifyDataChanged();
            }
        }
    };

    /**
     * Checks delete permission before the confirmation dialog; the rule is removed only if the
     * user then confirms.
     */
    private void delRule(final LnkgRuleBase ruleBase) {
        if (!PermissionManager.checkPermission("cmty_linkage_rule_del")) {
            return;
        }

        showDeleteRuleDialog(ruleBase.getRuleId());
    }

    /**
     * Fills cache with rows for custom rules of one rule type and returns the number of items in
     * cache. The caller clears cache first, since the empty check and the count cover the whole
     * list. Only types 2 (timer colors) and 4 (custom colors) produce rows. Example: three custom
     * rules of type 4 and one of type 2, asked for type 4, give three rows sorted by sortId and
     * return 3; with no match the cache gets one ListEmptyData and the method returns 1, so the
     * count is never 0.
     */
    private int handleCustomPagerData(@NonNull List<LnkgRuleBase> source,
                                      @NonNull List<BaseHolderData> cache, int type) {
        LnkgHomeRuleData listData;
        for (LnkgRuleBase ruleBase : source) {
            if (!(ruleBase instanceof LnkgCustomRule)) {
                continue;
            }
            final LnkgCustomRule customRule = (LnkgCustomRule) ruleBase;
            if (customRule.getRuleType() != type) {
                // 比对类型
                continue;
            }

            listData = new LnkgHomeRuleData();
            listData.extraObj = ruleBase;
            listData.execTime = customRule.getExecTimestamp();
            listData.ruleName = customRule.getModuleName();
            listData.enable = customRule.isEnable();
            listData.mItemClickListener = mItemClickListener;
            listData.mItemLongClickListener = mItemLongClickListener;
            listData.checkListener = mCheckClickListener;
            // 获取规则排序id
            listData.sortId = mRuleSortHelper.getSortId(mCmntyInterface.getId(),
                    type, customRule.getRuleId());
            // The continue in the default case skips cache.add, so a custom rule of any other type
            // never reaches the list.
            switch (type) {
                case 2:
                    listData.bgColor = R.color.lnkg_rule_bg_timer;
                    listData.shadowColor = R.color.lnkg_shadow_timer;
                    break;
                case 4:
                    listData.bgColor = R.color.lnkg_rule_bg_custom;
                    listData.shadowColor = R.color.lnkg_shadow_custom;
                    break;
                default:
                    // 其它类型不加入列表
                    continue;
            }
            cache.add(listData);
        }

        // 若缓存无数据则填入空数据提示框
        if (SysUtils.Arrays.isEmpty(cache)) {
            cache.add(new ListEmptyData().setEmptyData(R.string.common_empty_list,
                    R.drawable.fmwk_img_list_empty, mColorEmpty));
        } else {
            // 正常排序
            Collections.sort(cache, mRuleComparator);
        }
        return cache.size();
    }

    /**
     * Same flow as handleCustomPagerData but for template rules, with colors for types 0, 1 and 3.
     * Unlike the custom version, a template rule of another type that matches the requested type
     * is still added, only without colors set here.
     */
    private int handleTemplatePagerData(@NonNull List<LnkgRuleBase> source,
                                        @NonNull List<BaseHolderData> cache, int type) {
        LnkgHomeRuleData listData;
        for (LnkgRuleBase ruleBase : source) {
            if (!(ruleBase instanceof LnkgTemplateRule)) {
                continue;
            }
            final LnkgTemplateRule templateRule = (LnkgTemplateRule) ruleBase;
            if (templateRule.getRuleType() != type) {
                // 比对类型
                continue;
            }

            listData = new LnkgHomeRuleData();
            listData.extraObj = ruleBase;
            listData.execTime = templateRule.getExecTimestamp();
            listData.ruleName = templateRule.getModuleName();
            listData.enable = templateRule.isEnable();
            listData.mItemClickListener = mItemClickListener;
            listData.mItemLongClickListener = mItemLongClickListener;
            listData.checkListener = mCheckClickListener;
            // 获取规则排序id
            listData.sortId = mRuleSortHelper.getSortId(mCmntyInterface.getId(),
                    type, templateRule.getRuleId());

            switch (type) {
                case 0:
                    listData.bgColor = R.color.lnkg_module_bg_defence;
                    listData.shadowColor = R.color.lnkg_shadow_defence;
                    break;
                case 1:
                    listData.bgColor = R.color.lnkg_module_bg_env;
                    listData.shadowColor = R.color.lnkg_shadow_env;
                    break;
                case 3:
                    listData.bgColor = R.color.lnkg_module_bg_other;
                    listData.shadowColor = R.color.lnkg_shadow_other;
                    break;
                default:
                    break;
            }
            cache.add(listData);
        }

        // 若缓存无数据则填入空数据提示框
        if (SysUtils.Arrays.isEmpty(cache)) {
            cache.add(new ListEmptyData().setEmptyData(R.string.common_empty_list,
                    R.drawable.fmwk_img_list_empty, mColorEmpty));
        } else {
            // 正常排序
            Collections.sort(cache, mRuleComparator);
        }
        return cache.size();
    }

    /**
     * Target of mCmdHandler's doAction. A Boolean value enables or disables rule resId; any other
     * value, including the null sent by a row tap, executes the rule once. Nothing is sent while
     * the linkage interface is missing or the page is inactive, and a nonzero error code counts as
     * failure in both branches.
     */
    private void sendCmd(int resId, Object value) {
        if (mLnkgCmntyInterface == null || !isPageActive()) {
            return;
        }

        if (value instanceof Boolean) { // 当前状态
            // 开关控制
            boolean checked = (Boolean) value;
            int errCode = mLnkgCmntyInterface.enableLnkgRule(resId, checked);
            if (errCode != 0) {
                // Only a failure gets a toast; the row was already switched to the new state in
                // mCheckClickListener.
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            }
            Log.Fragment.d("control enable rule id : %d, checked : %s, result : %d", resId,
                    checked, errCode);
        } else {
            // 立即尝试
            int errCode = mLnkgCmntyInterface.execLnkgRule(resId);
            boolean success = errCode == 0;
            // Unlike the enable branch, the execute result is reported either way.
            showAlert(ThemeManager.getString(
                    success ? R.string.cmty_scene_execute_success : R.string.cmty_scene_execute_fail));
        }
    }

    /**
     * 设置联动tab标签
     */
    private void setDevListTab(TabLayout tableLayout) {
        // 初始化viewPager adapter 数据源
        List<MyPagerData> dataList = new ArrayList<>(RULE_LIST_TYPE);
        // Page order fixes the indices: custom 0, timer 1, defence 2, environment 3, other 4,
        // matching the TYPE_RULE_* constants and the positions given to the update strategy.
        mPageRuleCustom = new MyPagerData(getStringSafely(R.string.lnkg_custom),
                new LinearLayoutManager(getContext()));
        dataList.add(mPageRuleCustom);
        mPageRuleTimer = new MyPagerData(getStringSafely(R.string.lnkg_timer),
                new LinearLayoutManager(getContext()));
        dataList.add(mPageRuleTimer);
        mPageRuleDefence = new MyPagerData(getStringSafely(R.string.lnkg_defence),
                new LinearLayoutManager(getContext()));
        dataList.add(mPageRuleDefence);
        mPageRuleEnv = new MyPagerData(getStringSafely(R.string.lnkg_environment),
                new LinearLayoutManager(getContext()));
        dataList.add(mPageRuleEnv);
        mPageRuleOther = new MyPagerData(getStringSafely(R.string.lnkg_other),
                new LinearLayoutManager(getContext()));
        dataList.add(mPageRuleOther);

        // 初始化viewPager adapter 并设置到 viewpager 中
        SimpleViewPagerAdapter pagerAdapter = new SimpleViewPagerAdapter(dataList);
        mViewPager.setAdapter(pagerAdapter);

        // 填充好了数据 就直接把tableLayout放在viewpager的上面
        mViewPager.setOffscreenPageLimit(dataList.size());
        // Tabs are bound after the adapter is set, and the offscreen limit equals the page count,
        // so all five pages stay attached and a hidden page rebuilt by refreshPageUi is already in
        // place when the user swipes to it.
        tableLayout.setupWithViewPager(mViewPager);
        // Keeps the strategy's current page in step with swipes and tab taps; the sort button
        // reads it back.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 更新策略中设置当前的页面标识
                mUpdateStrategy.setCurPagerType(position);
            }
        });

        // 设置调整tab间隔与宽度
        LinearLayout tabLayout = (LinearLayout) tableLayout.getChildAt(0);
        // Child 0 of the TabLayout is taken as its tab strip LinearLayout; the divider and padding
        // settings that follow style the gaps between tabs.
        tabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabLayout.setDividerPadding(SysUtils.Dimen.dp2px(16));
        tabLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(),
                CmntyThemeProvider.getProvider().getHomeTabDividerBg()));
        // 在代码中控制tab宽度
        UI60Helper.setTabTxtWeight(tableLayout);
        tableLayout.setPadding(SysUtils.Dimen.dp2px(8), 0, 0, 0);
    }

    /**
     * On the positive button the rule is deleted by id and the error code is only logged; the list
     * itself is not changed here.
     */
    private void showDeleteRuleDialog(final int ruleId) {
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(ThemeManager.getString(R.string.lnkg_delete_rule_msg),
                0);
        dialog.setTitle(ThemeManager.getString(R.string.lnkg_delete_rule_title));
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommSoundHelper.getInstance().playSound(1);
                int errCode = mLnkgCmntyInterface.delLnkgRule(ruleId);
                Log.Fragment.d("control delete rule id : %d, result : %d.", ruleId, errCode);
            }
        });
        dialog.show(this);
    }

    /**
     * Strip dialog titled with the rule name, offering Edit and Delete. The tapped button is
     * identified by comparing its text with the same themed strings used to build the buttons, so
     * both places must use the same string resources.
     */
    private void showEditDialog(final LnkgRuleBase ruleBase) {
        StripDialogFragment dialog = DialogFactory.buildStripDialog(ruleBase.getModuleName(),
                new String[]{
                        ThemeManager.getString(R.string.bsvw_comm_edit),
                        ThemeManager.getString(R.string.bsvw_comm_delete),
                },
                new int[]{
                        ThemeManager.getColor(R.color.bsvw_strip_text),
                        ThemeManager.getColor(R.color.comm_alarm_color),
                });
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String btnText) {
                if (ThemeManager.getString(R.string.bsvw_comm_edit).equals(btnText)) {
                    // 判断是否有权限编辑
                    if (!PermissionManager.checkPermission("cmty_linkage_rule_edit")) {
                        return;
                    }
                    if (ruleBase instanceof LnkgCustomRule) {
                        // 以下是编辑自定义规则
                        LnkgCustomRule customRule = (LnkgCustomRule) ruleBase;
                        // 高级规则不支持在此编辑
                        if (customRule.getModuleId().intValue() == LnkgRuleBase.MODULE_ID_LITE_PANEL) {
                            // Rules whose module id is MODULE_ID_LITE_PANEL cannot be edited here;
                            // the toast text depends on whether the app config supports the lite
                            // entry.
                            AlertToast.showAlert(ShareData.sAppConfigHelper.isSupportLnkgLite()
                                    ? ThemeManager.getString(R.string.lnkg_rule_edit_scene_panel_tips,
                                    ThemeManager.getString(R.string.lnkg_rule_type_advance))
                                    : ThemeManager.getString(R.string.lnkg_rule_not_support_rule));
                            return;
                        }
                        // The rule is stored in LnkgCacheManager and only the returned temporary
                        // id is passed on; both modify pages receive mode byte 2 with that id.
                        // Rule type 2 opens the timer editor, and every other custom type opens
                        // the normal one.
                        long tempId = LnkgCacheManager.getManager().cacheLnkgRule(customRule);
                        if (customRule.getRuleType() == 2) {
                            // 编辑定时规则模式
                            CmtyLnkgTimerModifyFragment
                                    .showThisPage(CmtyLnkgHomeRuleListFragment.this,
                                            (byte) 2, tempId);
                        } else {
                            // 编辑即时规则模式
                            CmtyLnkgNormalModifyFragment
                                    .showThisPage(CmtyLnkgHomeRuleListFragment.this,
                                            (byte) 2, tempId);
                        }
                    } else if (ruleBase instanceof LnkgTemplateRule) {
                        // 以下是编辑模板规则
                        LnkgTemplateRule templateRule = (LnkgTemplateRule) ruleBase;
                        // Template rules open the trigger page with the rule object itself instead
                        // of a cached id.
                        CmtyModuleTriggerFragment.showThisPage(CmtyLnkgHomeRuleListFragment.this, templateRule);
                    }
                } else if (ThemeManager.getString(R.string.bsvw_comm_delete).equals(btnText)) {
                    // Delete goes through delRule, which checks permission before asking for
                    // confirmation.
                    delRule(ruleBase);
                }
            }
        });
        dialog.setShowCancel(true);
        dialog.setColorCancel(ThemeManager.getColor(R.color.comm_black_20));
        dialog.show(this);
    }

    /**
     * Looks up both interfaces and the event handle, and returns true only when both interfaces
     * are set; refreshPageUi(true) calls it again and stops the refresh when it returns false.
     */
    @Override
    protected boolean initDatas() {
        // 初始化联动api接口
        LnkgCmntyInterface lnkgInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgInterface != null) {
            mLnkgCmntyInterface = lnkgInterface;
        }

        // 初始化社区接口
        CmntyApiFactory cmntyApiFactory;
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            cmntyApiFactory = (CmntyApiFactory) UiShareData.sApiFactory;
            CmntyInterface cmntyInterface = cmntyApiFactory.getCmntyInterface();
            if (cmntyInterface != null) {
                mCmntyInterface = cmntyInterface;
                // mHandle is the handle used in onCompatResume to register for kit events.
                mHandle = cmntyInterface.getHandle();
            }
        }
        return mLnkgCmntyInterface != null && mCmntyInterface != null;
    }

    @Override
    protected void initField() {
        setImmerseTitle(true);
        mColorEmpty = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_bg_device,
                0x66000000);
        // The sort helper is fetched here, before any refresh builds rows; the update strategy
        // created next starts at page 0 and is set to the visible page on resume.
        mRuleSortHelper = LnkgRuleSortHelper.getHelper();
        // 初始化页面刷新策略
        mUpdateStrategy = new CmtyHomeUpdateStrategy(0, COUNT_RULE_REFRESH);
    }

    @Override
    protected void initView() {
        // Views are found first because setDevListTab uses mViewPager; the lite entry starts
        // hidden, and clicks on all three icons go to baseViewOnClickListerCallBack.
        mImgVSort = (ImageView) findViewById(R.id.imgv_rule_sort);
        mImgVAdd = (ImageView) findViewById(R.id.img_rule_add);
        mImgVLite = (ImageView) findViewById(R.id.img_lnkg_lite);
        mTableLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // 该入口默认隐藏
        mImgVLite.setVisibility(View.GONE);
        // 设置点击事件
        setOnClickListener(mImgVSort, mImgVAdd, mImgVLite);
        // 设置tab
        setDevListTab(mTableLayout);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events stop on pause and any refresh still building is disposed, so its pages and the
        // strategy's updateFinish are not applied while the page is away; nulling the field leaves
        // the next refreshPageUi nothing to dispose.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        if (mCurrentDisposable != null && !mCurrentDisposable.isDisposed()) {
            mCurrentDisposable.dispose();
            mCurrentDisposable = null;
        }
    }

    /**
     * The visible page is given to the strategy before the base resume runs, so the strategy
     * already holds it during that handling.
     */
    @Override
    public void onCompatResume() {
        // 先更新策略中当前的页面标识
        mUpdateStrategy.setCurPagerType(mViewPager.getCurrentItem());
        super.onCompatResume();
        // 注册联动模块事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 500, 699);
        // Events 500–699 and 700–799 on mHandle are registered on every resume and dropped in
        // onCompatPause; onKitEventReceived acts only on 501, 502, 707 and 708.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 700, 799);

        // 没有联动规则时重新生成联动页面
        if (!mLnkgCmntyInterface.hasLnkgRule()) {
            // With no rules at all, the page generator is asked to build the linkage page again
            // instead of this list showing only placeholders.
            LnkgShareData.sLnkgPageGenerator.generateLnkgPage(false);
        }
    }

    /**
     * Events 501 and 502 regenerate the page when no rules remain; otherwise they fall through to
     * 707 and 708, which refresh through mCmdHandler. Other events in the registered ranges are
     * ignored.
     */
    @Override
    public void onKitEventReceived(int eventId, int errCode, int attchData) {
        UiUtils.Dev.logKitEvent(this, eventId, errCode, attchData);
        switch (eventId) {
            case 501:
            case 502:
                // 没有联动规则时重新生成联动页面，否则刷新列表
                if (!mLnkgCmntyInterface.hasLnkgRule()) {
                    LnkgShareData.sLnkgPageGenerator.generateLnkgPage(false);
                    break;
                }
            // Reached by fall-through from 501 and 502 when rules still exist.
            case 707:
            case 708:
                mCmdHandler.doCmdRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The sort page opens for the tab currently shown, read from the strategy; the add button
        // opens the create list.
        if (v == mImgVSort) {
            CmtyLnkgHomeRuleSortFragment.showThisPage(getContext(), mUpdateStrategy.getCurPagerType());
        } else if (v == mImgVAdd) {
            CmtyLnkgHomeCreateListFragment.showThisPage(CmtyLnkgHomeRuleListFragment.this);
        }
    }

    /**
     * Rebuilds the pages off the main thread. An earlier refresh still running is disposed first
     * so its stale pages are dropped. Pages are emitted one at a time, each only when
     * mUpdateStrategy.isNeedUpdate allows it, and applied on the main thread; updateFinish runs
     * only when the stream completes.
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (mCurrentDisposable != null && !mCurrentDisposable.isDisposed()) {
            mCurrentDisposable.dispose();
            Log.Fragment.w("unsubscribe last Refresh Subscription !!!!");
        }

        Observable.create(new ObservableOnSubscribe<CmtyHomeListItemData>() {
            @Override
            public void subscribe(ObservableEmitter<CmtyHomeListItemData> emitter) throws Exception {
                // cacheDatas is cleared before each page because the handle methods' empty check
                // and returned count look at the whole list.
                List<BaseHolderData> cacheDatas = new LinkedList<>();
                List<LnkgRuleBase> curDatas = mLnkgCmntyInterface.getLnkgRules();
                Log.Fragment.w("prepare to start handle rule list to update, size = %d.", curDatas.size());
                CmtyHomeListItemData itemData;
                // Page 0 shows custom rules of type 4 and page 1 timer rules of type 2; pages 2, 3
                // and 4 show template rules of types 0, 1 and 3. The first CmtyHomeListItemData
                // argument is the page index that onNext switches on.
                if (mUpdateStrategy.isNeedUpdate(0)) {
                    cacheDatas.clear();
                    // 自定义数据处理
                    int mPageRuleCustomDataCount = handleCustomPagerData(curDatas,
                            cacheDatas, 4);
                    itemData = new CmtyHomeListItemData(0, cacheDatas);
                    emitter.onNext(itemData);
                    Log.Fragment.i("prepare to send custom rule item to update,"
                                    + " devNums : %d, size : %d.",
                            mPageRuleCustomDataCount, cacheDatas.size());
                }

                if (mUpdateStrategy.isNeedUpdate(1)) {
                    cacheDatas.clear();
                    // 定时数据处理
                    int mPageRuleTimerDataCount = handleCustomPagerData(curDatas,
                            cacheDatas, 2);
                    itemData = new CmtyHomeListItemData(1, cacheDatas);
                    emitter.onNext(itemData);
                    Log.Fragment.i("prepare to send timer rule item to update,"
                                    + " devNums : %d, size : %d.",
                            mPageRuleTimerDataCount, cacheDatas.size());
                }

                if (mUpdateStrategy.isNeedUpdate(2)) {
                    cacheDatas.clear();
                    // 防护模板数据处理
                    int mPageRuleDefenceDataCount = handleTemplatePagerData(curDatas, cacheDatas,
                            0);
                    itemData = new CmtyHomeListItemData(2, cacheDatas);
                    emitter.onNext(itemData);
                    Log.Fragment.i("prepare to send defence rule item to update, size : %d.",
                            mPageRuleDefenceDataCount);
                }

                if (mUpdateStrategy.isNeedUpdate(3)) {
                    cacheDatas.clear();
                    // 环境模板数据处理
                    int mPageRuleEnvDataCount = handleTemplatePagerData(curDatas, cacheDatas,
                            1);
                    itemData = new CmtyHomeListItemData(3, cacheDatas);
                    emitter.onNext(itemData);
                    Log.Fragment.i("prepare to send env rule item to update, size : %d.",
                            mPageRuleEnvDataCount);
                }

                if (mUpdateStrategy.isNeedUpdate(4)) {
                    cacheDatas.clear();
                    // 其它模板数据处理
                    int mPageRuleOtherCount = handleTemplatePagerData(curDatas, cacheDatas,
                            3);
                    itemData = new CmtyHomeListItemData(4, cacheDatas);
                    emitter.onNext(itemData);
                    Log.Fragment.i("prepare to send other rule item to update, size : %d.",
                            mPageRuleOtherCount);
                }
                Log.Fragment.w("prepare to finish handle rule item to update.");
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<CmtyHomeListItemData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Storing the disposable lets the next refreshPageUi or onCompatPause
                        // cancel this refresh.
                        mCurrentDisposable = d;
                    }

                    @Override
                    public void onNext(CmtyHomeListItemData itemData) {
                        Log.Fragment.d("receive the list item, type = %d, size : %d.",
                                itemData.type(), itemData.mDataSource.size());
                        // Pages that arrive after the fragment stopped being active are dropped,
                        // but the stream still runs on to onComplete.
                        if (!isPageActive()) {
                            return;
                        }

                        // 根据列表的item类型更新到列表和PAGE
                        MyPagerData pagerData;
                        // type() is the page index set when the item was built, not the rule type.
                        switch (itemData.type()) {
                            case TYPE_RULE_CUSTOM:
                                pagerData = mPageRuleCustom;
                                pagerData.setPagerDatas(itemData.mDataSource);
                                break;
                            case TYPE_RULE_TIMER:
                                pagerData = mPageRuleTimer;
                                pagerData.setPagerDatas(itemData.mDataSource);
                                break;
                            case TYPE_RULE_DEFENCE:
                                pagerData = mPageRuleDefence;
                                pagerData.setPagerDatas(itemData.mDataSource);
                                break;
                            case TYPE_RULE_ENV:
                                pagerData = mPageRuleEnv;
                                pagerData.setPagerDatas(itemData.mDataSource);
                                break;
                            case TYPE_RULE_OTHER:
                                pagerData = mPageRuleOther;
                                pagerData.setPagerDatas(itemData.mDataSource);
                                break;
                            default:
                                break;
                        }
                        Log.Fragment.i("update list or page finish, type = %d.",
                                itemData.type());
                    }

                    @Override
                    public void onComplete() {
                        Log.Fragment.e("receive the rule list item refresh complete.");
                        // Marks the round done in the strategy; a disposed refresh never reaches
                        // this point.
                        mUpdateStrategy.updateFinish();
                    }
                });
    }

    /**
     * A refresh from the network first re-reads the interfaces and handle through initDatas and
     * stops if either interface is missing; other refreshes go straight to the base class.
     */
    @Override
    protected void refreshPageUi(boolean fromNet) {
        if (fromNet) {
            if (!initDatas()) {
                return;
            }
        }
        super.refreshPageUi(fromNet);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lnkg_fragment_home_rule_list);
    }
}
