/*
 * Lists simple linkage rules, followed by recommended device-linkage templates, and handles
 * enabling, renaming, editing and deleting the rules. initDatas obtains the community interface
 * and event handle, and refreshPageUi builds the list from that interface by calling the rule step
 * and then the template step. Rule items flip their enable flag on click and persist it through
 * the shared check listener, which reverts the flag on failure. The swipe menu's edit entry opens
 * a rename/edit/delete dialog. While the page is resumed it listens for kit events in two id
 * ranges, and events 501 and 502 trigger a refresh that first fetches the interface again.
 */
package com.galmevo.lnkg2.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.lnkg.LnkgShareData;
import com.galmevo.lnkg.api.LnkgCmntyInterface;
import com.galmevo.lnkg.api.LnkgDevUiInfo;
import com.galmevo.lnkg.parse.LnkgLiteDev;
import com.galmevo.lnkg.parse.LnkgLiteSmpRule;
import com.galmevo.lnkg.parse.LnkgLiteTemplate;
import com.galmevo.lnkg.parse.LnkgRuleAction;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg.parse.LnkgRuleExecDev;
import com.galmevo.lnkg.parse.LnkgRuleIfCondition;
import com.galmevo.lnkg.parse.LnkgRuleTrigDev;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.data.RuleAdvItemData;
import com.galmevo.lnkg2.ui.data.RuleCommendData;
import com.galmevo.lnkg2.ui.data.RuleSmpItemData;
import com.galmevo.lnkg2.utils.LnkgLiteUtils;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.BaseSwipeHolder;
import com.galmevo.view.recyview.swipe.OnSwipeMenuItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LnkgModuleSimpleFragment extends BaseListFragment implements KitEventHandler {

    /**
     * Selects the swipe menu entries created for each rule item. initField sets bit 17, which
     * subclasses rely on by calling super.initField.
     */
    protected EnhBitSet mSwipeBitSet = new EnhBitSet();
    /**
     * This is null until initDatas succeeds. Nearly every other method uses it without a null
     * check, so it must be set before the list is refreshed.
     */
    protected LnkgCmntyInterface mCmntyInterface;

    private IItemClickListener<RuleSmpItemData> mItemClickListener =
            new IItemClickListener<RuleSmpItemData>() {
        @Override
        public void onItemClick(View v, RuleSmpItemData itemData) {
            // A zero cache id means the item has no rule or template behind it, so the click does
            // nothing. Rule items have a check listener and toggle their enable flag. Template
            // items from refreshCommendItems are given none, so they open the simple config page
            // with their module id as the third argument.
            if (itemData.mCacheId != 0) {
                if (itemData.mCheckListener != null) {
                    itemData.enable = !itemData.enable;
                    itemData.notifyDataChanged();
                    itemData.mCheckListener.onItemClick(v, itemData);
                } else {
                    LnkgConfigSimpleFragment.showThisPage(getContext(), 0, itemData.mCacheId);
                }
            }
        }
    };

    /**
     * 跳转配置页面
     */
    protected OnSwipeMenuItemClickListener mSwipeClickListener =
            new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(BaseSwipeHolder swipeHolder, int position,
                                    int menuId, String title) {
            // The open menu is closed before any dialog appears. Only menu id 17 on a rule item
            // leads to the edit dialog, and any other id just closes the menu.
            swipeHolder.close(true);
            BaseHolderData bindData = swipeHolder.getBindData();
            if (bindData instanceof RuleAdvItemData && menuId == 17) {
                RuleAdvItemData ruleAdvItemData = (RuleAdvItemData) bindData;
                handleSwipeEditClick(ruleAdvItemData);
            }
        }
    };

    /**
     * 控制条目选中回调
     */
    protected IItemClickListener<RuleAdvItemData> mItemCheckListener = new IItemClickListener<RuleAdvItemData>() {
        @Override
        public void onItemClick(View v, RuleAdvItemData itemData) {
            // itemData.enable already holds the new value, because the click listener flipped it
            // before calling here. A non-zero result counts as failure and undoes that flip, so
            // the switch shows the stored state again.
            int ret = mCmntyInterface.enableLnkgRule(itemData.mCacheId, itemData.enable);
            Log.Fragment.d("control rule enable, id = %d, enable = %s.",
                    itemData.mCacheId, itemData.enable);
            if (ret != 0) {
                AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                itemData.enable = !itemData.enable;
                itemData.notifyDataChanged();
            }
        }
    };

    private void handleDeleteRule(final int cacheId) {
        // The rule is deleted only when the dialog's confirm action runs, and this method does not
        // rebuild the list after it.
        LnkgLiteUtils.showDeleteRuleDialog(this,
                ThemeManager.getString(R.string.lnkg_lite_delete_rule_desc), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ret = mCmntyInterface.delLnkgRule(cacheId);
                if (ret != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
                Log.Fragment.d("delete rule, id = %d, ret = %d.", cacheId, ret);
            }
        });
    }

    private void handleSwipeEditClick(final RuleAdvItemData itemData) {
        LnkgLiteUtils.showEditRuleDialog(this, new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // The chosen entry is matched by comparing its text with the localized strings, so
                // these resources must match the entries the edit dialog shows. A title that
                // matches none of them does nothing.
                if (SysUtils.Text.equals(title, ThemeManager.getString(R.string.bsvw_comm_rename))) {
                    LnkgConfigNameFragment.showThisPage(getContext(), itemData.mCacheId,
                            itemData.title);
                } else if (SysUtils.Text.equals(title, ThemeManager.getString(R.string.lnkg_lite_edit_rule))) {
                    if (itemData instanceof RuleSmpItemData) {
                        LnkgConfigSimpleFragment.showThisPage(getContext(), itemData.mCacheId, 0);
                    } else {
                        // A bound id of 0 skips this check. A non-zero id whose rule the interface
                        // no longer returns blocks editing with a tip instead of opening the
                        // advanced editor.
                        if (itemData.mBindRuleId != 0) {
                            if (mCmntyInterface.getLnkgRule(itemData.mBindRuleId) == null) {
                                // 规则不存在
                                AlertToast.showAlert(ThemeManager.getString(R.string.lnkg_rule_edit_fail_bind_del_tips));
                                return;
                            }
                        }
                        LnkgConfigAdvanceFragment.showThisPage(getContext(),
                                itemData.mCacheId, itemData.title);
                    }
                } else if (SysUtils.Text.equals(title, ThemeManager.getString(R.string.common_delete))) {
                    handleDeleteRule(itemData.mCacheId);
                }
            }
        });
    }

    private void refreshCommendItems(List<BaseHolderData> mDatasList) {
        // 设备联动模板
        List<LnkgLiteTemplate> lnkgLiteModules = mCmntyInterface.getLiteLnkgModules();
        // The header item is added only when at least one template exists, so an empty template
        // list adds nothing to the page.
        if (!SysUtils.Arrays.isEmpty(lnkgLiteModules)) {
            RuleCommendData commendData = new RuleCommendData();
            mDatasList.add(commendData);
            for (LnkgLiteTemplate lnkgModules : lnkgLiteModules) {
                RuleSmpItemData itemData = new RuleSmpItemData();
                itemData.title = lnkgModules.getModuleName();
                LnkgDevUiInfo devUiInfo;
                List<LnkgLiteDev> ifDevCfgs = lnkgModules.getIfDevCfgs();
                // The trigger icon comes from the device type of the first "if" device. If there
                // is none, or its type is unknown, the default drawable is set instead of a path.
                // The executor icon below follows the same rule.
                if (!SysUtils.Arrays.isEmpty(ifDevCfgs)
                        && (devUiInfo = mCmntyInterface.getCustomLnkgDevType(ifDevCfgs.get(0).getDevice())) != null) {
                    itemData.triggerPath = devUiInfo.getLiteIconPath();
                } else {
                    itemData.triggerRid = R.drawable.lnkg_icon_default;
                }

                // 执行设备
                List<LnkgLiteDev> thenDevCfgs = lnkgModules.getThenDevCfgs();
                if (!SysUtils.Arrays.isEmpty(thenDevCfgs)
                        && (devUiInfo = mCmntyInterface.getCustomLnkgDevType(thenDevCfgs.get(0).getDevice())) != null) {
                    itemData.executorPath = devUiInfo.getLiteIconPath();
                } else {
                    itemData.executorRid = R.drawable.lnkg_icon_default;
                }
                itemData.mItemClickListener = mItemClickListener;
                // The module id goes into the cache id so that the click listener's non-zero check
                // passes and the template opens in the simple config page. No swipe menu is
                // attached to templates.
                itemData.mCacheId = lnkgModules.getModuleId();
                mDatasList.add(itemData);
            }
        }
    }

    private void refreshSmpRuleItems(List<BaseHolderData> mDatasList) {
        // Only LnkgLiteSmpRule entries are kept from this list, and any other rule type is
        // skipped.
        List<LnkgRuleBase> lnkgRuleBases = mCmntyInterface.getLiteLnkgRules(true);
        if (SysUtils.Arrays.isEmpty(lnkgRuleBases)) {
            return;
        }
        for (LnkgRuleBase lnkgRuleBase : lnkgRuleBases) {
            if (!(lnkgRuleBase instanceof LnkgLiteSmpRule)) {
                continue;
            }
            LnkgLiteSmpRule lnkgLiteSmpRule = (LnkgLiteSmpRule) lnkgRuleBase;
            RuleSmpItemData itemData = new RuleSmpItemData();
            itemData.title = lnkgLiteSmpRule.getModuleName();
            itemData.enable = lnkgLiteSmpRule.isEnable();
            itemData.mCacheId = lnkgLiteSmpRule.getRuleId();
            String triggerName = "";
            LnkgDevUiInfo devUiInfo = null;
            // 条件设备
            LnkgRuleIfCondition ifConditions = lnkgLiteSmpRule.getIfConditions();
            if (ifConditions != null && !SysUtils.Arrays.isEmpty(ifConditions.getTriggers())) {
                // Only the first trigger is shown. Its icon falls back to the default drawable
                // when its device type is unknown.
                LnkgRuleTrigDev lnkgRuleTrigDev = ifConditions.getTriggers().get(0);
                devUiInfo = mCmntyInterface.getCustomLnkgDevType(lnkgRuleTrigDev.getDevId());
                if (devUiInfo != null) {
                    itemData.triggerPath = devUiInfo.getLiteIconPath();
                } else {
                    itemData.triggerRid = R.drawable.lnkg_icon_default;
                }
                // 条件设备名称
                if (!SysUtils.Arrays.isEmpty(lnkgRuleTrigDev.getSeltDevSn())) {
                    // The name comes from the first selected device serial number. If there is no
                    // display name, the type name is formatted with the serial number, or the bare
                    // number is used. For example, serial 123 with no display name and no known
                    // type gives "123".
                    long seltDevSn = lnkgRuleTrigDev.getSeltDevSn().get(0);
                    triggerName = UiUtils.Dev.getDevShowName(seltDevSn, false);
                    if (SysUtils.Text.isEmpty(triggerName)) {
                        if (devUiInfo != null) {
                            triggerName = BsLogicUtils.Business.formatDefaultDev(devUiInfo.getName(), seltDevSn);
                        } else {
                            triggerName = String.valueOf(seltDevSn);
                        }
                    }
                }
            } else {
                itemData.triggerRid = R.drawable.lnkg_icon_default;
            }

            // 执行设备
            String actionName = "";
            ArrayList<LnkgRuleAction> thenActions = lnkgLiteSmpRule.getThenActions();
            if (!SysUtils.Arrays.isEmpty(thenActions)) {
                for (LnkgRuleAction lnkgRuleAction : thenActions) {
                    if (lnkgRuleAction instanceof LnkgRuleExecDev) {
                        LnkgRuleExecDev lnkgRuleExecDev = (LnkgRuleExecDev) lnkgRuleAction;
                        // 执行设备名称
                        devUiInfo = mCmntyInterface.getCustomLnkgDevType(lnkgRuleExecDev.getDevId());
                        if (devUiInfo != null) {
                            itemData.executorPath = devUiInfo.getLiteIconPath();
                        }

                        if (!SysUtils.Arrays.isEmpty(lnkgRuleExecDev.getSeltDevSn())) {
                            long seltDevSn = lnkgRuleExecDev.getSeltDevSn().get(0);
                            actionName = UiUtils.Dev.getDevShowName(seltDevSn, false);
                            if (SysUtils.Text.isEmpty(actionName)) {
                                if (devUiInfo != null) {
                                    actionName = BsLogicUtils.Business.formatDefaultDev(devUiInfo.getName(), seltDevSn);
                                } else {
                                    actionName = String.valueOf(seltDevSn);
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // The default icon is used when no exec action was found or its device type was
            // unknown, because executorPath then stays empty.
            if (SysUtils.Text.isEmpty(itemData.executorPath)) {
                itemData.executorRid = R.drawable.lnkg_icon_default;
            }

            if (!SysUtils.Text.isEmpty(lnkgLiteSmpRule.getDesc())) {
                // The rule's description is a format that receives the trigger and action names,
                // each left empty when no device serial was found. Rules without a description get
                // no desc.
                itemData.desc = SysUtils.Format.formatText(lnkgLiteSmpRule.getDesc(), triggerName, actionName);
            }
            itemData.mCheckListener = mItemCheckListener;
            itemData.mItemClickListener = mItemClickListener;
            itemData.setSwipeMenuItem(SwipeItemHelper.getInstance()
                    .createSwipeMenuByBitSet(mSwipeBitSet, mSwipeClickListener));
            mDatasList.add(itemData);
        }
    }

    public static void showThisPage(Context context, Bundle bundle) {
        SimpleActivity.startFragment(context, LnkgModuleSimpleFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        // If the factory returns null, a previously obtained interface and handle are kept, so the
        // method can still return true.
        LnkgCmntyInterface lnkgCmntyIf = LnkgShareData.sLnkgApiFactory.getCmntyInterface();
        if (lnkgCmntyIf != null) {
            mCmntyInterface = lnkgCmntyIf;
            mHandle = mCmntyInterface.getHandle();
        }
        return mCmntyInterface != null;
    }

    @Override
    protected void initField() {
        // 设置沉浸式
        setImmerseTitle(true);

        // 侧拉菜单
        mSwipeBitSet.set(17);

        // 设置布局背景
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_lite_module_simple));
        // This page does not call super.initField, so the title, transparent bar and swipe bit are
        // all set here.
        mCtrlBarHelper.setBarBackground(Color.TRANSPARENT);
    }

    @Override
    protected void initView() {
        super.initView();
        // 将控制栏的空间留出来
        mRootView.setPadding(0, ControlBarHelper.getTitleSpace(), 0,
                mShowTitle ? 0 : ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));
        setBackgroundImage(R.drawable.lnkg_shape_module_simpe_bg);
        // The empty-list image and text are recoloured so they stay readable on the page's
        // background drawable.
        setEmptyListImageColor(ThemeManager.getColor(R.color.comm_white_60), PorterDuff.Mode.SRC_IN);
        setEmptyListTextColor(0xccffffff);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // An open swipe menu is closed when the page pauses. Events are unregistered here and
        // registered again on resume, so events are only received while the page is visible.
        SwipeItemHelper.getInstance().closeOpenedSwipeItemWithAnim();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Two event id ranges are registered for the interface's handle, 500–699 and 700–799. Only
        // 501 and 502 are acted on below.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 500, 699);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 700, 799);
    }

    @Override
    public void onKitEventReceived(int eventId, int mgrCode, int errCode) {
        UiUtils.Dev.logKitEvent(this, eventId, mgrCode, errCode);
        // Every received event is logged, but only 501 and 502 cause a refresh. Other ids in the
        // registered ranges are ignored.
        switch (eventId) {
            case 501:
            case 502:
                refreshPageUi(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        List<BaseHolderData> mDatasList = new LinkedList<>();
        // Rules are added before templates, so the template header and its items always come after
        // the rules. An empty result is passed on to updateListDatas like any other list.
        refreshSmpRuleItems(mDatasList);
        refreshCommendItems(mDatasList);
        updateListDatas(mDatasList);
    }

    @Override
    protected void refreshPageUi(boolean fromEvent) {
        // Refreshes caused by events first fetch the interface and handle again, and are dropped
        // if no interface is available. Other refreshes always proceed.
        if (!fromEvent || initDatas()) {
            super.refreshPageUi(fromEvent);
        }
    }
}
