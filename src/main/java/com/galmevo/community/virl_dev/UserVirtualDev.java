/*
 * Base device object for virtual devices built from a UserVirlDevInfo. It hands the info's digest
 * and common info to WifiDev, reports itself as virtual with no rank, attributes or settings, and
 * limits interaction to a swipe edit menu. getSwipeActions advertises action 17, doSwipeAction
 * routes that action to showEditDialog, and the dialog offers rename and delete items whose
 * handlers call back into the device. Opening the control page only shows a toast with the
 * formatted SN, and subclasses such as YtNbLockDev supply icons, names, deletion and renaming.
 */
package com.galmevo.community.virl_dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.cmpg.CmpgModifyNameFragment;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.entity.SwipeEditItem;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.swipe.OnDefaultSwipeEditListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 *      虚拟设备对象, 只有少数的交互功能
 * </P>
 *
 */
public abstract class UserVirtualDev extends WifiDev {

    public static final String sBranchId = "branch.UserVirlDev";

    /**
     * Kept alongside the superclass's copy so the two getters can return its parts directly; if it
     * is null, both getters return null.
     */
    private UserVirlDevInfo mInfo;

    /**
     * Reused by every getSwipeActions call, so callers always get the same object, rewritten on
     * the next call.
     */
    private EnhBitSet mSwipeBitSet = new EnhBitSet();
    
    public UserVirtualDev(UserVirlDevInfo devInfo) {
        super(devInfo);
        mInfo = devInfo;

    }

    @Override
    protected ClibWifiDevInfo getCommWifiInfo() {
        if (mInfo != null) {
            return mInfo.mCommonInfo;
        }
        return null;
    }

    @Override
    protected ClibDevDigest getDigest() {
        if (mInfo != null) {
            return mInfo.mDigest;
        }
        return null;
    }

    @Override
    public String branchId() {
        return sBranchId;
    }

    /**
     * Rejects every attribute control request with -2 without acting on it.
     */
    @Override
    public int ctrlDevAttr(@NonNull BaseFragment activity, int attr, int action) {
        return -2;
    }

    @Override
    public int getDevAttr() {
        return 0;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.NONE;
    }

    @Override
    public DefaultDevSettingImpl getDevSettingInterface() {
        return null;
    }

    @Override
    public boolean isVirtualDev() {
        return true;
    }


    @Override
    public int getMajorColorRid() {
        return com.galmevo.community.R.color.comm_main;
    }

    @Override
    public SpannableStringBuilder getMajorDesc(Context context) {
        SpannableStringBuilder desc = new SpannableStringBuilder();
        // 设备通讯状态
        int commStat = getCommDevStatusRes(false);
        String stateStr = (commStat == 0)? ThemeManager.getString(com.galmevo.community.R.string.bsvw_comm_online)
                : parseCommDevStatusText(commStat);
        desc.append(stateStr);
        return desc;
    }

    @Override
    public EnhBitSet getSwipeActions() {
        // Cleared first so no bit from an earlier call survives; only action 17, which
        // doSwipeAction handles here, is then set.
        mSwipeBitSet.clear();
        // 仅支持编辑操作
        mSwipeBitSet.set(17);

        return mSwipeBitSet;
    }

    @Override
    public int doSwipeAction(@NonNull BaseFragment activity, int action) {
        // Action 17 opens the edit dialog and reports 0; any other action, including the 20 sent
        // by the delete item, goes to WifiDev's handling.
        switch (action) {
            case 17:
                showEditDialog(activity);
                return 0;
            default:
                return super.doSwipeAction(activity, action);
        }
    }

    /**
     * Show a dialog for edit.
     */
    private void showEditDialog(BaseFragment activity) {
        // The listener builds a new list of two items, rename and delete, each time it is asked.
        SwipeItemHelper.getInstance().showCustomSwipeEditDialog(activity, this, new OnDefaultSwipeEditListener() {
            @Override
            public List<SwipeEditItem> getEditItems(int action) {
                List<SwipeEditItem> labels = new ArrayList<>();
                labels.add(buildModifyName(action).setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseFragment activity, @NonNull BaseDev dev) {
                        // Virtual devices are renamed through a name dialog that writes through
                        // modifyDevName; other devices go to the rename page by handle.
                        if (dev.isVirtualDev()) {
                            DialogFactory.showModifyNameDialog(activity, "", ThemeManager.getString(R.string.bsvw_name_desc),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The entered name arrives as the clicked view's tag.
                                            // An empty name shows an alert and stops, and without
                                            // ADMIN permission the click is dropped with no
                                            // message.
                                            String nickName = (String) v.getTag();
                                            if (SysUtils.Text.isEmpty(nickName)) {
                                                AlertToast.showAlert(activity, ThemeManager.getString(R.string.bsvw_name_not_empty));
                                                return;
                                            }
                                            // check permission
                                            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) return;
                                            // modify name
                                            dev.modifyDevName(nickName);
                                        }
                                    });
                        } else {
                            CmpgModifyNameFragment.showThisPage(activity, dev.getHandle());
                        }
                    }
                }));
                labels.add(buildDelDevice(action).setOnClickListener(new SwipeEditItem.OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseFragment activity, @NonNull BaseDev dev) {
                        // Deletion also needs ADMIN permission, then re-enters the device's own
                        // doSwipeAction with action 20, which this class passes on to WifiDev.
                        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) return;
                        // 执行删除设备操作
                        dev.doSwipeAction(activity, 20);
                    }
                }));
                return labels;
            }
        });
    }

    @Override
    public boolean gotoControlPage(Context context, boolean needOnline) {
        // Never opens a control page: it toasts the formatted SN and returns false.
        AlertToast.showAlert(ThemeManager.getString(com.galmevo.community.R.string.cmty_dev_virl_dev_sn, BsLogicUtils.Business.formatSnShow(getSn())));
        return false;
    }
}
