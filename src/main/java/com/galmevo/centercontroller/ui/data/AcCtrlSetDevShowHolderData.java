/*
 * Holds one row of a device-choice list: a title, an icon resource, a chosen flag and a serial
 * number, together with the holder that draws it. getLayoutId names the row layout, whose three
 * views the holder looks up once when it is built and then fills again on every bind.
 */
package com.galmevo.centercontroller.ui.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.centercontroller.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

public class AcCtrlSetDevShowHolderData extends BaseHolderData {
    public String title;
    public int iconId;
    public boolean chose;
    public long sn;

    public static class AcCtrlSetDevShowHolder extends BaseHolder<AcCtrlSetDevShowHolderData>{
        private TextView mTxtTitle;
        private ImageView mImgVChose;
        private ImageView mImgVDev;
        public AcCtrlSetDevShowHolder(View itemView) {
            super(itemView);
            // The views are found once per holder, so binding a reused row only sets text and
            // images.
            mTxtTitle = (TextView) findViewById(R.id.ctrl_txv_dev_name);
            mImgVChose = (ImageView) findViewById(R.id.ctrl_imgv_item_chose);
            mImgVDev = (ImageView) findViewById(R.id.ctrl_imv_dev_icon);
        }

        @Override
        public void onBindView(AcCtrlSetDevShowHolderData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            // The chose flag only swaps between the selected and unselected check drawables, so
            // the check mark follows the data each time the row is bound.
            mImgVChose.setImageResource(data.chose ? R.drawable.bsvw_check_selected : R.drawable.bsvw_check_unselected);
            mImgVDev.setImageResource(data.iconId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ctrl_set_dev_show_item;
    }
}
