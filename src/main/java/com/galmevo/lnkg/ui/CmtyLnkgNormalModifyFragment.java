/*
 * Edits a custom linkage rule taken from the shared linkage cache by uid and saves it through the
 * community interface. refreshPageUi rebuilds two expanded groups from the rule after every
 * change: the "if" group of trigger devices and the "then" group of devices, delays and scenes. A
 * click is routed by the row's extra object: an add row opens a type picker, a device row opens
 * the action config page, and a delay row opens the delay dialog; a long click deletes the row's
 * item. A device being configured is held as pending, cached under an action id, and joins the
 * rule in onActivityResult. Saving requires at least one trigger and one action, asks for a name,
 * then adds or edits the rule; the cached rule is dropped in onDestroy.
 */
package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgCustomRule;
import com.galmevo.lnkg.parse.LnkgDelay;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgManifestDevV2;
import com.galmevo.lnkg.parse.LnkgManifestV2;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleIfCondition;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg.parse.LnkgScene;
import com.galmevo.lnkg.ui.data.CmtyLnkgItemChildData;
import com.galmevo.lnkg.ui.data.CmtyLnkgItemGroupData;
import com.galmevo.lnkg.ui.helper.CommLnkgData;
import com.galmevo.lnkg.ui.helper.LnkgActionParser;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.lnkg.ui.helper.LnkgUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.fragment.WheelDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edits a custom rule held in {@link LnkgCacheManager}: its conditions ("if": trigger devices and
 * how long they must last) and its actions ("then": devices, delays and scenes). Saving adds the
 * rule (action {@link CommLnkgData#ACTION_ADD}) or edits it under its rule id.
 */
public class CmtyLnkgNormalModifyFragment extends BaseListFragment {
    /**
     * Only ACTION_EDIT together with a non-zero rule id makes saveRule edit; every other value
     * adds a new rule.
     */
    private byte mAction = CommLnkgData.ACTION_ADD;
    /**
     * Cache key of the rule in LnkgCacheManager; it is also passed to the sort and action config
     * pages.
     */
    private long mLnkgUid;
    private LnkgCustomRule mRule;
    private LnkgCmntyInterface mCmntyInterface;
    /** The item the action config page is editing, added to the rule when it comes back OK */
    private LnkgRuleDev mPendingDev;
    /**
     * Id returned by cacheLnkgAction for mPendingDev; it is freed in onActivityResult whatever the
     * result code.
     */
    private int mPendingAid;

    public static void showThisPage(@NonNull BaseFragment fragment, byte action, long uid) {
        showPage(fragment, CmtyLnkgNormalModifyFragment.class, action, uid);
    }

    /**
     * Package-private and class-parameterised so the timer page can open itself with the same
     * bundle. The rule must already be cached under uid, because initDatas only peeks it.
     */
    static void showPage(@NonNull BaseFragment fragment, Class<? extends BaseFragment> cls,
                         byte action, long uid) {
        Bundle bundle = CommLnkgData.buildLnkgBundle(action, CommLnkgData.TYPE_TRIGGER);
        bundle.putLong(CommLnkgData.KEY_UID, uid);
        SimpleActivity.startFragment(fragment.getContext(), cls, bundle);
    }

    /** The page title */
    protected String getPageTitle() {
        return ThemeManager.getString(R.string.lnkg_normal_linkage);
    }

    @Override
    protected void initField() {
        // Missing extras fall back to ACTION_ADD and uid 0.
        mAction = mExtra.getByte(CommLnkgData.KEY_ACTION, CommLnkgData.ACTION_ADD);
        mLnkgUid = mExtra.getLong(CommLnkgData.KEY_UID);
        // The title comes from getPageTitle, so a subclass such as the timer page changes it by
        // overriding that method.
        mCtrlBarHelper.setTitle(getPageTitle());
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSave();
            }
        });
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        // Only a LnkgCustomRule is accepted; a cached rule of any other type leaves mRule null.
        if (LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid) instanceof LnkgCustomRule) {
            mRule = (LnkgCustomRule) LnkgCacheManager.getManager().peekLnkgRule(mLnkgUid);
        }
        // refreshPageUi and the listeners use mRule and mCmntyInterface without null checks, so
        // both must be present for the page to go on.
        return mCmntyInterface != null && mRule != null;
    }

    @Override
    protected void initView() {
        super.initView();
        // An expandable adapter, because the rows are the two group items with their child rows.
        setAdapter(SimpleAdapterHelper.recyclerExpandableAdapter());
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The list is rebuilt from scratch out of mRule on each call, so every edit only needs to
        // change the rule and call this method.
        List<BaseHolderData> datas = new ArrayList<>();

        LnkgRuleIfCondition ifCondition = mRule.getIfConditions();
        CmtyLnkgItemGroupData ifGroup = new CmtyLnkgItemGroupData();
        ifGroup.mLnkgType = 1;
        // A true relation flag titles the group "any"; a false flag or no condition at all titles
        // it "all".
        ifGroup.title = ThemeManager.getString(ifCondition != null && ifCondition.getRelationFlag()
                ? R.string.lnkg_if_any : R.string.lnkg_if_all);
        // With no condition the duration is 0 and the group shows the "no duration" text; for
        // example, 90 seconds is formatted by durationFormatSecond into the duration text instead.
        int duration = ifCondition == null ? 0 : ifCondition.getTriggerDurationSecond();
        ifGroup.desc = duration > 0 ? ThemeManager.getString(R.string.lnkg_duration_desc,
                UiUtils.TimeEnh.durationFormatSecond(duration))
                : ThemeManager.getString(R.string.lnkg_duration_none);
        ifGroup.mDurationListener = mDurationListener;
        if (ifCondition != null && ifCondition.getTriggers() != null) {
            for (LnkgRuleTrigDev trigDev : ifCondition.getTriggers()) {
                ifGroup.addChildList(buildDevData(trigDev));
            }
        }
        // The add row always comes last, so it stays in place even when the rule has no triggers
        // yet.
        ifGroup.addChildList(buildAddData(CommLnkgData.TYPE_TRIGGER));
        ifGroup.setExpanded(true);
        datas.add(ifGroup);

        CmtyLnkgItemGroupData thenGroup = new CmtyLnkgItemGroupData();
        thenGroup.mLnkgType = 2;
        thenGroup.mSortClickListener = mSortListener;
        if (mRule.getThenActions() != null) {
            for (LnkgRuleAction action : mRule.getThenActions()) {
                CmtyLnkgItemChildData data = buildActionData(action);
                // Actions that give no row, such as unknown types or scenes without names, stay in
                // the rule; they are just not shown.
                if (data != null) {
                    thenGroup.addChildList(data);
                }
            }
        }
        thenGroup.addChildList(buildAddData(CommLnkgData.TYPE_EXEC));
        thenGroup.setExpanded(true);
        datas.add(thenGroup);

        updateListDatas(datas);
    }

    private CmtyLnkgItemChildData buildDevData(LnkgRuleDev ruleDev) {
        CmtyLnkgItemChildData data = new CmtyLnkgItemChildData();
        // Without UI info for the device type, the row has no icon and shows the raw device id
        // (empty text when that is null).
        LnkgDevUiInfo uiInfo = mCmntyInterface.getCustomLnkgDevType(ruleDev.getDevId());
        data.iconPath = uiInfo == null ? null : uiInfo.getIconPath();
        data.title = uiInfo == null ? SysUtils.Text.stringNotNull(ruleDev.getDevId()) : uiInfo.getName();
        data.desc = LnkgActionParser.getParser().parseSceneItem(ruleDev);
        data.rightDesc = getDevNames(ruleDev);
        // extraObj is what the click, long-click and delete handlers act on, so it must be the
        // very object held in the rule's lists.
        data.extraObj = ruleDev;
        data.mItemClickListener = mItemClickListener;
        data.mItemLongClickListener = mItemLongClickListener;
        return data;
    }

    /** Row of a "then" action; null for a scene action whose scenes all have no name */
    private CmtyLnkgItemChildData buildActionData(LnkgRuleAction action) {
        if (action instanceof LnkgRuleDev) {
            return buildDevData((LnkgRuleDev) action);
        }
        CmtyLnkgItemChildData data = new CmtyLnkgItemChildData();
        if (action instanceof LnkgDelay) {
            data.iconRid = R.drawable.bsvw_comm_tab_timer;
            data.title = ThemeManager.getString(R.string.lnkg_delay_desc,
                    UiUtils.TimeEnh.durationFormatSecond(((LnkgDelay) action).getDelay()));
        } else if (action instanceof LnkgScene) {
            StringBuilder names = new StringBuilder();
            List<Integer> sceneIds = ((LnkgScene) action).getExecScenes();
            if (sceneIds != null) {
                for (int sceneId : sceneIds) {
                    String name = LnkgShareData.sSceneManager.getSceneNameByRuleId(mCmntyInterface, sceneId);
                    if (!SysUtils.Text.isEmpty(name)) {
                        // Names are joined with ", " and empty ones are skipped; for scene ids 3
                        // and 7 with names "Away" and "" the title is "Away".
                        names.append(names.length() > 0 ? ", " : "").append(name);
                    }
                }
            }
            if (names.length() == 0) {
                return null;
            }
            data.iconRid = R.drawable.lnkg_then_scene_mode;
            data.title = names.toString();
        } else {
            // Action types other than device, delay and scene get no row.
            return null;
        }
        data.extraObj = action;
        data.mItemClickListener = mItemClickListener;
        data.mItemLongClickListener = mItemLongClickListener;
        return data;
    }

    private CmtyLnkgItemChildData buildAddData(byte type) {
        CmtyLnkgItemChildData data = new CmtyLnkgItemChildData();
        data.iconRid = R.drawable.bsvw_comm_add;
        data.title = ThemeManager.getString(type == CommLnkgData.TYPE_TRIGGER
                ? R.string.lnkg_add_condition : R.string.lnkg_add_action);
        // The add type is boxed to a Byte here; the click handler tells add rows from item rows by
        // that type.
        data.extraObj = type;
        // No long-click listener is set, so add rows cannot be deleted.
        data.mItemClickListener = mItemClickListener;
        return data;
    }

    /** The names of the home's devices the rule device names, e.g. "Lamp, Socket" */
    private String getDevNames(LnkgRuleDev ruleDev) {
        StringBuilder names = new StringBuilder();
        boolean isTrig = ruleDev instanceof LnkgRuleTrigDev;
        // Only devices of the rule device's type that can act as a trigger (or as an action) are
        // listed, and only those whose serial number the rule device contains are named.
        for (BaseDev dev : mCmntyInterface.getLnkgDevs(ruleDev.getDevId(), false, isTrig)) {
            if (ruleDev.containDevSn(dev.getSn())) {
                names.append(names.length() > 0 ? ", " : "").append(UiUtils.Dev.getDevShowName(dev));
            }
        }
        return names.toString();
    }

    private final IItemClickListener<CmtyLnkgItemChildData> mItemClickListener =
            new IItemClickListener<CmtyLnkgItemChildData>() {
                @Override
                public void onItemClick(View v, CmtyLnkgItemChildData data) {
                    // Scene rows match none of these branches, so clicking them does nothing.
                    if (data.extraObj instanceof Byte) {
                        showAddDialog((Byte) data.extraObj);
                    } else if (data.extraObj instanceof LnkgRuleDev) {
                        LnkgRuleDev ruleDev = (LnkgRuleDev) data.extraObj;
                        openConfigPage(CommLnkgData.ACTION_EDIT, ruleDev);
                    } else if (data.extraObj instanceof LnkgDelay) {
                        showDelayDialog((LnkgDelay) data.extraObj);
                    }
                }
            };

    private final IItemLongClickListener<CmtyLnkgItemChildData> mItemLongClickListener =
            new IItemLongClickListener<CmtyLnkgItemChildData>() {
                @Override
                public boolean onItemLongClick(View v, final CmtyLnkgItemChildData data) {
                    DialogFactory.showDelTipsDialog(CmtyLnkgNormalModifyFragment.this, data.title,
                            ThemeManager.getString(R.string.lnkg_delete_item), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The removal takes effect in the rule at once, before any
                                    // save. Emptying either group is allowed here, but saving then
                                    // refuses with an alert.
                                    removeItem(data.extraObj);
                                    refreshPageUi();
                                }
                            });
                    return true;
                }
            };

    private final View.OnClickListener mSortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sort page gets the same cache uid, so it works on the same cached rule as this
            // page.
            CmtyLnkgActionSortFragment.showThisPage(CmtyLnkgNormalModifyFragment.this, mLnkgUid);
        }
    };

    /** Sets how long the conditions must last before the actions run */
    private final View.OnClickListener mDurationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final LnkgRuleIfCondition ifCondition = mRule.getIfConditions();
            // The duration belongs to the if-condition, so it cannot be set until the rule has
            // one.
            if (ifCondition == null) {
                showAlert(ThemeManager.getString(R.string.lnkg_rule_if_empty));
                return;
            }
            final WheelDialogFragment dialog = DialogFactory.ChoseTimeDialog(
                    ThemeManager.getString(R.string.lnkg_duration), ifCondition.getTriggerDurationSecond());
            dialog.setNegativeMsg(R.string.common_cancel);
            dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheels at indexes 1, 2 and 3 are weighted as hours, minutes and seconds;
                    // for example, 1, 30 and 0 give 3600 + 1800 + 0 = 5400 seconds.
                    int seconds = dialog.getSelectedIndex(1) * 3600 + dialog.getSelectedIndex(2) * 60
                            + dialog.getSelectedIndex(3);
                    // A total of 0 stores null, which clears the duration, and the group then
                    // shows the "no duration" text.
                    ifCondition.setTriggerDuration(seconds > 0 ? seconds : null);
                    refreshPageUi();
                }
            });
            dialog.show(CmtyLnkgNormalModifyFragment.this);
        }
    };

    /**
     * The item lives in only one of the two lists; List.remove on the other finds nothing and
     * changes nothing.
     */
    private void removeItem(Object item) {
        LnkgRuleIfCondition ifCondition = mRule.getIfConditions();
        if (ifCondition != null && ifCondition.getTriggers() != null) {
            ifCondition.getTriggers().remove(item);
        }
        if (mRule.getThenActions() != null) {
            mRule.getThenActions().remove(item);
        }
    }

    /**
     * Lets the user pick the kind of device to add, among the manifest's device types that the
     * home has devices of; actions may also be a delay.
     */
    private void showAddDialog(final byte type) {
        // Triggers and actions share this dialog; the flag selects the manifest filter, the device
        // query and whether a delay entry is offered.
        final boolean isTrig = type == CommLnkgData.TYPE_TRIGGER;
        final List<String> names = new ArrayList<>();
        final List<LnkgManifestDevV2> devTypes = new ArrayList<>();
        LnkgManifestV2 manifest = LnkgShareData.sLnkgMemCache.getManifestV2();
        if (manifest != null && manifest.getDevs() != null) {
            for (LnkgManifestDevV2 devType : manifest.getDevs()) {
                if ((isTrig ? devType.canBeTrigger() : devType.canBeExec())
                        && !mCmntyInterface.getLnkgDevs(devType.getDevId(), false, isTrig).isEmpty()) {
                    LnkgDevUiInfo uiInfo = mCmntyInterface.getCustomLnkgDevType(devType.getDevId());
                    names.add(uiInfo == null ? devType.getName() : uiInfo.getName());
                    devTypes.add(devType);
                }
            }
        }
        // The delay entry is appended after all device types, and only for actions with a delay
        // config; the click handler relies on that order.
        final LnkgManifestCfgItemV2 delayCfg = isTrig ? null : mCmntyInterface.getCustomLnkgDelayCfg();
        if (delayCfg != null) {
            names.add(ThemeManager.getString(R.string.lnkg_delay));
        }
        if (names.isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_no_dev_type));
            return;
        }
        // Each entry gets the same strip text color.
        int[] colors = new int[names.size()];
        Arrays.fill(colors, ThemeManager.getColor(R.color.bsvw_strip_text));
        StripDialogFragment dialog = DialogFactory.buildStripDialog(ThemeManager.getString(isTrig
                ? R.string.lnkg_add_condition : R.string.lnkg_add_action),
                names.toArray(new String[names.size()]), colors);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // An index below devTypes.size() is a device type; the one past the device types
                // is the delay entry. With 2 device types plus a delay, index 2 opens the delay
                // dialog.
                int index = names.indexOf(text);
                if (index >= 0 && index < devTypes.size()) {
                    LnkgManifestDevV2 devType = devTypes.get(index);
                    LnkgRuleDev ruleDev = isTrig ? new LnkgRuleTrigDev() : new LnkgRuleExecDev();
                    ruleDev.setDevId(devType.getDevId());
                    ruleDev.setProtocolVersion(devType.getProtocolVersion());
                    // The new device is not yet in the rule; it is added only when the config page
                    // returns OK.
                    openConfigPage(CommLnkgData.ACTION_ADD, ruleDev);
                } else if (index >= 0) {
                    showDelayDialog(null);
                }
            }
        });
        dialog.setShowCancel(true);
        dialog.show(this);
    }

    /** Edits a delay, or adds one when delay is null */
    private void showDelayDialog(final LnkgDelay delay) {
        LnkgManifestCfgItemV2 delayCfg = mCmntyInterface.getCustomLnkgDelayCfg();
        if (delayCfg == null) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        // A new delay starts the dialog at 0 seconds.
        LnkgUtils.showLnkgDelayDialog(this, delayCfg, delay == null ? 0 : delay.getDelay(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen seconds arrive as the view's Integer tag; any other tag
                        // ignores the click.
                        if (!(v.getTag() instanceof Integer)) {
                            return;
                        }
                        LnkgDelay target = delay;
                        if (target == null) {
                            target = new LnkgDelay();
                            // A new delay is appended to the end of the actions and created only
                            // when the user confirms, so cancelling adds nothing.
                            mRule.addThenAction(target);
                        }
                        target.setDelay((Integer) v.getTag());
                        refreshPageUi();
                    }
                });
    }

    private void openConfigPage(byte action, LnkgRuleDev ruleDev) {
        // Only one device is pending at a time; opening another page replaces the previous pending
        // device and its id.
        mPendingDev = ruleDev;
        mPendingAid = LnkgCacheManager.getManager().cacheLnkgAction(ruleDev);
        CmtyLnkgActionConfigFragment.showThisPage(this, action, ruleDev instanceof LnkgRuleTrigDev
                ? CommLnkgData.TYPE_TRIGGER : CommLnkgData.TYPE_EXEC, mLnkgUid, mPendingAid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, or ones that arrive with no pending device, are passed to the
        // super method only.
        if (requestCode != CommLnkgData.REQUEST_CODE_ACTION || mPendingDev == null) {
            return;
        }
        // A new device joins the rule only once its config page came back OK.
        if (resultCode == Activity.RESULT_OK) {
            if (mPendingDev instanceof LnkgRuleTrigDev) {
                LnkgRuleIfCondition ifCondition = mRule.getIfConditions();
                // The contains checks keep an edited device, which is already in the rule, from
                // being added a second time; only a new device is appended.
                if (ifCondition == null || ifCondition.getTriggers() == null
                        || !ifCondition.getTriggers().contains(mPendingDev)) {
                    mRule.addTrigDev((LnkgRuleTrigDev) mPendingDev);
                }
            } else if (mRule.getThenActions() == null || !mRule.getThenActions().contains(mPendingDev)) {
                mRule.addThenAction(mPendingDev);
            }
        }
        // The cached action is released and the pending state cleared on every result, cancel
        // included, so no stale device can be added later.
        LnkgCacheManager.getManager().removeLnkgAction(mPendingAid);
        mPendingDev = null;
        refreshPageUi();
    }

    private void onClickSave() {
        LnkgRuleIfCondition ifCondition = mRule.getIfConditions();
        // Saving needs at least one trigger and at least one action; either check failing shows
        // its alert and nothing is saved.
        if (ifCondition == null || SysUtils.Arrays.isEmpty(ifCondition.getTriggers())) {
            showAlert(ThemeManager.getString(R.string.lnkg_rule_if_empty));
            return;
        }
        if (SysUtils.Arrays.isEmpty(mRule.getThenActions())) {
            showAlert(ThemeManager.getString(R.string.lnkg_rule_then_empty));
            return;
        }
        // An unnamed rule suggests the page title as its name, which differs between custom and
        // timer pages.
        String defName = SysUtils.Text.isEmpty(mRule.getModuleName()) ? getPageTitle() : mRule.getModuleName();
        DialogFactory.showModifyNameDialog(this, ThemeManager.getString(R.string.lnkg_rule_name), defName,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name comes from the dialog view's tag, trimmed; a non-String tag
                        // counts as empty.
                        String name = v.getTag() instanceof String ? ((String) v.getTag()).trim() : "";
                        // A blank name re-shows the name prompt as an alert and leaves the rule
                        // unsaved.
                        if (name.isEmpty()) {
                            showAlert(ThemeManager.getString(R.string.lnkg_rule_name));
                            return;
                        }
                        mRule.setModuleName(name);
                        saveRule();
                    }
                });
    }

    private void saveRule() {
        // The rule is passed through doSlfCompatTrans before it is turned into JSON.
        LnkgUtils.doSlfCompatTrans(mRule);
        String ruleJson = mRule.toJson();
        int ruleId = mRule.getRuleId();
        int ret = mAction == CommLnkgData.ACTION_EDIT && ruleId != 0
                ? mCmntyInterface.editLnkgRule(ruleId, ruleJson)
                : mCmntyInterface.addLnkgRule(ruleJson);
        Log.Fragment.d("save custom rule json : %s, ruleId = %d, ret = %d.", ruleJson, ruleId, ret);
        // A return of 0 means success and closes the page; any other value keeps the page open
        // with the rule as edited.
        if (ret == 0) {
            finish();
        } else {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached rule is dropped whether or not it was saved, so unsaved edits end with the
        // page.
        LnkgCacheManager.getManager().removeLnkgRule(mLnkgUid);
    }
}
