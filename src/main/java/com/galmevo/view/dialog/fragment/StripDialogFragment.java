/*
 * Builds a bottom-anchored action sheet in code: getContentView creates one vertical container and
 * fills it in order with an optional title, one row per item and a separate cancel row. Title,
 * items and per-item colours come from the arguments Bundle through initArguments. Colours, text
 * size, row height and the cancel switch live in fields that the setters change and the prepare
 * methods read, so they must be set before the view is built. An item tap reports the row's text
 * to the listener and dismisses the panel.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;

/**
 * 底部条目面板：可选的标题、一组文字条目和单独的取消条目。
 * <p>点击条目时以条目的文字回调{@link OnItemClickListener}并关闭面板。
 */
public class StripDialogFragment extends BaseDialogFragment {

    /**
     * Argument keys; newInstance stores only non-empty values, so a missing key reads back as null
     * in initArguments.
     */
    private static final String KEY_TITLE = "key.sdf.title";
    private static final String KEY_ITEMS = "key.sdf.items";
    private static final String KEY_COLORS = "key.sdf.colors";

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * @param text 被点击条目的文字
         */
        void onItemClick(String text);
    }

    protected String mTextTitle;
    protected String[] mItems;
    /** 条目文字颜色，与条目按位置对应；缺少的用{@link #mTextColor} */
    protected int[] mItemColors;
    protected String mTextCancel;
    protected boolean mShowCancel = true;

    @ColorInt
    protected int mTextColor;
    @ColorInt
    protected int mTitleColor;
    @ColorInt
    protected int mCancelColor;
    @ColorInt
    protected int mColorNormal;
    @ColorInt
    protected int mColorPress;
    /** 文字大小（sp） */
    protected int mTextSize = 16;
    /** 条目高度（像素） */
    protected int mItemHeight;

    protected LinearLayout mLlCItems;
    protected OnItemClickListener mItemClickListener;

    /**
     * Corner radius for the rounded row backgrounds, shared by title, items and cancel.
     */
    private int mRadiusPx;

    /**
     * Defaults come from the theme manager, with theme colours as fallbacks when the custom theme
     * attribute is absent; the prepare methods read them later.
     */
    public StripDialogFragment() {
        setContentGravity(Gravity.BOTTOM);
        setAutoHandleLayout(false);
        setAutoPaddingPx(ThemeManager.getDimens(R.dimen.fmwk_dimen_12));

        mTextColor = ThemeManager.getColor(R.color.theme_main);
        mTitleColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_desc, ThemeManager.getColor(R.color.theme_black_60));
        mCancelColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_item_title, ThemeManager.getColor(R.color.theme_black_85));
        mColorNormal = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_dialog_background, ThemeManager.getColor(R.color.theme_white));
        // The overlay is composited onto mColorNormal, so the pressed colour is the overlay as
        // seen over the normal background rather than a translucent colour on its own.
        mColorPress = ColorUtils.compositeColors(ThemeManager.getColor(R.color.theme_black_10), mColorNormal);
        mTextCancel = ThemeManager.getString(R.string.common_cancel);
        mItemHeight = ThemeManager.getDimens(R.dimen.bsvw_dlg_strip_item_height);
        mRadiusPx = ThemeManager.getDimens(R.dimen.bsvw_dlg_corner);
    }

    /**
     * A null or empty title, items or colours are left out of the arguments.
     *
     * @param itemColor 条目的文字颜色值
     */
    static StripDialogFragment newInstance(String title, String[] items, int[] itemColor) {
        StripDialogFragment fragment = new StripDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(KEY_TITLE, title);
        }
        if (items != null && items.length > 0) {
            bundle.putStringArray(KEY_ITEMS, items);
        }
        if (itemColor != null && itemColor.length > 0) {
            bundle.putIntArray(KEY_COLORS, itemColor);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        mTextTitle = arguments.getString(KEY_TITLE);
        mItems = arguments.getStringArray(KEY_ITEMS);
        mItemColors = arguments.getIntArray(KEY_COLORS);
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        mLlCItems = new LinearLayout(getContext());
        mLlCItems.setOrientation(LinearLayout.VERTICAL);
        // Clickable so taps landing on the container's padding or separators are consumed by it
        // instead of reaching its parent.
        mLlCItems.setClickable(true);
        mLlCItems.setPadding(0, 0, 0, ThemeManager.getDimens(R.dimen.fmwk_dimen_12));
        // Order matters: each prepare method appends to mLlCItems, and title and items decide
        // corner rounding and separators from what comes before or after them.
        prepareToTitle();
        prepareToItems();
        prepareToCancel();
        return mLlCItems;
    }

    /**
     * 标题：有条目时只圆上方两角，其后是分隔线
     */
    protected void prepareToTitle() {
        if (TextUtils.isEmpty(mTextTitle)) {
            return;
        }
        TextView txtTitle = createDefaultTextView();
        txtTitle.setText(mTextTitle);
        txtTitle.setTextColor(mTitleColor);
        // Title text is two units smaller than item text: with the default 16 it is 14 sp.
        txtTitle.setTextSize(mTextSize - 2);
        boolean hasItems = mItems != null && mItems.length > 0;
        // With items below, only the top corners are rounded and a separator follows; alone, the
        // title is rounded on all four corners.
        txtTitle.setBackground(UiUtils.View.createRectDrawable(
                mColorNormal, true, true, !hasItems, !hasItems, mRadiusPx));
        mLlCItems.addView(txtTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        if (hasItems) {
            addSepLineToView(mLlCItems);
        }
    }

    /**
     * 条目：第一项（无标题时）圆上方两角，最后一项圆下方两角
     */
    protected void prepareToItems() {
        if (mItems == null) {
            return;
        }
        boolean hasTitle = !TextUtils.isEmpty(mTextTitle);
        for (int i = 0; i < mItems.length; ++i) {
            TextView txtItem = createDefaultTextView();
            txtItem.setText(mItems[i]);
            txtItem.setTextSize(mTextSize);
            // Colours pair with items by position; items past the end of the colour array use
            // mTextColor, e.g. three items and one colour give items 1 and 2 the default colour.
            txtItem.setTextColor(mItemColors != null && i < mItemColors.length ? mItemColors[i] : mTextColor);
            // Example with a title and three items: no item rounds its top, item 2 rounds its
            // bottom, and separators follow items 0 and 1, after the one under the title.
            boolean top = !hasTitle && i == 0;
            boolean bottom = i == mItems.length - 1;
            Drawable selector = UiUtils.View.createNormalSelector(
                    mColorNormal, mColorPress, top, top, bottom, bottom, mRadiusPx);
            txtItem.setBackground(selector);
            txtItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // Reports the text shown on the tapped row, then dismisses whether or not
                        // a listener is set.
                        mItemClickListener.onItemClick(((TextView) v).getText().toString());
                    }
                    dismiss();
                }
            });
            mLlCItems.addView(txtItem, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
            if (!bottom) {
                addSepLineToView(mLlCItems);
            }
        }
    }

    /**
     * 取消：单独一块，四角都圆，点击只关闭面板
     */
    protected void prepareToCancel() {
        // mShowCancel is read only here while building the view, so setShowCancel after creation
        // does not change the shown panel.
        if (!mShowCancel) {
            return;
        }
        TextView txtCancel = createDefaultTextView();
        txtCancel.setText(mTextCancel);
        txtCancel.setTextSize(mTextSize);
        txtCancel.setTextColor(mCancelColor);
        txtCancel.setBackground(UiUtils.View.createNormalSelector(
                mColorNormal, mColorPress, true, true, true, true, mRadiusPx));
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
        // The top margin sets cancel apart from the item block, which is why it is rounded on all
        // corners.
        params.topMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
        mLlCItems.addView(txtCancel, params);
    }

    /**
     * @return 居中、单行的条目文字
     */
    protected TextView createDefaultTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // Rows stay one line high and longer text is cut with an ellipsis at its end; getText in
        // the click handler still returns the full string.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int padding = ThemeManager.getDimens(R.dimen.bsvw_dlg_space);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * 在容器末尾加一条分隔线
     */
    protected void addSepLineToView(LinearLayout layout) {
        View line = new View(getContext());
        // Like the pressed colour, the line colour is composited onto the background; each line is
        // one pixel high.
        line.setBackgroundColor(ColorUtils.compositeColors(ThemeManager.getColor(mColorLineRid), mColorNormal));
        layout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Read at click time, so it may be set before or after the view is built.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** 是否显示取消条目（默认显示） */
    public void setShowCancel(boolean showCancel) {
        mShowCancel = showCancel;
    }

    /** 取消条目的文字颜色 */
    public void setColorCancel(@ColorInt int color) {
        mCancelColor = color;
    }

    /** 没有单独指定颜色的条目的文字颜色 */
    public void setColorDefault(@ColorInt int color) {
        mTextColor = color;
    }
}
