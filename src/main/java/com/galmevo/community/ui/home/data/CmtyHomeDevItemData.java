/*
 * Holds the fields of one device card on the home device page and binds them into its layout. The
 * nested holder finds its views once and saves the description's default colors, then rewrites the
 * views from the public fields on each bind. A zero resource id means hide, clear or leave
 * unchanged, depending on the field.
 */
package com.galmevo.community.ui.home.data;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 社区主页设备页的单个设备卡片
 */
public class CmtyHomeDevItemData extends BaseHolderData {

    /** 设备名称 */
    public String mDevName;
    /** 设备图标 */
    @DrawableRes
    public int mDevIcon;
    /** 图标着色，0表示不着色 */
    @ColorRes
    public int mIconColor;
    /** 名称颜色 */
    @ColorRes
    public int mNameColor;
    /** 主要描述及其颜色 */
    public CharSequence mMajarDesc;
    @ColorRes
    public int mMajarDescColor;
    /** 更多描述 */
    public CharSequence mMoreDesc;
    /** 模式图标，0表示不显示 */
    @DrawableRes
    public int mStatIcon1;
    @DrawableRes
    public int mStatIcon2;
    @DrawableRes
    public int mStatIcon3;
    /** 卡片背景 */
    @DrawableRes
    public int mItemBg;
    /** 是否显示标签图标 */
    public boolean mShowLabel;
    /** 是否在描述前显示报警图标 */
    public boolean mShowAlarmIcon;
    /** 是否显示覆盖整个卡片的报警背景，及其上的报警描述 */
    public boolean mShowAlarmBg;
    public String mAlarmBgDesc;
    /** 是否可以升级、是否正在升级 */
    public boolean mCanUpgrade;
    public boolean mIsUpgrading;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_home_dev;
    }

    public static class CmtyHomeDevHolder extends BaseHolder<CmtyHomeDevItemData> {

        private View mLayoutContent;
        private ImageView mImgvIcon;
        private ImageView mImgvUpgrade;
        private ProgressBar mPbUpgrading;
        private TextView mTxtName;
        private ImageView mImgvLabel;
        private ImageView mImgvAlarm;
        private TextView mTxtDesc;
        /**
         * The text colors the layout gave the description, captured in the constructor before any
         * bind so that a zero mMajarDescColor can restore them.
         */
        private ColorStateList mDefDescColors;
        private TextView mTxtMore;
        private ImageView[] mImgvStats;
        private TextView mTxtAlarmBg;

        public CmtyHomeDevHolder(View itemView) {
            super(itemView);
            mLayoutContent = findViewById(R.id.layout_home_dev_content);
            mImgvIcon = findViewById(R.id.imgv_home_dev_icon);
            mImgvUpgrade = findViewById(R.id.imgv_home_dev_upgrade);
            mPbUpgrading = findViewById(R.id.pb_home_dev_upgrading);
            mTxtName = findViewById(R.id.txt_home_dev_name);
            mImgvLabel = findViewById(R.id.imgv_home_dev_label);
            mImgvAlarm = findViewById(R.id.imgv_home_dev_alarm);
            mTxtDesc = findViewById(R.id.txt_home_dev_desc);
            mDefDescColors = mTxtDesc.getTextColors();
            mTxtMore = findViewById(R.id.txt_home_dev_more);
            // Kept in the same order as mStatIcon1 to mStatIcon3; the bind loop pairs them by
            // index.
            mImgvStats = new ImageView[]{
                    (ImageView) findViewById(R.id.imgv_home_dev_stat1),
                    (ImageView) findViewById(R.id.imgv_home_dev_stat2),
                    (ImageView) findViewById(R.id.imgv_home_dev_stat3),
            };
            mTxtAlarmBg = findViewById(R.id.txt_home_dev_alarm_bg);
        }

        @Override
        public void onBindView(CmtyHomeDevItemData data, int position) {
            super.onBindView(data, position);
            // A zero card background is skipped, not cleared, so a recycled card keeps its earlier
            // background.
            if (data.mItemBg != 0) {
                mLayoutContent.setBackgroundResource(data.mItemBg);
            }

            mImgvIcon.setImageResource(data.mDevIcon);
            // SRC_IN paints the icon's visible pixels in the tint color; clearing the filter on
            // zero stops a recycled view from keeping an earlier tint.
            if (data.mIconColor != 0) {
                mImgvIcon.setColorFilter(ThemeManager.getColor(data.mIconColor), PorterDuff.Mode.SRC_IN);
            } else {
                mImgvIcon.clearColorFilter();
            }
            // The upgrade icon and the progress bar never show together: upgrading shows only the
            // bar, so mCanUpgrade true with mIsUpgrading true hides the icon.
            mImgvUpgrade.setVisibility(data.mCanUpgrade && !data.mIsUpgrading ? View.VISIBLE : View.GONE);
            mPbUpgrading.setVisibility(data.mIsUpgrading ? View.VISIBLE : View.GONE);

            mTxtName.setText(data.mDevName);
            // Unlike the description, a zero name color is not reset, so a recycled view keeps the
            // last color that was set.
            if (data.mNameColor != 0) {
                mTxtName.setTextColor(ThemeManager.getColor(data.mNameColor));
            }
            mImgvLabel.setVisibility(data.mShowLabel ? View.VISIBLE : View.GONE);

            mImgvAlarm.setVisibility(data.mShowAlarmIcon ? View.VISIBLE : View.GONE);
            mTxtDesc.setText(data.mMajarDesc);
            if (data.mMajarDescColor != 0) {
                mTxtDesc.setTextColor(ThemeManager.getColor(data.mMajarDescColor));
            } else {
                mTxtDesc.setTextColor(mDefDescColors);
            }
            // TextUtils.isEmpty is true for null and for empty text, so either one hides the extra
            // line.
            if (TextUtils.isEmpty(data.mMoreDesc)) {
                mTxtMore.setVisibility(View.GONE);
            } else {
                mTxtMore.setText(data.mMoreDesc);
                mTxtMore.setVisibility(View.VISIBLE);
            }

            // Slot i shows stats[i] when it is non-zero; icons {a, 0, b} show the first and third
            // slots and hide the second.
            int[] stats = {data.mStatIcon1, data.mStatIcon2, data.mStatIcon3};
            for (int i = 0; i < mImgvStats.length; i++) {
                if (stats[i] != 0) {
                    mImgvStats[i].setImageResource(stats[i]);
                    mImgvStats[i].setVisibility(View.VISIBLE);
                } else {
                    mImgvStats[i].setVisibility(View.GONE);
                }
            }

            // 报警背景盖住整个卡片，点击后由页面清除
            if (data.mShowAlarmBg) {
                // The overlay text is set only when the overlay is shown; when hidden, it keeps
                // its old text behind GONE.
                mTxtAlarmBg.setText(data.mAlarmBgDesc);
                mTxtAlarmBg.setVisibility(View.VISIBLE);
            } else {
                mTxtAlarmBg.setVisibility(View.GONE);
            }
        }
    }
}
