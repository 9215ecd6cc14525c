/*
 * Lets the user pick which sub-devices of a distribution-box device a linkage action should
 * target. initDatas takes the cached LnkgRuleDev for the action id, gathers its serials, and
 * restores any sub-device ids chosen before; if none were chosen, it selects every device. Row
 * clicks and check changes update mChoseSubDevIds, and refreshRightTitleBar switches between
 * select-all and select-none. clickNextPage writes the choice back into the rule device's serial
 * list. It then either returns RESULT_OK or opens the action config page, whose OK result is
 * passed on to this page's caller.
 */
package com.galmevo.lnkg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.ui.data.CmtyDevSeltGroupData;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.LnkgSubDev;
import com.galmevo.decouple.lnkg.data.LnkgSubDevInfo;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.parse.LnkgMcbSn;
import com.galmevo.lnkg.parse.LnkgRuleDev;
import com.galmevo.lnkg.parse.LnkgSubDevMcbSn;
import com.galmevo.lnkg.ui.helper.CommLnkgData;
import com.galmevo.lnkg.ui.helper.LnkgCacheManager;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 交流配电箱子设备选择页
 */
public class CmtyLnkgChoseSubDevFragment extends BaseListFragment {
    /**
     * Filled in initDatas from the UI data request; mAcDevs supplies both the rows and the ids
     * that "all selected" is checked against.
     */
    private LnkgSubDevInfo mSubDevInfo;
    /**
     * These defaults are overwritten in initField, where Bundle.getByte gives 0 for a missing key.
     */
    private byte mLnkgAction = 1;
    private byte mLnkgType = 1;
    private byte mLnkgExtra = 1;
    private long mLnkgUid = 0;
    private int mLnkgAid = 0;
    private LnkgRuleDev mLnkgRuleDev;

    /**
     * Ids of the checked sub-devices; refreshPageUi derives each row's checked state from this
     * set.
     */
    private Set<Integer> mChoseSubDevIds = new HashSet<>();
    private List<CmtyDevSeltGroupData> mDataSource = new LinkedList<>();

    /**
     * The all-selected state last shown in the title bar, so the buttons are rebuilt only when it
     * changes.
     */
    private boolean mHasSelectedAll = false;

    private View.OnClickListener mSelectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectAllSubDevs();
            refreshPageUi();
        }
    };

    private View.OnClickListener mSelectNoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectNoneSubDevs();
            refreshPageUi();
        }
    };

    private View.OnClickListener mClickNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickNextPage();
        }
    };

    /**
     * Toggles the row between fully checked and fully unchecked, then runs the same path as a
     * checkbox change so the id set and title bar stay in step.
     */
    private IItemClickListener<CmtyDevSeltGroupData> mItemClickListener = new IItemClickListener<CmtyDevSeltGroupData>() {
        @Override
        public void onItemClick(View viewItem, CmtyDevSeltGroupData bindData) {
            bindData.setChecked(bindData.getChecked() == CheckState.ALL_CHECKED ?
                    CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
            mCheckListener.onChecked(bindData);
        }
    };

    private ICheckListener mCheckListener = new ICheckListener() {

        @Override
        public void onChecked(@NonNull ICheckStateSet bindData) {
            if (!(bindData instanceof CmtyDevSeltGroupData)) {
                return;
            }

            CmtyDevSeltGroupData data = (CmtyDevSeltGroupData) bindData;
            if (bindData.getChecked() == CheckState.ALL_CHECKED) {
                // devSn was set from the int sub-device id in refreshPageUi, so the cast gives
                // that id back.
                mChoseSubDevIds.add((int) data.devSn);
            } else {
                mChoseSubDevIds.remove((int) data.devSn);
            }
            data.notifyDataChanged();

            refreshRightTitleBar(false);
        }
    };

    private void clickNextPage() {
        // Going on with nothing chosen only shows an alert.
        if (mChoseSubDevIds.isEmpty()) {
            showAlert(ThemeManager.getString(R.string.lnkg_dev_chose_empty));
            return;
        }

        // Rewrites the serial list only when a rule device and sub-device info exist and the old
        // list is not empty. Long serials are copied as they are, mcb serials are wrapped, and
        // entries of any other type are dropped.
        if (mLnkgRuleDev != null && mSubDevInfo != null && mSubDevInfo.mAcDevs != null) {
            ArrayList<Object> newSns = new ArrayList<>();
            List<Object> oldSns = mLnkgRuleDev.getSn();
            if (!SysUtils.Arrays.isEmpty(oldSns)) {
                for (Object temp : oldSns) {
                    if (temp instanceof Long) {
                        newSns.add(temp);
                    } else if(temp instanceof LnkgMcbSn) {
                        LnkgMcbSn sn = (LnkgMcbSn)temp;
                        LnkgSubDevMcbSn subDevLnkgMcbSn = new LnkgSubDevMcbSn(sn);
                        // When every sub-device is chosen, the wrapper gets no explicit id list.
                        if(!isSelectedAllSubDevs()) {
                            subDevLnkgMcbSn.configSubDevIds(mChoseSubDevIds);
                        }
                        newSns.add(subDevLnkgMcbSn);
                    }
                }
                mLnkgRuleDev.setSeltDevSns(newSns);
            }
        }

        // An extra of 2 returns to the caller at once; any other value goes on to the action
        // config page.
        if(mLnkgExtra == 2) {
            setResult(Activity.RESULT_OK, null);
            finish();
        } else {
            CmtyLnkgActionConfigFragment.showThisPage(CmtyLnkgChoseSubDevFragment.this,
                    mLnkgAction, mLnkgType, mLnkgUid, mLnkgAid);
        }
    }

    /**
     * It is true when every current sub-device id is among the chosen ids, and false before
     * sub-device info is loaded.
     */
    private boolean isSelectedAllSubDevs() {
        if (mSubDevInfo == null || mSubDevInfo.mAcDevs == null) {
            return false;
        }
        // An empty device list never enters the loop and counts as fully selected.
        for (LnkgSubDev subDev : mSubDevInfo.mAcDevs) {
            if (!mChoseSubDevIds.contains(subDev.mId)) {
                return false;
            }
        }
        return true;
    }

    private void refreshRightTitleBar(boolean force) {
        boolean isSeltAll = isSelectedAllSubDevs();
        // Example: with ids {1, 2, 3} all chosen, "select none" is shown; unchecking 2 flips the
        // state, so the buttons are cleared and rebuilt with "select all". Later changes that keep
        // the state return here.
        if (!force && mHasSelectedAll == isSeltAll) {
            return;
        }

        mCtrlBarHelper.clearRightAdded();
        mHasSelectedAll = isSeltAll;
        if (mHasSelectedAll) {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_select_none,
                    mSelectNoneListener);
        } else {
            mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_select_all,
                    mSelectAllListener);
        }
        // "Next" is always added last, after the select button.
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_next, mClickNextListener);
    }

    private void selectAllSubDevs() {
        if (mSubDevInfo != null && mSubDevInfo.mAcDevs != null) {
            for (LnkgSubDev subDev : mSubDevInfo.mAcDevs) {
                mChoseSubDevIds.add(subDev.mId);
            }
        }
    }

    /**
     * Clears only once sub-device info is loaded, the same guard selectAllSubDevs uses.
     */
    private void selectNoneSubDevs() {
        if (mSubDevInfo != null && mSubDevInfo.mAcDevs != null) {
            mChoseSubDevIds.clear();
        }
    }

    /**
     * Started for a result with REQUEST_CODE_ACTION; the uid, action id and extra travel in the
     * bundle that CommLnkgData builds.
     */
    public static void showThisPage(@NonNull BaseFragment fragment,
                                    byte action, byte type, long uid,
                                    int aid, byte extra) {
        Bundle bundle = CommLnkgData.buildLnkgBundle(action, type);
        bundle.putLong("key.linkage.uid", uid);
        bundle.putInt("key.linkage.aid", aid);
        bundle.putByte("key.linkage.extra", extra);
        SimpleActivity.startFragmentForResult(fragment,
                CmtyLnkgChoseSubDevFragment.class, bundle, CommLnkgData.REQUEST_CODE_ACTION);
    }

    @Override
    protected boolean initDatas() {
        // With an action id of 0, mSubDevInfo stays null and the method returns false.
        if (mLnkgAid != 0) {
            List<Long> sns = new ArrayList<>();
            mLnkgRuleDev = (LnkgRuleDev) LnkgCacheManager.getManager().
                    peekLnkgAction(mLnkgAid);
            boolean hasConfigSlaves = false;
            if (mLnkgRuleDev != null) {
                List<Object> selectedSns = mLnkgRuleDev.getSn();
                if (!SysUtils.Arrays.isEmpty(selectedSns)) {
                    for (Object temp : selectedSns) {
                        if (temp instanceof Long) {
                            sns.add((Long) temp);
                        } else if(temp instanceof LnkgMcbSn) {
                            LnkgMcbSn sn = (LnkgMcbSn)temp;
                            // Slave serials of mcb entries are asked for along with plain Long
                            // serials.
                            ArrayList<Long> slaves = sn.getSlaves();
                            if(!SysUtils.Arrays.isEmpty(slaves)) {
                                sns.addAll(slaves);
                            }
                            // Ids stored on an earlier pass are restored, and the select-all
                            // default is skipped.
                            if(sn instanceof LnkgSubDevMcbSn) {
                                ArrayList<Integer> subDevIds = ((LnkgSubDevMcbSn)sn).getSubDevIdList();
                                if(!SysUtils.Arrays.isEmpty(subDevIds)) {
                                    mChoseSubDevIds.addAll(subDevIds);
                                    hasConfigSlaves = true;
                                }
                            }
                        }
                    }
                }
            }

            if (!SysUtils.Arrays.isEmpty(sns)) {
                LnkgUiDataBase lnkgUiDataBase = LnkgUiMediator.getInstance().uiDataRequest(sns,
                        63737);
                if (lnkgUiDataBase instanceof LnkgSubDevInfo) {
                    mSubDevInfo = (LnkgSubDevInfo) lnkgUiDataBase;
                    // A box with no sub-devices skips this page, using the same exit as
                    // clickNextPage, and returns false so no list is built.
                    if (SysUtils.Arrays.isEmpty(mSubDevInfo.mAcDevs)) {
                        if(mLnkgExtra == 2) {
                            setResult(Activity.RESULT_OK, null);
                            finish();
                        } else {
                            CmtyLnkgActionConfigFragment.showThisPage(CmtyLnkgChoseSubDevFragment.this,
                                    mLnkgAction, mLnkgType, mLnkgUid, mLnkgAid);
                        }
                        return false;
                    }
                }
            }

            if(!hasConfigSlaves) {
                selectAllSubDevs();
            }
            // Forced so the title-bar buttons are built on the first load even if mHasSelectedAll
            // already matches.
            refreshRightTitleBar(true);
        }

        return mSubDevInfo != null && !SysUtils.Arrays.isEmpty(mSubDevInfo.mAcDevs);
    }

    @Override
    protected void initField() {
        mLnkgAction = mExtra.getByte("key.linkage.action");
        mLnkgType = mExtra.getByte("key.linkage.type");
        mLnkgUid = mExtra.getLong("key.linkage.uid", 0L);
        mLnkgAid = mExtra.getInt("key.linkage.aid", 0);

        // Compared with 2 in clickNextPage and initDatas to pick the exit path.
        mLnkgExtra = mExtra.getByte("key.linkage.extra");

        mCtrlBarHelper.setTitle(ThemeManager.getString(R.string.lnkg_chose_sub_dev));
    }

    @Override
    protected void initView() {
        super.initView();

        SimpleItemDecoration itemDecoration = new SimpleItemDecoration(getContext());
        setItemDecoration(itemDecoration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes a confirmed result from the next page on to this page's caller and closes this
        // page.
        if (resultCode == Activity.RESULT_OK && requestCode == CommLnkgData.REQUEST_CODE_ACTION) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();

        // Rows are rebuilt from mSubDevInfo on every refresh, so the checked state always comes
        // from mChoseSubDevIds.
        mDataSource.clear();
        if (mSubDevInfo != null && !SysUtils.Arrays.isEmpty(mSubDevInfo.mAcDevs)) {
            for (LnkgSubDev temp : mSubDevInfo.mAcDevs) {
                CmtyDevSeltGroupData commHolder = new CmtyDevSeltGroupData();
                commHolder.iconColor = mMainColor;
                commHolder.iconRid = temp.mIconRid;
                commHolder.title = temp.mName;
                commHolder.devSn = temp.mId;
                commHolder.setChecked(mChoseSubDevIds.contains(temp.mId) ?
                        CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
                commHolder.mItemClickListener = mItemClickListener;
                commHolder.setCheckListener(mCheckListener);
                mDataSource.add(commHolder);
            }
        }
        // Not forced, so the title bar changes only when the all-selected state has changed.
        refreshRightTitleBar(false);
        updateListDatas(mDataSource);
    }
}
