package com.galmevo.base.ui;

/**
 * 页面的自定义状态回调，通过 {@link BaseFragment#registerPageInitCallback} 按页面类名注册；
 * 类名相符的页面用 {@link BaseFragment#getLifeCycle()} 取得它并上报自己的状态。
 */
public abstract class BaseFragmentLifeCycle {
    /**
     * @return 关心的页面的完整类名
     */
    protected abstract String careForFragment();

    /**
     * 页面上报了一个自定义状态
     *
     * @param fragment 上报的页面
     * @param obj      状态数据
     */
    public void onLifeCustomStatues(BaseFragment fragment, Object obj) {
    }
}
