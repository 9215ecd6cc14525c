package com.galmevo.view.vpager;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 中一个页面的数据接口, 由 {@link SimpleViewPagerAdapter} 调度.
 */
public interface ViewPagerDataInterface {

    /**
     * @return 页面标题, 用作页签的文字
     */
    String getTitle();

    /**
     * @param view ViewPager 中的一个子 View
     * @return 该 View 是否为本页面的根 View
     */
    boolean isThisView(@NonNull View view);

    /**
     * 把本页面的根 View 加入到 ViewPager 中
     */
    void onAttachToView(@NonNull ViewGroup parent);

    /**
     * 把本页面的根 View 从 ViewPager 中移除
     */
    void onDetachedFromView(@NonNull ViewGroup parent);
}
