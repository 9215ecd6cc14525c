/*
 * A static page that explains the WiFi reset. showThisPage opens it in a SimpleActivity with the
 * handle, setContent inflates its layout, and initView sets the title.
 */
package com.galmevo.ledelight.ui;

import android.content.Context;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.ledelight.R;

/**
 * 重置灯的 WiFi: 说明如何让灯回到配网状态
 */
public class LedeLightResetWiFiFragment extends BaseFragment {

    public static void showThisPage(Context context, int handle) {
        SimpleActivity.startFragment(context, LedeLightResetWiFiFragment.class, handle);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wlgt_fragment_reset_wifi);
    }

    @Override
    protected void initView() {
        setTitle(R.string.wlgt_reset_wifi);
    }
}
