/*
 * Shows a placeholder page for a control box whose type is not recognised: a title bar in the new
 * style with the device name, and a static layout. It sets up no fields or views, and initDatas
 * reports ready whenever the device is a McbCtrlBoxSlave.
 */
package com.galmevo.mcbctrlbox.ui;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbctrlbox.R;
import com.galmevo.mcbctrlbox.dev.McbCtrlBoxSlave;

/**
 * <p>
 * 未知的设备，显示提示
 * </p>
 */
public class McbCtrlBoxModeUnknownFragment extends BaseFragment {


    @Override
    protected boolean initDatas() {
        //初始化数据
        BaseDev baseDev = getBaseDev();
        mCtrlBarHelper.setTitleBarNewStyle();
        //设置标题栏
        mCtrlBarHelper.setTitle(UiUtils.Dev.getDevShowName(baseDev));
        //设备是否准备好
        return baseDev instanceof McbCtrlBoxSlave;
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cbox_layout_type_unknow);
    }
}
