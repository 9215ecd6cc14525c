package com.galmevo.mcbgw.ui;

/**
 * 网关控制界面（6.0 风格，LIGHT/DARK 主题）：内容同 {@link McbGwControlFragment}，使用新样式标题栏。
 */
public class McbGw60ControlFragment extends McbGwControlFragment {

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
