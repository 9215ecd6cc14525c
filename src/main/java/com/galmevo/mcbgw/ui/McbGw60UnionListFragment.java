package com.galmevo.mcbgw.ui;

/**
 * The gateway's union rule list in the 6.0 style (LIGHT/DARK themes): as {@link McbGwUnionListFragment}, with the new title bar.
 */
public class McbGw60UnionListFragment extends McbGwUnionListFragment {

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
