package com.galmevo.base.api;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.wukit.data.DevStateInfo;

/**
 * How a device is shown and opened in the UI.
 */
public interface DevUiInterface {
    /** 设备所属分支的id，见{@link ApiFactory#addBranchType(String, BranchDev)} */
    String branchId();

    /** 设备数据是否有效（可控制） */
    boolean checkDataValid();

    /** 设备图标 */
    int getIconRid();

    /** 设备小图标 */
    int getSmallIconRid();

    /** 设备图标的颜色 */
    int getIconColorRid();

    /** 设备类型的名字 */
    int getNameRid();

    /** 用户给设备起的名字 */
    String getNickName();

    /** 主要描述信息的颜色 */
    int getMajorColorRid();

    /** 设备最主要的描述信息 */
    SpannableStringBuilder getMajorDesc(Context context);

    /** 除去最主要信息外的信息，可以为空 */
    SpannableStringBuilder getMinorDesc(Context context);

    /** 用于标识的描述信息 */
    SpannableStringBuilder getLabelDesc(Context context);

    /** 设备的faq网址 */
    String getFaqUrl();

    /** 设备是否支持联动 */
    boolean isSupportLnkg();

    /** 设备状态信息 */
    DevStateInfo getStateInfo();

    /** 设备的详细信息 */
    DetailInfoInterface getDetailInfoInterface();

    /** 设备的设置项 */
    DefaultDevSettingImpl getDevSettingInterface();

    /**
     * 前往设备控制页
     *
     * @return true为已处理
     */
    boolean gotoControlPage(Context context, boolean ctrlEn);

    /**
     * 从fragment前往设备控制页
     *
     * @return true为已处理
     */
    boolean gotoControlPage(BaseFragment fragment, boolean ctrlEn);

    /**
     * 显示设备控制页
     *
     * @return true为成功跳转
     */
    boolean showControlPage(BaseFragment fragment, boolean ctrlEn);
}
