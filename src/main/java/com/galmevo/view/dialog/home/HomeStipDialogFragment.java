/*
 * Strip (action-sheet) dialog in the home theme. getContentView creates a fresh vertical
 * LinearLayout and fills it in order: title, items, then the cancel row, then a 12-dimen
 * transparent spacer, all inside a ShadowLayout. Because of that order, the title must be laid out
 * before the items, and each row's rounded corners depend on whether a title exists and on the
 * row's position in the list. Text colours and the shadow come from BsvwHomeThemeProvider; a
 * per-item colour passes through HomeReplaceHelper.
 */
package com.galmevo.view.dialog.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.widget.ShadowLayout;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.system.SysUtils;

public class HomeStipDialogFragment extends StripDialogFragment {

    protected BsvwHomeThemeProvider mProvide;
    /**
     * Pixel value of 16dp, used as the corner radius of every rounded row background.
     */
    protected int mRadiusPx;

    public HomeStipDialogFragment() {
        super();

        mProvide = BsvwHomeThemeProvider.getProvider();
        mTextColor = ThemeManager.getColor(mProvide.getBottomTitTextColor());
        mItemHeight = ThemeManager.getDimens(R.dimen.fmwk_dimen_54);
        setAutoPaddingPx(ThemeManager.getDimens(R.dimen.fmwk_dimen_1));

        mRadiusPx = SysUtils.Dimen.dp2px(16.0f);
        // A dim amount of zero leaves the content behind the strip undimmed.
        setDimAmount(0.0f);
    }

    /**
     * A null or empty title, item array or colour array is left out of the bundle.
     */
    static StripDialogFragment newInstance(String title, String[] items, int[] itemColor) {
        HomeStipDialogFragment fragment = new HomeStipDialogFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("key.sdf.title", title);
        }
        if (items != null && items.length > 0) {
            bundle.putStringArray("key.sdf.items", items);
        }
        if (itemColor != null && itemColor.length > 0) {
            bundle.putIntArray("key.sdf.colors", itemColor);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建 ShadowLayout
     *
     * @return ShadowLayout
     */
    @NonNull
    protected ShadowLayout createShadowLayout() {
        ShadowLayout shadowLayout = new ShadowLayout(ShareData.sAppContext);

        shadowLayout.setShadowColor(ThemeManager.getColor(mProvide.getShadowColor()));
        shadowLayout.setShadowDy(SysUtils.Dimen.dp2px(4.0f));
        shadowLayout.setShadowDx(SysUtils.Dimen.dp2px(4.0f));
        shadowLayout.setShadowRadius(SysUtils.Dimen.dp2px(12.0f));
        shadowLayout.setShadowDistance(SysUtils.Dimen.dp2px(4.0f));
        shadowLayout.setIsShadowed(true);

        return shadowLayout;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        ShadowLayout shadowLayout = createShadowLayout();

        // The prepare methods all add rows into mLlCItems, so it must be created here before they
        // run.
        mLlCItems = new LinearLayout(getContext());
        mLlCItems.setOrientation(LinearLayout.VERTICAL);

        prepareToTitle();
        prepareToItems();
        prepareToCancel();

        View view = new View(getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeManager.getDimens(R.dimen.fmwk_dimen_12));
        mLlCItems.addView(view, params);

        shadowLayout.addView(mLlCItems);
        return shadowLayout;
    }

    @Override
    protected void prepareToCancel() {
        // The cancel row stands apart from the list, with a 12-dimen top margin and all four
        // corners rounded.
        if (mShowCancel) {
            TextView txtDesc = createDefaultTextView();
            txtDesc.setText(mTextCancel);
            txtDesc.setBackgroundDrawable(UiUtils.View.createNormalSelector(mColorNormal, mColorPress, true, true, true, true, mRadiusPx));
            txtDesc.setTextSize(mTextSize);
            txtDesc.setTextColor(mCancelColor);
            txtDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
            params.topMargin = ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
            mLlCItems.addView(txtDesc, params);
        }
    }

    @Override
    protected void prepareToItems() {
        if (mItems != null && mItems.length > 0) {
            for (int i = 0; i < mItems.length; ++i) {
                TextView txtDesc = createDefaultTextView();
                txtDesc.setText(mItems[i]);

                // Colours are matched to items by index; if there are fewer colours than items,
                // the rest use mTextColor. For example, 3 items and 1 colour give rows 1 and 2 the
                // default colour.
                if (mItemColors != null && i < mItemColors.length) {
                    // comm_red maps to the home delete colour, and any other supplied colour is
                    // replaced by the provider's bottom title colour.
                    txtDesc.setTextColor(ThemeManager.getColor(HomeReplaceHelper.getDelNewColor(mItemColors[i])));
                } else {
                    txtDesc.setTextColor(mTextColor);
                }

                txtDesc.setTextSize(mTextSize);

                Drawable normalSelector = null;
                // Without a title, a single item rounds all four corners; otherwise the first item
                // sets the first two corner flags, the last item sets the last two, and middle
                // rows set none. For example, with no title and 3 items: row 0 (t,t,f,f), row 1
                // none, row 2 (f,f,t,t); with a title, row 0 gets no rounding because the title
                // row already carries the first two.
                if (TextUtils.isEmpty(mTextTitle) && mItems.length == 1) {
                    normalSelector = UiUtils.View.createNormalSelector(mColorNormal, mColorPress, true, true, true, true, mRadiusPx);
                } else if (TextUtils.isEmpty(mTextTitle) && i == 0) {
                    normalSelector = UiUtils.View.createNormalSelector(mColorNormal, mColorPress, true, true, false, false, mRadiusPx);
                } else if (i == (mItems.length - 1)) {
                    normalSelector = UiUtils.View.createNormalSelector(mColorNormal, mColorPress, false, false, true, true, mRadiusPx);
                } else {
                    normalSelector = UiUtils.View.createNormalSelector(mColorNormal, mColorPress, false, false, false, false, mRadiusPx);
                }
                txtDesc.setBackgroundDrawable(normalSelector);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
                mLlCItems.addView(txtDesc, params);

                // 不是最后一个
                if (i != (mItems.length - 1)) {
                    addSepLineToView(mLlCItems);
                }

                // Rows are clickable only when a listener is set; the listener gets the row's
                // text, and the dialog is dismissed after the callback.
                if (mItemClickListener != null) {
                    txtDesc.setClickable(true);
                    txtDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemClickListener.onItemClick(((TextView) v).getText().toString());
                            dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void prepareToTitle() {
        if (!TextUtils.isEmpty(mTextTitle)) {
            TextView txtDesc = createDefaultTextView();
            txtDesc.setText(mTextTitle);
            txtDesc.setTextColor(mTitleColor);
            txtDesc.setTextSize(mTextSize);

            // With items following, the title rounds only the first two corner flags and is
            // followed by a separator; alone, it rounds all four.
            if (mItems != null && mItems.length != 0) {
                Drawable drawable = UiUtils.View.createRectDrawable(mColorNormal, true, true, false, false, mRadiusPx);
                txtDesc.setBackgroundDrawable(drawable);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
                mLlCItems.addView(txtDesc, params);

                addSepLineToView(mLlCItems);
            } else {
                Drawable drawable = UiUtils.View.createRectDrawable(mColorNormal, true, true, true, true, mRadiusPx);
                txtDesc.setBackgroundDrawable(drawable);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
                mLlCItems.addView(txtDesc, params);
            }
        }
    }
}
