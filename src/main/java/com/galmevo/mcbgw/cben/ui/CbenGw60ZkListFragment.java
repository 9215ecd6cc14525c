package com.galmevo.mcbgw.cben.ui;

/**
 * The cben gateway's light block list in the 6.0 style (LIGHT/DARK themes): as {@link CbenGwZkListFragment}, with the new title bar.
 */
public class CbenGw60ZkListFragment extends CbenGwZkListFragment {

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
