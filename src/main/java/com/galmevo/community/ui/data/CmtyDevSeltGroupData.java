/*
 * Holds the icon, name and id of a checkable device row, and binds them to a view holder. On bind,
 * the holder reads the check state from the data. A tap on the check image flips the state, then
 * either hands the data to the row's check listener or asks the data to refresh itself.
 */
package com.galmevo.community.ui.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.community.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.data.SimpleCheckStateData;
import com.galmevo.view.recyview.impl.CheckState;

/**
 * 可勾选的设备条目：图标、名称和选中框，点选中框切换选中状态并通知监听器。选中状态和布局来自
 * {@link SimpleCheckStateData}，图标、名称和点击由本类的 holder 处理
 */
public class CmtyDevSeltGroupData extends SimpleCheckStateData {

    /** 图标及其着色，着色为0时不着色 */
    @DrawableRes
    public int iconRid;
    @ColorInt
    public int iconColor;
    /** 设备名称 */
    public CharSequence title;
    /** 设备的标识 */
    public long devSn;

    public static class CmtyDevSeltGroupHolder extends BaseHolder<CmtyDevSeltGroupData> {

        private ImageView mImgvIcon;
        private TextView mTxtTitle;
        private ImageView mImgvSelect;

        public CmtyDevSeltGroupHolder(View itemView) {
            super(itemView);
            mImgvIcon = findViewById(R.id.imgv_recyparts_item_icon);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mImgvSelect = findViewById(R.id.imgv_recv_item_select);
            mImgvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set once in the constructor and reads whatever data is bound
                    // at click time. Before any bind there is none, and the tap is ignored.
                    CmtyDevSeltGroupData data = getBindData();
                    if (data == null) {
                        return;
                    }
                    // Any state other than ALL_CHECKED, a partial one included, becomes
                    // ALL_CHECKED.
                    data.setChecked(data.getChecked() == CheckState.ALL_CHECKED
                            ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                    // When a listener is set, refreshing the row is left to it; notifyDataChanged
                    // runs only when there is none.
                    if (data.mCheckListener != null) {
                        data.mCheckListener.onChecked(data);
                    } else {
                        data.notifyDataChanged();
                    }
                }
            });
        }

        @Override
        public void onBindView(CmtyDevSeltGroupData data, int position) {
            super.onBindView(data, position);
            mImgvIcon.setImageResource(data.iconRid);
            // Holders are reused, so the filter is cleared when no color is given; otherwise a
            // recycled icon would keep the previous row's tint.
            if (data.iconColor != 0) {
                mImgvIcon.setColorFilter(data.iconColor, PorterDuff.Mode.SRC_IN);
            } else {
                mImgvIcon.clearColorFilter();
            }
            mTxtTitle.setText(data.title);
            // The check image picks its picture by drawable level, taken from the check state.
            mImgvSelect.setImageLevel(data.getChecked().getLevel());
        }
    }
}
