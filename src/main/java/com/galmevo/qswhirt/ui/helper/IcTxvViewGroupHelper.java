/*
 * Wraps a layout holding an icon view (R.id.ic) and a text view (R.id.tv) so the pair acts as a
 * single-index IndexButton. Clicks on the root are reported as index 0, and bindValue keeps one
 * key value whose arrival enables the button. Setters return this for chaining. setStyle must come
 * before setIcRes or setTvStr, because each of those calls applies the single-visibility rule at
 * the moment it runs.
 */
package com.galmevo.qswhirt.ui.helper;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ui.view.IndexButton;
import com.galmevo.qswhirt.ui.view.IndexButtonListener;

/**
 * <p>文件描述 : 用于操作 ic + tv 组合 View 的辅助类</p>
 */
public class IcTxvViewGroupHelper implements IndexButton {
    private View mRootView;
    private ImageView mIv;
    private TextView mTv;

    private IndexButtonListener mListener;
    /**
     * The one bound key value. It starts at 0, and each bindValue call overwrites it whatever the
     * index.
     */
    private int mLastData;

    // 控件样式, false : (ic + tv) ;  true : (ic 与 tv互斥)
    private boolean mStyleSingleVis;

    public IcTxvViewGroupHelper(View view) {
        mRootView = view;
        mRootView.setSoundEffectsEnabled(false);// 禁用点击按钮音效

        // Either child may be missing; the setters skip a null child.
        if (null != mRootView) {
            mIv = (ImageView) mRootView.findViewById(R.id.ic);
            mTv = (TextView) mRootView.findViewById(R.id.tv);
        }

        // Buttons start disabled at 0.2 alpha and stay that way until bindValue is called.
        setEnable(false);
    }

    public ImageView getIv() {
        return mIv;
    }

    public IcTxvViewGroupHelper setStyle(boolean visible) {
        mStyleSingleVis = visible;
        return this;
    }

    public IcTxvViewGroupHelper setVisible(boolean visible) {
        // INVISIBLE keeps the button's layout space.
        mRootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * 设置按钮的可用情况
     * @param enable 是否可用
     */
    public IcTxvViewGroupHelper setEnable(boolean enable) {
        mRootView.setEnabled(enable);
        // Disabled also means dimmed to 0.2 alpha, the same value the pager containers use when
        // dimming group views by hand.
        mRootView.setAlpha(enable ? 1.0f : 0.2f);
        return this;
    }

    /**
     * 该控件操作是整体操作, 所以index 无效
     * @param index
     * @param enable
     */
    @Override
    public void setEnable(int index, boolean enable) {
        setEnable(enable);
    }

    /**
     * 刷新 图标/文字 以使其正确显示
     * @param showIc 互斥样式的情况下, true : 显示ic; false : 显示tv
     */
    private void refreshContent(boolean showIc) {
        // In single-visibility style the later of setIcRes and setTvStr decides: setIcRes shows
        // the icon and hides the text, and setTvStr does the reverse. In combined style nothing
        // changes.
        if (mStyleSingleVis) {
            if (null != mIv) {
                mIv.setVisibility(showIc ? View.VISIBLE : View.INVISIBLE);
            }

            if (null != mTv) {
                mTv.setVisibility(showIc ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * 设置 ic 资源文件
     * @param id 资源ic
     * @return IcTxvViewGroupHelper
     */
    public IcTxvViewGroupHelper setIcRes(@DrawableRes int id) {
        if (null != mIv) {
            mIv.setImageResource(id);
            refreshContent(true);
        }
        return this;
    }

    /**
     * 设置 tv 文本
     * @param tvStr 文本
     * @return IcTxvViewGroupHelper
     */
    public IcTxvViewGroupHelper setTvStr(String tvStr) {
        if (null != mTv) {
            mTv.setText(null == tvStr ? "" : tvStr);
            refreshContent(false);
        }
        return this;
    }

    public IcTxvViewGroupHelper setImageTint(@ColorInt int tintColor) {
        if (null != mIv) {
            mIv.setColorFilter(tintColor);
        }
        return this;
    }

    /**
     * 绑定 ic+tv 整体控件的点击事件
     * @param l
     * @return IcTxvViewGroupHelper
     */
    public IcTxvViewGroupHelper setOnclickListener(IndexButtonListener l) {
        mListener = l;
        // Every click reports index 0, and mListener is read at click time. While the root is
        // disabled, Android does not deliver touch clicks to this listener.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onIndexClick(IcTxvViewGroupHelper.this, 0);
                }
            }
        });

        return this;
    }

    @Override
    public void bindValue(int index, int value) {
        // The index is ignored; storing a value also enables the button.
        mLastData = value;
        setEnable(true);
    }

    @Override
    public int getBindValue(int index) {
        return mLastData;
    }

    /**
     * 获取实际索引 ( 因为这个按钮与通用控件不同, 所以谁调用了, 就传入谁的索引 )
     * @param key 按键值
     * @return 索引值
     */
    @Override
    public int getBindValueIndex(byte key) {
        // Example: with 12 stored, key 12 gives 0 and key 10 gives -1.
        return key == mLastData ? 0 : -1;
    }
}
