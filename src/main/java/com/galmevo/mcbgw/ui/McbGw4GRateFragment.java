/*
 * Shows whether the gateway reports 4G ability. initDatas resolves the device for mHandle and
 * returns false unless it is a McbGwDev, and initView finds the state label. refreshPageUi reads
 * the ability afresh each time and uses both fields without null checks, so it relies on them
 * having been set first.
 */
package com.galmevo.mcbgw.ui;

import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.wukit.data.ClibNetworkAbility;

/**
 * The gateway's 4G page: shows whether the gateway has a 4G network.
 */
public class McbGw4GRateFragment extends BaseFragment {
    private McbGwDev mMcbGwDev;
    private TextView mTxtState;

    @Override
    protected boolean initDatas() {
        // Any other device type, or no device, leaves mMcbGwDev null and the page rejects itself.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbGwDev) {
            mMcbGwDev = (McbGwDev) dev;
        }
        return mMcbGwDev != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbgw_fragment_4g_rate);
    }

    @Override
    protected void initView() {
        setTitle(R.string.mbgw_4g_rate);
        mTxtState = findViewById(R.id.txt_mbgw_4g_state);
    }

    @Override
    public void refreshPageUi() {
        ClibNetworkAbility ability = mMcbGwDev.getNetworkAbility();
        // A null ability counts as unsupported; only the BIT_ABILITY_4G bit is checked.
        boolean support4G = ability != null
                && ability.isSupportNetworkAbility(ClibNetworkAbility.BIT_ABILITY_4G);
        mTxtState.setText(support4G ? R.string.mbgw_4g_supported : R.string.mbgw_4g_unsupported);
    }
}
