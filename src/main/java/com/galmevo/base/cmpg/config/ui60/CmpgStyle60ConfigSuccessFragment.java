/*
 * Final success page of the setup flow: shows a success image, a message with the device's
 * formatted serial, and buttons taken from a string array. Choosing the first button starts the
 * device's next smart-config page, and any choice then closes this page.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.widget.SepLinearView;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmpgStyle60ConfigSuccessFragment extends CmpgStyle60CfgBaseStateFragment {

    private WifiDev mWfDev;

    public static void showThisPage(@NonNull Context context, int handle) {
        SimpleActivity.startFragment(context, CmpgStyle60ConfigSuccessFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        final BaseDev baseDev = getBaseDev();
        if (baseDev instanceof WifiDev) {
            mWfDev = (WifiDev)baseDev;
        }
        // Returns false unless the device is a WifiDev.
        return mWfDev != null;
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void onFirstRefreshPageUi() {
        super.onFirstRefreshPageUi();
        // 可继续配网、完成
        setLinearButton(ThemeManager.getStringArray(R.array.bsvw_config_arr_success));
        setImgSuccess();
        setStateText(getStringSafely(R.string.bsvw_config_wifi_success)
                +"\n"+ SysUtils.Format.formatSnShow(mWfDev.getSn()));
    }

    @Override
    public void onItemClick(SepLinearView parentView, String item, int pos) {
        // Position 0 is the first entry of the button array; any other position only closes the
        // page.
        if (pos == 0) {
            // 选择了继续配网
            mWfDev.gotoSmartConfigNextPage(getContext());
        }
        finish();
    }
}
