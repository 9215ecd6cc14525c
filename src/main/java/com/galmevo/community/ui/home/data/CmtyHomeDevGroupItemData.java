/*
 * Holds the fields of one device-group card and binds them into its layout through the nested
 * holder, which finds its views once and rewrites them on every bind. The description shows either
 * an alarm count or an online/total count.
 */
package com.galmevo.community.ui.home.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 社区主页设备组页的单个设备组
 */
public class CmtyHomeDevGroupItemData extends BaseHolderData {

    /** 设备组图标及其背景 */
    @DrawableRes
    public int mDevIcon;
    @DrawableRes
    public int mIconBg;
    /** 设备组名称 */
    public String mDevName;
    /** 组内报警、在线及全部的设备数 */
    public int mAlarmCnt;
    public int mOnlineCnt;
    public int mAllCnt;
    /** 组内是否有可升级的设备 */
    public boolean mHasUpgrade;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_home_dev_group;
    }

    public static class CmtyHomeDevGroupHolder extends BaseHolder<CmtyHomeDevGroupItemData> {

        private ImageView mImgvIcon;
        private TextView mTxtName;
        private TextView mTxtDesc;
        private ImageView mImgvUpgrade;

        public CmtyHomeDevGroupHolder(View itemView) {
            super(itemView);
            mImgvIcon = findViewById(R.id.imgv_home_group_icon);
            mTxtName = findViewById(R.id.txt_home_group_name);
            mTxtDesc = findViewById(R.id.txt_home_group_desc);
            mImgvUpgrade = findViewById(R.id.imgv_home_group_upgrade);
        }

        @Override
        public void onBindView(CmtyHomeDevGroupItemData data, int position) {
            super.onBindView(data, position);
            mImgvIcon.setImageResource(data.mDevIcon);
            // A zero icon background is skipped, not cleared, so a recycled view keeps its earlier
            // background.
            if (data.mIconBg != 0) {
                mImgvIcon.setBackgroundResource(data.mIconBg);
            }
            mTxtName.setText(data.mDevName);
            // 有报警时只显示报警数，否则显示在线数/总数
            if (data.mAlarmCnt > 0) {
                // For example, mAlarmCnt 2 shows only the alarm string with 2; with 0 alarms, 4
                // online of 6 passes (4, 6) to the count string.
                mTxtDesc.setText(ThemeManager.getString(R.string.cmty_home_group_alarm, data.mAlarmCnt));
                // Both branches set the text color, so a recycled view that showed an alarm does
                // not keep the alarm color.
                mTxtDesc.setTextColor(ThemeManager.getColor(R.color.cmty_home_dev_alarm));
            } else {
                mTxtDesc.setText(ThemeManager.getString(R.string.cmty_home_online_count,
                        data.mOnlineCnt, data.mAllCnt));
                mTxtDesc.setTextColor(ThemeManager.getColor(R.color.comm_black_60));
            }
            // The badge is GONE when false, so it frees its space.
            mImgvUpgrade.setVisibility(data.mHasUpgrade ? View.VISIBLE : View.GONE);
        }
    }
}
