package com.galmevo.commonaircon.ui;

import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.commonaircon.R;

/**
 * Base of the IR learning pages: a tip telling the user to point the remote at the device. The
 * subclass sets the tip and starts and stops the learning.
 */
public abstract class BaseLearnIrtFragment extends BaseFragment {
    protected TextView mTvDesc;

    @Override
    protected void setContent() {
        setContentView(R.layout.cmac_fragment_learn_irt);
    }

    @Override
    protected void initView() {
        mTvDesc = (TextView) findViewById(R.id.cmac_tv_learn_desc);
    }
}
