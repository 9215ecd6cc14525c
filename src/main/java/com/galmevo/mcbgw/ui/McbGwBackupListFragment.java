/*
 * Lists the gateway's backup partitions plus a cancel row. Tapping a partition opens a bottom
 * dialog of actions, and OK passes the selected index to doAction, which calls the matching
 * McbGwDev control with the partition id and shows a success or failure toast. Add and comment
 * first open a text dialog and make the call from its OK. Each control is checked against admin
 * permission at the moment it is confirmed, not when the page opens.
 */
package com.galmevo.mcbgw.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.dialog.fragment.BottomDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.TextInputDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's config backup partitions: each can be backed up, used, imported, exported, commented and deleted; using a backup can be cancelled.
 */
public class McbGwBackupListFragment extends BaseListFragment {
    /** Number of backup partitions; ids start at 1 */
    private static final int BACKUP_PARTITION_NUM = 3;

    /** Partition actions, in the order of R.array.mbgw_backup_actions */
    private static final int ACTION_ADD = 0;
    private static final int ACTION_BIND = 1;
    private static final int ACTION_IMPORT = 2;
    private static final int ACTION_EXPORT = 3;
    private static final int ACTION_COMMENT = 4;
    private static final int ACTION_DELETE = 5;

    /**
     * Set in initDatas, which rejects the page if it stays null, so the listeners below use it
     * unchecked.
     */
    private McbGwDev mMcbGwDev;

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), McbGwBackupListFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbGwDev) {
            mMcbGwDev = (McbGwDev) dev;
        }
        return mMcbGwDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.mbgw_config_backup);
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        List<BaseHolderData> datas = new ArrayList<>();
        // Partition ids run 1 to BACKUP_PARTITION_NUM inclusive and are appended to the title,
        // such as partition label plus "3".
        for (int id = 1; id <= BACKUP_PARTITION_NUM; id++) {
            // A final copy is needed because the listener cannot capture the loop variable, and it
            // gives each row its own id.
            final int backupId = id;
            SimpleNextData data = new SimpleNextData();
            data.title = ThemeManager.getString(R.string.mbgw_backup_partition) + id;
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View view, BaseHolderData holder) {
                    showActionDialog(backupId);
                }
            };
            datas.add(data);
        }
        // The cancel row is not tied to a partition; ctrlCancelBackup takes no id.
        SimpleNextData cancel = new SimpleNextData();
        cancel.title = ThemeManager.getString(R.string.mbgw_backup_cancel);
        cancel.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData holder) {
                if (PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    showResult(mMcbGwDev.ctrlCancelBackup());
                }
            }
        };
        datas.add(cancel);
        // The whole list is rebuilt on every refresh; the rows hold no state of their own.
        updateListDatas(datas);
    }

    private void showActionDialog(final int backupId) {
        // The first action, add, is selected when the dialog opens.
        final BottomDialogFragment dialog = DialogFactory.buildBottomDialog(null,
                getResources().getStringArray(R.array.mbgw_backup_actions), ACTION_ADD);
        dialog.setTitle(ThemeManager.getString(R.string.mbgw_backup_partition) + backupId);
        dialog.setNegativeMsg(R.string.common_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                    // The selected index is compared directly with the ACTION_ constants, so it
                    // only works while the array order matches them.
                    doAction(backupId, dialog.getSelectedIndex());
                }
            }
        });
        dialog.show(this);
    }

    private void doAction(final int backupId, final int action) {
        int ret;
        // Bind, import, export and delete run at once and share the logging and toast below; add
        // and comment return early because their call happens later, from the input dialog.
        switch (action) {
            case ACTION_ADD:
            case ACTION_COMMENT:
                // backup and comment ask for the comment first
                final TextInputDialogFragment input = DialogFactory.buildInputTextDialog(
                        ThemeManager.getString(R.string.mbgw_backup_comment), "");
                input.setNegativeMsg(R.string.common_cancel);
                input.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String comment = input.getCurrentValue();
                        // One dialog serves both actions; the captured action picks the call.
                        // These results get a toast but are not logged.
                        showResult(action == ACTION_ADD ? mMcbGwDev.ctrlAddBackup(backupId, comment)
                                : mMcbGwDev.ctrlBackupAddComment(backupId, comment));
                    }
                });
                input.show(this);
                return;
            case ACTION_BIND:
                ret = mMcbGwDev.ctrlBindBackup(backupId);
                break;
            case ACTION_IMPORT:
                ret = mMcbGwDev.ctrlImportBackup(backupId);
                break;
            case ACTION_EXPORT:
                ret = mMcbGwDev.ctrlExportBackup(backupId);
                break;
            case ACTION_DELETE:
                ret = mMcbGwDev.ctrlDelBackup(backupId);
                break;
            // An index outside 0 to 5 does nothing and shows no toast.
            default:
                return;
        }
        Log.Tools.i("control gateway backup %d action %d, ret = %d.", backupId, action, ret);
        showResult(ret);
    }

    private void showResult(int ret) {
        // 0 shows the success toast; any other code shows the generic failure message.
        AlertToast.showAlert(ThemeManager.getString(ret == 0 ? R.string.bsvw_comm_apply_success_tips
                : R.string.bsvw_comm_fail));
    }
}
