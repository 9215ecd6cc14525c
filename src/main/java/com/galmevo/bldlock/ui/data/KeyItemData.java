/*
 * Describes one key row with a title, a description and an optional check mark. KeyItemHolder
 * binds these fields to the bldl_item_show_key layout each time the row is shown.
 */
package com.galmevo.bldlock.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.bldlock.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

public class KeyItemData extends BaseHolderData {

    public String title;
    public String desc;
    public int keyId;
    /**
     * Picks the selected or unselected check image, and has no effect when isCheckShow is false.
     */
    public boolean chose;
    // 是否显示选择按钮
    public boolean isCheckShow = true;

    @Override
    public int getLayoutId() {
        return R.layout.bldl_item_show_key;
    }

    public static class KeyItemHolder extends BaseHolder<KeyItemData> {

        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private ImageView mImgVChose;

        public KeyItemHolder(View itemView) {
            super(itemView);

            mTxtTitle = (TextView) findViewById(R.id.bld_txt_key_name);
            mTxtDesc = (TextView) findViewById(R.id.bldl_txt_item_desc);
            mImgVChose = (ImageView) findViewById(R.id.bldl_imgv_item_chose);
        }

        @Override
        public void onBindView(KeyItemData itemData, int pos) {
            super.onBindView(itemData, pos);
            // Without a title, the description moves into the title view and the description view
            // is hidden, so the row never shows an empty title line.
            if (SysUtils.Text.isEmpty(itemData.title)) {
                mTxtTitle.setText(itemData.desc);
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtTitle.setText(itemData.title);
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(itemData.desc);
            }

            // Sets both visibility and image on every bind, because holders are reused across rows
            // and would otherwise keep a previous row's state.
            if (itemData.isCheckShow) {
                mImgVChose.setVisibility(View.VISIBLE);
                if (itemData.chose) {
                    mImgVChose.setImageResource(R.drawable.bsvw_check_selected);
                } else {
                    mImgVChose.setImageResource(R.drawable.bsvw_check_unselected);
                }
            } else {
                mImgVChose.setVisibility(View.GONE);
            }
        }
    }
}
