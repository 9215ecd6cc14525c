package com.galmevo.comm.light.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;

import java.io.Serializable;

/**
 * 灯控制助手: 灯页面通过参数 "key.light.ctrl.helper" 传递, 在页面里 createData() 后取各能力接口
 */
public interface LightControlHelper extends LightCtrlImplInterface, LightSendCmdInterface, Serializable {

    /** 绑定底层设备并创建能力对象, 返回自身 */
    LightControlHelper createData();

    /** 设备唯一标识 (序列号) */
    @NonNull
    String getKeyName();

    /** 是否局域网设备 (命令间隔更短) */
    boolean isLanDev();

    /** 显示名称 */
    @NonNull
    String getName();

    /** 主设备 */
    @Nullable
    BaseDev getPrimDev();

    /** 打开设备控制页面 */
    boolean gotoControlPage(BaseFragment fragment);

    /** 是否多设备同时控制 */
    boolean isMultCtrl();

    /** 额外的设置页面, 没有时为 null */
    Class<BaseFragment> getSettingClass();
}
