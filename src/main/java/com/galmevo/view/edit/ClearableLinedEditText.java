/*
 * Builds the input from an inflated layout. The constructor finds the edit text, the length label,
 * the clear button and the optional line, applies the theme colours, installs the length filter
 * and the text and focus listeners, and then calls refreshState. Typing, setInputText and the
 * clear button all pass through the filter first and then the watcher. The watcher refreshes the
 * label and the clear button before notifying the listener. The filter and the label both measure
 * with countLength, so both follow mCountBytes.
 */
package com.galmevo.view.edit;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;

import java.nio.charset.StandardCharsets;

/**
 * 带下划线的可清除输入框: 输入框右边显示 "已输入长度/最大长度" 和一个清除按钮, 下面一条横线.
 * <p>
 * 长度可按字符数或按 UTF-8 字节数计算 ({@link #setMaxLength(int, boolean)}),
 * 启用长度限制时超出最大长度的输入会被截掉.
 */
public class ClearableLinedEditText extends LinearLayout {

    /**
     * 输入文字变化的回调
     */
    public interface OnTextChangeListener {
        /**
         * Called after each change with the whole text before and after it, not just the changed
         * range.
         */
        void onChanged(String oldText, String newText);
    }

    private EditText mEditText;
    private TextView mTxtLen;
    private ImageView mImgvDel;
    /** 下划线, 布局中没有时为 null */
    private View mLine;

    /** 最大长度, 0 表示不限制 */
    private int mMaxLength;
    /** 是否按 UTF-8 字节数计算长度 */
    private boolean mCountBytes;
    /** 是否截掉超出最大长度的输入 */
    private boolean mLimitInputLength = true;
    /** 是否显示长度 */
    private boolean mShowLenLimit = true;
    /** 是否显示清除按钮 */
    private boolean mShowCrossDel = true;
    /** 为 true 时有文字就显示清除按钮, 否则只在输入框获得焦点时显示 */
    private boolean mAlwaysShowCrossDel;
    private OnTextChangeListener mTextChangeListener;

    public ClearableLinedEditText(Context context) {
        this(context, null);
    }

    public ClearableLinedEditText(Context context, AttributeSet attrs) {
        // Uses the default layout; a subclass can supply its own layout through the protected
        // constructor.
        this(context, attrs, R.layout.bsvw_wdgt_clearable_lined_edit);
    }

    /**
     * @param layoutId 内容布局, 须含输入框, 长度文字和清除按钮, 下划线可选
     */
    protected ClearableLinedEditText(Context context, AttributeSet attrs, @LayoutRes int layoutId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated into this vertical LinearLayout, so its top-level views become
        // direct children.
        inflate(context, layoutId, this);
        mEditText = (EditText) findViewById(R.id.bsvw_wdgt_edt_input);
        mTxtLen = (TextView) findViewById(R.id.bsvw_wdgt_txt_len);
        mImgvDel = (ImageView) findViewById(R.id.bsvw_wdgt_imgv_del);
        // mLine may be null. Only setColorLine reads it, and it checks for null first.
        mLine = findViewById(R.id.bsvw_wdgt_line);

        // Colours go through the public setters where one exists, so the defaults and any later
        // setter calls affect the same views.
        setColorInput(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_title, 0xD9000000));
        mEditText.setHintTextColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_desc, 0x99000000));
        setColorLenText(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_desc, 0x99000000));
        setColorLine(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_divide_line, 0x1A000000));
        mImgvDel.setColorFilter(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_icon_tint, 0x99000000));

        // setFilters replaces any filters already on the edit text, so this length filter is the
        // only one.
        mEditText.setFilters(new InputFilter[]{mLengthFilter});
        mEditText.addTextChangedListener(new TextWatcher() {
            private String mOldText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text is saved before each change so the listener can receive the old value.
                mOldText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // refreshState runs before the listener, so the label and the clear button already
                // match the new text when the listener is called.
                refreshState();
                if (mTextChangeListener != null) {
                    mTextChangeListener.onChanged(mOldText, s.toString());
                }
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focus change is enough to refresh, because by default the clear button shows
                // only while the input has focus.
                refreshState();
            }
        });
        mImgvDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the watcher fires and the listener receives
                // the old text and an empty string.
                mEditText.setText("");
            }
        });
        refreshState();
    }

    /** 截掉超出最大长度的输入, 不会截断一个完整字符 */
    private final InputFilter mLengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Returning null accepts the edit unchanged; this happens whenever limiting is off or
            // there is no maximum.
            if (!mLimitInputLength || mMaxLength <= 0) {
                return null;
            }
            // The room left is the maximum minus the length of dest without the part being
            // replaced. For example, with a 10-byte maximum and 8 bytes already in dest, replacing
            // nothing leaves 2. If the limit was lowered below the current length, keep is
            // negative and nothing new fits.
            int keep = mMaxLength - (countLength(dest) - countLength(dest.subSequence(dstart, dend)));
            int index = start;
            while (index < end) {
                // The loop steps by whole code points, so a surrogate pair is kept or dropped as
                // one unit and never split.
                int next = index + Character.charCount(Character.codePointAt(source, index));
                // Each code point is measured on its own. In byte mode a Chinese character counts
                // 3, so with 2 bytes left it does not fit and the loop stops there.
                int len = countLength(source.subSequence(index, next));
                if (len > keep) {
                    break;
                }
                keep -= len;
                index = next;
            }
            // If everything fits, null accepts source as it is. Otherwise only start up to index
            // is kept; when nothing fits, the kept range is empty and the edit adds no text.
            return index == end ? null : source.subSequence(start, index);
        }
    };

    private int countLength(CharSequence text) {
        // Character mode counts UTF-16 units, so an emoji outside the BMP counts 2. Byte mode
        // counts UTF-8 bytes, which is 4 for the same emoji.
        return mCountBytes ? text.toString().getBytes(StandardCharsets.UTF_8).length : text.length();
    }

    private void refreshState() {
        String text = getInputText();
        if (mShowLenLimit && mMaxLength > 0) {
            mTxtLen.setVisibility(VISIBLE);
            // The label reads, for example, "7/20". The first number can be larger than the
            // maximum when limiting is off.
            mTxtLen.setText(countLength(text) + "/" + mMaxLength);
        } else {
            mTxtLen.setVisibility(GONE);
        }
        boolean showDel = mShowCrossDel && !text.isEmpty()
                && (mAlwaysShowCrossDel || mEditText.hasFocus());
        mImgvDel.setVisibility(showDel ? VISIBLE : GONE);
    }

    /**
     * 设置最大长度, 按字符数计算
     */
    public void setMaxLength(int maxLength) {
        setMaxLength(maxLength, false);
    }

    /**
     * 设置最大长度
     *
     * @param maxLength  最大长度, 0 表示不限制
     * @param countBytes true 按 UTF-8 字节数计算长度(如一个汉字为 3), false 按字符数
     */
    public void setMaxLength(int maxLength, boolean countBytes) {
        // The new limit does not cut text that is already there; only later edits are filtered.
        // The label updates at once.
        mMaxLength = maxLength;
        mCountBytes = countBytes;
        refreshState();
    }

    /**
     * 是否截掉超出最大长度的输入
     */
    public void setLimitInputLength(boolean limit) {
        // No refresh is needed, because this flag is read only by the filter on later edits.
        mLimitInputLength = limit;
    }

    /**
     * 是否在输入框右边显示 "已输入长度/最大长度"
     */
    public void setShowLenLimit(boolean show) {
        mShowLenLimit = show;
        refreshState();
    }

    /**
     * 是否显示清除按钮
     */
    public void setShowCrossDel(boolean show) {
        mShowCrossDel = show;
        refreshState();
    }

    /**
     * @param always true 有文字就显示清除按钮, false 只在输入框获得焦点且有文字时显示
     */
    public void setAlwaysShowCrossDel(boolean always) {
        mAlwaysShowCrossDel = always;
        refreshState();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setHint(@StringRes int resId) {
        mEditText.setHint(resId);
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    /**
     * 设置输入框文字, 光标移到末尾; 超出最大长度时按限制截掉
     */
    public void setInputText(String text) {
        mEditText.setText(text);
        // The selection is set after setText, so it uses the filtered length rather than the
        // length of the given string.
        mEditText.setSelection(mEditText.length());
    }

    @NonNull
    public String getInputText() {
        return mEditText.getText().toString();
    }

    @NonNull
    public EditText getInputEditView() {
        return mEditText;
    }

    /**
     * 让输入框获得焦点, 光标移到末尾
     */
    public void requestEditTextFocus() {
        mEditText.requestFocus();
        // The cursor moves to the end after focus is requested, whatever position focus would
        // otherwise choose.
        mEditText.setSelection(mEditText.length());
    }

    /**
     * @param size 输入文字大小, 单位 sp
     */
    public void setInputTextSize(float size) {
        mEditText.setTextSize(size);
    }

    /**
     * 设置输入文字的对齐方式, 并把光标移到末尾
     *
     * @param left           true 左对齐, false 右对齐
     * @param centerVertical true 垂直居中, false 靠上
     */
    public void setInputGravity(boolean left, boolean centerVertical) {
        // The horizontal and vertical flags are OR-ed together. For example, left with vertical
        // centring gives START | CENTER_VERTICAL.
        mEditText.setGravity((left ? Gravity.START : Gravity.END)
                | (centerVertical ? Gravity.CENTER_VERTICAL : Gravity.TOP));
        mEditText.setSelection(mEditText.length());
    }

    public void setColorInput(@ColorInt int color) {
        mEditText.setTextColor(color);
    }

    public void setColorLenText(@ColorInt int color) {
        mTxtLen.setTextColor(color);
    }

    public void setColorLine(@ColorInt int color) {
        // For layouts without the line, mLine is null and the colour is simply skipped.
        if (mLine != null) {
            mLine.setBackgroundColor(color);
        }
    }
}
