/*
 * Variant of HtlLockSlave that keeps its state, alarms and native controls but has its own name
 * and branch id, and routes both the control and history entries to HtlLockTabFragment, with the
 * last argument false or true. Detail info comes from a new McbL2LockDetailInfoImpl on each call.
 */
package com.galmevo.htllock.dev;

import android.content.Context;

import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DetailInfoInterface;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.HtlLockInfo;
import com.galmevo.htllock.impl.McbL2LockDetailInfoImpl;
import com.galmevo.htllock.ui.HtlLockTabFragment;
import com.galmevo.view.dialog.toast.AlertToast;

public class L12LockSlave extends HtlLockSlave {

    public L12LockSlave(HtlLockInfo info) {
        super(info);
    }

    @Override
    public int getNameRid() {
        return R.string.hlck_l12_lock_name;
    }

    @Override
    public String branchId() {
        if (isUnBound()) {
            return "branch.MacbeeUnbindSlave";
        }
        // Bound devices group under L12LockBranchSlave rather than the parent's branch.
        return L12LockBranchSlave.sBranchId;
    }

    @Override
    public boolean gotoControlPage(BaseFragment fragment, boolean checkAuth) {
        if (checkAuth && !isAuthorized()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_not_auth_dev_tips));
            return true;
        }
        // 发送开锁界面显示 事件
        UserAnalysisAgent.Dev.mcbHtlLock(fragment.getContext());
        // Unlike the parent, which opens the password dialog, this opens the tab page with false,
        // after the same auth check and analytics event.
        HtlLockTabFragment.showThisPage(fragment.getContext(), getHandle(), false);
        return true;
    }

    @Override
    public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem recdItem) {
        // Opens the same tab page as control but passes true; the record item is ignored.
        HtlLockTabFragment.showThisPage(context, getHandle(), true);
        return true;
    }

    @Override
    public DetailInfoInterface getDetailInfoInterface() {
        // A new wrapper is built on each call, so nothing is cached between calls.
        return new McbL2LockDetailInfoImpl(this);
    }
}
