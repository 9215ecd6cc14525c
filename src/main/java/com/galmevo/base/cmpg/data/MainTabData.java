/*
 * Describes one tab of the main screen: the tab item it wraps, optional title-bar buttons, a sort
 * weight, title settings, a click listener that may intercept taps, a lifecycle class name and a
 * support check. Instances are made through a constructor and then configured with the chained
 * build and set methods, each returning this. Sorting uses compareTo, which orders by weight
 * ascending. Equality and hashing depend only on the wrapped tab item, so two entries with the
 * same item but different settings are equal.
 */
package com.galmevo.base.cmpg.data;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.BaseTabFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 ********************************************************
 * @description 主页的Tab项的数据类, 提供自定义的方式扩展
 ********************************************************
 */
public final class MainTabData implements Comparable<MainTabData>{
    /** Tab标题栏左侧按钮 */
    public static final int TYPE_LEFT = 0x01;
    /** Tab标题栏右侧按钮 */
    public static final int TYPE_RIGHT = 0x02;

    /** Tab项默认权重 */
    public static final int WEIGHT_DEF = 0x00;
    /** Tab项靠左一个权重 */
    public static final int WEIGHT_L1 = 0x01;
    /** Tab项靠左二个权重 */
    public static final int WEIGHT_L2 = 0x21;
    /** Tab项居中权重 */
    public static final int WEIGHT_C0 = 0x41;
    /** Tab项靠右二个权重 */
    public static final int WEIGHT_R1 = 0x61;
    /** Tab项靠右一个权重 */
    public static final int WEIGHT_R2 = 0x80;


    /** Tab标题栏的按钮配置 */
    public List<TopTitleItem> mTopItems;
    /** Tab项默认Tab, 默认显示 */
    @NonNull
    public BaseTabFragment.TabItemData mTabItem;
    /** Tab项权重, 按权重从小到大排序, 默认为0 */
    public int mWeight = WEIGHT_DEF;
    /** Tab项拦截点击事件, 默认不拦截 */
    public boolean mTabIntercept = false;
    /** Tab显示时是否显示标题, 显示 */
    public boolean mTitleVisible = true;
    /** Tab自定义标题 */
    @Nullable
    public String mTitle;
    /** Tab自定义点击事件监听 */
    @Nullable
    public OnItemClickListener mTabClickListener;
    /** Tab自定义生命周期事件监听 */
    public String mCustLifeCycleCls;
    /** Tab支持情况 */
    private Support mSupportImpl;


    public MainTabData(@NonNull BaseTabFragment.TabItemData tabItem) {
        // Only the tab item is set; mTopItems stays null and all other fields keep their defaults.
        mTabItem = tabItem;
    }

    /**
     * An empty items array leaves mTopItems null rather than an empty list, so readers must check
     * for null. Otherwise the buttons are copied into a new list in the given order.
     */
    public MainTabData(@NonNull BaseTabFragment.TabItemData tabItem, TopTitleItem... items) {
        mTabItem = tabItem;
        if (!SysUtils.Arrays.isEmpty(items)) {
            mTopItems = new ArrayList<>(items.length);
            mTopItems.addAll(Arrays.asList(items));
        }
    }

    /**
     * 用于构建Tab项的自定义点击事件
     * @param listener
     * @return 返回自己以供链式调用
     */
    public MainTabData buildClickListener(OnItemClickListener listener) {
        mTabClickListener = listener;
        return this;
    }

    /**
     * 用于构建Tab项是否拦截点击事件
     * @param intercept
     * @return 返回自己以供链式调用
     */
    public MainTabData buildIntercept(boolean intercept) {
        mTabIntercept = intercept;
        return this;
    }

    /**
     * 用于构建Tab项自定义的标题，默认配置文件中的标题
     * @param title
     * @return 返回自己以供链式调用
     */
    public MainTabData buildTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * 用于构建Tab项排序权重
     * @param weight
     * @return 返回自己以供链式调用
     */
    public MainTabData buildWeight(int weight) {
        // Weights are compared by plain subtraction in compareTo. The predefined values run from
        // WEIGHT_DEF (0) through 0x21, 0x41 and 0x61 up to WEIGHT_R2 (0x80).
        mWeight = weight;
        return this;
    }


    /**
     * 设置Tab项是否显示标题
     * @param visible
     * @return 返回自己以供链式调用
     */
    public MainTabData setTitleVisible(boolean visible) {
        mTitleVisible = visible;
        return this;
    }

    /**
     * 设置Tab项的生命周期监听类
     * @param listener
     * @return 返回自己以供链式调用
     */
    public MainTabData setCustLifeCycleCls(String listener) {
        // Stores a class name as a string, not an instance; resolving it is left to whatever reads
        // mCustLifeCycleCls.
        mCustLifeCycleCls = listener;
        return this;
    }

    /**
     * 设置Tab项是否支持的接口实现类
     * @param impg
     * @return 返回自己以供链式调用
     */
    public MainTabData setSupportImpg(Support impg) {
        // Passing null restores the default, where isSupport always returns true.
        mSupportImpl = impg;
        return this;
    }



    @Override
    public boolean equals(Object value) {
        if (this == value) return true;
        if (!(value instanceof MainTabData)) return false;

        // Only mTabItem decides equality; weight, title, listeners and buttons are ignored,
        // matching hashCode below.
        MainTabData data = (MainTabData) value;
        // 类型不同，返回false
        if (!this.mTabItem.equals(data.mTabItem)) return  false;

        return true;
    }

    @Override
    public int hashCode() {
        return mTabItem.hashCode();
    }

    public boolean isSupport() {
        // With no Support implementation the tab counts as supported; otherwise the implementation
        // decides on each call.
        return mSupportImpl == null || mSupportImpl.isSupport();
    }

    /**
     * Tab排序比较函数
     */
    @Override
    public int compareTo(@NonNull MainTabData data) {
        // A negative result puts this tab first. For example, WEIGHT_L1 (1) against WEIGHT_C0 (65)
        // gives -64, so the L1 tab sorts before the centered one. Equal weights return 0.
        return mWeight - data.mWeight;
    }


    /**
     * 用于处理Tab标题栏的配置按钮
     * <p>
     * 按钮的默认定义是依据类型来的, 即TYPE开头的变量
     */
    public static final class TopTitleItem {
        /** 按钮的类型 */
        public int type;
        /** 显示文字 */
        public int textId;
        /** 显示图片 */
        public int drawableId;
        /** 是否显示红点 */
        public boolean mBadgeVisible;
        /** 自定义点击事件 */
        public OnItemClickListener listener;

        /**
         * 加载Tab标题栏的按钮
         * @param type      按钮类型
         * @param listener  自定义点击事件
         */
        public TopTitleItem(int type, OnItemClickListener listener) {
            // textId and drawableId stay 0 until buildText or buildDrawable sets them.
            this.type = type;
            this.listener = listener;
        }

        /**
         * 构造按钮的文字
         * @param id
         * @return 返回自己以供链式调用
         */
        public TopTitleItem buildText(@StringRes int id) {
            textId = id;
            return this;
        }

        /**
         * 构造按钮的背景图片
         * @param id
         * @return 返回自己以供链式调用
         */
        public TopTitleItem buildDrawable(@DrawableRes int id) {
            drawableId = id;
            return this;
        }
    }

    /**
     * 用于判断该Tab项是否可以被支持
     */
    public static interface Support {
        /**
         * 判断该Tab项是否可以使用
         */
        boolean isSupport();
    }

    /**
     * 用于处理Tab点击后的拦截或自定义设置
     */
    public static interface OnItemClickListener {
        boolean onClick(BaseFragment fragment, View v, int tabIndex, @Nullable String tag);
    }
}
