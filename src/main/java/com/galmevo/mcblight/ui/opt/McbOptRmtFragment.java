/*
 * Page for one virtual remote, with an on button and an off button. A click sends the matching
 * power command for mHandle to the native library and shows a toast only when the mapped result is
 * not 0.
 */
package com.galmevo.mcblight.ui.opt;

import android.content.Context;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;

/**
 * 虚遥控器: 开或关它控制的灯
 */
public class McbOptRmtFragment extends BaseFragment {

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, McbOptRmtFragment.class, handle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mlgt_fragment_opt_rmt);
    }

    @Override
    protected void initView() {
        setTitle(R.string.mlgt_rmt_virtual_dev);
        setOnClickListener(findViewById(R.id.mlgt_btn_rmt_on), findViewById(R.id.mlgt_btn_rmt_off));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // Any view id other than the on button's counts as off.
        boolean on = v.getId() == R.id.mlgt_btn_rmt_on;
        int rs = KitRs.clibRsMap(McbLightSlave.jniMcbVirtualRmtPower(mHandle, on));
        Log.Fragment.d("virtual rmt power=%b ret=%d", on, rs);
        // Success shows nothing; only a failure shows a toast.
        if (rs != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }
}
