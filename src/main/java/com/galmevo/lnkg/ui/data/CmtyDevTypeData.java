/*
 * Holds one device entry for a recycler list: icon path, display name, device id and protocol
 * version, plus the row layout to inflate. The nested holder tints the icon with the holder's
 * mMainColor once at construction. On each bind it chooses the default drawable or loads the image
 * from iconPath, then shows the name with null replaced.
 */
package com.galmevo.lnkg.ui.data;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * <p> 设备列表 </p>
 */

public class CmtyDevTypeData extends BaseHolderData {

    public int mProtocolVersion;
    public String iconPath;
    public String devName;
    public String deviceId;

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_config_dev_type;
    }

    private static class CmtyDevTypeHolder extends BaseHolder<CmtyDevTypeData> {
        private ImageView mImgVIcon = findViewById(R.id.imgv_lnkg_dev_icon);
        private TextView mTxtName = findViewById(R.id.txt_lnkg_dev_name);

        public CmtyDevTypeHolder(View itemView) {
            super(itemView);

            // Set only here, because image changes made on later binds leave an ImageView's color
            // filter in place, so every loaded icon keeps this tint.
            mImgVIcon.setColorFilter(mMainColor, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onBindView(CmtyDevTypeData data, int pos) {
            super.onBindView(data, pos);

            // Each bind sets an image in both branches, so a recycled row never keeps the previous
            // device's icon.
            if (SysUtils.Text.isEmpty(data.iconPath)) {
                mImgVIcon.setImageResource(R.drawable.lnkg_icon_default);
            } else {
                SysUtils.Bitmap.display(mImgVIcon, data.iconPath);
            }
            mTxtName.setText(SysUtils.Text.stringNotNull(data.devName));
        }
    }
}
