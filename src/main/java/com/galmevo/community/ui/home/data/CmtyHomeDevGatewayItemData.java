/*
 * Holds the fields of one gateway card on the home gateway page and binds them into its layout.
 * getLayoutId names the layout, and the nested holder looks up its five views once in the
 * constructor and copies the public fields into them on every bind.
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
 * 社区主页网关页的单个网关
 */
public class CmtyHomeDevGatewayItemData extends BaseHolderData {

    /** 网关图标 */
    @DrawableRes
    public int mDevIcon;
    /** 网关名称 */
    public String mDevName;
    /** 卡片顶部的背景 */
    @DrawableRes
    public int mItemBg;
    /** 网关下子设备是否可升级 */
    public boolean mIsUpgrade;
    /** 已绑定子设备的在线数和总数 */
    public int mOnlineCnt;
    public int mAllCnt;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_home_gateway;
    }

    public static class CmtyHomeGatewayHolder extends BaseHolder<CmtyHomeDevGatewayItemData> {

        private View mLayoutTop;
        private ImageView mImgvIcon;
        private ImageView mImgvUpgrade;
        private TextView mTxtName;
        private TextView mTxtDesc;

        public CmtyHomeGatewayHolder(View itemView) {
            super(itemView);
            mLayoutTop = findViewById(R.id.layout_home_gateway_top);
            mImgvIcon = findViewById(R.id.imgv_home_gateway_icon);
            mImgvUpgrade = findViewById(R.id.imgv_home_gateway_upgrade);
            mTxtName = findViewById(R.id.txt_home_gateway_name);
            mTxtDesc = findViewById(R.id.txt_home_gateway_desc);
        }

        @Override
        public void onBindView(CmtyHomeDevGatewayItemData data, int position) {
            super.onBindView(data, position);
            // A zero background is skipped rather than cleared, so a recycled card keeps the
            // background of its last bind; the icon, badge and texts are set on every bind.
            if (data.mItemBg != 0) {
                mLayoutTop.setBackgroundResource(data.mItemBg);
            }
            mImgvIcon.setImageResource(data.mDevIcon);
            // GONE rather than INVISIBLE, so a hidden badge takes no space.
            mImgvUpgrade.setVisibility(data.mIsUpgrade ? View.VISIBLE : View.GONE);
            mTxtName.setText(data.mDevName);
            // The online and total counts are the two format arguments, in that order; 3 online of
            // 5 passes (3, 5).
            mTxtDesc.setText(ThemeManager.getString(R.string.cmty_home_online_count,
                    data.mOnlineCnt, data.mAllCnt));
        }
    }
}
