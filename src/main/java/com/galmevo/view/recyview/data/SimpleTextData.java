/*
 * A text-line row. The data holds the text, an optional right-hand text with its own click
 * listener, and the gravity, size, height and colour resources. The holder applies each of these
 * on every bind and falls back to theme values where a field is 0. A copy constructor duplicates
 * every field into a new instance; the listener and the text objects are shared, not cloned.
 */
package com.galmevo.view.recyview.data;

import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * A line of text (section title, tip), with an optional clickable text on the right.
 */
public class SimpleTextData extends BaseHolderData {

    /** Text */
    public CharSequence title = null;
    /** Right-hand text, hidden when empty */
    public CharSequence rightDesc = null;
    /** Click listener of the right-hand text */
    public View.OnClickListener mRightClickListener = null;
    /** Gravity of the text in the row */
    public int mTextGravity = Gravity.CENTER_VERTICAL;
    /** Text size in pixels; 0 uses the default */
    public int mTxtSizePx = 0;
    /** Row height in pixels; 0 wraps the content */
    public int itemHeightPx = 0;
    /** Background colour resource; 0 sets none */
    @ColorRes
    public int mBgColorRid = 0;
    /** Text colour resource; 0 uses the theme's group title colour */
    @ColorRes
    public int mTxtColorRid = 0;

    public SimpleTextData() {
    }

    /**
     * Copies every field; listeners are shared
     */
    protected SimpleTextData(SimpleTextData another) {
        // super(another) lets the base class take its own part from the source first. The
        // assignments below copy references, not the objects.
        super(another);
        this.title = another.title;
        this.rightDesc = another.rightDesc;
        this.mRightClickListener = another.mRightClickListener;
        this.mTextGravity = another.mTextGravity;
        this.mTxtSizePx = another.mTxtSizePx;
        this.itemHeightPx = another.itemHeightPx;
        this.mBgColorRid = another.mBgColorRid;
        this.mTxtColorRid = another.mTxtColorRid;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_simple_text;
    }

    public static class SimpleTextHolder extends BaseHolder<SimpleTextData> {

        protected TextView mTxtTitle = null;
        private TextView mTxtRightDesc = null;

        public SimpleTextHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtRightDesc = findViewById(R.id.txt_recv_item_right_desc);
        }

        @Override
        public void onBindView(SimpleTextData data, int position) {
            super.onBindView(data, position);
            // Row height
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // A positive height is fixed, so 120 gives a 120px row. Zero or a negative value means
            // WRAP_CONTENT, which also resets a recycled row.
            params.height = data.itemHeightPx > 0 ? data.itemHeightPx : ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(params);
            // Background
            if (data.mBgColorRid != 0) {
                itemView.setBackgroundColor(ThemeManager.getColor(data.mBgColorRid));
            } else {
                // The background is cleared, not left alone, so a recycled view does not keep an
                // earlier row's colour.
                itemView.setBackground(null);
            }

            // Text
            mTxtTitle.setText(data.title);
            mTxtTitle.setGravity(data.mTextGravity);
            // The size is in raw pixels, so mTxtSizePx 36 draws 36px text whatever the font scale.
            // A value of 0 takes the theme's default font dimension.
            mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.mTxtSizePx != 0
                    ? data.mTxtSizePx : ThemeManager.getDimens(R.dimen.bsvw_font_default));
            // Without an explicit colour, the colour comes from the theme's group title attribute,
            // and comm_black_60 is passed along to that lookup.
            mTxtTitle.setTextColor(data.mTxtColorRid != 0 ? ThemeManager.getColor(data.mTxtColorRid)
                    : UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_group_title,
                    ThemeManager.getColor(R.color.comm_black_60)));

            // Right-hand text
            if (TextUtils.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                mTxtRightDesc.setText(data.rightDesc);
                // The right-hand text gets the same gravity as the main text, but only while it is
                // shown.
                mTxtRightDesc.setGravity(data.mTextGravity);
            }
            mTxtRightDesc.setOnClickListener(data.mRightClickListener);
            // setOnClickListener makes a view clickable even when the listener is null. Clickable
            // is therefore reset explicitly, or a recycled view would still take taps.
            if (data.mRightClickListener == null) {
                mTxtRightDesc.setClickable(false);
            }
        }
    }
}
