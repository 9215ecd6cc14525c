package com.galmevo.mnwk.ui.adjust;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mnwk.R;
import com.galmevo.mnwk.dev.McbWukongSlave;
import com.galmevo.wukit.data.KitRs;

/**
 * The common part of the mini wukong adjust pages: a tip and a start button that sends the page's
 * adjust command with the
 * mode the page was opened with; on success the tab page is told through the page's broadcast.
 */
public abstract class McbWkAdjustBaseFragment extends BaseFragment {
    private static final String KEY_MODE = "mnwk.k.adjust.mode";
    /** Extra of the adjust result broadcast, read by McbWukongTabFragment */
    private static final String KEY_RESULT = "com.galmevo.rf.wukong.adjust_result";

    private int mMode;
    private Button mBtnStart;

    protected static void showPage(Context context, Class<? extends McbWkAdjustBaseFragment> cls, int handle, int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_MODE, mode);
        SimpleActivity.startFragment(context, cls, bundle);
    }

    /** Adjust type, sent with the command */
    protected abstract byte getAdjustType();

    protected abstract int getTitleRid();

    protected abstract int getTipsRid();

    /** The broadcast sent on success */
    protected abstract String getResultAction();

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        return dev instanceof McbWukongSlave;
    }

    @Override
    protected void initField() {
        mMode = mExtra.getInt(KEY_MODE, 0);
        setTitle(getTitleRid());
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mnwk_fragment_adjust);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.mnwk_tv_adjust_tips)).setText(getTipsRid());
        mBtnStart = (Button) findViewById(R.id.mnwk_btn_adjust_start);
        setOnClickListener(mBtnStart);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v != mBtnStart) {
            return;
        }
        int ret = KitRs.clibRsMap(McbWukongSlave.jniMcbWkAdjust(mHandle, getAdjustType(), (byte) mMode));
        if (ret != 0) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        Context context = getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(getResultAction()).putExtra(KEY_RESULT, true));
        }
        finish();
    }
}
