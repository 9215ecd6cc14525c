/*
 * Shows a choice between the gateway's two AP modes and sends the chosen mode to the device.
 * initField reads the mode type from the bundle, initDatas reads the current mode once from an S3
 * gateway, and refreshPageUi marks the rows from mCurMode. A tap checks admin permission and calls
 * ctrlApMode; only on a zero return does it update mCurMode and redraw. The check mark therefore
 * follows the last accepted choice, not a fresh read from the device.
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
import com.galmevo.mcbgw.dev.McbGwS3Dev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.SimpleItemDecoration;
import com.galmevo.view.recyview.data.SimpleSelectData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's mode choice. Type 1: AP working mode, router (1) or relay (0).
 */
public class McbGwModeSelectFragment extends BaseListFragment {
    /**
     * Bundle key for the mode type: showThisPage writes it and initField reads it.
     */
    private static final String KEY_MODE_TYPE = "mbgw.k.mode.type";
    /** AP working mode */
    public static final byte TYPE_AP_MODE = 1;
    /**
     * The values sent to ctrlApMode and compared against mCurMode.
     */
    private static final byte AP_MODE_TRANS = 0;
    private static final byte AP_MODE_ROUTING = 1;

    /**
     * Only TYPE_AP_MODE builds rows; any other value gives an empty list.
     */
    private byte mModeType;
    private McbGwDev mMcbGwDev;
    /** Mode currently chosen */
    private byte mCurMode;

    public static void showThisPage(BaseFragment from, int handle, byte type) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(KEY_MODE_TYPE, type);
        SimpleActivity.startFragment(from.getContext(), McbGwModeSelectFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Defaults to TYPE_AP_MODE when the bundle lacks the key.
        mModeType = mExtra.getByte(KEY_MODE_TYPE, TYPE_AP_MODE);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbGwDev) {
            mMcbGwDev = (McbGwDev) dev;
        }
        // For a McbGwDev that is not an S3 gateway, mCurMode stays 0, so the relay row shows as
        // checked.
        if (mMcbGwDev instanceof McbGwS3Dev) {
            mCurMode = ((McbGwS3Dev) mMcbGwDev).getApMode();
        }
        return mMcbGwDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.mbgw_mode_change);
        setItemDecoration(new SimpleItemDecoration(getContext()));
    }

    @Override
    public void refreshPageUi() {
        List<BaseHolderData> datas = new ArrayList<>();
        if (mModeType == TYPE_AP_MODE) {
            datas.add(buildItem(R.string.mbgw_mode_routing, AP_MODE_ROUTING));
            datas.add(buildItem(R.string.mbgw_mode_trans, AP_MODE_TRANS));
        }
        updateListDatas(datas);
    }

    private SimpleSelectData buildItem(int titleRid, final byte mode) {
        SimpleSelectData data = new SimpleSelectData();
        data.title = ThemeManager.getString(titleRid);
        // 1 is router, anything else relay
        boolean selected = mode == AP_MODE_ROUTING ? mCurMode == AP_MODE_ROUTING
                : mCurMode != AP_MODE_ROUTING;
        // With mCurMode 1 the router row is checked and the relay row is not; with mCurMode 0, or
        // any other value such as 5, only the relay row is checked.
        data.setChecked(selected ? CheckState.ALL_CHECKED : CheckState.ALL_UNCHECKED);
        data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
            @Override
            public void onItemClick(View view, BaseHolderData holder) {
                selectMode(mode);
            }
        };
        return data;
    }

    private void selectMode(byte mode) {
        // Without admin permission nothing is sent and the check marks stay as they were.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        int ret = mMcbGwDev.ctrlApMode(mode);
        Log.Tools.i("control gateway ap mode %d, ret = %d.", mode, ret);
        if (ret == 0) {
            mCurMode = mode;
            // Rebuilds both rows so the check moves to the mode just accepted.
            refreshPageUi();
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
