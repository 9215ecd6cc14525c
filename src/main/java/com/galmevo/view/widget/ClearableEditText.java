/*
 * An input field built on ClearableLinedEditText with its own layout, adding an extra button whose
 * visibility follows whether a click listener is set.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.base.R;
import com.galmevo.view.edit.ClearableLinedEditText;

/**
 * 圆角底框的可清除输入框(无下划线), 清除按钮右边可再显示一个额外按钮, 如从历史记录中选择.
 */
public class ClearableEditText extends ClearableLinedEditText {
    private final View mExtraView;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.bsvw_wdgt_clearable_edit);
        // Looked up once, after the superclass constructor has run, and kept for
        // setOutExtraViewClick.
        mExtraView = findViewById(R.id.bsvw_wdgt_imgv_extra);
    }

    /**
     * 是否显示清除按钮
     */
    public void setCrossDelVisible(boolean visible) {
        setShowCrossDel(visible);
    }

    /**
     * 设置额外按钮的点击事件; 为 null 时隐藏额外按钮
     */
    public void setOutExtraViewClick(@Nullable OnClickListener listener) {
        mExtraView.setOnClickListener(listener);
        // GONE rather than INVISIBLE, so a hidden button leaves no space beside the clear button.
        mExtraView.setVisibility(listener != null ? VISIBLE : GONE);
    }
}
