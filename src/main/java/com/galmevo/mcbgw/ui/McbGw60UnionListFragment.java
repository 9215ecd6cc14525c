package com.galmevo.mcbgw.ui;

/**
 * 网关联动控制规则列表（6.0 风格，LIGHT/DARK 主题）：内容同 {@link McbGwUnionListFragment}，使用新样式标题栏。
 */
public class McbGw60UnionListFragment extends McbGwUnionListFragment {

    @Override
    protected void initView() {
        super.initView();
        mCtrlBarHelper.setTitleBarNewStyle();
    }
}
