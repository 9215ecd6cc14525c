package com.galmevo.view.recyview;

import android.support.annotation.LayoutRes;

import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.view.recyview.impl.IItemLongClickListener;
import com.galmevo.view.recyview.swipe.SwipeItemHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 列表 item 的数据基类。
 * <p>
 * {@link #getLayoutId()} 给出 item 的布局，也是 item 的 viewType；显示它的 holder 是本类（或父类）中声明的
 * {@link BaseHolder} 静态内部子类，带一个 (View) 构造函数，由 {@link BaseHolderFactory} 创建。
 */
public abstract class BaseHolderData {

    /** 额外携带的对象，列表本身不使用 */
    public Object extraObj = null;
    /** 生成本数据的原始数据，列表本身不使用 */
    public Object mOriData = null;
    /** item 点击事件监听，为 null 时 item 不响应点击 */
    @SuppressWarnings("rawtypes")
    public IItemClickListener mItemClickListener = null;
    /** item 长按事件监听，为 null 时 item 不响应长按 */
    @SuppressWarnings("rawtypes")
    public IItemLongClickListener mItemLongClickListener = null;
    /** 侧滑菜单，由支持侧滑的 holder 显示；为 null 时没有菜单 */
    public List<SwipeItemHelper.SwipeMenuItem> mSwipeMenuList = null;

    /** item 的外边距（像素），负数表示使用布局中的外边距 */
    public int mMarginLeft = -1;
    public int mMarginTop = -1;
    public int mMarginRight = -1;
    public int mMarginBottom = -1;

    /** 风格，holder 绑定时通过 {@link BaseHolder#setStyle(byte)} 应用 */
    byte mStyle = 0;
    /** 当前显示本数据的 holder，用于 {@link #notifyDataChanged()}；弱引用，数据不让列表的控件无法回收 */
    WeakReference<BaseHolder<?>> mBindHolder = null;

    public BaseHolderData() {
    }

    /**
     * 复制基类字段：风格、外边距、网格列数、额外对象与原始数据、点击与长按监听器和侧滑菜单（引用共享）。
     */
    protected BaseHolderData(BaseHolderData another) {
        this.mStyle = another.mStyle;
        this.mMarginLeft = another.mMarginLeft;
        this.mMarginTop = another.mMarginTop;
        this.mMarginRight = another.mMarginRight;
        this.mMarginBottom = another.mMarginBottom;
        this.mItemSpanSize = another.mItemSpanSize;
        this.extraObj = another.extraObj;
        this.mOriData = another.mOriData;
        this.mItemClickListener = another.mItemClickListener;
        this.mItemLongClickListener = another.mItemLongClickListener;
        this.mSwipeMenuList = another.mSwipeMenuList;
    }

    /**
     * @return item 的布局资源 id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /** Columns taken in a grid layout, 1 by default. */
    public int mItemSpanSize = 1;

    /**
     * 在网格布局中占用的列数，默认 1 列。
     *
     * @param spanCount 网格的总列数
     */
    public int getItemSpanSize(int spanCount) {
        return mItemSpanSize;
    }

    /**
     * 设置风格，下次绑定时交给 holder 的 {@link BaseHolder#setStyle(byte)}。
     */
    public void setStyle(byte style) {
        this.mStyle = style;
    }

    /**
     * 设置侧滑菜单
     */
    public void setSwipeMenuItem(List<SwipeItemHelper.SwipeMenuItem> swipeMenuList) {
        this.mSwipeMenuList = swipeMenuList;
    }

    /**
     * 数据已修改，刷新显示本数据的 item。数据未显示时不做任何事。
     */
    public void notifyDataChanged() {
        final BaseHolder<?> holder = mBindHolder != null ? mBindHolder.get() : null;
        if (holder != null && holder.getBindData() == this) {
            holder.notifyDataChanged();
        }
    }
}
