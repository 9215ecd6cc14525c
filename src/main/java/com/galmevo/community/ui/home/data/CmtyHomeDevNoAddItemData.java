/*
 * Holds the icon, name and binding flag of one device on the home not-added page. It binds them
 * through the nested holder, which finds its three views once and rewrites them on each bind.
 */
package com.galmevo.community.ui.home.data;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 社区主页未添加页的单个设备：探测到的设备或未绑定的子设备
 */
public class CmtyHomeDevNoAddItemData extends BaseHolderData {

    /** 设备图标 */
    @DrawableRes
    public int mDevIcon;
    /** 设备名称 */
    public String mDevName;
    /** 是否显示正在绑定的动画 */
    public boolean mShowAnimal;

    @Override
    public int getLayoutId() {
        return R.layout.cmty_item_home_noadd;
    }

    public static class CmtyHomeNoAddHolder extends BaseHolder<CmtyHomeDevNoAddItemData> {

        private ImageView mImgvIcon;
        private TextView mTxtName;
        private ProgressBar mPbBinding;

        public CmtyHomeNoAddHolder(View itemView) {
            super(itemView);
            mImgvIcon = findViewById(R.id.imgv_home_noadd_icon);
            mTxtName = findViewById(R.id.txt_home_noadd_name);
            mPbBinding = findViewById(R.id.pb_home_noadd_binding);
        }

        @Override
        public void onBindView(CmtyHomeDevNoAddItemData data, int position) {
            super.onBindView(data, position);
            mImgvIcon.setImageResource(data.mDevIcon);
            mTxtName.setText(data.mDevName);
            // The progress bar is GONE when mShowAnimal is false, so it takes no space; icon and
            // name are set on every bind, so a recycled row never shows old values.
            mPbBinding.setVisibility(data.mShowAnimal ? View.VISIBLE : View.GONE);
        }
    }
}
