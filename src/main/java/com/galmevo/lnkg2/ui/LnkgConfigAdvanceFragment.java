/*
 * Edits one lite linkage rule as a list of "if" trigger items and "then" action items, with
 * delays, and saves it through the community interface. initField reads the rule id and name from
 * the arguments, initDatas loads or builds mLiteAdvRule, and refreshPageUi rebuilds mDataSource
 * from that rule; the item listeners change mLiteAdvRule in place and then refresh. A configured
 * scene panel trigger switches the rule to the panel module, which needs a rule id pre-allocated
 * through the interface and delivered by a kit event while the page is resumed. onClickOk then
 * saves the panel trigger as a separate panel rule and saves the remaining rule without its if
 * conditions.
 */
package com.galmevo.lnkg2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.parse.LnkgCfgItemBase;
import com.galmevo.lnkg.parse.LnkgDelay;
import com.galmevo.lnkg.parse.LnkgLiteAdvRule;
import com.galmevo.lnkg.parse.LnkgLiteSceneRule;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleIfCondition;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg.parse.LnkgTemplateRuleTrigDev;
import com.galmevo.lnkg.ui.data.CmtyUiTypeFactory;
import com.galmevo.lnkg.ui.helper.LnkgUtils;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.data.RuleAdvConfigData;
import com.galmevo.lnkg2.ui.data.RuleDelayAddData;
import com.galmevo.lnkg2.ui.data.RuleThenIfData;
import com.galmevo.lnkg2.ui.impl.ConfigClickListener;
import com.galmevo.lnkg2.ui.impl.ScenePanelObserver;
import com.galmevo.lnkg2.utils.LnkgLiteUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 配置情景联动页面
 */
public class LnkgConfigAdvanceFragment extends BaseListFragment implements KitEventHandler {
    /**
     * Argument keys written by showThisPage and read back in initField; the rule id 0 means a new
     * rule is being created.
     */
    private static final String KEY_RULE_ID = "k.rule.id";
    private static final String KEY_RULE_NAME = "k.rule.name";

    /**
     * Timeout handed to showWaitDialog while the page waits for a pre-allocated rule id; if the
     * wait dialog is still showing when the allocation event arrives, the save carries on.
     */
    private static final int DELAY_SHOW_DIALOG_MS = 60 * 1000;

    /**
     * Set in initField before initDatas runs, because initDatas uses it to choose between loading
     * an existing rule and building a default one.
     */
    private int mRuleId;
    private String mRuleName;

    private LnkgCmntyInterface mCmntyInterface;
    /**
     * The rule being edited; every listener below reads and mutates its trigger and action lists
     * directly, matching items by object identity.
     */
    private LnkgLiteAdvRule mLiteAdvRule;
    /**
     * Set only when the id passed in names a panel rule; the editable rule is then the lite scene
     * rule that the panel rule's first lite exec id points to.
     */
    private LnkgPanelRule mPanelRule;

    /**
     * Rebuilt from scratch by refreshPageUi; the same list instance is passed to updateListDatas
     * each time.
     */
    private List<BaseHolderData> mDataSource = new LinkedList<>();
    /**
     * Holds the trigger config items from the last refreshPageUi so that a scene panel change on
     * one item can update the others.
     */
    private List<ScenePanelObserver> mScenePanelObservers = new LinkedList<>();
    /**
     * The "add trigger" item; it is built once in initField and reused across refreshes, so its
     * enabled state can be toggled without a rebuild.
     */
    private RuleDelayAddData mTriggerAddData;
    /**
     * State of the pre-allocated rule id: -1 means none requested, 0 means a request was accepted
     * and the event is pending, and a positive value is the allocated id (from event 709 or from
     * the loaded rule).
     */
    private int mPreAllocRuleId = -1;
    /**
     * Set after a config sub-page returns a value, so that the next refreshPageUi keeps the
     * current items instead of rebuilding them.
     */
    private boolean mIgnoreRefreshUi = false;
    /**
     * Cached result of shouldShowScenePanel, passed to each trigger item as
     * mShouldNotShowScenePanelDev and to the observers.
     */
    private boolean mShowScenePanelDev = true;

    /**
     * 规则条件内实例数据变化监听器
     */
    private IItemClickListener<RuleAdvConfigData> mConfigUpdateListener = new IItemClickListener<RuleAdvConfigData>() {
        // Called when an item's device or its configs change. The item's old rule object is looked
        // up by identity, first among the triggers and then among the then actions, and is swapped
        // for data.getLnkgRuleDev(). The item's original configs are then reset from the new
        // object's first selected device.
        @Override
        public void onItemClick(View v, final RuleAdvConfigData data) {
            if (!(data.extraObj instanceof LnkgRuleDev)) {
                return;
            }

            final LnkgRuleDev extraObj = (LnkgRuleDev) data.extraObj;
            final LnkgRuleIfCondition ifConditions = mLiteAdvRule.getIfConditions();
            if (ifConditions != null && !SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
                List<LnkgRuleTrigDev> triggers = ifConditions.getTriggers();

                int index = -1;
                for (int i = 0, size = triggers.size(); i < size; i++) {
                    // Identity, not equals, is used, so that the exact object bound to this item
                    // is found even if another trigger holds equal values.
                    if (triggers.get(i) == extraObj) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0 && index < triggers.size()) {
                    final LnkgRuleTrigDev newTrigger = (LnkgRuleTrigDev) data.getLnkgRuleDev();
                    // The old trigger is kept only so its scene panel status can be compared with
                    // the new one.
                    LnkgRuleTrigDev oldTrigger = triggers.set(index, newTrigger);
                    data.extraObj = newTrigger;
                    List<Long> devSns = newTrigger.getSeltDevSn();
                    if (!SysUtils.Arrays.isEmpty(devSns)) {
                        data.setOrgLnkgConfigs(devSns.get(0), newTrigger.getDevConfigs());
                    } else {
                        // With no selected device, the item is reset to sn 0 and no configs.
                        data.setOrgLnkgConfigs(0, null);
                    }


                    boolean newIsScenePanel = LnkgLiteUtils.isScenePanelDevice(newTrigger.getDevId());
                    boolean oldIsScenePanel = LnkgLiteUtils.isScenePanelDevice(oldTrigger.getDevId());
                    // The other items are notified only when the trigger changed to or from a
                    // scene panel device, because only that changes what they may show.
                    if (oldIsScenePanel && !newIsScenePanel
                            || !oldIsScenePanel && newIsScenePanel) {
                        // The notification is posted 200 ms later instead of being run inside this
                        // callback.
                        postDelay(new Runnable() {
                            @Override
                            public void run() {
                                notifyScenePanelChanged(data);
                            }
                        }, 200); // 延迟200ms回调

                        // Allocation is requested as soon as a configured scene panel trigger
                        // appears, but only if none was requested yet (-1). On success the state
                        // becomes 0, and event 709 later supplies the real id.
                        if (newIsScenePanel && !SysUtils.Arrays.isEmpty(newTrigger.getDevConfigs())
                                && mPreAllocRuleId < 0) {
                            int tm = getAllocRuleIdTimestamp();
                            int ret = mCmntyInterface.preAllocRuleId(tm);
                            if (ret == 0) {
                                mPreAllocRuleId = 0;
                            }
                            Log.Fragment.w("prepare to alloc new rule id, ret = %d, rule id = %d.", ret, mPreAllocRuleId);
                        }
                    }
                    // A trigger was matched, so the action list is not searched.
                    return;
                }
            }

            // Reached when there are no triggers or the object is not among them; it is then
            // treated as a then action.
            List<LnkgRuleAction> thenActions = mLiteAdvRule.getThenActions();
            if (SysUtils.Arrays.isEmpty(thenActions)) {
                return;
            }
            int index = -1;
            for (int i = 0, size = thenActions.size(); i < size; i++) {
                if (thenActions.get(i) == extraObj) {
                    index = i;
                    break;
                }
            }
            // An object found in neither list is left alone, and the rule is not changed.
            if (index < 0 || index >= thenActions.size()) {
                return;
            }
            LnkgRuleDev newExec = data.getLnkgRuleDev();
            thenActions.set(index, newExec);
            data.extraObj = newExec;
            List<Long> devSns = newExec.getSeltDevSn();
            if (!SysUtils.Arrays.isEmpty(devSns)) {
                data.setOrgLnkgConfigs(devSns.get(0), newExec.getDevConfigs());
            } else {
                data.setOrgLnkgConfigs(0, null);
            }
        }
    };

    /**
     * 删除指定的触发或执行规则的监听器
     */
    private IItemClickListener<RuleAdvConfigData> mDeleteRuleClickListener = new IItemClickListener<RuleAdvConfigData>() {
        @Override
        public void onItemClick(View v, RuleAdvConfigData data) {
            if (!(data.extraObj instanceof LnkgRuleAction)) {
                return;
            }

            final LnkgRuleAction extraObj = (LnkgRuleAction) data.extraObj;

            boolean deleted = false;
            LnkgRuleIfCondition ifConditions = mLiteAdvRule.getIfConditions();
            if (ifConditions != null && !SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
                List<LnkgRuleTrigDev> triggers = ifConditions.getTriggers();
                for (Iterator<LnkgRuleTrigDev> iterator = triggers.iterator(); iterator.hasNext(); ) {
                    if (iterator.next() == extraObj) {
                        iterator.remove();
                        deleted = true;
                        break;
                    }
                }
            }

            if (!deleted) {
                List<LnkgRuleAction> thenActions = mLiteAdvRule.getThenActions();
                if (!SysUtils.Arrays.isEmpty(thenActions)) {
                    for (Iterator<LnkgRuleAction> iterator = thenActions.iterator(); iterator.hasNext(); ) {
                        if (iterator.next() == extraObj) {
                            iterator.remove();
                            deleted = true;
                            break;
                        }
                    }
                }
            }

            if (deleted) {
                refreshPageUi();
            }
        }
    };

    /**
     * 添加触发设备监听器
     */
    private IItemClickListener<RuleDelayAddData> mAddIfClickListener = new IItemClickListener<RuleDelayAddData>() {
        // A trigger is added only when the interface reports devices that can act as triggers; the
        // new empty trigger uses "or", although removeInvalidDevConfig later sets the whole
        // condition to "and" before saving.
        @Override
        public void onItemClick(View v, RuleDelayAddData data) {
            List<BaseDev> supportDevs = mCmntyInterface.getLiteLnkgDevs(true);
            if (!SysUtils.Arrays.isEmpty(supportDevs)) {
                LnkgRuleTrigDev trigDev = new LnkgRuleTrigDev();
                trigDev.setTriggerRelation("or");
                mLiteAdvRule.addTrigDev(trigDev);
                refreshPageUi();
                return;
            }
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_lite_trig_dev_empty));
        }
    };

    /**
     * 添加执行设备监听器
     */
    private IItemClickListener<RuleDelayAddData> mAddThenClickListener = new IItemClickListener<RuleDelayAddData>() {
        // Same as adding a trigger, but for execution devices; the new action is appended after
        // any existing actions and delays.
        @Override
        public void onItemClick(View v, RuleDelayAddData data) {
            List<BaseDev> supportDevs = mCmntyInterface.getLiteLnkgDevs(false);
            if (!SysUtils.Arrays.isEmpty(supportDevs)) {
                LnkgRuleExecDev execDev = new LnkgRuleExecDev();
                mLiteAdvRule.addThenAction(execDev);
                refreshPageUi();
                return;
            }
            AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_lite_exec_dev_empty));
        }
    };

    /**
     * 添加延时/编辑存储延时监听器
     */
    private IItemClickListener<RuleDelayAddData> mDelayClickListener = new IItemClickListener<RuleDelayAddData>() {
        @Override
        public void onItemClick(View v, final RuleDelayAddData data) {
            LnkgManifestCfgItemV2 delayCfg = mCmntyInterface.getCustomLnkgDelayCfg();
            if (delayCfg != null) {
                LnkgUtils.showLnkgDelayDialog(LnkgConfigAdvanceFragment.this, delayCfg,
                        data.delayMs, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object obj = v.getTag();
                                if (obj instanceof Integer) {
                                    int delayMs = (int) obj;
                                    // An existing delay is edited in place, and only its own item
                                    // is redrawn. The add row has no LnkgDelay, so a new delay is
                                    // appended to the then actions and the list is rebuilt.
                                    if (data.extraObj instanceof LnkgDelay) {
                                        ((LnkgDelay) data.extraObj).setDelay(delayMs);
                                        data.delayMs = delayMs;
                                        data.notifyDataChanged();
                                    } else {
                                        LnkgDelay delay = new LnkgDelay();
                                        delay.setDelay(delayMs);
                                        mLiteAdvRule.addThenAction(delay);
                                        refreshPageUi();
                                    }
                                }
                            }
                        });
            } else {
                // Without a delay config from the interface, no dialog can be built, and the user
                // only gets a toast.
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_obtain_data));
            }
        }
    };

    /**
     * 删除存储延时监听器
     */
    private IItemClickListener<RuleDelayAddData> mDeleteDelayClickListener = new IItemClickListener<RuleDelayAddData>() {
        @Override
        public void onItemClick(View v, RuleDelayAddData data) {
            if (!(data.extraObj instanceof LnkgDelay)) {
                return;
            }

            LnkgDelay toDelete = (LnkgDelay) data.extraObj;

            List<LnkgRuleAction> thenActions = mLiteAdvRule.getThenActions();
            if (!SysUtils.Arrays.isEmpty(thenActions)) {
                for (Iterator<LnkgRuleAction> iterator = thenActions.iterator(); iterator.hasNext(); ) {
                    if (iterator.next() == toDelete) {
                        iterator.remove();
                        break;
                    }
                }
            }
            refreshPageUi();
        }
    };

    /**
     * Expiry passed to preAllocRuleId: the current time in seconds plus 1800 s (30 minutes). For
     * example, 1,000,000,000,000 ms gives 1,000,000,000 + 1800 = 1,000,001,800.
     */
    private int getAllocRuleIdTimestamp() {
        return (int) (System.currentTimeMillis() / 1000 + 180 * 10);
    }

    /**
     * Only the first scene panel trigger decides the result. With detail false, any such trigger
     * counts; with detail true, it must also have configs. For example, a panel trigger with an
     * empty config list gives true for false and false for true.
     */
    private boolean hasExistScenePanel(boolean detail) {
        LnkgRuleIfCondition ifConditions = mLiteAdvRule.getIfConditions();
        if (ifConditions != null && !SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
            List<LnkgRuleTrigDev> triggers = ifConditions.getTriggers();
            for (LnkgRuleTrigDev dev : triggers) {
                if (LnkgLiteUtils.isScenePanelDevice(dev.getDevId())) {
                    return !detail || !SysUtils.Arrays.isEmpty(dev.getDevConfigs());
                }
            }
        }
        return false;
    }

    /**
     * The source item is skipped because it made the change itself. Afterwards the add-trigger row
     * is disabled while any scene panel trigger exists, even one with no configs yet.
     */
    private void notifyScenePanelChanged(RuleAdvConfigData src) {
        mShowScenePanelDev = shouldShowScenePanel();
        ScenePanelObserver observer;
        for (Iterator<ScenePanelObserver> iterator = mScenePanelObservers.iterator(); iterator.hasNext(); ) {
            observer = iterator.next();
            // RuleAdvConfigData items are registered as observers in refreshPageUi, so the source
            // item itself sits in mScenePanelObservers.
            if (observer == src) {
                continue;
            }
            observer.notifyScenePanelChanged(mShowScenePanelDev);
        }
        mTriggerAddData.setAddEnable(!hasExistScenePanel(false)).notifyDataChanged();
    }

    /**
     * Saves the rule and closes both this page and the name page on success. The panel path runs
     * only when the module is the panel module and a positive rule id has already been allocated;
     * otherwise the rule is added or edited directly.
     */
    private void onClickOk() {
        mLiteAdvRule.setModuleName(mRuleName);
        LnkgUtils.doSlfCompatTrans(mLiteAdvRule);

        // 1879048194: 情景面板模块
        if (mLiteAdvRule.getModuleId() == LnkgRuleBase.MODULE_ID_LITE_PANEL && mPreAllocRuleId > 0) {
            long masterSn = 0;
            long fstSlvSn = 0;
            long key = 0;
            // Looks up the first scene panel trigger. If its first sn is an LnkgMcbSn, the master
            // and first slave sns come from there, and the key comes from the config named
            // "key_pad".
            LnkgRuleIfCondition ifConditions = mLiteAdvRule.getIfConditions();
            if (ifConditions != null && !SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
                List<LnkgRuleTrigDev> triggers = ifConditions.getTriggers();
                for (LnkgRuleTrigDev dev : triggers) {
                    if (LnkgLiteUtils.isScenePanelDevice(dev.getDevId())) {
                        List<?> snInterfaces = dev.getSn();
                        if (!SysUtils.Arrays.isEmpty(snInterfaces)
                                && snInterfaces.get(0) instanceof LnkgMcbSn) {
                            LnkgMcbSn mcbSn = (LnkgMcbSn) snInterfaces.get(0);
                            masterSn = mcbSn.getMasterSn();
                            fstSlvSn = mcbSn.getFirstSlaveSn();
                        }
                        List<LnkgCfgItemBase> configs = dev.getDevConfigs();
                        if (!SysUtils.Arrays.isEmpty(configs)) {
                            for (LnkgCfgItemBase item : configs) {
                                if (SysUtils.Text.equals(item.getName(), "key_pad")) {
                                    key = item.getIntValue();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // Any of the three left at 0 aborts the save with a failure toast; the rule is not
            // changed at this point.
            if (masterSn == 0 || fstSlvSn == 0 || key == 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                return;
            }

            int ruleId = mLiteAdvRule.getRuleId();
            // A panel rule is written when the rule is new, or when the edited rule is not already
            // a scene rule. For example, master 5, slave 6, key 3 and pre-allocated id 42 build a
            // panel rule from (5, 6, 3, 42), which is saved under its own id.
            if (ruleId == 0 || !(mLiteAdvRule instanceof LnkgLiteSceneRule)) {
                LnkgPanelRule panelRule = LnkgLiteUtils.buildPanelRule(mCmntyInterface,
                        masterSn, fstSlvSn, (int) key, mPreAllocRuleId);
                panelRule.setModuleName(mRuleName);
                String ruleJson = panelRule.toJson();
                int id = panelRule.getRuleId();
                int ret = mCmntyInterface.editLnkgRule(id, ruleJson);
                Log.Fragment.d("create panel rule : %s, ret=%d.", ruleJson, ret);
            }

            // The trigger now lives in the panel rule, so it is left out of the saved rule's JSON.
            mLiteAdvRule.setIfConditions(null);
            String advRuleJson = mLiteAdvRule.toJson();
            int ret;
            if (ruleId == 0) {
                // A new rule is stored under the pre-allocated id, so that it matches the id the
                // panel rule was built with.
                ret = mCmntyInterface.addPreAllocRule(mPreAllocRuleId, advRuleJson);
                Log.Fragment.d("create or edit adv alloc rule : %s, ret : %d, ruleId : %d.",
                        advRuleJson, ret, mRuleId);
            } else {
                ret = mCmntyInterface.editLnkgRule(ruleId, advRuleJson);
                Log.Fragment.d("edit lite advance rule json : %s, ruleId = %d, ret = %d.",
                        advRuleJson, ruleId, ret);
            }
            if (ret != 0) {
                // The page stays open, so the trigger removed above is put back for another try.
                mLiteAdvRule.setIfConditions(ifConditions);
                dismissWaitDialog();
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                return;
            }
        } else {
            // A panel module rule without a positive pre-allocated id is still saved without its
            // triggers.
            if (mLiteAdvRule.getModuleId() == LnkgRuleBase.MODULE_ID_LITE_PANEL) {
                mLiteAdvRule.setIfConditions(null);
            }

            String advRuleJson = mLiteAdvRule.toJson();
            int ruleId = mLiteAdvRule.getRuleId();
            int ret;
            if (ruleId == 0) {
                // A return value of 0 means success on both the add and the edit call; any other
                // value keeps the page open.
                ret = mCmntyInterface.addLnkgRule(advRuleJson);
            } else {
                ret = mCmntyInterface.editLnkgRule(ruleId, advRuleJson);
            }
            Log.Fragment.d("add or edit lite advance rule json : %s, ruleId = %d, ret = %d.", advRuleJson, ruleId, ret);
            if (ret != 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                return;
            }
        }

        // The name page that opened this one is finished as well, so the flow closes fully after a
        // successful save.
        ActivityManager.getInstance().finishSingleFragmentActivity(LnkgConfigNameFragment.class);
        finish();
    }

    /**
     * 移除无配置项的设备
     */
    private void removeInvalidDevConfig() {
        // Runs before every save. It drops triggers and device actions that have no configs,
        // forces the trigger relation to "and", and recomputes the module id from what is left.
        // Actions that are not LnkgRuleDev, such as those without device configs, are kept.
        LnkgRuleIfCondition ifConditions = mLiteAdvRule.getIfConditions();
        if (ifConditions != null) {
            if (!SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
                List<LnkgRuleTrigDev> triggers = ifConditions.getTriggers();
                for (Iterator<LnkgRuleTrigDev> iterator = triggers.iterator(); iterator.hasNext(); ) {
                    LnkgRuleTrigDev dev = iterator.next();
                    if (SysUtils.Arrays.isEmpty(dev.getDevConfigs())) {
                        iterator.remove();
                    }
                }
            }
            ifConditions.setTriggerRelation("and");
        }

        List<LnkgRuleAction> actions = mLiteAdvRule.getThenActions();
        if (!SysUtils.Arrays.isEmpty(actions)) {
            for (Iterator<LnkgRuleAction> iterator = actions.iterator(); iterator.hasNext(); ) {
                LnkgRuleAction action = iterator.next();
                if (action instanceof LnkgRuleDev) {
                    LnkgRuleDev exec = (LnkgRuleDev) action;
                    if (SysUtils.Arrays.isEmpty(exec.getDevConfigs())) {
                        iterator.remove();
                    }
                }
            }
        }

        mLiteAdvRule.setModuleId(hasExistScenePanel(true) ?
                LnkgRuleBase.MODULE_ID_LITE_PANEL : LnkgRuleBase.MODULE_ID_LITE_ADV);
    }

    /**
     * True when there are no triggers, or exactly one that is not a scene panel. A single scene
     * panel trigger, or two or more triggers of any kind, give false.
     */
    private boolean shouldShowScenePanel() {
        LnkgRuleIfCondition ifConditions = mLiteAdvRule.getIfConditions();
        if (ifConditions != null && !SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
            List<LnkgRuleTrigDev> triggers = ifConditions.getTriggers();
            return triggers.size() <= 1
                    && !LnkgLiteUtils.isScenePanelDevice(triggers.get(0).getDevId());
        }
        return true;
    }

    /**
     * 显示配置情景联动页面
     * @param context       context
     * @param ruleId        规则id
     * @param ruleName      规则名称
     */
    public static void showThisPage(Context context, int ruleId, String ruleName) {
        Bundle args = new Bundle();
        args.putBoolean("bf.k.st", true);
        args.putInt(KEY_RULE_ID, ruleId);
        args.putString(KEY_RULE_NAME, ruleName);
        SimpleActivity.startFragment(context, LnkgConfigAdvanceFragment.class, args);
    }

    @Override
    protected boolean initDatas() {
        mCmntyInterface = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (mCmntyInterface != null && mLiteAdvRule == null) {
            if (mRuleId != 0) {
                LnkgRuleBase rule = mCmntyInterface.getLnkgRule(mRuleId);
                if (rule instanceof LnkgLiteAdvRule) {
                    mLiteAdvRule = SysUtils.Clone.serializeDeepCopy((LnkgLiteAdvRule) rule);
                    // An existing lite advance rule already has a real id, so it counts as
                    // pre-allocated, and saving will not request a new one.
                    mPreAllocRuleId = mRuleId;
                } else if (rule instanceof LnkgPanelRule) {
                    mPanelRule = (LnkgPanelRule) rule;
                    List<Integer> liteExecRuleIds = mPanelRule.getLiteExecRuleIds();
                    int liteRuleId = !SysUtils.Arrays.isEmpty(liteExecRuleIds) ?
                            liteExecRuleIds.get(0) : 0;
                    if (liteRuleId != 0) {
                        rule = mCmntyInterface.getLnkgRule(liteRuleId);
                        if (rule instanceof LnkgLiteSceneRule) {
                            mLiteAdvRule = SysUtils.Clone.serializeDeepCopy((LnkgLiteSceneRule) rule);

                            // Rebuilds the scene panel trigger from the panel rule's first
                            // template (device id, sn and if result). This is the reverse of
                            // onClickOk, which moved the trigger out of the saved rule.
                            ArrayList<LnkgTemplateRuleTrigDev> templates = mPanelRule.getScenePanel();
                            if (!SysUtils.Arrays.isEmpty(templates)) {
                                LnkgTemplateRuleTrigDev template = templates.get(0);
                                LnkgRuleTrigDev dev = new LnkgRuleTrigDev();
                                dev.setDevId(template.getDevId());
                                dev.setSeltDevSns(template.getSn());
                                dev.setDevConfigs(template.getIfResult());
                                mLiteAdvRule.addTrigDev(dev);
                            }
                            mPreAllocRuleId = mLiteAdvRule.getRuleId();
                        }
                    }
                }
            } else {
                mLiteAdvRule = LnkgLiteAdvRule.buildDefaultRule();
            }
        }
        return mCmntyInterface != null && mLiteAdvRule != null;
    }

    @Override
    protected void initField() {
        setImmerseTitle(true);

        mRuleId = mExtra.getInt(KEY_RULE_ID);
        mRuleName = mExtra.getString(KEY_RULE_NAME);
        mCtrlBarHelper.setTitle(ThemeManager.getString(mRuleId == 0 ?
                R.string.lnkg_lite_create_rule : R.string.lnkg_lite_edit_rule));

        mTriggerAddData = RuleDelayAddData.buildAddIfData(mAddIfClickListener);

        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleanup comes first, so that the module id checked next reflects only configured
                // devices.
                removeInvalidDevConfig();
                // A new panel rule without an allocated id cannot be saved yet. Allocation is
                // requested if none is pending, and the wait dialog is shown; event 709 then
                // resumes onClickOk, while event 710 or the 60 s timeout ends the wait.
                if (mLiteAdvRule.getModuleId() == LnkgRuleBase.MODULE_ID_LITE_PANEL
                        && mLiteAdvRule.getRuleId() == 0 && mPreAllocRuleId <= 0) {

                    if (mPreAllocRuleId < 0) {
                        int tm = getAllocRuleIdTimestamp();
                        if (mCmntyInterface.preAllocRuleId(tm) == 0) {
                            mPreAllocRuleId = 0;
                        }
                    }
                    showWaitDialog(ThemeManager.getString(R.string.cmty_scene_save_doing), DELAY_SHOW_DIALOG_MS);
                    return;
                }
                onClickOk();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        mCtrlBarHelper.setBarBackground(0);
        // The top padding leaves room for the title bar; the bottom padding is added only when the
        // page has no title of its own.
        mRootView.setPadding(0, ControlBarHelper.getTitleSpace(), 0,
                mShowTitle ? 0 : ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));

        setBackgroundImage(R.drawable.lnkg_shape_module_advance_bg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ConfigClickListener listener = LnkgLiteUtils.getCacheConfigListener();
        if (resultCode != Activity.RESULT_OK || data == null || listener == null) {
            return;
        }

        switch (requestCode) {
            case CmtyUiTypeFactory.REQUEST_CODE_COLOR:
            case CmtyUiTypeFactory.REQUEST_CODE_SCENE:
            case CmtyUiTypeFactory.REQUEST_CODE_DHX: {
                String lnkgName = data.getStringExtra("k.ui_type.config");
                int value = data.getIntExtra("k.ui_type.single", Integer.MAX_VALUE);
                if (value != Integer.MAX_VALUE) {
                    listener.onConfigValue(lnkgName, value);
                } else {
                    return;
                }
                break;
            }

            case CmtyUiTypeFactory.REQUEST_CODE_WARM: {
                String lnkgName = data.getStringExtra("k.ui_type.config");
                int value = data.getIntExtra("k.ui_type.single", Integer.MAX_VALUE);
                if (value != Integer.MAX_VALUE) {
                    // The single int is split into a 24-bit value and a top byte. For example,
                    // 0x02FF8000 gives 0xFF8000 and 2.
                    listener.onConfigValue(lnkgName, value & 0xFFFFFF, (value >> 24) & 0xFF);
                } else {
                    return;
                }
                break;
            }
            case CmtyUiTypeFactory.REQUEST_CODE_ANGLE: {
                String lnkgName = data.getStringExtra("k.ui_type.config");
                ArrayList<Integer> values = data.getIntegerArrayListExtra("k.ui_type.list");
                if (values != null) {
                    int[] vs = SysUtils.Arrays.toIntArray(values);
                    listener.onConfigValue(lnkgName, vs);
                } else {
                    return;
                }
                break;
            }

            default:
                return;
        }
        // The item has already been updated through the listener, so the refresh that follows this
        // result is skipped once.
        mIgnoreRefreshUi = true;
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events are only received while the page is resumed, so an allocation event that arrives
        // while it is paused is not seen here.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // 注册事件回调
        ShareData.sKitEventDispatcher.registerEvent(this, mCmntyInterface.getHandle(),
                700, 799);
    }

    @Override
    public void onKitEventReceived(int eventid, int err, int serial) {
        UiUtils.Dev.logKitEvent(this, eventid, err, serial);
        switch (eventid) {
            case 709:
                // Stored even when no save is pending, so that a later tap on "complete" goes
                // straight to onClickOk.
                mPreAllocRuleId = serial;
                if (isShowingWaitDialog()) {
                    // 等待条仍在显示, 说明已点击"完成"按钮,
                    // 那么分配成功后继续执行保存
                    onClickOk();
                }
                break;

            case 710:
                if (isShowingWaitDialog()) {
                    mPreAllocRuleId = -1;
                    dismissWaitDialog();
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                } else {
                    // 未点击"完成"按钮时分配超时, 重置以便重新分配
                    mPreAllocRuleId = -1;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        Log.Fragment.w("current refresh ui, ignore it : %s.", mIgnoreRefreshUi);
        if (mIgnoreRefreshUi) {
            mIgnoreRefreshUi = false;
            return;
        }

        mDataSource.clear();
        // Observers are cleared together with the items, because the old items are no longer
        // shown.
        mScenePanelObservers.clear();

        mShowScenePanelDev = shouldShowScenePanel();

        mLiteAdvRule.setModuleId(hasExistScenePanel(true) ?
                LnkgRuleBase.MODULE_ID_LITE_PANEL : LnkgRuleBase.MODULE_ID_LITE_ADV);

        mDataSource.add(RuleThenIfData.buildIfData());
        List<BaseDev> ifDevs = mCmntyInterface.getLiteLnkgDevs(true);
        // If the interface reports no trigger devices, the existing triggers are not shown,
        // although they stay in the rule.
        if (!SysUtils.Arrays.isEmpty(ifDevs)) {
            LnkgRuleIfCondition ifConditions = mLiteAdvRule.getIfConditions();
            if (ifConditions != null && !SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
                List<LnkgRuleTrigDev> triggerList = ifConditions.getTriggers();
                RuleAdvConfigData configData;
                for (LnkgRuleTrigDev trigDev : triggerList) {
                    configData = new RuleAdvConfigData(this, true);
                    configData.extraObj = trigDev;
                    configData.mShouldNotShowScenePanelDev = !mShowScenePanelDev;
                    // Triggers of a rule loaded through a panel rule are marked as not changeable.
                    configData.mNotAllowChanged = mLiteAdvRule instanceof LnkgLiteSceneRule;
                    configData.deleteClickListener = mDeleteRuleClickListener;
                    configData.configUpdateListener = mConfigUpdateListener;
                    configData.setSupportDevs(mCmntyInterface, ifDevs);
                    List<Long> sn = trigDev.getSeltDevSn();
                    if (!SysUtils.Arrays.isEmpty(sn)) {
                        configData.setOrgLnkgConfigs(sn.get(0), trigDev.getDevConfigs());
                    }
                    mScenePanelObservers.add(configData);
                    mDataSource.add(configData);
                }
            }
        }
        // The same add row is reused, and it is disabled while any scene panel trigger exists.
        mDataSource.add(mTriggerAddData.setAddEnable(!hasExistScenePanel(false)));

        mDataSource.add(RuleThenIfData.buildThenData());
        List<BaseDev> thenDevs = mCmntyInterface.getLiteLnkgDevs(false);
        List<LnkgRuleAction> actions = mLiteAdvRule.getThenActions();
        if (!SysUtils.Arrays.isEmpty(actions)) {
            for (LnkgRuleAction action : actions) {
                RuleDelayAddData addData = null;
                RuleAdvConfigData cfgData = null;

                if (action instanceof LnkgDelay) {
                    LnkgDelay delay = (LnkgDelay) action;
                    addData = RuleDelayAddData.buildDelayData(delay.getDelay(), mDelayClickListener, mDeleteDelayClickListener);
                    addData.extraObj = delay;
                } else if (action instanceof LnkgRuleExecDev && !SysUtils.Arrays.isEmpty(thenDevs)) {
                    LnkgRuleExecDev exec = (LnkgRuleExecDev) action;
                    cfgData = new RuleAdvConfigData(this, false);
                    cfgData.extraObj = exec;
                    cfgData.deleteClickListener = mDeleteRuleClickListener;
                    cfgData.configUpdateListener = mConfigUpdateListener;
                    cfgData.setSupportDevs(mCmntyInterface, thenDevs);
                    List<Long> sn = exec.getSeltDevSn();
                    if (!SysUtils.Arrays.isEmpty(sn)) {
                        cfgData.setOrgLnkgConfigs(sn.get(0), exec.getDevConfigs());
                    }
                } else {
                    continue;
                }
                // Exactly one of the two is set here, because every other case continued above.
                mDataSource.add(cfgData != null ? cfgData : addData);
            }
        }
        // The add-then row carries the delay listener as well, so that it can add either a device
        // or a delay.
        mDataSource.add(RuleDelayAddData.buildAddThenData(
                mAddThenClickListener, mDelayClickListener));

        updateListDatas(mDataSource);
    }
}
