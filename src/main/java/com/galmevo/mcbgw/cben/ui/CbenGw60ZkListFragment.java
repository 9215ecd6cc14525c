package com.galmevo.mcbgw.cben.ui;

/**
 * cben网关的灯控子块列表（6.0 风格，LIGHT/DARK 主题）：内容同 {@link CbenGwZkListFragment}，使用新样式标题栏。
 */
public class CbenGw60ZkListFragment extends CbenGwZkListFragment {

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
