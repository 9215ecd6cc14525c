/*
 * Holds one key row's icon resource and name, and binds them into the row's icon and text views
 * through the nested holder; getLayoutId names the layout those views are looked up in.
 */
package com.galmevo.htllock.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.htllock.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * One key of a user (fingerprint, password or card): icon and name.
 */
public class HtlLockTypeData extends BaseHolderData {
    /** Icon resource id */
    public int iconRid;
    /** Name */
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.hlck_item_lock_type;
    }

    public static class HtlLockTypeHolder extends BaseHolder<HtlLockTypeData> {
        private ImageView mImgIcon;
        private TextView mTxtTitle;

        public HtlLockTypeHolder(View itemView) {
            super(itemView);
            // Both views are looked up once when the holder is built, then reused each time a row
            // is bound.
            mImgIcon = (ImageView) findViewById(R.id.hlck_imgv_type_icon);
            mTxtTitle = (TextView) findViewById(R.id.hlck_txt_type_title);
        }

        @Override
        public void onBindView(HtlLockTypeData itemData, int pos) {
            super.onBindView(itemData, pos);
            mImgIcon.setImageResource(itemData.iconRid);
            mTxtTitle.setText(itemData.title);
        }
    }
}
