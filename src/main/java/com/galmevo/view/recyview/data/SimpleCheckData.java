/*
 * Models a row with a title, optional description and right text, and a CheckBox whose state lives
 * in the public checked field. SimpleCheckHolder binds these fields, taking size and height
 * defaults from ThemeManager when the pixel fields are zero. The check state can change by tapping
 * the CheckBox, handled by the holder's own onClick, or by tapping the row, handled by the
 * listener from getItemClickListener when the base provides none. Both paths write the new state
 * back to checked before calling checkListener, and neither acts when checkListener is null.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 简单的CheckBox数据单元
 */
public class SimpleCheckData extends BaseHolderData {
    public CharSequence title = null;
    public CharSequence desc = null;
    public CharSequence rightDesc = null;
    public boolean checked = false;

    /**
     * Receives the CheckBox view after checked has been updated; when null, row taps do not toggle
     * the box either.
     */
    public View.OnClickListener checkListener = null;

    /**
     * Color applied as the row background; zero leaves the background as it is.
     */
    @ColorInt
    public int bgColor = 0;
    /**
     * Text sizes in pixels; zero selects the theme's default sizes, and descSizePx serves both the
     * description and the right text.
     */
    public int titleSizePx = 0;
    public int descSizePx = 0;
    /**
     * Minimum row height in pixels; zero or a negative value uses the fmwk_dimen_48 dimension.
     */
    public int minHeight = 0;

    public SimpleCheckData() {
    }

    protected SimpleCheckData(SimpleCheckData another) {
        super(another);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_check;
    }

    public static class SimpleCheckHolder extends BaseHolder<SimpleCheckData> implements View.OnClickListener{
        private TextView mTxtTitle = null;
        private TextView mTxtDesc = null;
        private TextView mTxtRightDesc = null;
        protected CheckBox mChbChecked = null;

        public SimpleCheckHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
            mChbChecked = (CheckBox) findViewById(R.id.chb_recv_item_check);
        }

        @Override
        protected View.OnClickListener getItemClickListener() {
            View.OnClickListener listener = super.getItemClickListener();
            if (listener == null) {
                // A tap on the row does not reach the box itself, so this fallback toggles it by
                // hand, and only when checkListener is set.
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final SimpleCheckData bindData = getBindData();
                        if (mChbChecked != null && bindData != null && bindData.checkListener != null) {
                            mChbChecked.toggle();
                            // Writing back checked keeps the data in step, so a later rebind
                            // restores the same state.
                            bindData.checked = mChbChecked.isChecked();
                            bindData.checkListener.onClick(mChbChecked);
                        }
                    }
                };
            }
            return listener;
        }

        @Override
        public void onBindView(SimpleCheckData data, int position) {
            super.onBindView(data, position);
            // 设置最小高度
            if (data.minHeight > 0) {
                itemView.setMinimumHeight(data.minHeight);
            } else {
                itemView.setMinimumHeight(ThemeManager.getDimens(R.dimen.fmwk_dimen_48));
            }

            // 标题
            mTxtTitle.setText(data.title);
            if(data.titleSizePx != 0) {
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.titleSizePx);
            } else {
                mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getDimens(R.dimen.bsvw_font_bigger));
            }
            // 副标题
            if (TextUtils.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
                if(data.descSizePx != 0) {
                    mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.descSizePx);
                } else {
                    mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getDimens(R.dimen.bsvw_font_default));
                }
            }
            // 辅标题
            if (TextUtils.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(data.rightDesc);
                if(data.descSizePx != 0) {
                    mTxtRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.descSizePx);
                } else {
                    mTxtRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeManager.getDimens(R.dimen.bsvw_font_default));
                }
            }
            // 选择框
            mChbChecked.setChecked(data.checked);
            if (data.checkListener != null) {
                // Only with a listener does the holder take CheckBox clicks; otherwise the box
                // still toggles on its own but checked in the data is not updated.
                mChbChecked.setOnClickListener(this);
            } else {
                mChbChecked.setOnClickListener(null);
            }

            if(data.bgColor != 0) {
                itemView.setBackgroundColor(data.bgColor);
            }
        }

        @Override
        public void onClick(View v) {
            final SimpleCheckData bindData = getBindData();
            if (bindData != null && bindData.checkListener != null) {
                // A CheckBox has already flipped itself before its click listener runs, so
                // isChecked reads the new state; any other view yields false.
                bindData.checked = v instanceof CheckBox && ((CheckBox) v).isChecked();
                bindData.checkListener.onClick(v);
            }
        }
    }
}
