/*
 * Describes one row of a grouped settings-style list and binds it to the bsvw_item_sc_type layout.
 * ConfigTypeData carries the title, description, icon resource and two grouping flags, and its
 * nested ConfigTypeHolder applies them to the row's views. Together, isShowTitle and isGroupLast
 * decide the row's spacing and which corners of its background are rounded, so consecutive rows of
 * one group join into a single card with a rounded top and bottom.
 */
package com.galmevo.base.cmpg.config.holder;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class ConfigTypeData extends BaseHolderData {
    public String mTitle;
    public String mDesc;

    @DrawableRes
    public int mIcRes;

    /**
     * True marks the first row of a group: the title is shown, top margin and top padding are
     * added, and the top corners are rounded.
     */
    public boolean isShowTitle = true;
    /**
     * True marks the final row of a group, whose bottom corners are rounded; with both flags at
     * their default of true, the row is a card on its own.
     */
    public boolean isGroupLast = true;

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_item_sc_type;
    }


    public static class ConfigTypeHolder extends BaseHolder<ConfigTypeData>{
        private TextView mTvTitle;
        private TextView mTvDesc ;
        private ImageView mIvIc;

        public ConfigTypeHolder(View itemView) {
            super(itemView);

            mTvTitle = (TextView) findViewById(R.id.bsvw_tv_title);
            mTvDesc = (TextView) findViewById(R.id.bsvw_tv_desc);
            mIvIc = (ImageView) findViewById(R.id.bsvw_iv_ic);
        }

        /**
         * Builds a new rectangle on every bind, rounding corners by the 5dp dimen; the theme's
         * page background attribute supplies the fill, with comm_item_white passed as the default.
         */
        private GradientDrawable getItemBackDrawable(boolean showTitle, boolean isLast) {
            int radius = ThemeManager.getDimens(R.dimen.fmwk_dimen_5);
            GradientDrawable shap = new GradientDrawable();
            shap.setColor(UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_page_background,
                    ThemeManager.getColor(R.color.comm_item_white)));
            shap.setShape(GradientDrawable.RECTANGLE);
            // Eight values as x/y radius pairs in GradientDrawable order: top-left, top-right,
            // bottom-right, bottom-left, so indices 0 to 3 are the top corners and 4 to 7 the
            // bottom ones.
            float[] cornerRadius = new float[8];
            if (showTitle) {
                cornerRadius[0] = radius;
                cornerRadius[1] = radius;
                cornerRadius[2] = radius;
                cornerRadius[3] = radius;
            } else {
                cornerRadius[0] = 0;
                cornerRadius[1] = 0;
                cornerRadius[2] = 0;
                cornerRadius[3] = 0;
            }
            // Example: three rows flagged (true,false), (false,false) and (false,true) get a
            // rounded top only, no rounding, then a rounded bottom only.
            if (isLast) {
                cornerRadius[4] = radius;
                cornerRadius[5] = radius;
                cornerRadius[6] = radius;
                cornerRadius[7] = radius;
            } else {
                cornerRadius[4] = 0;
                cornerRadius[5] = 0;
                cornerRadius[6] = 0;
                cornerRadius[7] = 0;
            }
            shap.setCornerRadii(cornerRadius);
            return shap;
        }
        @Override
        public void onBindView(ConfigTypeData holdData, int position) {
            super.onBindView(holdData, position);
            int padding = ThemeManager.getDimens(R.dimen.fmwk_dimen_12);
            // The cast assumes the row sits in a RecyclerView; margins and padding are rewritten
            // on every bind because holders are reused for rows with different flags.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (holdData.isShowTitle) {
                itemView.setPadding(padding, padding, padding, 0);
                layoutParams.leftMargin = padding;
                layoutParams.topMargin = padding;
                layoutParams.rightMargin = padding;
                layoutParams.bottomMargin = 0;
                itemView.setLayoutParams(layoutParams);
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                // Zero top spacing lets a non-title row sit flush under the row above; bottom
                // margin and padding are zero in both branches.
                itemView.setPadding(padding, 0, padding, 0);
                layoutParams.leftMargin = padding;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = padding;
                layoutParams.bottomMargin = 0;
                itemView.setLayoutParams(layoutParams);
                mTvTitle.setVisibility(View.GONE);
            }
            itemView.setBackgroundDrawable(getItemBackDrawable(holdData.isShowTitle,holdData.isGroupLast));

            // A null title or description, or an icon resource of 0, skips the setter and leaves
            // whatever the view already shows.
            if (holdData.mTitle != null) {
                mTvTitle.setText(holdData.mTitle);
            }
            if (holdData.mDesc != null) {
                mTvDesc.setText(holdData.mDesc);
            }
            if (holdData.mIcRes != 0) {
                mIvIc.setImageResource(holdData.mIcRes);
            }
        }
    }
}
