/*
 * Shows the gateway's union rules and edits one rule at a time inline. mEditRule holds a clone of
 * the rule being edited, or a fresh rule with the smallest free id. While it is set, refreshPageUi
 * places the edit rows and a save button under that rule's row, or at the end for a new rule, and
 * leaves out the add button. Save collects the ClibUnionCtrlDev values from the edit rows'
 * extraObj, sends the rule with ctrlModifyUnionRule and leaves edit mode only on success. Kit
 * events for this gateway rebuild the list only outside edit mode, and a long press asks for
 * confirmation before deleting.
 */
package com.galmevo.mcbgw.ui;

import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.data.ClibMcbGw;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.mcbgw.data.ClibUnionCtrlRule;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcbgw.dev.McbUnionInterface;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleBtnData;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's union rule list: each rule is a set of devices switched on and off together.
 * <p>Tapping a rule opens it for editing (one row per sub-device that supports union; pick the keys, then save), a long press deletes it, the last row adds a rule.</p>
 */
public class McbGwUnionListFragment extends BaseListFragment implements KitEventHandler,
        IItemClickListener<SimpleNextData>, IItemLongClickListener<SimpleNextData> {

    /**
     * Set by initDatas; every other method uses it without a check.
     */
    protected McbGwDev mGwDev;
    /**
     * Taken once in initDatas; each rebuild reads mUnionRules from this same object.
     */
    private ClibMcbGw mGwData;
    /** Rule being edited, null for none */
    private ClibUnionCtrlRule mEditRule;
    /** Device rows being edited; saving takes each row's {@link ClibUnionCtrlDev} from its extraObj */
    private final List<BaseHolderData> mEditDatas = new ArrayList<>();

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // The page fails unless the device is a gateway that also has union data.
        if (!(dev instanceof McbGwDev) || ((McbGwDev) dev).getMcbGwData() == null) {
            return false;
        }
        mGwDev = (McbGwDev) dev;
        mGwData = mGwDev.getMcbGwData();
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyListText(getString(R.string.mbgw_union_empty));
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers for this gateway's handle only, unlike the control page, which listens to all
        // devices.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // no refresh while editing, so unsaved choices stay
        if (event == 4 && mEditRule == null) {
            onRefreshDataAndUiEvent();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        boolean editShown = false;
        // With null rules there are no rule rows; outside edit mode only the add button is shown.
        if (mGwData.mUnionRules != null) {
            for (ClibUnionCtrlRule rule : mGwData.mUnionRules) {
                SimpleNextData item = new SimpleNextData();
                item.title = getString(R.string.mbgw_union_rule_name, rule.mRuleId);
                item.desc = getDevNames(rule);
                item.extraObj = rule;
                item.mItemClickListener = this;
                item.mItemLongClickListener = this;
                datas.add(item);
                // Matches by id because mEditRule is a clone, not the listed object.
                if (mEditRule != null && mEditRule.mRuleId == rule.mRuleId) {
                    addEditRows(datas);
                    editShown = true;
                }
            }
        }
        // When the rule being edited is not in the list, as with a new rule, its edit rows go at
        // the end.
        if (mEditRule != null && !editShown) {
            // a new rule
            addEditRows(datas);
        } else if (mEditRule == null) {
            SimpleBtnData add = new SimpleBtnData();
            add.title = getString(R.string.mbgw_union_add);
            add.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a new rule with the smallest free id; the redraw shows its edit rows
                    // with no device chosen.
                    mEditRule = new ClibUnionCtrlRule();
                    mEditRule.mRuleId = getFreeRuleId();
                    refreshPageUi();
                }
            };
            datas.add(add);
        }
        updateListDatas(datas);
    }

    /** Edit rows: one per sub-device that supports union, plus a save button */
    private void addEditRows(List<BaseHolderData> datas) {
        // Cleared on each rebuild, so save sees only the rows currently shown.
        mEditDatas.clear();
        for (MacbeeSlave slave : mGwDev.getAllMacbeeSlaves()) {
            // Skips sub-devices that do not implement McbUnionInterface and sub-devices that are
            // unbound.
            if (!(slave instanceof McbUnionInterface) || slave.isUnBound()) {
                continue;
            }
            // Null when the sub-device is not yet part of the rule.
            ClibUnionCtrlDev ctrlDev = findDev(mEditRule, slave.getSn());
            BaseHolderData data = ((McbUnionInterface) slave).getMcbUnionHolderData(this, ctrlDev);
            // A sub-device whose holder data is null gets no row and adds nothing to the rule.
            if (data == null) {
                continue;
            }
            // a shown row rebuilds extraObj from its choice; a row never shown keeps the rule's device
            if (data.extraObj == null) {
                data.extraObj = ctrlDev;
            }
            mEditDatas.add(data);
        }
        datas.addAll(mEditDatas);
        SimpleBtnData save = new SimpleBtnData();
        save.title = getString(R.string.mbgw_union_save);
        save.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEditRule();
            }
        };
        datas.add(save);
    }

    private void saveEditRule() {
        List<ClibUnionCtrlDev> devs = new ArrayList<>();
        for (BaseHolderData data : mEditDatas) {
            // Rows whose extraObj is null or of another type are left out; with three rows and one
            // null, for example, the rule is sent with two devices.
            if (data.extraObj instanceof ClibUnionCtrlDev) {
                devs.add((ClibUnionCtrlDev) data.extraObj);
            }
        }
        mEditRule.mDevs = devs.toArray(new ClibUnionCtrlDev[devs.size()]);
        // On failure edit mode stays open, so the choices are kept for another try.
        if (mGwDev.ctrlModifyUnionRule(mEditRule) != 0) {
            AlertToast.showAlert(this, getString(R.string.bsvw_comm_fail));
            return;
        }
        // Leaving edit mode before the refresh brings back the add button and lets kit events
        // refresh the list again.
        mEditRule = null;
        mEditDatas.clear();
        refreshPageUi();
    }

    @Override
    public void onItemClick(View view, SimpleNextData data) {
        ClibUnionCtrlRule rule = (ClibUnionCtrlRule) data.extraObj;
        // Editing works on a copy made by clone.
        try {
            // tapping the rule being edited again closes it
            mEditRule = (mEditRule != null && mEditRule.mRuleId == rule.mRuleId) ? null : rule.clone();
        } catch (CloneNotSupportedException e) {
            // A failed clone leaves edit mode closed.
            mEditRule = null;
        }
        refreshPageUi();
    }

    @Override
    public boolean onItemLongClick(View view, SimpleNextData data) {
        final ClibUnionCtrlRule rule = (ClibUnionCtrlRule) data.extraObj;
        DialogFactory.showSimpleTipsDialog(this, getString(R.string.mbgw_union_delete),
                getString(R.string.mbgw_union_delete_tips, rule.mRuleId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A nonzero result shows the failure toast; on success the list changes
                        // only on a later refresh, such as an event 4.
                        if (mGwDev.ctrlDeleteRule(rule.mRuleId) != 0) {
                            AlertToast.showAlert(McbGwUnionListFragment.this, getString(R.string.bsvw_comm_fail));
                        }
                    }
                });
        // Always consumes the long press, whatever the dialog's outcome.
        return true;
    }

    /**
     * Joins the rule's device names with ", "; devices A and B give "A, B", and a null or empty
     * array gives "".
     */
    private String getDevNames(ClibUnionCtrlRule rule) {
        StringBuilder names = new StringBuilder();
        if (rule.mDevs != null) {
            for (ClibUnionCtrlDev dev : rule.mDevs) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(UiUtils.Dev.getDevShowName(dev.mDevSn, true));
            }
        }
        return names.toString();
    }

    /**
     * Returns the first device in the rule with this sn, or null when there is none or the array
     * is null.
     */
    private static ClibUnionCtrlDev findDev(ClibUnionCtrlRule rule, long sn) {
        if (rule.mDevs != null) {
            for (ClibUnionCtrlDev dev : rule.mDevs) {
                if (dev.mDevSn == sn) {
                    return dev;
                }
            }
        }
        return null;
    }

    /** A new rule takes the smallest free id */
    private byte getFreeRuleId() {
        // Counts up from 1 past the ids already used; rules 1, 2 and 4 give 3, and null rules give
        // 1.
        byte id = 1;
        while (mGwData.mUnionRules != null && containsRule(id)) {
            id++;
        }
        return id;
    }

    private boolean containsRule(byte id) {
        // Only called from getFreeRuleId after its null check, so mUnionRules is not null here.
        for (ClibUnionCtrlRule rule : mGwData.mUnionRules) {
            if (rule.mRuleId == id) {
                return true;
            }
        }
        return false;
    }
}
