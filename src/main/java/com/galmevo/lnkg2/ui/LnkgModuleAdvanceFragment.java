/*
 * Shows the advanced linkage rules as a list, reusing the parent fragment's data access, event
 * registration, swipe menu and enable-toggle handling, and replacing only the title, background
 * and the way the list is built. Rules come from the community interface's
 * getLiteLnkgRules(false). Lite advanced rules become items directly, while panel rules appear
 * only if they have a positive first execution rule id. When no rules exist, a single "add" item
 * is shown instead, and it opens the naming page for a new rule just as the title bar's add button
 * does.
 */
package com.galmevo.lnkg2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.ui.ControlBarHelper;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.parse.LnkgLiteAdvRule;
import com.galmevo.lnkg.parse.LnkgPanelRule;
import com.galmevo.lnkg.parse.LnkgRuleBase;
import com.galmevo.lnkg2.R;
import com.galmevo.lnkg2.ui.data.RuleAdvItemData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.LinkedList;
import java.util.List;

public class LnkgModuleAdvanceFragment extends LnkgModuleSimpleFragment {
    /**
     * Add items open the new-rule page. Other items with a non-zero cache id flip their enable
     * flag and redraw before calling the check listener, because that listener sends the
     * already-flipped value and flips it back on failure. Items with a zero cache id, or with no
     * check listener, ignore the click.
     */
    private IItemClickListener<RuleAdvItemData> mItemClickListener =
            new IItemClickListener<RuleAdvItemData>() {
        @Override
        public void onItemClick(View v, RuleAdvItemData itemData) {
            if (itemData.isAddItem){
                gotoAddAdvanceRulePage();
            } else if (itemData.mCacheId != 0) {
                if (itemData.mCheckListener != null) {
                    itemData.enable = !itemData.enable;
                    itemData.notifyDataChanged();
                    itemData.mCheckListener.onItemClick(v, itemData);
                }
            }
        }
    };

    private void gotoAddAdvanceRulePage() {
        // An id of 0 and an empty name ask the naming page to create a rule rather than rename
        // one.
        LnkgConfigNameFragment.showThisPage(getContext(), 0, "");
    }

    public static void showThisPage(Context context, Bundle bundle) {
        SimpleActivity.startFragment(context, LnkgModuleAdvanceFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // The parent call must run first: it fills the swipe bitset used for the menus built in
        // refreshPageUi and sets its own title, which the next line replaces.
        super.initField();
        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_lite_module_advance));
        mCtrlBarHelper.addRightButton(R.drawable.bsvw_comm_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddAdvanceRulePage();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // 将控制栏的空间留出来
        mRootView.setPadding(0, ControlBarHelper.getTitleSpace(), 0,
                mShowTitle ? 0 : ThemeManager.getDimens(R.dimen.fmwk_tab_layout_height));
        // This top padding keeps the list below the immersive title bar, and the bottom padding
        // clears the tab bar only when the page's own title is hidden.
        setBackgroundImage(R.drawable.lnkg_shape_module_advance_bg);
    }

    @Override
    public void refreshPageUi() {
        List<BaseHolderData> mDatasList = new LinkedList<>();

        List<LnkgRuleBase> lnkgRuleBases = mCmntyInterface.getLiteLnkgRules(false);
        // An empty or missing rule list produces only the add item and stops here, so the add
        // entry never appears next to real rules.
        if (SysUtils.Arrays.isEmpty(lnkgRuleBases)) {
            RuleAdvItemData itemAddData = new RuleAdvItemData();
            itemAddData.isAddItem = true;
            itemAddData.mItemClickListener = mItemClickListener;
            mDatasList.add(itemAddData);
            updateListDatas(mDatasList);
            return;
        }

        for (LnkgRuleBase lnkgRuleBase : lnkgRuleBases) {
            if (lnkgRuleBase instanceof LnkgLiteAdvRule) {
                LnkgLiteAdvRule lnkgLiteAdvRule = (LnkgLiteAdvRule) lnkgRuleBase;
                RuleAdvItemData itemData = new RuleAdvItemData();
                itemData.title = lnkgLiteAdvRule.getModuleName();
                itemData.enable = lnkgLiteAdvRule.isEnable();
                itemData.mCacheId = lnkgLiteAdvRule.getRuleId();
                itemData.mCheckListener = mItemCheckListener;
                itemData.mItemClickListener = mItemClickListener;
                itemData.setSwipeMenuItem(SwipeItemHelper.getInstance()
                        .createSwipeMenuByBitSet(mSwipeBitSet, mSwipeClickListener));
                mDatasList.add(itemData);
            } else if (lnkgRuleBase instanceof LnkgPanelRule) {
                LnkgPanelRule lnkgPanelRule = (LnkgPanelRule) lnkgRuleBase;
                final List<Integer> liteExecRuleIds = lnkgPanelRule.getLiteExecRuleIds();
                // 执行规则
                int execRuleId = 0;
                // Only the first execution rule id is used. For example, ids [42, 7] bind the item
                // to 42.
                if (!SysUtils.Arrays.isEmpty(liteExecRuleIds)) {
                    execRuleId = liteExecRuleIds.get(0);
                }

                // A panel rule with no positive execution rule has nothing to bind to, so it gets
                // no list item.
                if (execRuleId <= 0) {
                    continue;
                }

                RuleAdvItemData itemData = new RuleAdvItemData();
                itemData.title = lnkgPanelRule.getModuleName();
                itemData.enable = lnkgPanelRule.isEnable();
                itemData.mCacheId = lnkgPanelRule.getRuleId();
                itemData.mCheckListener = mItemCheckListener;
                itemData.mItemClickListener = mItemClickListener;
                // The edit handler in the parent checks this bound id and refuses to open the
                // editor if that rule no longer exists.
                itemData.mBindRuleId = execRuleId;
                itemData.setSwipeMenuItem(SwipeItemHelper.getInstance()
                        .createSwipeMenuByBitSet(mSwipeBitSet, mSwipeClickListener));
                mDatasList.add(itemData);
            }
        }
        updateListDatas(mDatasList);
    }
}
