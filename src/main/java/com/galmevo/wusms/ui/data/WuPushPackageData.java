/*
 * Wraps one SMS package item as a selectable list row and binds it to the row layout through the
 * nested holder. The `checked` flag is the only state set from outside. On every bind the holder
 * reads it to choose the selected look and the text colours. It then fills in the price, message
 * count, name and an optional validity-time line from the wrapped item.
 */
package com.galmevo.wusms.ui.data;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wusms.R;
import com.galmevo.wusms.data.ClibSmsPackageItem;
import com.galmevo.wusms.theme.WuSmsThemeProvider;

/**
 * 推送短信的套餐item的数据
 */
public class WuPushPackageData extends BaseHolderData {
    private ClibSmsPackageItem packageItem;
    /**
     * Read only in onBindView, so a change to this flag shows only after the row is bound again.
     */
    public boolean checked;

    public WuPushPackageData(ClibSmsPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    /**
     * Gets package id.
     *
     * @return the package id
     */
    public String getPackageId() {
        // Delegates to the wrapped item; the constructor stores whatever it is given without a
        // check.
        return packageItem.getPackageId();
    }

    @Override
    public int getLayoutId() {
        return R.layout.smsp_item_push_package;
    }

    public static class WuPushPackageHolder extends BaseHolder<WuPushPackageData> {
        private LinearLayout mLlPackage;
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private TextView mTxtName;
        private TextView mTxtTime;

        /**
         * Resolved once per holder in the constructor, so every later bind reuses these colours.
         */
        private int mColorChecked, mColorUnChecked;

        public WuPushPackageHolder(View itemView) {
            super(itemView);
            mLlPackage = findViewById(R.id.ll_item_container);
            mTxtTitle = findViewById(R.id.txt_item_title);
            mTxtDesc = findViewById(R.id.txt_item_desc);
            mTxtName = findViewById(R.id.txt_item_name);
            mTxtTime = findViewById(R.id.txt_item_time);

            mColorChecked = ThemeManager.getColor(R.color.comm_white_60);
            // The second argument is the colour used when the theme has no value for this
            // attribute.
            mColorUnChecked = UiShareData.sThemeManager.getColor(R.styleable.CustomTheme_color_theme_desc, 0x66000000);
            // The row background comes from the current theme provider and is set only once, when
            // the holder is created.
            itemView.setBackgroundResource(WuSmsThemeProvider.getProvider().getPackageItemBgRid());
        }

        @Override
        public void onBindView(WuPushPackageData data, int position) {
            super.onBindView(data, position);
            // Selection is mirrored onto the container, so its selected state matches the checked
            // flag on each bind.
            mLlPackage.setSelected(data.checked);

            // Both branches set all four colours because holders are reused across rows; a
            // recycled row would otherwise keep the previous row's colours.
            if (data.checked) {
                mTxtTitle.setTextColor(Color.WHITE);
                mTxtDesc.setTextColor(mColorChecked);
                mTxtName.setTextColor(mColorChecked);
                mTxtTime.setTextColor(mColorChecked);
            } else {
                // Unselected titles use the holder's inherited mMainColor, while selected titles
                // are always white.
                mTxtTitle.setTextColor(mMainColor);
                mTxtDesc.setTextColor(mColorUnChecked);
                mTxtName.setTextColor(mColorUnChecked);
                mTxtTime.setTextColor(mColorUnChecked);
            }
            mTxtTitle.setText(ThemeManager.getString(R.string.smsp_price_format,
                    SysUtils.Format.formatFloat("0.##", data.packageItem.getPrice())));
            mTxtDesc.setText(ThemeManager.getString(R.string.smsp_num_format, data.packageItem.getSmsValidNums()));
            // A null package name is passed through stringNotNull before it is displayed.
            mTxtName.setText(SysUtils.Text.stringNotNull(data.packageItem.getPackageName()));

            int times = data.packageItem.getSmsValidTimes();
            // The time line is shown only for a positive count: 30 shows formatted text, while 0
            // or any negative value hides the view and frees its space.
            if(times > 0){
                mTxtTime.setText(ThemeManager.getString(R.string.smsp_time_format, times));
                mTxtTime.setVisibility(View.VISIBLE);
            }else{
                mTxtTime.setVisibility(View.GONE);
            }
        }
    }
}
