/*
 * Collects a name for a linkage rule, either for a new rule or to rename an existing one.
 * showThisPage packs the rule id and current name into a Bundle, initField reads them back, and a
 * rule id of 0 means create mode throughout. In create mode, confirming passes the typed name on
 * to LnkgConfigAdvanceFragment without saving anything. In edit mode it rewrites the rule's module
 * name through LnkgCmntyInterface and, for a panel rule, also renames the first linked lite
 * execution rule. initDatas reports failure when the factory returns no community interface.
 */
package com.galmevo.lnkg2.ui;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.rule.DevRuleFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * <p>联动配置规则名字输入界面</p>
 * @see LnkgConfigAdvanceFragment
 * */
public class LnkgConfigNameFragment extends BaseSingleEditFragment {
    /**
     * Bundle keys written by showThisPage and read by initField, so both sides must use these same
     * constants.
     */
    private static final String KEY_RULE_ID = "k.rule.id";
    private static final String KEY_RULE_NAME = "k.rule.name";

    private LnkgCmntyInterface mCmntyInterface;
    /**
     * 0 means a new rule is being created; any other value is the id of the rule being renamed.
     */
    private int mRuleId;
    private String mRuleName;

    /**
     * 展示联动配置规则名字输入界面
     * @param context 上下文
     * @param ruleId 规则id
     * @param ruleName 规则名字
     * */
    public static void showThisPage(Context context, int ruleId, String ruleName) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt(KEY_RULE_ID, ruleId);
        bundle.putString(KEY_RULE_NAME, ruleName);
        SimpleActivity.startFragment(context, LnkgConfigNameFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // The && evaluates left to right, so super.initDatas runs only once the interface has been
        // found.
        return mCmntyInterface != null && super.initDatas();
    }

    @Override
    protected void initField() {
        super.initField();
        final Bundle bundle = mExtra;
        // getInt yields 0 when the key is absent, which puts the page into create mode.
        mRuleId = bundle.getInt(KEY_RULE_ID);
        mRuleName = bundle.getString(KEY_RULE_NAME);
    }

    @Override
    protected void initView() {
        super.initView();
        if (mRuleId == 0) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_lite_create_rule));
        } else {
            mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.bsvw_modify_name));
            // Only edit mode prefills the current name; create mode starts with an empty field.
            mClearableLinedEditText.setInputText(SysUtils.Text.stringNotNull(mRuleName));
        }
        // Caps the name at 24 characters in both modes.
        mClearableLinedEditText.setMaxLength(24, true);
    }

    @Override
    public void onClickOk(String input) {
        // Create mode saves nothing here: the name and the id 0 go to the advance page, and this
        // page stays open.
        if (mRuleId == 0) {
            LnkgConfigAdvanceFragment.showThisPage(getContext(), mRuleId, input);
        } else {
            // An unchanged name skips every edit call and just closes the page.
            if (!SysUtils.Text.equals(mRuleName, input)) {
                // ret stays -1 when the rule can no longer be loaded, so that case is reported as
                // a failure.
                int ret = -1;
                final LnkgRuleBase lnkgRule = mCmntyInterface.getLnkgRule(mRuleId);
                if (lnkgRule != null) {
                    lnkgRule.setModuleName(input);
                    final String json = lnkgRule.toJson();
                    // A result of 0 counts as success; any other value leads to the failure toast
                    // below.
                    ret = mCmntyInterface.editLnkgRule(lnkgRule.getRuleId(), json);
                    Log.Fragment.d("modify rule name, rule json = %s, ret = %d.", json, ret);

                    // A panel rule keeps a list of linked lite rules, and only the first id in
                    // that list is renamed to match.
                    if (lnkgRule instanceof LnkgPanelRule) {
                        final List<Integer> liteExecRuleIds = ((LnkgPanelRule) lnkgRule).getLiteExecRuleIds();
                        if (!SysUtils.Arrays.isEmpty(liteExecRuleIds)) {
                            final LnkgRuleBase panelLiteRule = mCmntyInterface.getLnkgRule(liteExecRuleIds.get(0));
                            if (panelLiteRule != null) {
                                panelLiteRule.setModuleName(input);
                                final String liteJson = panelLiteRule.toJson();
                                final int liteRet = mCmntyInterface.editLnkgRule(panelLiteRule.getRuleId(), liteJson);
                                Log.Fragment.d("modify scene panel rule name, rule json = %s, ret = %d.",
                                        liteJson, liteRet);
                                // The first error wins. With ret=0 and liteRet=-2 the result is
                                // -2, while ret=-1 and liteRet=0 stays -1.
                                if (ret == 0) {
                                    ret = liteRet;
                                }
                            }
                        }
                    }
                }
                // On failure the page stays open with the typed name, so the user can retry.
                if (ret != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    return;
                }
            }
            finish();
        }
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        if (mRuleId == 0) {
            // In create mode, each resume touches the rule factory singleton and discards the
            // returned instance.
            DevRuleFactory.getFactory();
        }
    }
}
