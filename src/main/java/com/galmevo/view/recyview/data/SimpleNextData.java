/*
 * Describes a tappable row with a title, optional description, right-side text, rich text and a
 * trailing arrow. SimpleNextData carries public fields that callers fill directly, and its copy
 * constructor duplicates them. SimpleNextHolder reads theme defaults once at construction. On each
 * bind it applies the fields and hides each optional text view whose text is empty. Zero in a
 * size, color or resource field means "use the default", so a bind overwrites what a recycled item
 * left in those views.
 */
package com.galmevo.view.recyview.data;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 简单的带箭头的进入下一页 ui 数据封装
 *
 */
public class SimpleNextData extends BaseHolderData {

    public SimpleNextData() {
    }

    /**
     * src is handed to the base class, and the fields declared below are copied from src.
     */
    protected SimpleNextData(SimpleNextData src) {
        // The base class copies its own state first; the field copies are by reference, so the
        // text fields share the same CharSequence objects as src.
        super(src);
        title = src.title;
        desc = src.desc;
        rightDesc = src.rightDesc;
        richDesc = src.richDesc;
        arrowIconRid = src.arrowIconRid;
        arrowColorRid = src.arrowColorRid;
        showArrow = src.showArrow;
        arrowNotShow = src.arrowNotShow;
        rightDescColor = src.rightDescColor;
        titleSizePx = src.titleSizePx;
        descSizePx = src.descSizePx;
        minHeight = src.minHeight;
    }

    /** 标题 */
    public CharSequence title = null;
    /** 描述 */
    public CharSequence desc = null;
    /** 右边描述 */
    public CharSequence rightDesc = null;
    /** 富文本描述 */
    public SpannableString richDesc = null;
    /** 箭头图标资源 id，默认使用 bsvw_comm_arrow */
    @DrawableRes public int arrowIconRid = 0;
    /** 箭头图标颜色资源 id，支持主题 color_next_icon_tint，默认使用 comm_black_20 */
    @ColorRes public int arrowColorRid = 0;
    /** 是否显示箭头图标，默认显示 */
    public boolean showArrow = true;
    /** 当 {@link #showArrow} = false 时箭头图标的可见性 */
    public int arrowNotShow = View.GONE;
    /** 右边描述颜色 */
    @ColorInt public int rightDescColor = 0;
    /** 文字大小, 单位是像素, 默认处理 */
    public int titleSizePx = 0;
    /** 文字大小, 单位是像素, 默认处理 */
    public int descSizePx = 0;

    /** 改变 item 的最小高度，默认 48dp */
    public int minHeight = 0;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_simple_next;
    }

    /**
     * Binds SimpleNextData to the row; the theme arrow tint and the right text view's original
     * colors are read once here and reused as defaults on every bind.
     */
    public static class SimpleNextHolder extends BaseHolder<SimpleNextData> {

        private TextView mTxtTitle = null;
        private TextView mTxtDesc = null;
        private TextView mTxtRightDesc = null;
        private TextView mTxtRichDesc = null;
        private ImageView mImgvArrow = null;
        @ColorRes private int mArrowColorRid;
        private ColorStateList mRightDescColors = null;

        public SimpleNextHolder(View rootView) {
            super(rootView);

            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);
            mTxtRightDesc = (TextView) findViewById(R.id.txt_recv_item_right_desc);
            mTxtRichDesc = (TextView) findViewById(R.id.txt_recv_item_rich_desc);
            mImgvArrow = (ImageView) findViewById(R.id.imgv_recv_item_arrow);
            // Captures the layout's own color list for the right text so it can be put back after
            // an item with a custom color.
            mRightDescColors = mTxtRightDesc.getTextColors();

            // Reads the arrow tint as a resource id from the theme, falling back to comm_black_20;
            // it is turned into a color on each bind.
            mArrowColorRid = UiShareData.sThemeManager.getThemeResId(R.styleable.CustomTheme_color_next_icon_tint,
                    R.color.comm_black_20);
        }

        @Override
        public void onBindView(SimpleNextData data, int position) {
            super.onBindView(data, position);
            // minHeight is in pixels; 0 or negative selects the fmwk_dimen_48 dimension, e.g.
            // minHeight = 0 yields ThemeManager.getDimens(R.dimen.fmwk_dimen_48).
            itemView.setMinimumHeight(
                    data.minHeight > 0 ? data.minHeight : ThemeManager.getDimens(R.dimen.fmwk_dimen_48));

            // 设置标题
            mTxtTitle.setText(data.title);
            // COMPLEX_UNIT_PX is used because titleSizePx and the theme dimensions are already
            // pixel values; passing them as sp would scale them again.
            mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    data.titleSizePx != 0 ? data.titleSizePx
                            : ThemeManager.getDimens(R.dimen.bsvw_font_bigger));

            // 设置描述
            if (TextUtils.isEmpty(data.desc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.desc);
                // descSizePx also sizes the right and rich descriptions below, so one value
                // controls all three secondary texts.
                mTxtDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        data.descSizePx != 0 ? data.descSizePx
                                : ThemeManager.getDimens(R.dimen.bsvw_font_default));
            }

            // 设置右边描述
            if (TextUtils.isEmpty(data.rightDesc)) {
                mTxtRightDesc.setVisibility(View.GONE);
            } else {
                mTxtRightDesc.setVisibility(View.VISIBLE);
                // 0 restores the original text color of the view.
                if (data.rightDescColor != 0) {
                    mTxtRightDesc.setTextColor(data.rightDescColor);
                } else {
                    mTxtRightDesc.setTextColor(mRightDescColors);
                }
                mTxtRightDesc.setText(data.rightDesc);
                mTxtRightDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        data.descSizePx != 0 ? data.descSizePx
                                : ThemeManager.getDimens(R.dimen.bsvw_font_default));
            }

            // 设置富文本右边描述
            if (TextUtils.isEmpty(data.richDesc)) {
                mTxtRichDesc.setVisibility(View.GONE);
            } else {
                // Size is applied only when the text is shown, so a hidden rich text view keeps
                // the size it last had.
                mTxtRichDesc.setText(data.richDesc);
                mTxtRichDesc.setVisibility(View.VISIBLE);
                mTxtRichDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        data.descSizePx != 0 ? data.descSizePx
                                : ThemeManager.getDimens(R.dimen.bsvw_font_default));
            }

            // 设置箭头
            if (data.showArrow) {
                // 显示箭头
                mImgvArrow.setVisibility(View.VISIBLE);
                // An icon id of 0 falls back to bsvw_comm_arrow, so a recycled row does not keep
                // another item's icon.
                mImgvArrow.setImageResource(
                        data.arrowIconRid != 0 ? data.arrowIconRid : R.drawable.bsvw_comm_arrow);
                if (data.arrowColorRid != 0) {
                    // SRC_IN keeps the icon's shape and replaces its colors with the tint; the
                    // item's color resource wins over the theme tint read in the constructor.
                    mImgvArrow.setColorFilter(ThemeManager.getColor(data.arrowColorRid), PorterDuff.Mode.SRC_IN);
                } else {
                    mImgvArrow.setColorFilter(ThemeManager.getColor(mArrowColorRid), PorterDuff.Mode.SRC_IN);
                }
            } else {
                // arrowNotShow decides between GONE, which frees the arrow's space, and e.g.
                // INVISIBLE, which keeps it; image and tint are not updated in this branch.
                mImgvArrow.setVisibility(data.arrowNotShow);
            }
        }

    }

}
