/*
 * Single-field text input dialog: the input type, length limit and watcher are kept in fields by
 * the setters and applied when getContentView inflates the layout. Title and initial value arrive
 * through the arguments Bundle built by buildArguments, which subclasses reuse. Until the view
 * exists, getCurrentValue falls back to the initial value.
 */
package com.galmevo.view.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 文本输入对话框：一个输入框，输入的内容由{@link #getCurrentValue()}读取。
 * <p>输入类型、最大长度和输入监听需在显示前设置。
 */
public class TextInputDialogFragment extends BaseDialogFragment {

    private static final String KEY_TITLE = "key.tidf.title";
    private static final String KEY_VALUE = "key.tidf.value";

    private EditText mEditText;

    private String mInitialValue;
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    /** 0 表示不限长度 */
    private int mMaxLength;
    private TextWatcher mTextWatcher;
    private boolean mHasTitle;

    /**
     * Empty title or value are left out of the arguments.
     *
     * @param dialogTitle  标题，已通过setTitle设置标题时不使用
     * @param initialValue 输入框的初始值
     */
    static TextInputDialogFragment newInstance(String dialogTitle, String initialValue) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();
        fragment.setArguments(buildArguments(dialogTitle, initialValue));
        return fragment;
    }

    /**
     * Shared with the password dialog; leaving out empty strings means initArguments reads null
     * for them.
     */
    static Bundle buildArguments(String dialogTitle, String initialValue) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(dialogTitle)) {
            bundle.putString(KEY_TITLE, dialogTitle);
        }
        if (!TextUtils.isEmpty(initialValue)) {
            bundle.putString(KEY_VALUE, initialValue);
        }
        return bundle;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.bsvw_dlg_text_input, parent, false);
        mEditText = (EditText) contentView.findViewById(R.id.bsvw_dlg_input_edit);
        mEditText.setTextColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_item_title, ThemeManager.getColor(R.color.theme_black_85)));
        mEditText.setInputType(mInputType);
        if (mMaxLength > 0) {
            // setFilters replaces any filters on the field; the LengthFilter rejects characters
            // past the limit, so with a limit of 6 a seventh typed digit is dropped.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }
        if (mInitialValue != null) {
            mEditText.setText(mInitialValue);
            // Places the cursor after the prefilled text.
            mEditText.setSelection(mEditText.getText().length());
        }
        if (mTextWatcher != null) {
            // Added after setText, so the watcher sees only the user's edits, not the initial
            // value.
            mEditText.addTextChangedListener(mTextWatcher);
        }
        return contentView;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        String title = arguments.getString(KEY_TITLE);
        // A title set through setTitle beforehand wins over the one in the arguments.
        if (!mHasTitle && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // An initial value already held is kept; otherwise it stays null when the key was left
        // out.
        if (mInitialValue == null) {
            mInitialValue = arguments.getString(KEY_VALUE);
        }
        return true;
    }

    @Override
    public void setTitle(String title) {
        // Marks the title as set so initArguments does not replace it.
        mHasTitle = true;
        super.setTitle(title);
    }

    /**
     * @return 输入框当前的内容；输入框尚未创建时为初始值
     */
    public String getCurrentValue() {
        // May return null before the view is built when no initial value was given.
        return mEditText != null ? mEditText.getText().toString() : mInitialValue;
    }

    /** 最大输入长度 */
    public void setTextMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /** 输入类型（{@link InputType}） */
    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    /** 输入内容的监听 */
    public void setTextWatcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }
}
