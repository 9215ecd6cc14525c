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
 * 网关联动控制规则列表：每条规则是一组同开同关的设备。
 * <p>点击规则展开编辑（支持联动的子设备各一行，选择按键位后保存），长按删除，最后一行新建规则。</p>
 */
public class McbGwUnionListFragment extends BaseListFragment implements KitEventHandler,
        IItemClickListener<SimpleNextData>, IItemLongClickListener<SimpleNextData> {

    protected McbGwDev mGwDev;
    private ClibMcbGw mGwData;
    /** 正在编辑的规则，null 表示没有 */
    private ClibUnionCtrlRule mEditRule;
    /** 编辑中的设备行，保存时从各行的 extraObj 取出 {@link ClibUnionCtrlDev} */
    private final List<BaseHolderData> mEditDatas = new ArrayList<>();

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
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
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        // 编辑中不刷新，避免丢掉未保存的选择
        if (event == 4 && mEditRule == null) {
            onRefreshDataAndUiEvent();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        List<BaseHolderData> datas = new ArrayList<>();
        boolean editShown = false;
        if (mGwData.mUnionRules != null) {
            for (ClibUnionCtrlRule rule : mGwData.mUnionRules) {
                SimpleNextData item = new SimpleNextData();
                item.title = getString(R.string.mbgw_union_rule_name, rule.mRuleId);
                item.desc = getDevNames(rule);
                item.extraObj = rule;
                item.mItemClickListener = this;
                item.mItemLongClickListener = this;
                datas.add(item);
                if (mEditRule != null && mEditRule.mRuleId == rule.mRuleId) {
                    addEditRows(datas);
                    editShown = true;
                }
            }
        }
        if (mEditRule != null && !editShown) {
            // 新建的规则
            addEditRows(datas);
        } else if (mEditRule == null) {
            SimpleBtnData add = new SimpleBtnData();
            add.title = getString(R.string.mbgw_union_add);
            add.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditRule = new ClibUnionCtrlRule();
                    mEditRule.mRuleId = getFreeRuleId();
                    refreshPageUi();
                }
            };
            datas.add(add);
        }
        updateListDatas(datas);
    }

    /** 编辑行：支持联动的子设备各一行，加一个保存按钮 */
    private void addEditRows(List<BaseHolderData> datas) {
        mEditDatas.clear();
        for (MacbeeSlave slave : mGwDev.getAllMacbeeSlaves()) {
            if (!(slave instanceof McbUnionInterface) || slave.isUnBound()) {
                continue;
            }
            ClibUnionCtrlDev ctrlDev = findDev(mEditRule, slave.getSn());
            BaseHolderData data = ((McbUnionInterface) slave).getMcbUnionHolderData(this, ctrlDev);
            if (data == null) {
                continue;
            }
            // 行在显示时按选择重建 extraObj；未显示过的行保持规则原有的设备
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
            if (data.extraObj instanceof ClibUnionCtrlDev) {
                devs.add((ClibUnionCtrlDev) data.extraObj);
            }
        }
        mEditRule.mDevs = devs.toArray(new ClibUnionCtrlDev[devs.size()]);
        if (mGwDev.ctrlModifyUnionRule(mEditRule) != 0) {
            AlertToast.showAlert(this, getString(R.string.bsvw_comm_fail));
            return;
        }
        mEditRule = null;
        mEditDatas.clear();
        refreshPageUi();
    }

    @Override
    public void onItemClick(View view, SimpleNextData data) {
        ClibUnionCtrlRule rule = (ClibUnionCtrlRule) data.extraObj;
        try {
            // 再次点击正在编辑的规则则收起
            mEditRule = (mEditRule != null && mEditRule.mRuleId == rule.mRuleId) ? null : rule.clone();
        } catch (CloneNotSupportedException e) {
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
                        if (mGwDev.ctrlDeleteRule(rule.mRuleId) != 0) {
                            AlertToast.showAlert(McbGwUnionListFragment.this, getString(R.string.bsvw_comm_fail));
                        }
                    }
                });
        return true;
    }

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

    /** 新规则使用最小的未被占用的 ID */
    private byte getFreeRuleId() {
        byte id = 1;
        while (mGwData.mUnionRules != null && containsRule(id)) {
            id++;
        }
        return id;
    }

    private boolean containsRule(byte id) {
        for (ClibUnionCtrlRule rule : mGwData.mUnionRules) {
            if (rule.mRuleId == id) {
                return true;
            }
        }
        return false;
    }
}
