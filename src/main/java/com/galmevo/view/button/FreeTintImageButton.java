/*
 * Tints the button's image with a colour picked from a ColorStateList for the current drawable
 * state, read from the custom_tint attribute or set in code, and reapplies it whenever that state
 * changes.
 */
package com.galmevo.view.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.galmevo.base.R;

/**
 * 根据按钮状态为图标着色。
 * 可直接在布局文件中配置 app:custom_tint="@color/white..."即可，自动会改变图标的颜色。
 *
 */
public class FreeTintImageButton extends AppCompatImageButton {
    /** 自定义的着色颜色表 */
    private ColorStateList mCustomTintStateList = null;

    public FreeTintImageButton(Context context) {
        this(context, null);
    }

    public FreeTintImageButton(Context context, AttributeSet attrs) {
        // Passes R.attr.imageButtonStyle as the default style so theme styling still applies.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public FreeTintImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FreeTintImageButton, defStyleAttr, 0);

        // Null when the attribute is absent, in which case no tint is applied.
        mCustomTintStateList = typedArray.getColorStateList(R.styleable.FreeTintImageButton_custom_tint);
        typedArray.recycle();
    }

    private void updateTintColor() {
        // setColorFilter(int) tints with SRC_ATOP; a state the list does not match gives colour 0.
        setColorFilter(mCustomTintStateList.getColorForState(getDrawableState(), 0));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The list is applied on every state change such as press or focus.
        if (mCustomTintStateList != null) {
            updateTintColor();
        }
    }

    /**
     * 设置自定义着色颜色表
     * @param tint 着色颜色表
     */
    public void setCustomTintColorList(@Nullable ColorStateList tint) {
        // A null list is ignored, so an existing tint cannot be cleared here.
        if (tint != null) {
            mCustomTintStateList = tint;
            // Reapplies the new list to the current state at once.
            drawableStateChanged();
        }
    }
}
