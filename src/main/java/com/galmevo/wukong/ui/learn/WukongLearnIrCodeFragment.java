/*
 * Starts IR learning through the helper passed in the bundle when the start button is pressed. It
 * records whether that start succeeded, so onDestroy calls stopLearnIr only in that case. A helper
 * that cannot be read from mExtra makes initDatas fail and the page does not open.
 */
package com.galmevo.wukong.ui.learn;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukong.R;
import com.galmevo.wukong.event.WukongKeyLearnHelper;

/**
 * IR learn page: starts learning the key's IR code (the user then presses the key on the remote
 * towards the device); leaving the page stops learning.
 */
public class WukongLearnIrCodeFragment extends BaseFragment {
    private WukongKeyLearnHelper mHelper;
    private Button mBtnStart;
    private boolean mLearning;

    public static void showThisPage(Context context, WukongKeyLearnHelper helper) {
        SimpleActivity.startFragment(context, WukongLearnIrCodeFragment.class, helper.toBundle());
    }

    @Override
    protected void initField() {
        mHelper = WukongKeyLearnHelper.fromBundle(mExtra);
        setTitle(R.string.wukg_edit_learn_key_relearn);
    }

    @Override
    protected boolean initDatas() {
        return mHelper != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wukg_fragment_learn_ir);
    }

    @Override
    protected void initView() {
        mBtnStart = (Button) findViewById(R.id.wukg_btn_learn_start);
        setOnClickListener(mBtnStart);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v != mBtnStart) {
            return;
        }
        // startLearnIr returns 0 on success; a later failed press sets mLearning back to false, so
        // the last press decides whether stop is sent.
        mLearning = mHelper.startLearnIr() == 0;
        showAlert(getStringSafely(mLearning ? R.string.wukg_learn_ir_tips : R.string.bsvw_comm_fail));
    }

    @Override
    public void onDestroy() {
        // Guarded so that stopLearnIr is not sent when learning never started.
        if (mLearning) {
            mHelper.stopLearnIr();
        }
        super.onDestroy();
    }
}
