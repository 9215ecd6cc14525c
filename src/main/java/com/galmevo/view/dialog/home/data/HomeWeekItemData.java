/*
 * Describes one row of the home week chooser and renders it. The caller sets the title and the
 * selected, first and last flags on the data object. On each bind the holder lets the selected
 * flag drive both the title colour and the check mark, and the last flag hides the divider.
 * Colours come partly from the inherited mMainColor and partly from the home theme provider.
 */
package com.galmevo.view.dialog.home.data;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.dialog.home.BsvwHomeThemeProvider;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 首页星期选择弹窗中的一行：标题，选中时右侧显示勾选标记并以主色显示标题
 */
public class HomeWeekItemData extends BaseHolderData {

    /** 标题 */
    public String mTitle;
    /** 是否选中 */
    public boolean isSelected = false;
    /** 是否第一行 */
    public boolean isFirst = false;
    /** 是否最后一行，最后一行下方没有分割线 */
    public boolean isLast = false;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_dlg_home_week_item;
    }

    public static class HomeWeekItemHolder extends BaseHolder<HomeWeekItemData> {

        private final TextView mTxtTitle;
        private final ImageView mImgCheck;
        private final View mLine;

        /**
         * The views are looked up once and reused on every bind, so the row layout must contain
         * all three ids.
         */
        public HomeWeekItemHolder(View rootView) {
            super(rootView);
            mTxtTitle = findViewById(R.id.bsvw_dlg_home_week_item_title);
            mImgCheck = findViewById(R.id.bsvw_dlg_home_week_item_check);
            mLine = findViewById(R.id.bsvw_dlg_home_week_item_line);
        }

        @Override
        public void onBindView(HomeWeekItemData data, int position) {
            super.onBindView(data, position);
            BsvwHomeThemeProvider provider = BsvwHomeThemeProvider.getProvider();
            mTxtTitle.setText(data.mTitle);
            // Both branches set a colour, so no title colour from an earlier bind carries over to
            // this one.
            mTxtTitle.setTextColor(data.isSelected ? mMainColor
                    : ThemeManager.getColor(provider.getBottomTitTextColor()));
            // INVISIBLE rather than GONE keeps the check mark's space in the layout whether or not
            // the row is selected.
            mImgCheck.setVisibility(data.isSelected ? View.VISIBLE : View.INVISIBLE);
            // The tint is applied even while the mark is hidden, so it is already in place when
            // the row becomes selected.
            mImgCheck.setColorFilter(mMainColor, PorterDuff.Mode.SRC_IN);
            mLine.setBackgroundColor(ThemeManager.getColor(provider.getWeekLineColor()));
            // GONE also frees the line's space in the layout, unlike the INVISIBLE used for the
            // check mark.
            mLine.setVisibility(data.isLast ? View.GONE : View.VISIBLE);
        }
    }
}
