/*
 * Provides a numeric keypad overlay that a switch control opens and closes, reporting each digit
 * tap to a listener. Construction inflates the layout, makes this view the click listener for both
 * switch views and the ten digit views, and mutes click sounds. Opening the panel paints a page
 * background and swallows taps. Closing hides the digits and makes the view transparent and
 * non-clickable again. The view also keeps a sparse index-to-value table for the IndexButton
 * interface and enables or disables all digits together.
 */
package com.galmevo.qswhirt.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.view.GroupHelper;

public class NumButtonGroupView extends FrameLayout implements View.OnClickListener, IndexButton{
    private static final int[] NUM_IDS = {R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4,
            R.id.tv_num5, R.id.tv_num6, R.id.tv_num7, R.id.tv_num8, R.id.tv_num9, R.id.tv_num0};
    private TextView mTvSw;
    private ImageView mIvSw;
    private GroupHelper mNumGroupHelper;

    private IndexButtonListener mListener;
    private SparseIntArray mSparseBind = new SparseIntArray();

    public NumButtonGroupView(@NonNull Context context) {
        this(context, null);
    }

    public NumButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumButtonGroupView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.wfir_layout_num, this);
        mIvSw = (ImageView) findViewById(R.id.iv_num_switch);
        mTvSw = (TextView) findViewById(R.id.tv_num_switch);
        mIvSw.setOnClickListener(this);
        mTvSw.setOnClickListener(this);
        mIvSw.setSoundEffectsEnabled(false);
        mTvSw.setSoundEffectsEnabled(false);
        findViewById(R.id.tv_num1).setOnClickListener(this);
        findViewById(R.id.tv_num2).setOnClickListener(this);
        findViewById(R.id.tv_num3).setOnClickListener(this);
        findViewById(R.id.tv_num4).setOnClickListener(this);
        findViewById(R.id.tv_num5).setOnClickListener(this);
        findViewById(R.id.tv_num6).setOnClickListener(this);
        findViewById(R.id.tv_num7).setOnClickListener(this);
        findViewById(R.id.tv_num8).setOnClickListener(this);
        findViewById(R.id.tv_num9).setOnClickListener(this);
        findViewById(R.id.tv_num0).setOnClickListener(this);
        mNumGroupHelper = new GroupHelper((Group) findViewById(R.id.num_group));
        setSoundEffectsEnabled(false);
        // This loop reaches only the frame's direct children; the switch views are muted by name
        // above.
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            getChildAt(i).setSoundEffectsEnabled(false);
        }
    }

    private View.OnClickListener mEmptyClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // do nothing
        }
    };

    public void setIndexClickListener(IndexButtonListener listener) {
        mListener = listener;
    }

    private void doSwitchNum(View v) {
        // The text view opens the panel and the image view closes it; each method swaps which of
        // the two is visible, so the control alternates.
        if (v == mTvSw) {
            showNumPanel();
        } else {
            dismissNumPanel();
        }
    }

    public void showNumPanel() {
        mTvSw.setVisibility(INVISIBLE);
        mIvSw.setVisibility(VISIBLE);
        setBackgroundColor(UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_bg_page, ThemeManager.getColor(R.color.comm_white)));
        // The empty listener makes the whole view clickable, so taps on the panel background are
        // consumed instead of reaching views behind it.
        setOnClickListener(mEmptyClick);
        mNumGroupHelper.setVisible(VISIBLE);
    }

    public void dismissNumPanel() {
        mIvSw.setVisibility(INVISIBLE);
        mTvSw.setVisibility(VISIBLE);
        mNumGroupHelper.setVisible(INVISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        // Passing null removes the listener but leaves the view clickable, so setClickable(false)
        // is needed to let taps pass through again.
        setOnClickListener(null);
        setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSw || v == mIvSw) {
            doSwitchNum(v);
        } else {
            // The digit comes from the button's label, so each label must be a plain numeral such
            // as "7"; a click is dropped when no listener is set.
            int num = Integer.valueOf((String)((TextView)v).getText());
            if (mListener != null) {
                mListener.onIndexClick(this, num);
            }
        }
    }

    @Override
    public void setEnable(int index, boolean isEnable) {
        // The index is ignored; the whole view and its digits are enabled or disabled.
        setEnabled(isEnable);
        for (int id : NUM_IDS) {
            findViewById(id).setEnabled(isEnable);
        }
    }

    @Override
    public int getBindValueIndex(byte key) {
        // Every key maps to index -1, whatever byte is passed.
        return -1;
    }

    @Override
    public void bindValue(int index, int value) {
        mSparseBind.put(index, value);
    }

    @Override
    public int getBindValue(int index) {
        // An index never passed to bindValue returns 0, the SparseIntArray default.
        return mSparseBind.get(index);
    }
}
