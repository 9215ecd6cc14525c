/*
 * Shows a speech panel slave's voice templates in a grid in one of two modes. In one mode the user
 * picks templates without a bound rule and sends them to binding. In the other the user picks
 * templates that already have rules and deletes those rules. initDatas resolves the device, the
 * master and slave serials, the template name-to-id entries and the rule list. refreshPageUi then
 * rebuilds the items from those lists. Item clicks and the select-all controls edit
 * mSelectedTempIds, which survives refreshes and is trimmed to mAllTempIds, the ids currently
 * shown.
 */
package com.galmevo.mcbspeechpanel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgSpeechPanelRule;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbspeechpanel.MbspTemplateManager;
import com.galmevo.mcbspeechpanel.R;
import com.galmevo.mcbspeechpanel.data.MbspTemplateJson;
import com.galmevo.mcbspeechpanel.data.MbspTemplateParam;
import com.galmevo.mcbspeechpanel.dev.McbSpeechPanelSlave;
import com.galmevo.mcbspeechpanel.ui.data.MbspTemplateData;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class MbspSelectTempFragment extends BaseListFragment {
    /**
     * Mode listing templates with no validly bound rule; the right button passes the selection to
     * the binding page.
     */
    public static final int PAGE_TYPE_SELECT_TEMP = 1;
    /**
     * Mode listing templates with a validly bound rule, plus rules matched by no listed template;
     * the right button deletes their rules.
     */
    public static final int PAGE_TYPE_SELECT_CONFIG = 2;
    private static final String KEY_PAGE_TYPE = "k.page_type";
    private static final int DEF_SPAN_COUNT = 3;

    private ImageView mImgVHook;
    private TextView mTxtMultiSelt;
    private McbSpeechPanelSlave mSpeechPanelSlave;
    private LnkgCmntyInterface mLnkgCmntyInterface;
    private long mMasterSn;
    private long mSlaveSn;
    /**
     * Name-to-template-id entries for the slave's template language; stays null when no template
     * config is found, which makes initDatas return false.
     */
    private List<Entry<String, Integer>> mTempMaps;
    /**
     * Rules of this master/slave pair; stays null when either serial is 0 or no community
     * interface exists.
     */
    private List<LnkgSpeechPanelRule> mDevSpeechPanels;
    /**
     * Ids of the items built by the latest refreshPageUi, cleared and refilled on each call.
     */
    private Set<Integer> mAllTempIds = new HashSet<>();
    private Set<Integer> mSelectedTempIds = new HashSet<>();
    // 当前页面的类型
    private int mPageType = PAGE_TYPE_SELECT_TEMP;

    /**
     * Returns rules whose id is absent from validRuleIds, or an empty list when no rules are
     * loaded. Example: loaded rules 5 and 7, validRuleIds {5}, result [rule 7].
     */
    private List<LnkgSpeechPanelRule> findInvalidPanelRules(Set<Integer> validRuleIds) {
        List<LnkgSpeechPanelRule> invalidRules = new LinkedList<>();
        if (SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            return invalidRules;
        }

        for (LnkgSpeechPanelRule rule : mDevSpeechPanels) {
            if (!validRuleIds.contains(rule.getRuleId())) {
                invalidRules.add(rule);
            }
        }
        return invalidRules;
    }

    /**
     * Linear scan that returns the first rule matching this master, slave and template id, or
     * null.
     */
    private LnkgSpeechPanelRule findPanelRule(int tempId) {
        if (SysUtils.Arrays.isEmpty(mDevSpeechPanels)) {
            return null;
        }

        for (LnkgSpeechPanelRule rule : mDevSpeechPanels) {
            if (rule.matchPanelTrigger(mMasterSn, mSlaveSn, tempId)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Reads mImgVHook and mTxtMultiSelt, so initView must have run. With 3 items shown and 3
     * selected, the label offers "select none". With 2 of 3 selected it offers "select all". Any
     * selection gives the right button its active tint: the delete color outside temp mode. An
     * empty selection gives it the text_6 tint.
     */
    private void refreshSelectAllState() {
        if (!SysUtils.Arrays.isEmpty(mSelectedTempIds)) {
            mImgVHook.setSelected(true);
            mTxtMultiSelt.setText(mSelectedTempIds.size() == mAllTempIds.size() ? ThemeManager.getString(R.string.bsvw_comm_select_none)
                    : ThemeManager.getString(R.string.bsvw_comm_select_all));

            mCtrlBarHelper.setRightButtonTintColor(0, mPageType != PAGE_TYPE_SELECT_TEMP?
                    ThemeManager.getColor(R.color.comm_delete_color) : UiShareData.sThemeManager.getColor(
                            R.styleable.CustomTheme_color_ui_other_1, mMainColor));
            return;
        }

        mImgVHook.setSelected(false);
        mTxtMultiSelt.setText(ThemeManager.getString(R.string.bsvw_comm_select_all));
        mCtrlBarHelper.setRightButtonTintColor(0, UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_ui_text_6, mMainColor));
    }

    /**
     * pageType is read back by initField; a value other than the two constants leaves the title
     * and right button unset and the list empty.
     */
    public static void showThisPage(Context context, int handle, int pageType) {
        Bundle extras = new Bundle();
        extras.putInt("bf.k.handle", handle);
        extras.putBoolean("bf.k.st", true);
        extras.putInt(KEY_PAGE_TYPE, pageType);
        SimpleActivity.startFragment(context, MbspSelectTempFragment.class, extras);
    }

    //<editor-fold desc="Click Action">

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mImgVHook || v == mTxtMultiSelt) {
            // When every shown id is selected the selection is cleared, otherwise all shown ids
            // are selected. A full refresh follows so each item's selected flag is rebuilt from
            // the set.
            if (mSelectedTempIds.size() == mAllTempIds.size()) {
                mSelectedTempIds.clear();
            } else {
                mSelectedTempIds.addAll(mAllTempIds);
            }

            refreshPageUi();
        }
    }

    /**
     * Looks up each selected id's rule through the community interface rather than the cached
     * list, then deletes it by rule id.
     */
    private View.OnClickListener mClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int toastResid;
            if (!SysUtils.Arrays.isEmpty(mSelectedTempIds)) {
                // Starts at -1, meaning no rule found yet; 0 means every rule found so far was
                // deleted.
                int delCount = -1;
                for (int tempId : mSelectedTempIds) {
                    LnkgSpeechPanelRule rule = mLnkgCmntyInterface.getSpeechPanelRule(mMasterSn, mSlaveSn, tempId);
                    if (rule != null) {
                        int ret = mLnkgCmntyInterface.delLnkgRule(rule.getRuleId());
                        Log.Fragment.w("delete speech panel rules, tempId = %d, ruleId = %d, ret = %d.", tempId, rule.getRuleId(), ret);
                        // Once any deletion fails, delCount stays 1 for the rest of the loop.
                        // The page therefore closes only if at least one rule was found and every
                        // deletion succeeded. Otherwise the failure toast shows.
                        delCount = ret != 0? 1 : (delCount == -1? 0 : delCount);
                    }
                }
                if (delCount == 0) {
                    // Closes the page on full success without refreshing the list.
                    finish();
                    return;
                } else
                    toastResid = R.string.bsvw_comm_fail;
            } else {
                // 没有选择任何模板
                toastResid = R.string.mbsp_select_one_temp;
            }

            AlertToast.showAlert(ThemeManager.getString(toastResid));
        }
    };

    private View.OnClickListener mRelationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!SysUtils.Arrays.isEmpty(mSelectedTempIds)) {
                // Hands a list copy of the selected ids to the binding page; this page stays open
                // underneath.
                MbspBindRuleFragment.showThisPage(getContext(), mHandle, new ArrayList<Integer>(mSelectedTempIds));
                return;
            }

            AlertToast.showAlert(ThemeManager.getString(R.string.mbsp_select_one_temp));
        }
    };

    //</editor-fold>

    private Comparator<MbspTemplateData> mTemplateComparator = new Comparator<MbspTemplateData>() {
        @Override
        public int compare(MbspTemplateData lhs, MbspTemplateData rhs) {
            // Sorts by tempState ascending, then by tempId ascending. Example: (state 2, id 4),
            // (1, 9), (1, 3) sorts to (1, 3), (1, 9), (2, 4).
            return lhs.tempState == rhs.tempState? lhs.tempId - rhs.tempId : lhs.tempState - rhs.tempState;
        }
    };

    private IItemClickListener<MbspTemplateData> mSelectItemListener = new IItemClickListener<MbspTemplateData>() {
        @Override
        public void onItemClick(View itemView, MbspTemplateData data) {
            // Toggles only this item and the set, redraws just this item and updates the header,
            // without rebuilding the list.
            data.selected = !data.selected;
            if (data.selected) {
                mSelectedTempIds.add(data.tempId);
            } else {
                mSelectedTempIds.remove(data.tempId);
            }
            // 更新选中状态的 UI 显示
            data.notifyDataChanged();
            refreshSelectAllState();
        }
    };

    @Override
    protected boolean initDatas() {
        // Only a McbSpeechPanelSlave fills the device fields; any other device leaves them unset
        // and the method returns false.
        BaseDev tmpDev = UiShareData.sApiFactory.getDev(mHandle);
        if (tmpDev instanceof McbSpeechPanelSlave) {
            mSpeechPanelSlave = (McbSpeechPanelSlave) tmpDev;
            mSlaveSn = mSpeechPanelSlave.getSn();
            mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(tmpDev));

            McbGwDev master = mSpeechPanelSlave.getMaster();
            if (master != null) {
                // mMasterSn stays 0 without a master, which skips rule loading below and fails the
                // final check.
                mMasterSn = master.getSn();
            }

            // 获取支持的语音模板
            MbspTemplateParam param = MbspTemplateParam.buildParam(mSpeechPanelSlave);
            MbspTemplateJson templateConfig = MbspTemplateManager.getManager().hasTemplateJson(param);
            if (templateConfig != null) {
                mTempMaps = templateConfig.getSortTempMaps(mSpeechPanelSlave.getTempLanguage());
            }
        }

        LnkgCmntyInterface lnkgCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgCmntyInterface != null) {
            // The interface is kept even when the serials are zero, though then no rules are
            // loaded.
            this.mLnkgCmntyInterface = lnkgCmntyInterface;
            // 获取语音面板规则列表
            if (mMasterSn != 0 && mSlaveSn != 0) {
                mDevSpeechPanels = lnkgCmntyInterface.getSpeechPanelRules(mMasterSn, mSlaveSn);
            }
        }

        // The rule list is not required: both rule helpers check it with isEmpty before iterating.
        return mSpeechPanelSlave != null && !SysUtils.Arrays.isEmpty(mTempMaps) && mMasterSn != 0 && mLnkgCmntyInterface != null;
    }

    @Override
    protected void initField() {
        // mExtra carries the bundle built by showThisPage; the default is temp mode.
        mPageType = mExtra.getInt(KEY_PAGE_TYPE, PAGE_TYPE_SELECT_TEMP);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView txtTitleName = (TextView) findViewById(R.id.txt_temp_title_name);
        TextView txtTitleDesc = (TextView) findViewById(R.id.txt_temp_title_desc);
        mTxtMultiSelt = (TextView) findViewById(R.id.txt_temp_multi_select);
        mImgVHook = (ImageView) findViewById(R.id.imgv_temp_title_hook);

        setLayoutManager(new GridLayoutManager(getContext(), DEF_SPAN_COUNT));
        mImgVHook.setVisibility(View.VISIBLE);
        setOnClickListener(mTxtMultiSelt, mImgVHook);
        mTxtMultiSelt.setText(ThemeManager.getString(R.string.bsvw_comm_select_all));

        // Titles and the right button are set only when the layout has both title views.
        if (txtTitleName != null && txtTitleDesc != null) {
            if (mPageType == PAGE_TYPE_SELECT_CONFIG) {
                txtTitleName.setText(ThemeManager.getString(R.string.mbsp_has_config));
                txtTitleDesc.setText(ThemeManager.getString(R.string.mbsp_has_config_desc));

                mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_clear, mClearListener);
            } else if (mPageType == PAGE_TYPE_SELECT_TEMP) {
                txtTitleName.setText(ThemeManager.getString(R.string.mbsp_temp_speech));
                txtTitleDesc.setText(ThemeManager.getString(R.string.mbsp_temp_speech_desc));

                mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_relation, mRelationListener);
            }
        }
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        List<MbspTemplateData> adapterDatas = new LinkedList<>();
        Set<Integer> validRuleIds = new HashSet<>();
        mAllTempIds.clear();
        for (Entry<String, Integer> tempEntry : mTempMaps) {
            int tempId = tempEntry.getValue();
            // Each template is looked up against the cached rules for this master/slave pair.
            LnkgSpeechPanelRule rule = findPanelRule(tempId);

            MbspTemplateData adapterData = null;
            if (rule != null) {
                // The rule id is recorded before the binding check. A matched rule with an invalid
                // binding is therefore never listed as invalid later, and the template counts as
                // unbound.
                validRuleIds.add(rule.getRuleId());
                // 规则绑定状态是否有效
                boolean isValidRule = mLnkgCmntyInterface.hasSpeechPanelBindValidRules(rule.getRuleId());
                rule = isValidRule? rule : null;
            }

            // Config mode keeps templates with a valid rule as state 1, and temp mode keeps those
            // without one as state 0. Skipped templates are kept out of mAllTempIds, so they can't
            // stay selected.
            if (mPageType == PAGE_TYPE_SELECT_CONFIG && rule != null) {
                adapterData = new MbspTemplateData();
                adapterData.tempId = tempId;
                adapterData.tempName = tempEntry.getKey();
                adapterData.mVoicePanelRule = rule;
                adapterData.selectedItemListener = mSelectItemListener;
                adapterData.tempState = 1;
            } else if (mPageType == PAGE_TYPE_SELECT_TEMP && rule == null) {
                adapterData = new MbspTemplateData();
                adapterData.tempId = tempId;
                adapterData.tempName = tempEntry.getKey();
                adapterData.selectedItemListener = mSelectItemListener;
                adapterData.tempState = 0;
            } else {
                continue;
            }

            // Restores each item's flag from the set, so a selection survives refreshes.
            adapterData.selected = mSelectedTempIds.contains(tempId);
            adapterDatas.add(adapterData);
            mAllTempIds.add(tempId);
        }

        // Adds state 2 items for rules whose id matched no template in the current list.
        if (mPageType == PAGE_TYPE_SELECT_CONFIG) {
            // 查找无效的规则使用的 tempId
            List<LnkgSpeechPanelRule> invalidRules = findInvalidPanelRules(validRuleIds);
            if (!SysUtils.Arrays.isEmpty(invalidRules)) {
                MbspTemplateData adapterData;
                for (LnkgSpeechPanelRule rule : invalidRules) {
                    // The id comes from the rule, named by its module name. If it equals a listed
                    // template's id, both items share one selection entry.
                    int tempId = rule.getBindTempId();
                    adapterData = new MbspTemplateData();
                    adapterData.tempId = tempId;
                    adapterData.tempName = rule.getModuleName();
                    adapterData.mVoicePanelRule = rule;
                    adapterData.selectedItemListener = mSelectItemListener;
                    adapterData.tempState = 2;
                    adapterData.selected = mSelectedTempIds.contains(tempId);
                    adapterDatas.add(adapterData);
                    mAllTempIds.add(tempId);
                }
            }
        }

        // Drops selected ids that are no longer shown on the page.
        mSelectedTempIds.retainAll(mAllTempIds);
        // Runs after trimming, so the header reflects only ids still shown.
        refreshSelectAllState();
        // Sorts before the adapter receives the list, placing state 2 items after the others in
        // config mode.
        Collections.sort(adapterDatas, mTemplateComparator);
        updateListDatas(adapterDatas);
    }

    @Override
    protected void setContent() {
        // This layout must contain the title, multi-select and hook views looked up in initView.
        setContentView(R.layout.mbsp_layout_select_temp);
    }
}
