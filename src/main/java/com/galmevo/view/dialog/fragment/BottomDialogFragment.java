/*
 * Builds a bottom panel that lists text items, each with an optional icon, and marks one item as
 * selected. buildInstance packs the texts, icons and starting index into the arguments.
 * initArguments reads them back into the fields, and getContentView builds one TextView per text
 * from those fields, so the arguments must be read before the view is built. A tap stores the new
 * index, recolours every item through refreshItems and then tells the listener; the panel stays
 * open. getSelectedIndex returns the last index stored.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * 底部单选面板：一组带可选图标的条目，其中一项为选中项，标题和按钮由基类处理。
 * <p>选中的位置由{@link #getSelectedIndex()}读取。
 */
public class BottomDialogFragment extends BaseDialogFragment {

    /**
     * These keys name the argument entries that buildInstance writes and initArguments reads back.
     */
    private static final String KEY_SELECT_INDEX = "key_bdf.select_index";
    private static final String KEY_ICONS = "key_bdf.icons";
    private static final String KEY_TEXT = "key_bdf.text";

    /**
     * 条目选择监听
     */
    public interface OnItemClickListener {
        /**
         * @param position 选中的位置
         */
        void onItemClick(int position);
    }

    protected int[] mIcons;
    protected String[] mTexts;
    /**
     * Starts at 0, then takes the argument index and then each tapped position. A value outside
     * 0..count-1 leaves every item in the normal colour.
     */
    protected int mSelectIndex;
    protected OnItemClickListener mItemClickListener;

    private LinearLayout mLlItems;

    public BottomDialogFragment() {
        setContentGravity(Gravity.BOTTOM);
    }

    /**
     * Icons and texts are stored only when non-empty.
     *
     * @param index 初始选中的位置
     */
    static BottomDialogFragment buildInstance(int[] icons, String[] texts, int index) {
        BottomDialogFragment dialog = new BottomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SELECT_INDEX, index);
        // A null or empty array is left out, so initArguments reads null for it. Missing icons
        // just leave the items plain, and missing texts leave the panel with no items at all.
        if (icons != null && icons.length > 0) {
            bundle.putIntArray(KEY_ICONS, icons);
        }
        if (texts != null && texts.length > 0) {
            bundle.putStringArray(KEY_TEXT, texts);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        // The field's own value is only a fallback, since buildInstance always stores an index.
        mSelectIndex = arguments.getInt(KEY_SELECT_INDEX, mSelectIndex);
        mIcons = arguments.getIntArray(KEY_ICONS);
        mTexts = arguments.getStringArray(KEY_TEXT);
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        mLlItems = new LinearLayout(getContext());
        mLlItems.setOrientation(LinearLayout.VERTICAL);
        // Without texts the panel is an empty vertical layout, and icons on their own add nothing.
        if (mTexts == null) {
            return mLlItems;
        }
        int itemHeight = ThemeManager.getDimens(R.dimen.bsvw_dlg_strip_item_height);
        int padding = ThemeManager.getDimens(R.dimen.bsvw_dlg_space);
        for (int i = 0; i < mTexts.length; ++i) {
            TextView txtItem = new TextView(getContext());
            txtItem.setGravity(Gravity.CENTER_VERTICAL);
            txtItem.setPadding(padding, 0, padding, 0);
            txtItem.setCompoundDrawablePadding(padding);
            txtItem.setTextSize(16);
            txtItem.setText(mTexts[i]);
            // Icons pair with texts by index. A shorter icon array or a 0 entry leaves that item
            // without an icon; for example, 2 icons and 3 texts give the third item none.
            if (mIcons != null && i < mIcons.length && mIcons[i] != 0) {
                Drawable icon = ThemeManager.getDrawable(mIcons[i]);
                txtItem.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
            final int position = i;
            txtItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored and the colours redrawn before the listener is called,
                    // so a listener that reads getSelectedIndex already sees the tapped position.
                    mSelectIndex = position;
                    refreshItems();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
            mLlItems.addView(txtItem, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Colours the items once so the starting selection shows before any tap.
        refreshItems();
        return mLlItems;
    }

    /**
     * The selected item shows in the main colour, the others in the theme's text colour.
     */
    private void refreshItems() {
        int normalColor = UiShareData.sThemeManager.getColor(
                R.styleable.CustomTheme_color_theme_item_title, ThemeManager.getColor(R.color.theme_black_85));
        int selectColor = ThemeManager.getColor(R.color.theme_main);
        // Each child is cast to TextView, which holds because getContentView adds nothing else.
        // With 3 items and index 1, only the second item gets the main colour.
        for (int i = 0; i < mLlItems.getChildCount(); ++i) {
            ((TextView) mLlItems.getChildAt(i)).setTextColor(i == mSelectIndex ? selectColor : normalColor);
        }
    }

    /**
     * @return 当前选中的位置
     */
    public int getSelectedIndex() {
        return mSelectIndex;
    }
}
