/*
 * A single-field edit page for the gateway's server domain. initView fills the field from the
 * network state's server domain name when one is known. onClickOk checks admin permission, sends
 * the trimmed input with ctrlDomainName and closes the page on a zero result.
 */
package com.galmevo.mcbgw.ui;

import android.os.Bundle;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.ClibDevStatNetwork;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * The gateway's server address: shows the current server domain and sets the one entered on the gateway.
 */
public class McbGwServerAddrFragment extends BaseSingleEditFragment {
    /**
     * Set by initDatas; initView and onClickOk use it without a check.
     */
    private McbGwDev mMcbGwDev;

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), McbGwServerAddrFragment.class, bundle);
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
        setTitle(R.string.mbgw_server_address);
        // the current server domain as the initial value
        String serverAddr = null;
        // The state info and its network part may each be null, and a null at either level leaves
        // serverAddr null.
        DevStateInfo stateInfo = mMcbGwDev.getStateInfo();
        if (stateInfo != null) {
            ClibDevStatNetwork network = stateInfo.getNetworkState();
            if (network != null) {
                serverAddr = network.getServerDoName();
            }
        }
        mClearableLinedEditText.setHint(R.string.mbgw_server_address);
        // With no known address the field stays empty and shows only the hint.
        if (!SysUtils.Text.isEmpty(serverAddr)) {
            mClearableLinedEditText.setInputText(serverAddr);
        }
    }

    @Override
    public void onClickOk(String input) {
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        // The trimmed input is sent; an empty input is not rejected here and goes to
        // ctrlDomainName as it is.
        int ret = mMcbGwDev.ctrlDomainName(input.trim());
        // Logs the input before trimming.
        Log.Tools.i("control gateway server address %s, ret = %d.", input, ret);
        if (ret == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
            finish();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
