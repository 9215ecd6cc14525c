package com.galmevo.lnkg.ui.data;

/**
 * 联动清单项的值监听, 由联动配置页面实现.
 * <p>Each call names the config item ({@link CmtyUiTypeBaseChildData#configName}) it comes from.
 */
public interface CmtyUiTypeItemListener {

    /**
     * 检查配置项互斥
     * @param configName 配置项名称
     * @param isClick    true when asked before the item is configured (a tap), false after a value
     * @return whether the item may be configured now
     */
    boolean onCheckMutex(String configName, boolean isClick);

    /**
     * 通知当前配置项的下标, 在值回调之前调用
     */
    void onNotifyConfigIndex(String configName, int configIndex);

    /**
     * 配置项的默认值 (未经用户选择)
     */
    void onSetDefValue(String configName, int... value);

    /**
     * 用户选择的配置项值
     */
    void onSetValue(String configName, int... value);

    /**
     * 配置项的选中状态被切换
     * @param checked {@link CmtyUiTypeBaseChildData#CHECK_OK} or {@link CmtyUiTypeBaseChildData#CHECK_NO}
     */
    void onClickCheck(String configName, int checked);
}
