/*
 * Page with one button that asks the native library to start IR code matching for the device whose
 * handle the page was opened with, then shows an alert saying whether it started. showThisPage
 * opens it inside a SimpleActivity. initDatas reports failure when no base device is found.
 */
package com.galmevo.commonaircon.ui.match;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.commonaircon.CommAirconModule;
import com.galmevo.commonaircon.R;

/**
 * Aircon code match page: lets the device start matching the IR code of the aircon it controls.
 */
public class CmacCodeMatchFragment extends BaseFragment {
    private View mBtnMatch;

    /**
     * @param context the context
     * @param handle the device handle
     */
    public static void showThisPage(Context context, int handle) {
        Bundle bundle = new Bundle();
        // The handle travels in the page arguments under the key "bf.k.handle".
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(context, CmacCodeMatchFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        return getBaseDev() != null;
    }

    @Override
    protected void initField() {
        setTitle(R.string.cmac_code_match_title);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmac_fragment_code_match);
    }

    @Override
    protected void initView() {
        mBtnMatch = findViewById(R.id.cmac_btn_code_match);
        setOnClickListener(mBtnMatch);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnMatch) {
            // Only a zero return counts as started; any other value shows the generic failure
            // text. The page reports only whether the start was accepted, not the outcome of the
            // match.
            boolean ok = CommAirconModule.jniCmacStartCodeMatch(mHandle) == 0;
            showAlert(getStringSafely(ok ? R.string.cmac_code_match_started : R.string.bsvw_comm_fail));
        }
    }
}
