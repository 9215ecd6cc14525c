/*
 * Builds a page with one clearable input box, an OK button and a tips line that starts hidden. The
 * button is enabled only while the box holds text. Clicking it hides the soft keyboard and passes
 * the typed text to the subclass through onClickOk(String). The views are looked up in initView,
 * so initView must have run before setTextTips or a click can use them.
 */
package com.galmevo.base.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 带编辑框的基础页面封装，一个输入框+一个确定按钮
 */
public abstract class BaseSingleEditFragment extends BaseFragment {
    protected ClearableLinedEditText mClearableLinedEditText;
    protected Button mButton;
    protected TextView mTextView;

    @Override
    protected void initField() {
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bsvw_layout_single_edit);
    }

    @Override
    protected void initView() {
        // These ids must exist in the layout chosen in setContent; if one is missing, the cast
        // yields null and the calls below throw.
        mClearableLinedEditText = (ClearableLinedEditText) findViewById(R.id.bsvw_edit);
        mButton = (Button) findViewById(R.id.bsvw_ok);
        mTextView = (TextView) findViewById(R.id.bsvw_tips);

        mClearableLinedEditText.setShowLenLimit(false);
        mClearableLinedEditText.setAlwaysShowCrossDel(false);
        mTextView.setVisibility(View.GONE);

        // Routing the button through the base click helper is what makes its clicks reach
        // baseViewOnClickListerCallBack below.
        setOnClickListener(mButton);

        setButtonEnableListener();
    }

    private void setButtonEnableListener() {
        // The button starts disabled, and the listener decides it from then on: typing "a" enables
        // it, and deleting that character disables it again.
        mButton.setEnabled(false);
        mClearableLinedEditText.setOnTextChangeListener(
                new ClearableLinedEditText.OnTextChangeListener() {

                    @Override
                    public void onChanged(String oldText, String newText) {
                        mButton.setEnabled(!SysUtils.Text.isEmpty(newText));

                    }
                });
    }

    /** 设置提示信息 */
    protected void setTextTips(String tips) {
        // An empty tips string hides the tips view instead of showing a blank line.
        if (SysUtils.Text.isEmpty(tips)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(tips);
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        // Super runs first, so the base handling still applies to every click before the OK id is
        // matched.
        super.baseViewOnClickListerCallBack(v);
        int id = v.getId();
        if (R.id.bsvw_ok == id) {
            onClickOk();
        }
    }

    /** 隐藏软键盘并回调输入内容 */
    private void onClickOk() {
        // The keyboard is dismissed before the subclass callback runs.
        UiUtils.View.tryHideSoftInput(getContext(), mButton);
        onClickOk(mClearableLinedEditText.getInputText());
    }

    /** 点击确定按钮的回调 */
    public abstract void onClickOk(String input);
}
