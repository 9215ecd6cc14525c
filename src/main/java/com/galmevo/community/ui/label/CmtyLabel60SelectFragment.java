/*
 * Lets the user choose which devices belong to a community label, both when creating a new label
 * (id 0) and when editing an existing one. initDatas collects the devices and drops virtual,
 * unauthorized, binding and unbound ones. It then groups the rest into branches and seeds the
 * selected serial numbers from the label. refreshPageUi turns the devices into group rows with
 * checkable children or into single device rows, and their click listeners keep mSelectedSns in
 * step with each row's check state. The complete button writes the selected serials into the label
 * and calls add or edit. The outcome arrives later as a kit event, handled only between resume and
 * pause.
 */
package com.galmevo.community.ui.label;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.LabelBranchStrategy;
import com.galmevo.community.R;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.community.api.CmntyInterface;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.ui.label.data.CmtyLabel60ChildData;
import com.galmevo.community.ui.label.data.CmtyLabel60DevData;
import com.galmevo.community.ui.label.data.CmtyLabel60GroupData;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.data.SimpleLineData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IGroupClickListener;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.dev.DevRecordData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc 设备列表选择页面
 */
public class CmtyLabel60SelectFragment extends BaseListFragment implements KitEventHandler {
    // 创建或编辑标签必要的数据
    private static final String KEY_LABEL_ID = "lbf.k.label_id";
    private static final String KEY_LABEL_NAME = "lbf.k.label_name";

    // key自增，每个holder不同
    private static int sHolderKey = 1;
    /**
     * Returns the counter and then increments it, starting at 1; the counter is static, so keys
     * differ across every instance of this fragment in the process.
     */
    private static int holderKey() {
        return (sHolderKey ++);
    }

    /**
     * Loading dialog shown while an add or edit request is pending; null when none is shown, which
     * onBackPressed uses to decide whether back only closes the dialog.
     */
    private MsgDialogFragment mDialogFragment;

    // 数据用到的接口
    private CmntyInterface mCmntyInterface;
    /**
     * Supplies the record status count shown on group rows; initDatas reports failure when it is
     * null.
     */
    private DevRecordData mDevRecordData;

    // 标签以及设备列表
    private int mLabelId;
    private String mLabelName;
    /**
     * Label being built or edited: a fresh instance when the id is 0, otherwise the matching entry
     * from the interface's label list, and null when no entry matches.
     */
    private ClibCmntyLabel mLabelItem;
    /**
     * Top-level rows after branching and sorting; each entry is either a BranchDev holding
     * sub-devices or a single device.
     */
    private List<BaseDev> mLabelDevs = new ArrayList<>();
    /**
     * Serial numbers currently checked; it is read when rows are rebuilt and when the label is
     * saved, so row check state and this set must change together.
     */
    private Set<Long> mSelectedSns = new HashSet<>();
    /**
     * Maps a branch id to its holder key so a rebuilt group row gets the same key it had before.
     */
    private Map<String, Integer> mGroupExpandKeyMaps = new HashMap<>();

    private IGroupClickListener<BaseHolderData> mGroupItemClickListener = new IGroupClickListener<BaseHolderData>() {
        @Override
        public void onGroupItemClick(View view, BaseHolderData data) {
            // Group rows toggle through the group check listener, then only the group row is
            // redrawn here; the listener redraws each child itself.
            if (data instanceof ICheckStateSet) {
                mGroupItemCheckListener.onChecked((ICheckStateSet) data);
                data.notifyDataChanged();
            }
        }
    };

    /**
     * 分组点击事件处理
     */
    private ICheckListener mGroupItemCheckListener = new ICheckListener() {
        @Override
        public void onChecked(@NonNull ICheckStateSet stateSet) {
            if (stateSet instanceof CmtyLabel60GroupData) {
                CmtyLabel60GroupData groupData = (CmtyLabel60GroupData) stateSet;
                List<BaseHolderData> childList = groupData.getChildList();
                // First pass: if any child is checked, the click clears the whole group; only when
                // none is checked does it check all. For example, three children with one checked
                // all end unchecked.
                boolean hasDevBeChecked = false;
                for (BaseHolderData holderData : childList) {
                    // Skips non-checkable children, such as the divider line that refreshPageUi
                    // adds as the first child.
                    if (!(holderData instanceof ICheckStateSet)) {
                        continue;
                    }
                    if (((ICheckStateSet) holderData).getChecked() == CheckState.ALL_CHECKED) {
                        hasDevBeChecked = true;
                        break;
                    }
                }

                for (BaseHolderData holderData : childList) {
                    // Children without a BaseDev have no serial to track, so their check state is
                    // left as it is.
                    if (!(holderData instanceof ICheckStateSet)
                            || !(holderData.extraObj instanceof BaseDev)) {
                        continue;
                    }

                    ICheckStateSet child = (ICheckStateSet) holderData;
                    long sn = ((BaseDev) holderData.extraObj).getSn();
                    if (hasDevBeChecked) {
                        child.setChecked(CheckState.ALL_UNCHECKED);
                        mSelectedSns.remove(sn);
                    } else {
                        child.setChecked(CheckState.ALL_CHECKED);
                        mSelectedSns.add(sn);
                    }
                    holderData.notifyDataChanged();
                }

                // After a group click the group is fully checked or fully unchecked, never
                // partial; the caller redraws the group row.
                CheckState state = hasDevBeChecked ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED;
                stateSet.setChecked(state);
            }
        }
    };

    private IItemClickListener<BaseHolderData> mDevItemClickListener = new IItemClickListener<BaseHolderData>() {
        @Override
        public void onItemClick(View view, BaseHolderData data) {
            if (data instanceof ICheckStateSet) {
                mDevItemCheckListener.onChecked((ICheckStateSet) data);
                data.notifyDataChanged();
            }
        }
    };

    /**
     * 设备点击事件处理
     */
    private ICheckListener mDevItemCheckListener = new ICheckListener() {
        @Override
        public void onChecked(@NonNull ICheckStateSet stateSet) {
            if (!(stateSet instanceof BaseHolderData)) {
                return;
            }
            long sn = 0;
            BaseHolderData holderData = (BaseHolderData) stateSet;
            if (holderData.extraObj instanceof BaseDev) {
                sn = ((BaseDev) holderData.extraObj).getSn();
            }

            // Toggles this row and mirrors the change in mSelectedSns.
            if (stateSet.getChecked() == CheckState.ALL_CHECKED) {
                stateSet.setChecked(CheckState.ALL_UNCHECKED);
                mSelectedSns.remove(sn);
            } else {
                stateSet.setChecked(CheckState.ALL_CHECKED);
                mSelectedSns.add(sn);
            }

            // Only child rows inside a group update their group; standalone device rows stop here.
            if (stateSet instanceof CmtyLabel60ChildData) {
                CmtyLabel60ChildData childData = (CmtyLabel60ChildData) stateSet;
                if (!(childData.groupData instanceof CmtyLabel60GroupData)) {
                    return;
                }

                CmtyLabel60GroupData groupData = (CmtyLabel60GroupData) childData.groupData;
                CheckState groupState;
                // Checking one child marks the whole group ALL_CHECKED at once, even when siblings
                // are still unchecked.
                if (stateSet.getChecked() == CheckState.ALL_CHECKED) {
                    groupState = CheckState.ALL_CHECKED;
                } else {
                    // Unchecking a child clears the group only if no sibling remains checked; if
                    // one does, the group's state is left untouched and the group is not redrawn.
                    boolean hasChecked = false;
                    for (BaseHolderData childHolderData : groupData.getChildList()) {
                        if (!(childHolderData instanceof ICheckStateSet)) {
                            continue;
                        }

                        if (((ICheckStateSet) childHolderData).getChecked() == CheckState.ALL_CHECKED) {
                            hasChecked = true;
                            break;
                        }
                    }
                    if (hasChecked) {
                        return;
                    } else {
                        groupState = CheckState.ALL_UNCHECKED;
                    }
                }

                groupData.setChecked(groupState);
                groupData.notifyDataChanged();
            }
        }
    };

    /**
     * 跳转到此页面
     * @param frag Fragment
     * @param labelId 标签id
     * @param labelName 标签名称
     */
    public static void showThisPage(BaseFragment frag, int labelId, String labelName) {
        // Passes the label id and name for initField to read back; an id of 0 means a new label.
        // The page is started for a result with request code 0; the result is RESULT_OK after a
        // successful save and RESULT_CANCELED on back.
        Bundle b = new Bundle();
        b.putBoolean("bf.k.st", true);
        b.putInt(KEY_LABEL_ID, labelId);
        b.putString(KEY_LABEL_NAME, labelName);
        SimpleActivity.startFragmentForResult(frag, CmtyLabel60SelectFragment.class, b, 0);
    }

    /**
     * 数据初始化
     * @return false表示数据获取失败
     */
    @Override
    protected boolean initDatas() {
        // 接口获取
        if (UiShareData.sApiFactory instanceof CmntyApiFactory) {
            // mCmntyInterface stays null when the factory is not a CmntyApiFactory, and initDatas
            // then reports failure.
            mCmntyInterface = ((CmntyApiFactory) UiShareData.sApiFactory).getCmntyInterface();
        }
        mDevRecordData = ShareData.sDataManager.getRecordTypeData();

        // 获取所有的设备列表
        List<BaseDev> devss = UiShareData.sApiFactory.getDevs();
        List<BaseDev> labelDevs = new ArrayList<>();
        // Every device that passes the filters is offered, whether or not the label already
        // contains it.
        if (!SysUtils.Arrays.isEmpty(devss)) {
            for (BaseDev dev : devss) {
                // 过滤掉虚拟设备和未授权（可能被删除）的设备
                if (dev.isVirtualDev() || !dev.isAuthorized()) {
                    continue;
                }
                // 过滤掉子设备正在绑定、被解绑列表
                if (dev instanceof Slave) {
                    Slave slave = (Slave) dev;
                    if (slave.isUnBound() || slave.isBinding()) {
                        continue;
                    }
                }
                labelDevs.add(dev);
            }
        }

        // 标签数据获取
        if (mLabelId == 0 || mCmntyInterface == null) {
            // An id of 0 or a missing interface yields a fresh label; otherwise a label that is
            // not found leaves mLabelItem null and initDatas returns false.
            mLabelItem = new ClibCmntyLabel();
        } else {
            ClibCmntyLabel label = findCmtyLabelItem();
            mLabelItem = label;
        }
        if (mLabelItem != null) {
            // The name from the extras overrides the stored name. The label's existing serials
            // join the selection, and the set ignores repeats when initDatas runs again.
            mLabelItem.setName(mLabelName);
            mSelectedSns.addAll(mLabelItem.getDevsSn());
        }

        // 分组
        mLabelDevs.clear();
        List<BaseDev> branchLabels = UiShareData.sApiFactory.branchDevs(labelDevs, new LabelBranchStrategy());
        mLabelDevs.addAll(branchLabels);
        CmtyLabelHelper.sortLabelDevs(mLabelDevs);

        // False when the label, the interface or the record data is missing;
        // refreshPageUi(boolean) then skips the base refresh.
        return mLabelItem != null && mCmntyInterface != null && mDevRecordData != null;
    }

    @Override
    protected void initField() {
        // 初始化页面显示
        mLabelId = mExtra.getInt(KEY_LABEL_ID);
        // mLabelId read here decides the title, the success and failure texts and the loading
        // text; an id of 0 means create.
        mLabelName = mExtra.getString(KEY_LABEL_NAME);
        mCtrlBarHelper.setTitle(ThemeManager.getString(mLabelId == 0 ?
                R.string.cmty_label_add_title : R.string.cmty_label_edit_title));
        mCtrlBarHelper.addRightTextButton(R.string.common_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLabelItem == null || mCmntyInterface == null) {
                    showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    return;
                }
                // Only serials of devices still shown in the list are saved, so selected serials
                // from the label whose devices were filtered out are dropped.
                long[] snsLong = getAllSelectedSns();
                mLabelItem.setSns(snsLong);

                int errorCode;
                // A label with id 0 is added and any other id is edited. A return code of 0 only
                // means the request was accepted; the wait dialog then stays until event 515 or
                // 516 reaches onKitEventReceived.
                if (mLabelItem.getId() == 0) {
                    errorCode = mCmntyInterface.addLabel(mLabelItem);
                } else {
                    errorCode = mCmntyInterface.editLabel(mLabelItem);
                }
                if (errorCode == 0) {
                    showWaitDialog();
                } else {
                    showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
        setEmptyListText(ThemeManager.getString(R.string.cmty_label_no_dev_support));
    }

    @Override
    public boolean onBackPressed() {
        // With a dialog showing, back only closes it and returns false, leaving the page open
        // without setting a result.
        if (mDialogFragment != null) {
            dismissDialog();
            return false;
        }
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Registration is undone here and repeated in onCompatResume, so results that arrive while
        // paused are not handled by this page.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        ShareData.sKitEventDispatcher.registerEvent(this,
                0,
                500,
                699
        );
    }

    @Override
    public void onKitEventReceived(int event, int error, int handle) {
        UiUtils.Dev.logKitEvent(this, event, error, handle);
        switch (event) {
            // On 515 the page closes the dialog, returns RESULT_OK and finishes; on 516 it shows
            // the failure text and stays open so the user can retry.
            case 515:
                showAlert(ThemeManager.getString(mLabelId == 0 ?
                        R.string.cmty_label_create_success : R.string.cmty_label_edit_success));
                dismissDialog();
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
            case 516:
                showAlert(ThemeManager.getString(mLabelId == 0 ?
                        R.string.cmty_label_create_fail : R.string.cmty_label_edit_fail));
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 获取整个List所有选中的设备的Sn，子设备也包含在内
     * @return 所有选中设备的Sn
     */
    @NonNull
    private long[] getAllSelectedSns() {
        // Walks mLabelDevs in order, flattening branches into their sub-devices, and keeps only
        // serials found in mSelectedSns. For example, a branch with sub-devices 11 and 12 plus a
        // single device 20, with 12 and 20 selected, yields [12, 20].
        List<Long> snList = new LinkedList<>();
        for (BaseDev dev : mLabelDevs) {
            if (dev instanceof BranchDev) {
                BranchDev branchDev = (BranchDev) dev;
                List<BaseDev> subDevs = branchDev.getDevList();
                if (SysUtils.Arrays.isEmpty(subDevs)) {
                    // A branch with no sub-devices adds nothing; a branch's own serial is never
                    // saved.
                    continue;
                }
                for (BaseDev subDev : subDevs) {
                    long subSn = subDev.getSn();
                    if (mSelectedSns.contains(subSn)) {
                        snList.add(subSn);
                    }
                }
            } else {
                long sn = dev.getSn();
                if (mSelectedSns.contains(sn)) {
                    snList.add(sn);
                }
            }
        }
        return SysUtils.Arrays.toLongArray(snList);
    }

    /**
     * 列表页面UI刷新
     */
    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Rows are rebuilt from scratch on each refresh, taking check states from mSelectedSns
        // rather than from the previous rows.
        List<BaseHolderData> rvDatas = new LinkedList<>();
        for (BaseDev labelDev : mLabelDevs) {
            BaseHolderData holderData;
            if (labelDev instanceof BranchDev) {
                // 分组处理
                final BranchDev branchDev = (BranchDev) labelDev;

                List<BaseHolderData> groupList = new LinkedList<>();
                CmtyLabel60GroupData groupData = new CmtyLabel60GroupData();
                groupData.groupName = UiUtils.Dev.getDevName(branchDev);
                groupData.iconRid = branchDev.getSmallIconRid();
                groupData.extraObj = branchDev;
                groupData.mGroupClickListener = mGroupItemClickListener;
                // Groups start collapsed on each rebuild.
                groupData.setExpanded(false);
                // The same branch id returns the same key on every rebuild.
                groupData.setGroupHolderDataKey(getGroupHolderKey(labelDev.branchId()));
                groupData.setCheckListener(mGroupItemCheckListener);
                List<BaseDev> devList = branchDev.getDevList();
                if (!SysUtils.Arrays.isEmpty(devList)) {
                    List<BaseHolderData> childList = new LinkedList<>();
                    // The first child is a divider with no check state; the check listeners skip
                    // it because it is not an ICheckStateSet.
                    SimpleLineData lineData = new SimpleLineData(ThemeManager.getDimens(R.dimen.dp_1));
                    lineData.setBgColorRid(R.color.comm_transparent);
                    lineData.setLineColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_ui_other_7, 0x33000000));
                    lineData.setLineMargin(ThemeManager.getDimens(R.dimen.dp_16), 0);
                    childList.add(lineData);
                    // Counts down from the child count once for each selected child.
                    int unselectedNum = devList.size();
                    int dev2OnlineNum = 0;
                    List<Long> subDevsSnList = new ArrayList<>();
                    for (BaseDev subDev : devList) {
                        CmtyLabel60ChildData item = new CmtyLabel60ChildData();
                        item.devName = UiUtils.Dev.getDevShowName(subDev);
                        item.iconRid = subDev.getSmallIconRid();
                        if (subDev.isOnline()) {
                            item.online = true;
                            dev2OnlineNum++;
                        }
                        item.devDesc = subDev.getLabelDesc(getContext());
                        item.extraObj = subDev;
                        item.mItemClickListener = mDevItemClickListener;
                        item.setCheckListener(mDevItemCheckListener);
                        if (mSelectedSns.contains(subDev.getSn())) {
                            item.setChecked(CheckState.ALL_CHECKED);
                            unselectedNum--;
                        } else {
                            item.setChecked(CheckState.ALL_UNCHECKED);
                        }
                        item.setChecked(mSelectedSns.contains(subDev.getSn()) ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                        item.groupData = groupData;
                        subDevsSnList.add(subDev.getSn());
                        childList.add(item);
                    }
                    groupData.setChildList(childList);
                    // For example, four children with one selected leave unselectedNum at 3, below
                    // 4, so HAS_CHECKED; none selected leaves 4, so ALL_UNCHECKED; all selected
                    // leaves 0, so ALL_CHECKED.
                    groupData.setChecked((unselectedNum <= 0) ?
                            CheckState.ALL_CHECKED : ((unselectedNum < devList.size()) ?
                                                                CheckState.HAS_CHECKED : CheckState.ALL_UNCHECKED));
                    // Description type 0 clears the record text and types 2, 4 and 6 pick a text;
                    // any other type leaves the field as the new group data holds it.
                    switch (branchDev.getDescType()) {
                        case 0: groupData.recordDesc = null; break;
                        case 2: groupData.recordDesc = ThemeManager.getString(R.string.bsvw_swipe_menu_defence); break;
                        case 4: groupData.recordDesc = ThemeManager.getString(R.string.bsvw_comm_open); break;
                        case 6: groupData.recordDesc = ThemeManager.getString(R.string.cmty_label_power_on); break;
                        default: break;
                    }
                    if (!SysUtils.Text.isEmpty(groupData.recordDesc)) {
                        // The record count covers all sub-device serials of this group and is
                        // looked up only when there is a description to show it with.
                        groupData.recordNum = mDevRecordData.getRecordExtraData(subDevsSnList).getStatusNum();
                    }
                    groupData.totalNum = devList.size();
                    groupData.onlineNum = dev2OnlineNum;
                }
                groupList.add(groupData);
                // Each branch becomes one row, built by CmtyLabelHelper from a list holding that
                // single group.
                holderData = CmtyLabelHelper.createLabelGroupData(getContext(), groupList);
            } else {
                CmtyLabel60DevData item = new CmtyLabel60DevData();
                 item.devName = UiUtils.Dev.getDevShowName(labelDev);
                 item.iconRid = labelDev.getSmallIconRid();
                 item.devDesc = labelDev.getLabelDesc(getContext());
                 item.isOnline = labelDev.isOnline();
                 item.mItemClickListener = mDevItemClickListener;
                 item.setCheckListener(mDevItemCheckListener);
                 // Standalone rows take their check state straight from mSelectedSns.
                 item.setChecked(mSelectedSns.contains(labelDev.getSn()) ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                 item.extraObj = labelDev;
                 holderData = item;
            }

            rvDatas.add(holderData);
        }

        updateListDatas(rvDatas);
    }

    /**
     * 获取分组holder的唯一标记
     * @param branchId 分支id
     * @return holder的唯一标记
     */
    private int getGroupHolderKey(String branchId) {
        // Keys come from the static counter the first time a branch id is seen and are reused
        // afterwards.
        Integer holderKey = mGroupExpandKeyMaps.get(branchId);
        if (holderKey == null) {
            holderKey = holderKey();
            mGroupExpandKeyMaps.put(branchId, holderKey);
        }
        return holderKey;
    }

    /**
     * 通过Id在列表中找到标签
     * @return 找到的标签，找不到时返回null
     */
    private ClibCmntyLabel findCmtyLabelItem() {
        // Linear search by id over the labels the interface returns; an empty list or no match
        // gives null.
        List<ClibCmntyLabel> labels = mCmntyInterface.getLabels();
        if (SysUtils.Arrays.isEmpty(labels)) {
            return null;
        }
        for (ClibCmntyLabel label : labels) {
            if (label.getId() == mLabelId) {
                return label;
            }
        }
        return null;
    }

    /**
     * 显示等待对话框
     */
    private void showWaitDialog() {
        // Closes any earlier dialog first so only one dialog is tracked.
        if (mDialogFragment != null) {
            dismissDialog();
        }

        // 设置对话框内容
        String title = ThemeManager.getString(mLabelId == 0 ?
                R.string.cmty_label_create_loading_tip : R.string.cmty_label_edit_loading_tip);

        // 创建新的loading
        mDialogFragment = DialogFactory
                .buildLoadingDialog(title, null);
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.show(this);
    }

    /**
     * 移除对话框
     */
    public void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            // Cleared so onBackPressed and later calls see no dialog.
            mDialogFragment = null;
        }
    }

    @Override
    protected void refreshPageUi(boolean loadData) {
        // With loadData true, a failed initDatas stops the refresh before the base refresh runs;
        // with false, the current data is reused.
        if (loadData && !initDatas()) {
            // 获取数据失败
            return;
        }
        super.refreshPageUi(loadData);
    }
}
