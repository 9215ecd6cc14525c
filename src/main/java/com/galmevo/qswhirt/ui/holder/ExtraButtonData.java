/*
 * Models text buttons for a recycler list and binds them in one holder: search result rows, search
 * group headers and a fixed add-key button. The type field picks the layout, and the static
 * builders fill in the type, the text and the click callback. setBackgroundColor prepares a
 * rounded drawable that the holder applies on bind. The holder shows the main text alone or, when
 * secondary text exists, adds it on a new line in a smaller, lighter span. Clicks go through one
 * listener that forwards the item currently bound.
 */
package com.galmevo.qswhirt.ui.holder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.qswhirt.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 额外按钮数据，展示的文字可以由两部分文字组成，主要部分在上显示，次要部分换行以小字显示
 */
public class ExtraButtonData extends BaseHolderData {
    public static final int STYLE_DEF = 0;              // 默认
    public static final int STYLE_SEARCH_CHILD = 1;     // 搜索结果的数据
    public static final int STYLE_SEARCH_GROUP = 2;     // 搜索分组数据
    public static final int STYLE_KEY_ADD = 3;          // 固定的新增按键按钮

    public int mType = STYLE_DEF;
    public String mDesc;
    public String mOtherDesc;
    public boolean mSelected;

    @Override
    public int getLayoutId() {
        // Default and add-key rows share the plain text layout; only the two search types get
        // their own layouts.
        if (mType == STYLE_SEARCH_CHILD) {
            return R.layout.wfir_list_search_child_item;
        } else if (mType == STYLE_SEARCH_GROUP) {
            return R.layout.wfir_list_search_title_item;
        }
        return R.layout.wfir_list_txt_item;
    }

    public IItemClickListener mItemClick;
    private Drawable mBgDrawable;
    private int mSelectedColor;

    public static ExtraButtonData buildChildData(String txt, String otherTxt,
                                                 IItemClickListener itemClick) {
        ExtraButtonData item = new ExtraButtonData();
        item.mType = STYLE_SEARCH_CHILD;
        item.mDesc = txt;
        // The secondary text is kept only when it differs from the main text, so a result whose
        // two texts match shows one line; when the main text is null it is dropped.
        if (txt != null && !txt.equals(otherTxt)) {
            item.mOtherDesc = otherTxt;
        }
        item.mItemClick = itemClick;
        return item;
    }

    public static ExtraButtonData buildGroupData(String txt) {
        ExtraButtonData item = new ExtraButtonData();
        item.mType = STYLE_SEARCH_GROUP;
        item.mDesc = txt;
        return item;
    }

    public static ExtraButtonData buildFixAddKeyData(IItemClickListener itemClick) {
        ExtraButtonData item = new ExtraButtonData();
        item.mType = STYLE_KEY_ADD;
        item.mDesc = ThemeManager.getString(R.string.wfir_key_create);
        item.mItemClick = itemClick;
        return item;
    }

    public void setBackgroundColor(int colorRes) {
        // The drawable is rebuilt only when the color changes, so repeated calls with the same
        // value reuse it; because the field starts at 0, a first call with 0 leaves no drawable.
        if (mSelectedColor != colorRes) {
            mSelectedColor = colorRes;
            GradientDrawable grad = new GradientDrawable();
            grad.setColor(colorRes);
            grad.setCornerRadius(ThemeManager.getDimens(R.dimen.wfir_corner_extra_btn));
            mBgDrawable = grad;
        }
    }

    public static class ExtraButtonHolder extends BaseHolder<ExtraButtonData> {
        private TextView mTvDesc;
        private View mBgView;

        public ExtraButtonHolder(View itemView) {
            super(itemView);
            mTvDesc = (TextView) findViewById(R.id.tv);
            mBgView = findViewById(R.id.view);
        }

        @Override
        public boolean drawDecoration(Canvas c, RecyclerView parent, int position, Paint mPaint) {
            ExtraButtonData data = getBindData();
            // Decoration is reported only for search group rows; with no bound data the result is
            // false.
            return data != null && data.mType == STYLE_SEARCH_GROUP;
        }

        @Override
        public void onBindView(ExtraButtonData data, int position) {
            super.onBindView(data, position);
            setDataDesc(data);
            if (mBgView != null) {
                // mBgView is null in layouts without that id; a null drawable clears any
                // background left from an earlier item.
                mBgView.setBackgroundDrawable(data.mBgDrawable);
            }
            mTvDesc.setSelected(data.mSelected);
            // The listener is set on every bind and reads the bound data at click time, so a
            // recycled holder forwards its current item.
            mTvDesc.setOnClickListener(mClickListener);
        }

        private void setDataDesc(ExtraButtonData data) {
            if (data.mDesc == null) {
                // With no main text the view keeps whatever text it showed before.
                return;
            }

            if (SysUtils.Text.isEmpty(data.mOtherDesc)) {
                mTvDesc.setText(data.mDesc);
            } else {
                // The secondary part starts after the main text and the newline: for mDesc "Power"
                // and mOtherDesc "On", otherStart is 6 and otherEnd is 8, which covers exactly
                // "On".
                int otherStart = data.mDesc.length() + 1;
                int otherEnd = otherStart + data.mOtherDesc.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(data.mDesc);
                builder.append("\n");
                builder.append(data.mOtherDesc);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0x99000000);
                builder.setSpan(colorSpan, otherStart, otherEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
                        ThemeManager.getDimens(R.dimen.bsvw_font_small));
                builder.setSpan(sizeSpan, otherStart, otherEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvDesc.setText(builder);
            }
        }

        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtraButtonData data = getBindData();
                if (data == null || data.mItemClick == null) {
                    return;
                }
                data.mItemClick.onItemClick(v, data);
            }
        };
    }
}
