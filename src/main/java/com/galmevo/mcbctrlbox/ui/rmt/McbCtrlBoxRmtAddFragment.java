/*
 * Starts remote pairing on a control box. initDatas() lets the page open only for a control box
 * slave. A tap on the start button sends the pairing command for mHandle, then either tells the
 * user to press a remote key or shows a failure.
 */
package com.galmevo.mcbctrlbox.ui.rmt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.data.McbCtrlBoxInfo;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;
import com.galmevo.wukit.data.KitRs;

/**
 * 添加遥控器: tells the user to press a key of the remote, and starts the pairing on the box.
 */
public class McbCtrlBoxRmtAddFragment extends BaseFragment {
    private View mBtnStart;

    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, McbCtrlBoxRmtAddFragment.class, handle);
    }

    @Override
    protected void initField() {
        setTitle(R.string.cbox_rmt_add);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        return dev instanceof McbCtrlBoxSlave;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cbox_rmt_add_fragment);
    }

    @Override
    protected void initView() {
        mBtnStart = findViewById(R.id.cbox_btn_rmt_add_start);
        setOnClickListener(mBtnStart);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnStart) {
            // The native result is mapped through KitRs.clibRsMap. A result of 0 shows the
            // press-a-key tip; any other value shows the failure text. The page stays open in both
            // cases.
            int ret = KitRs.clibRsMap(McbCtrlBoxInfo.jniAddBoxRemote(mHandle));
            showAlert(getStringSafely(ret == 0 ? R.string.cbox_rmt_add_tip : R.string.bsvw_comm_fail));
        }
    }
}
