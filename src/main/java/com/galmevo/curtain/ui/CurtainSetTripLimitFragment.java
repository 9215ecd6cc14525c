/*
 * Lets the user set a curtain's trip ends. Three buttons move the motor with open, stop and close.
 * Two more take its present position as the open or the closed end through curtainLimitSet. Each
 * press sends one command, and a non-zero result shows the communication-failure alert.
 */
package com.galmevo.curtain.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.curtain.dev.CurtainDev;

/**
 * Trip limit setup: move the curtain with open / stop / close to one end, then take that position
 * as the open or the closed end.
 */
public class CurtainSetTripLimitFragment extends BaseFragment {
    private CurtainDev mDev;

    /**
     * The device handle goes in the bundle under bf.k.handle, the same key CurtainSetTypeFragment
     * uses.
     */
    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), CurtainSetTripLimitFragment.class, bundle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.crtn_set_trip_limit_fragment);
    }

    @Override
    protected void initField() {
        setTitle(R.string.crtn_dev_setting_trip_limit);
    }

    @Override
    protected boolean initDatas() {
        // False when the handle does not lead to a curtain; mDev then stays null and button
        // presses do nothing.
        BaseDev dev = getBaseDev();
        if (!(dev instanceof CurtainDev)) {
            return false;
        }
        mDev = (CurtainDev) dev;
        return true;
    }

    @Override
    protected void initView() {
        // All five buttons share one click handler, which tells them apart by id.
        setOnClickListener(findViewById(R.id.btn_crtn_limit_open), findViewById(R.id.btn_crtn_limit_pause),
                findViewById(R.id.btn_crtn_limit_close), findViewById(R.id.btn_crtn_limit_set_open),
                findViewById(R.id.btn_crtn_limit_set_close));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (mDev == null) {
            return;
        }
        int id = v.getId();
        int ret;
        if (id == R.id.btn_crtn_limit_open) {
            ret = mDev.curtainSetStatus((byte) 0);
        } else if (id == R.id.btn_crtn_limit_pause) {
            ret = mDev.curtainSetStatus((byte) 3);
        } else if (id == R.id.btn_crtn_limit_close) {
            ret = mDev.curtainSetStatus((byte) 1);
        } else if (id == R.id.btn_crtn_limit_set_open) {
            // min 0, max 1: the present position becomes the open, 100 percent, end.
            ret = mDev.curtainLimitSet((byte) 0, (byte) 1);
        } else if (id == R.id.btn_crtn_limit_set_close) {
            // min 1, max 0: the present position becomes the closed, 0 percent, end.
            ret = mDev.curtainLimitSet((byte) 1, (byte) 0);
        } else {
            // Unknown ids return here, so they neither send a command nor alert.
            return;
        }
        // Any non-zero result, whichever button sent it, shows the same alert; success shows
        // nothing.
        if (ret != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
