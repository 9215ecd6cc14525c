/*
 * Shows a bottom panel with an optional title and a grid of cells, each holding an icon above its
 * text. newInstance and buildArguments pack the title, icons and texts into the arguments, and
 * initArguments reads them into the fields. getContentView then inflates a GridView with
 * mColumnCount columns, fed by GridAdapter from those same fields. A tap dismisses the panel and
 * then passes the tapped text and position to the listener. GridCenterDialogFragment reuses
 * buildArguments and sets its own column count.
 */
package com.galmevo.view.dialog.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;

/**
 * Bottom panel with a title and a grid of items, each an icon above its text. A tap on an item
 * closes the panel and hands the item's text and position to the listener.
 */
public class GridDialogFragment extends BaseDialogFragment {

    /**
     * These argument keys are shared by buildArguments and initArguments, and
     * GridCenterDialogFragment adds its own key to the same bundle.
     */
    private static final String KEY_TITLE = "key.gdf.title";
    private static final String KEY_IMGS = "key.gdf.imgs";
    private static final String KEY_TEXTS = "key.gdf.texts";

    /** 每行显示的项数 */
    protected int mColumnCount = 4;

    /**
     * Both arrays are filled from the arguments. The texts set how many cells there are, and the
     * icons pair with them by index.
     */
    private int[] mImgs;
    private String[] mTexts;
    /** 图标着色，0 不着色 */
    @ColorInt
    private int mIconColor;
    /**
     * This may be null, in which case a tap only closes the panel.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * 面板项的点击监听
     */
    public interface OnItemClickListener {

        /**
         * @param text     被点击项的文本
         * @param position 被点击项的位置
         */
        void onItemClick(String text, int position);
    }

    public GridDialogFragment() {
        setContentGravity(Gravity.BOTTOM);
    }

    /**
     * @param title 面板标题
     * @param imgs  图标资源数组，与文本一一对应，可以为 null
     * @param texts 文本数组
     */
    public static GridDialogFragment newInstance(String title, @DrawableRes int[] imgs, String[] texts) {
        GridDialogFragment fragment = new GridDialogFragment();
        fragment.setArguments(buildArguments(title, imgs, texts));
        return fragment;
    }

    /**
     * The title and both arrays are stored even when they are null. The method is package-level so
     * GridCenterDialogFragment can build the same bundle and then add its column count.
     */
    static Bundle buildArguments(String title, int[] imgs, String[] texts) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putIntArray(KEY_IMGS, imgs);
        args.putStringArray(KEY_TEXTS, texts);
        return args;
    }

    @Override
    protected boolean initArguments(@NonNull Bundle arguments) {
        String title = arguments.getString(KEY_TITLE);
        // A null or empty title is skipped, so the title the base class already has stays in
        // place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        mImgs = arguments.getIntArray(KEY_IMGS);
        mTexts = arguments.getStringArray(KEY_TEXTS);
        return true;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        GridView gridView = (GridView) inflater.inflate(R.layout.bsvw_dlg_grid, parent, false);
        // mColumnCount has to be final by now. GridCenterDialogFragment sets it in its
        // initArguments before calling this class's version.
        gridView.setNumColumns(mColumnCount);
        gridView.setAdapter(new GridAdapter(inflater));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The panel closes before the listener runs. The text is taken from mTexts at the
                // tapped position, which stays in range because the adapter shows one cell per
                // text.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mTexts[position], position);
                }
            }
        });
        return gridView;
    }

    /**
     * 设置图标的颜色
     *
     * @param color 颜色值，0 不着色
     */
    public void setIconColor(@ColorInt int color) {
        // Only getView reads this value, so it applies to cells bound after the call.
        mIconColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * One cell per text; the icon of the same index shows above it when there is one.
     */
    private class GridAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final int mTextColor;

        GridAdapter(LayoutInflater inflater) {
            mInflater = inflater;
            // The text colour is read once, when getContentView creates the adapter, and every
            // cell of this grid then uses that one value.
            mTextColor = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_item_title,
                    ThemeManager.getColor(R.color.theme_black_85));
        }

        @Override
        public int getCount() {
            // Null texts give an empty grid. The GridView asks getItem and getView only for
            // positions below this count.
            return mTexts != null ? mTexts.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return mTexts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because convertView may be a recycled cell, each branch below sets the icon's
            // visibility and colour filter explicitly. Without that, a reused cell could keep
            // another position's icon or tint.
            View itemView = convertView != null ? convertView
                    : mInflater.inflate(R.layout.bsvw_dlg_grid_item, parent, false);
            ImageView imgIcon = (ImageView) itemView.findViewById(R.id.bsvw_dlg_grid_item_icon);
            TextView txtText = (TextView) itemView.findViewById(R.id.bsvw_dlg_grid_item_text);
            // With 2 icons and 4 texts, cells 2 and 3 hide their icon, and so does any cell whose
            // entry is 0.
            if (mImgs != null && position < mImgs.length && mImgs[position] != 0) {
                imgIcon.setVisibility(View.VISIBLE);
                imgIcon.setImageResource(mImgs[position]);
                if (mIconColor != 0) {
                    imgIcon.setColorFilter(mIconColor, PorterDuff.Mode.SRC_IN);
                } else {
                    imgIcon.clearColorFilter();
                }
            } else {
                imgIcon.setVisibility(View.GONE);
            }
            txtText.setText(mTexts[position]);
            txtText.setTextColor(mTextColor);
            return itemView;
        }
    }
}
