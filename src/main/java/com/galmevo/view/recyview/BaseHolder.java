package com.galmevo.view.recyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;

import java.lang.ref.WeakReference;

/**
 * 列表 item 的 holder 基类，显示一种 {@link BaseHolderData}。
 * <p>
 * 子类声明为数据类的静态内部类，带一个 (View) 构造函数；在 {@link #onBindView(BaseHolderData, int)} 中
 * 先调用 super 再绑定自己的控件。
 *
 * @param <T> 绑定的数据类型
 */
public abstract class BaseHolder<T extends BaseHolderData> extends RecyclerView.ViewHolder {

    /** 主题主色 */
    protected int mMainColor;

    /** 创建本 holder 的 adapter，不是由 adapter 创建时为 null */
    protected RecyclerView.Adapter<?> mAdapter = null;

    private T mBindData = null;
    private int mBindPosition = RecyclerView.NO_POSITION;
    /** 当前应用的风格，未应用过时为 null */
    private Byte mStyle = null;
    /** 交给绑定数据的自身弱引用 */
    private final WeakReference<BaseHolder<?>> mSelfRef = new WeakReference<BaseHolder<?>>(this);
    /** 布局中 item 的外边距：左、上、右、下，布局参数不带外边距时为 null */
    private final int[] mLayoutMargins;

    /** item 点击时交给 {@link #onItemClick(View, BaseHolderData)} */
    private final View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final T data = mBindData;
            if (data != null) {
                onItemClick(v, data);
            }
        }
    };

    /** item 长按时交给数据的长按监听器 */
    private final View.OnLongClickListener mItemLongClick = new View.OnLongClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean onLongClick(View v) {
            final T data = mBindData;
            return data != null && data.mItemLongClickListener != null
                    && data.mItemLongClickListener.onItemLongClick(v, data);
        }
    };

    public BaseHolder(View itemView) {
        super(itemView);
        mMainColor = ThemeManager.getColor(R.color.comm_main);
        final ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            mLayoutMargins = new int[]{margins.leftMargin, margins.topMargin, margins.rightMargin,
                    margins.bottomMargin};
        } else {
            mLayoutMargins = null;
        }
    }

    /**
     * 在 item 布局中查找控件
     */
    public final <V extends View> V findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public final Context getContext() {
        return itemView.getContext();
    }

    /**
     * @return 当前绑定的数据，绑定前为 null
     */
    public final T getBindData() {
        return mBindData;
    }

    /**
     * 绑定数据。子类先调用 super：它记录数据，风格变化时调用 {@link #setStyle(byte)}，设置 item 的外边距和
     * 点击与长按事件。
     *
     * @param data     绑定的数据
     * @param position 在列表中的位置
     */
    public void onBindView(T data, int position) {
        mBindData = data;
        mBindPosition = position;
        data.mBindHolder = mSelfRef;

        if (mStyle == null || mStyle != data.mStyle) {
            setStyle(data.mStyle);
        }
        applyMargins(data);

        // 没有点击监听时取消可点击，复用的 item 不会保留上一个数据的点击效果
        final View.OnClickListener clickListener = getItemClickListener();
        itemView.setOnClickListener(clickListener);
        if (clickListener == null) {
            itemView.setClickable(false);
        }
        final View.OnLongClickListener longClickListener = getItemLongClickListener();
        itemView.setOnLongClickListener(longClickListener);
        if (longClickListener == null) {
            itemView.setLongClickable(false);
        }
    }

    /**
     * 数据设置的外边距（不小于 0）优先，否则使用布局中的外边距
     */
    private void applyMargins(T data) {
        final ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (mLayoutMargins == null || !(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        margins.leftMargin = data.mMarginLeft >= 0 ? data.mMarginLeft : mLayoutMargins[0];
        margins.topMargin = data.mMarginTop >= 0 ? data.mMarginTop : mLayoutMargins[1];
        margins.rightMargin = data.mMarginRight >= 0 ? data.mMarginRight : mLayoutMargins[2];
        margins.bottomMargin = data.mMarginBottom >= 0 ? data.mMarginBottom : mLayoutMargins[3];
        itemView.setLayoutParams(margins);
    }

    /**
     * 整个 item 的点击监听。默认在数据设置了 {@link BaseHolderData#mItemClickListener} 时返回一个把点击交给
     * {@link #onItemClick(View, BaseHolderData)} 的监听器，否则返回 null（item 不响应点击）。
     */
    protected View.OnClickListener getItemClickListener() {
        final T data = mBindData;
        return data != null && data.mItemClickListener != null ? mItemClick : null;
    }

    /**
     * 整个 item 的长按监听。默认在数据设置了 {@link BaseHolderData#mItemLongClickListener} 时返回一个把长按交给它的
     * 监听器，否则返回 null（item 不响应长按）。
     */
    protected View.OnLongClickListener getItemLongClickListener() {
        final T data = mBindData;
        return data != null && data.mItemLongClickListener != null ? mItemLongClick : null;
    }

    /**
     * item 被点击，默认交给数据的 {@link BaseHolderData#mItemClickListener}。
     */
    @SuppressWarnings("unchecked")
    public void onItemClick(@NonNull View view, @NonNull T data) {
        if (data.mItemClickListener != null) {
            data.mItemClickListener.onItemClick(view, data);
        }
    }

    /**
     * 应用风格，数据的风格与当前风格不同时（以及第一次绑定时）调用。
     */
    public void setStyle(byte style) {
        mStyle = style;
    }

    /**
     * 列表分割线绘制前询问 holder：返回 true 表示 holder 已自行处理（可以什么都不画），分割线不再为该 item
     * 绘制；默认返回 false，照常绘制。
     *
     * @param c        画布
     * @param parent   列表
     * @param position item 在列表中的位置
     * @param paint    分割线画笔
     */
    public boolean drawDecoration(Canvas c, RecyclerView parent, int position, Paint paint) {
        return false;
    }

    /**
     * 绑定的数据已修改，重新绑定本 item：在 adapter 中时通知 adapter 刷新该位置（item 已不在列表中时不做任何事），
     * 不在 adapter 中时直接重新绑定。
     */
    public void notifyDataChanged() {
        if (mAdapter != null) {
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mAdapter.notifyItemChanged(position);
            }
        } else if (mBindData != null) {
            onBindView(mBindData, mBindPosition);
        }
    }
}
