/*
 * Lets the user pick linkage rules to bind to one speech-panel template or to several, and saves
 * that binding. initDatas resolves the slave device, its master sn and the template name list, and
 * for a single template it also loads the rules already bound; it relies on mTempId having been
 * read in initField. refreshPageUi sorts all community rules into up to five typed tabs. The
 * shared set mSelectedRuleIds is toggled by list clicks and drives the title count. It is compared
 * with mExistRuleIds on back press, and onClickComplete writes it for each template through
 * bindTempRule.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.theme.CmntyThemeProvider;
import com.galmevo.community.ui.helper.UI60Helper;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.lnkg.parse.LnkgTemplateRule;
import com.galmevo.lnkg.ui.helper.LnkgRuleSortHelper;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.data.MbspLnkgRuleData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.vpager.BaseListViewPagerData;
import com.galmevo.view.vpager.MyPagerData;
import com.galmevo.view.vpager.SimpleViewPagerAdapter;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukit.tools.system.SysUtils.Arrays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 场景面板-绑定新的或查看已绑定的联动规则页面
 */
public class MbspBindRuleFragment extends BaseFragment {
    private static final String KEY_TEMP_ID = "k.temp.id";
    private static final String KEY_TEMP_ID_ARRAY = "k.temp.ids";
    private static final int RULE_LIST_TYPE = 5;

    private LnkgCmntyInterface mLnkgCmntyInterface;
    private McbSpeechPanelSlave mSpeechPanelSlave;
    private long mSlaveSn;
    private long mMasterSn;
    private int mTempId;
    private List<Integer> mTempIds;
    /**
     * Entries pair a template name with its template id, taken in the order given for the panel's
     * language; findTempName searches them, and initDatas fails when this is empty.
     */
    private List<Map.Entry<String, Integer>> mTempMaps;
    /**
     * Loaded only in single-template mode; while it is null or had no bound rules, back press
     * leaves without asking.
     */
    private LnkgSpeechPanelRule mSpeechPanelRule;
    /** 已绑定需要改变的规则(选中已经绑定的规则) */
    private Set<Integer> mSelectedRuleIds = new HashSet<>();
    /** 记录当前绑定的规则(未改变时用于参考) */
    private Set<Integer> mExistRuleIds = new HashSet<>();

    private LnkgRuleSortHelper mRuleSortHelper;
    private MyPagerData mPageRuleCustom;
    private MyPagerData mPageRuleTimer;
    private MyPagerData mPageRuleDefence;
    private MyPagerData mPageRuleEnv;
    private MyPagerData mPageRuleOther;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Kept by the page listener so refreshPageUi can return to the same tab after replacing the
     * adapter.
     */
    private int mCurrentIndex = 0;

    private Comparator<MbspLnkgRuleData> mRuleComparator = new Comparator<MbspLnkgRuleData>() {
        @Override
        public int compare(MbspLnkgRuleData lhs, MbspLnkgRuleData rhs) {
            // Orders items ascending by sortId, e.g. sortIds 7, 3 become 3, 7.
            return lhs.sortId - rhs.sortId;
        }
    };

    /**
     * Single-template entry: handle identifies the slave device that initDatas looks up.
     */
    public static void showThisPage(Context context, int handle, int tempId) {
        Bundle args = new Bundle();
        args.putBoolean("bf.k.st", true);
        args.putInt("bf.k.handle", handle);
        args.putInt(KEY_TEMP_ID, tempId);
        SimpleActivity.startFragment(context, MbspBindRuleFragment.class, args);
    }

    /**
     * Multi-template entry: KEY_TEMP_ID is absent here, so mTempId reads as 0 and onClickComplete
     * binds every id in this list instead.
     */
    public static void showThisPage(Context context, int handle, ArrayList<Integer> tempIds) {
        Bundle args = new Bundle();
        args.putBoolean("bf.k.st", true);
        args.putInt("bf.k.handle", handle);
        args.putIntegerArrayList(KEY_TEMP_ID_ARRAY, tempIds);
        SimpleActivity.startFragment(context, MbspBindRuleFragment.class, args);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbsp_layout_bind_rule);
    }


    @Override
    protected boolean initDatas() {
        // 由句柄获取规则绑定的设备
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Any other device type leaves mSpeechPanelSlave null, which makes initDatas return false.
        if (dev instanceof McbSpeechPanelSlave) {
            mSpeechPanelSlave = (McbSpeechPanelSlave) dev;
            mSlaveSn = mSpeechPanelSlave.getSn();
            McbGwDev master = mSpeechPanelSlave.getMaster();
            if (null != master) {
                mMasterSn = master.getSn();
            }

            MbspTemplateParam tempParam = MbspTemplateParam.buildParam(mSpeechPanelSlave);
            // A null result leaves mTempMaps null, and the final check then fails.
            MbspTemplateJson tempJson = MbspTemplateManager.getManager().hasTemplateJson(tempParam);
            if (null != tempJson) {
                mTempMaps = tempJson.getSortTempMaps(mSpeechPanelSlave.getTempLanguage());
            }
        }

        LnkgCmntyInterface cmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (null != cmntyInterface) {
            mLnkgCmntyInterface = cmntyInterface;
            // With no rules at all there is nothing to bind, so the method returns before loading
            // any existing binding.
            if (!mLnkgCmntyInterface.hasLnkgRule()) {
                // 没有规则提示用户添加规则
                return false;
            }

            // Existing bindings are read only for a single template; in multi-template mode
            // mTempId is 0, so the page starts with nothing selected.
            if (mSlaveSn != 0 && mMasterSn != 0 && mTempId != 0) {
                mSpeechPanelRule = mLnkgCmntyInterface.getSpeechPanelRule(mMasterSn, mSlaveSn, mTempId);
                if (null != mSpeechPanelRule) {
                    List<Integer> selectedIds = mSpeechPanelRule.getBindTempRuleIds();
                    if (!Arrays.isEmpty(selectedIds)) {
                        for (int ruleId : selectedIds) {
                            // Ids whose rule no longer exists are dropped, so deleted rules are
                            // never counted in the title or compared on back press.
                            if (null != cmntyInterface.getLnkgRule(ruleId)) {
                                mSelectedRuleIds.add(ruleId);
                            }
                        }
                        // A separate copy, so later toggles on mSelectedRuleIds do not change this
                        // reference set.
                        mExistRuleIds.addAll(mSelectedRuleIds);
                    }
                }
            }
        }

        // True only with a community interface, a speech-panel slave, a nonzero master sn and at
        // least one template entry.
        return mLnkgCmntyInterface != null && mSpeechPanelSlave != null
                && mMasterSn != 0 && !Arrays.isEmpty(mTempMaps);
    }

    @Override
    protected void initField() {
        mRuleSortHelper = LnkgRuleSortHelper.getHelper();
        // getInt yields 0 when the key is missing, which selects multi-template mode.
        mTempId = mExtra.getInt(KEY_TEMP_ID);
        mTempIds = mExtra.getIntegerArrayList(KEY_TEMP_ID_ARRAY);

        // 添加完成按钮
        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickComplete();
            }
        });
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mCtrlBarHelper.setTitleBarNewStyle();
        // 设置保存按钮的颜色为主题色
        mCtrlBarHelper.setRightButtonTintColor(0,
                UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_1, mMainColor));

        refreshTitle();
        setDevListTab();

        // 监听当前页面，保存下来
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentIndex = position;
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        boolean isChangeRule = false;
        // Only an edit of an existing binding is checked; a first-time selection is left without a
        // prompt.
        if (null != mSpeechPanelRule && !Arrays.isEmpty(mExistRuleIds)) {
            // Example: existing {1,2}, selected {1,3}: sizes match, and {1,3} minus {1,2} leaves
            // {3}, so this counts as a change. Existing {1,2}, selected {1} differs in size, so
            // that is a change too.
            if (mExistRuleIds.size() == mSelectedRuleIds.size()) {
                Set<Integer> mNewSelectedRuleIds = new HashSet<>(mSelectedRuleIds);
                mNewSelectedRuleIds.removeAll(mExistRuleIds);
                if (!Arrays.isEmpty(mNewSelectedRuleIds)) {
                    isChangeRule = true;
                }
            } else {
                isChangeRule = true;
            }

            // 数量相等，但是内容不相等，也属于选择了不同的规则
            if (isChangeRule) {
                showModifyDialog();
                // Returning true consumes the back press; the dialog then decides whether to leave
                // or save.
                return true;
            }
        }

        return super.onBackPressed();
    }

    @Override
    protected void onInitDataFailed() {
        // 初始化失败提示一下用户
        AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_no_rule_dialog_msg));
        super.onInitDataFailed();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Rebuilt on every refresh from the current rule list, so a rule removed elsewhere
        // disappears from its tab.
        List<MbspLnkgRuleData> mRuleCustom = new LinkedList<>();
        List<MbspLnkgRuleData> mRuleTimer = new LinkedList<>();
        List<MbspLnkgRuleData> mRuleDefence = new LinkedList<>();
        List<MbspLnkgRuleData> mRuleEnv = new LinkedList<>();
        List<MbspLnkgRuleData> mRuleOther = new LinkedList<>();

        List<LnkgRuleBase> lnkgRules = mLnkgCmntyInterface.getLnkgRules();
        if (!Arrays.isEmpty(lnkgRules)) {
            for (LnkgRuleBase rule : lnkgRules) {
                if (rule instanceof LnkgCustomRule) {
                    LnkgCustomRule customRule = (LnkgCustomRule) rule;
                    MbspLnkgRuleData item = new MbspLnkgRuleData();
                    item.enable = customRule.isEnable();
                    item.ruleId = customRule.getRuleId();
                    item.ruleName = customRule.getModuleName();
                    // Selection comes from the shared set, so toggles survive a refresh.
                    item.selected = mSelectedRuleIds.contains(customRule.getRuleId());
                    item.extraObj = customRule;
                    item.bindItemClickListener = mBindItemListener;
                    item.selectedItemClickListener = mSelectedItemListener;
                    // Custom rules of type 4 go to the custom tab with sort category 4; every
                    // other custom rule type goes to the timer tab with category 2.
                    if (customRule.getRuleType() == 4) {
                        item.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(), 4, customRule.getRuleId());
                        mRuleCustom.add(item);
                    } else {
                        item.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(), 2, customRule.getRuleId());
                        mRuleTimer.add(item);
                    }
                } else if (rule instanceof LnkgTemplateRule) {
                    LnkgTemplateRule templateRule = (LnkgTemplateRule) rule;
                    MbspLnkgRuleData item = new MbspLnkgRuleData();
                    item.enable = templateRule.isEnable();
                    item.ruleId = templateRule.getRuleId();
                    item.ruleName = templateRule.getModuleName();
                    item.selected = mSelectedRuleIds.contains(templateRule.getRuleId());
                    item.extraObj = templateRule;
                    item.bindItemClickListener = mBindItemListener;
                    item.selectedItemClickListener = mSelectedItemListener;
                    // Template rule types 0, 1 and 3 map to the defence, environment and other
                    // tabs; any other type is not shown.
                    switch (templateRule.getRuleType()) {
                        case 0:
                            item.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(), 0, templateRule.getRuleId());
                            mRuleDefence.add(item);
                            break;
                        case 1:
                            item.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(), 1, templateRule.getRuleId());
                            mRuleEnv.add(item);
                            break;
                        case 3:
                            item.sortId = mRuleSortHelper.getSortId(mLnkgCmntyInterface.getId(), 3, templateRule.getRuleId());
                            mRuleOther.add(item);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // 部分列表没有数据时，隐藏列表
        List<BaseListViewPagerData> pagerDatas = new ArrayList<>(5);
        if (!Arrays.isEmpty(mRuleCustom)) {
            Collections.sort(mRuleCustom, mRuleComparator);
            pagerDatas.add(mPageRuleCustom);
        }

        if (!Arrays.isEmpty(mRuleTimer)) {
            Collections.sort(mRuleTimer, mRuleComparator);
            pagerDatas.add(mPageRuleTimer);
        }

        if (!Arrays.isEmpty(mRuleDefence)) {
            Collections.sort(mRuleDefence, mRuleComparator);
            pagerDatas.add(mPageRuleDefence);
        }

        if (!Arrays.isEmpty(mRuleEnv)) {
            Collections.sort(mRuleEnv, mRuleComparator);
            pagerDatas.add(mPageRuleEnv);
        }

        if (!Arrays.isEmpty(mRuleOther)) {
            Collections.sort(mRuleOther, mRuleComparator);
            pagerDatas.add(mPageRuleOther);
        }

        // When every group is empty, the adapter and pages are left as they were.
        if (!Arrays.isEmpty(pagerDatas)) {
            // 更新ViewPager数据
            updateViewPagerDatas(pagerDatas);
            // 更新数据
            mPageRuleCustom.setPagerDatas(mRuleCustom);
            mPageRuleTimer.setPagerDatas(mRuleTimer);
            mPageRuleDefence.setPagerDatas(mRuleDefence);
            mPageRuleEnv.setPagerDatas(mRuleEnv);
            mPageRuleOther.setPagerDatas(mRuleOther);

            // 重新设置页面
            mViewPager.setCurrentItem(mCurrentIndex);
        }
    }

    private IItemClickListener<MbspLnkgRuleData> mBindItemListener = new IItemClickListener<MbspLnkgRuleData>() {

        @Override
        public void onItemClick(View v, MbspLnkgRuleData data) {
            // Opens the template-binding page for the clicked rule, passing its name and id.
            MbspBindTempFragment.showThisPage(MbspBindRuleFragment.this, mHandle, data.ruleName, data.ruleId);
        }
    };

    private IItemClickListener<MbspLnkgRuleData> mSelectedItemListener = new IItemClickListener<MbspLnkgRuleData>() {

        @Override
        public void onItemClick(View v, MbspLnkgRuleData data) {
            // The item's flag mirrors its membership in mSelectedRuleIds, so toggling both keeps
            // them in step.
            if (data.selected) {
                // 从已绑定列表中移除
                mSelectedRuleIds.remove(data.ruleId);
            } else {
                // 添加到已绑定列表中
                mSelectedRuleIds.add(data.ruleId);
            }

            data.selected = !data.selected;
            // Only this item is refreshed; the tabs are not rebuilt.
            data.notifyDataChanged();
            // 更新标题
            refreshTitle();
        }
    };

    /**
     * refreshPageUi adds these page objects to the adapter and fills them, so they must exist
     * before it runs.
     */
    private void setDevListTab() {
        mPageRuleCustom = new MyPagerData(getStringSafely(R.string.lnkg_custom), new LinearLayoutManager(getContext()));
        mPageRuleTimer = new MyPagerData(getStringSafely(R.string.lnkg_timer), new LinearLayoutManager(getContext()));
        mPageRuleDefence = new MyPagerData(getStringSafely(R.string.lnkg_defence), new LinearLayoutManager(getContext()));
        mPageRuleEnv = new MyPagerData(getStringSafely(R.string.lnkg_environment), new LinearLayoutManager(getContext()));
        mPageRuleOther = new MyPagerData(getStringSafely(R.string.lnkg_other), new LinearLayoutManager(getContext()));

        // The TabLayout's first child is the strip that holds the tab views; dividers are set on
        // it so they appear between tabs.
        LinearLayout tabLayout = (LinearLayout) mTabLayout.getChildAt(0);
        tabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabLayout.setDividerPadding(SysUtils.Dimen.dp2px(16));
        tabLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), CmntyThemeProvider.getProvider().getHomeTabDividerBg()));
        UI60Helper.setTabTxtWeight(mTabLayout);
        mTabLayout.setPadding(SysUtils.Dimen.dp2px(8), 0, 0, 0);
    }

    /**
     * 更新ViewPager数据
     */
    private void updateViewPagerDatas(List<BaseListViewPagerData> pagerDatas) {
        mViewPager.setAdapter(new SimpleViewPagerAdapter<BaseListViewPagerData>(pagerDatas));
        // A limit equal to the page count keeps every tab's page alive while the user swipes.
        mViewPager.setOffscreenPageLimit(pagerDatas.size());
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 更新标题
     */
    private void refreshTitle() {
        // The title shows how many rules are currently selected.
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.mbsp_temp_bind_rule_title, mSelectedRuleIds.size()));
    }

    /**
     * 完成点击
     */
    private void onClickComplete() {
        // 已选择规则数量为0
        if (Arrays.isEmpty(mSelectedRuleIds)) {
            // At least one rule must be chosen before anything is saved.
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_chose_rule_empty));
            return;
        }

        // Stays -1 if no template is bound. In multi-template mode one success is enough: with
        // three templates where the second fails, result is 0, the page closes, and the failure is
        // only logged.
        int result = -1;
        if (mTempId != 0) {
            result = bindTempRule(mTempId, mSelectedRuleIds);
        } else if (!Arrays.isEmpty(mTempIds)) {
            for (int tempId : mTempIds) {
                if (0 == bindTempRule(tempId, mSelectedRuleIds)) {
                    result = 0;
                } else {
                    Log.Fragment.e("bind rule failed, tempId = %d.", tempId);
                }
            }
        }

        if (result == 0) {
            // Also closes the template selection page that led here, along with this page.
            ActivityManager.getInstance().finishSingleFragmentActivity(MbspSelectTempFragment.class);
            finish();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    /**
     * 绑定模板-规则集合关联
     *
     * @return 操作结果
     */
    private int bindTempRule(int tempId, Set<Integer> ruleIds) {
        // Builds the speech-panel rule that links tempId to the selected rule ids; a nonzero rule
        // id means this template was bound before.
        LnkgSpeechPanelRule panelRule = LnkgSpeechPanelRule.bindLnkgRuleIds(
                mLnkgCmntyInterface, mMasterSn, mSlaveSn, tempId, new ArrayList<>(ruleIds));
        // 设置模块名，应该是 xx 语音场景，而不是语音场景模块的名字
        panelRule.setModuleName(findTempName(tempId));
        int ruleId = panelRule.getRuleId();
        String data = JSON.toJSONString(panelRule);
        Log.Fragment.i("bind temp rule id = %d, json = %s.", ruleId, data);

        // id == 0 表示该语音场景未绑定过
        return ruleId != 0 ? mLnkgCmntyInterface.editLnkgRule(ruleId, data)
                : mLnkgCmntyInterface.addLnkgRule(data);
    }

    /**
     * 查找语音场景编号对应的名字
     * @param id 语音场景编号
     * @return 该编号对应的名字
     */
    private @Nullable
    String findTempName(int id) {
        if (!Arrays.isEmpty(mTempMaps)) {
            for (Map.Entry<String, Integer> entry : mTempMaps) {
                // The Integer value is unboxed for the comparison, so the ids are compared by
                // value.
                if (entry.getValue() == id) {
                    return entry.getKey();
                }
            }
        }

        // Also reached when mTempMaps is empty or null.
        return null;
    }

    /**
     * 显示修改提示对话框
     */
    private void showModifyDialog() {
        MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                ThemeManager.getString(R.string.mbsp_ignore_change_desc), 0);
        dialog.setTitle(ThemeManager.getString(R.string.mbsp_ignore_change_title));
        // Giving up closes the page without saving the selection.
        dialog.setPositiveMsg(R.string.bsvw_comm_give_up, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setTitleTextColorRid(UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_ui_text_2, R.color.comm_black));
        dialog.setPositiveTextColorRid(UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_ui_other_1, R.color.comm_main));
        dialog.setNegativeMsg(R.string.bsvw_comm_retain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping the change runs the normal save path, which may still stop with a toast
                // when nothing is selected or binding fails.
                onClickComplete();
            }
        });
        dialog.setTouchCancelEnable(false);
        dialog.show(this);
    }
}
