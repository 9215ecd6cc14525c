package com.galmevo.lnkg.ui.scene;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgSceneRule;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Last step of editing a scene that is not a default one: the user names the scene, and the scene
 * rule the edit page cached is saved into its slot. On success the edit pages close.
 *
 * @see CmtySceneEditFragment
 */
public class CmtySceneEditNameFragment extends BaseSingleEditFragment {
    private static final String KEY_RULE_ID = "k.sen.ri";
    private static final String KEY_RAW_INDEX = "k.sen.index";
    private static final String KEY_LNKG_UID = "k.sen.uid";
    /** Longest scene name */
    private static final int DEF_MAX_LEN = 24;

    private LnkgCmntyInterface mCmntyInterface;
    private LnkgSceneRule mLnkgSceneRule;
    /** 0 means a new scene */
    private int mRuleId;
    private int mRawIndex;
    private long mLnkgUid;

    /**
     * Opens the page above the edit page.
     *
     * @param ruleId   id of the scene rule, 0 for a new scene
     * @param rawIndex the scene's slot
     * @param lnkgUid  id under which {@link LnkgCacheManager} holds the edited scene rule
     */
    public static void showThisPage(Fragment from, int ruleId, int rawIndex, long lnkgUid) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RULE_ID, ruleId);
        bundle.putInt(KEY_RAW_INDEX, rawIndex);
        bundle.putLong(KEY_LNKG_UID, lnkgUid);
        SimpleActivity.startFragmentInSameTask(from, CmtySceneEditNameFragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
        mRuleId = mExtra.getInt(KEY_RULE_ID);
        mRawIndex = mExtra.getInt(KEY_RAW_INDEX);
        mLnkgUid = mExtra.getLong(KEY_LNKG_UID);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        LnkgRuleBase rule = LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid);
        if (rule instanceof LnkgSceneRule) {
            mLnkgSceneRule = (LnkgSceneRule) rule;
        }
        return mCmntyInterface != null && mLnkgSceneRule != null && super.initDatas();
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_scene_edit_name));
        // The scene keeps its name; a new scene starts with the slot's default name
        String name = mLnkgSceneRule.getSceneName();
        if (SysUtils.Text.isEmpty(name)) {
            name = mLnkgSceneRule.getModuleName();
        }
        if (SysUtils.Text.isEmpty(name) && mRuleId != 0) {
            name = LnkgShareData.sSceneManager.getSceneNameByRuleId(mCmntyInterface, mRuleId);
        }
        if (SysUtils.Text.isEmpty(name)) {
            name = LnkgShareData.sSceneManager.getDefaultName(mRawIndex);
        }
        mClearableLinedEditText.setMaxLength(DEF_MAX_LEN, true);
        mClearableLinedEditText.setInputText(name);
    }

    @Override
    public void onClickOk(String input) {
        if (SysUtils.Text.isEmpty(input)) {
            return;
        }
        mLnkgSceneRule.setModuleName(input);
        mLnkgSceneRule.setSceneName(input);
        // The stored slot is one above the raw index, as for the default scenes
        mLnkgSceneRule.setIndex(mRawIndex + 1);
        int ret = mCmntyInterface.addOrSetSceneRule(mLnkgSceneRule);
        if (ret == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
            // Closes the edit page below as well
            finishTask();
        } else {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
