/*
 * A horizontal LinearLayout that appends a checkbox, drawn as an eye icon, after its inflated
 * children. The checkbox's checked state switches every direct EditText child between plain and
 * password display. That state is applied once after inflation and again on each checked change,
 * so setChecked takes effect through the listener.
 */
package com.galmevo.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmevo.base.R;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 密码输入布局: 在布局中包住一个 EditText, 并在其右边加一个眼睛开关,
 * 选中时明文显示密码, 未选中时以圆点隐藏密码.
 */
public class EditInputLayout extends LinearLayout {
    private final AppCompatCheckBox mToggle;

    public EditInputLayout(Context context) {
        this(context, null);
    }

    public EditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Created in the constructor but added only in onFinishInflate, so the toggle appears only
        // when this layout is inflated from XML.
        mToggle = new AppCompatCheckBox(context);
        mToggle.setButtonDrawable(R.drawable.bsvw_wdgt_ic_eye);
        mToggle.setBackground(null);
        int padding = SysUtils.Dimen.dp2px(context, 8);
        mToggle.setPadding(padding, padding, padding, padding);
        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshInput();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 开关放在布局中的输入框之后
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the starting state: unchecked, so the text starts hidden as dots.
        refreshInput();
    }

    /**
     * 设置眼睛开关的着色, 按选中状态取色
     */
    public void setToggleColorList(@Nullable ColorStateList colorList) {
        CompoundButtonCompat.setButtonTintList(mToggle, colorList);
    }

    /**
     * @param checked true 明文显示密码, false 隐藏密码
     */
    public void setChecked(boolean checked) {
        // CompoundButton calls its listener only when the state actually changes, so setting the
        // current value again does not refresh the fields.
        mToggle.setChecked(checked);
    }

    private void refreshInput() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct children are checked; an EditText nested inside another group is left
            // untouched.
            if (child instanceof EditText) {
                EditText editText = (EditText) child;
                editText.setTransformationMethod(mToggle.isChecked()
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Moves the cursor to the end of the text so typing continues after the switch.
                editText.setSelection(editText.length());
            }
        }
    }
}
