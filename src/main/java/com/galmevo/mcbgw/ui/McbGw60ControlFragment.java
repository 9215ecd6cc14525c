package com.galmevo.mcbgw.ui;

/**
 * Gateway control page in the 6.0 style (LIGHT/DARK themes): as {@link McbGwControlFragment}, with the new title bar.
 */
public class McbGw60ControlFragment extends McbGwControlFragment {

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
