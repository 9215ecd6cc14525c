/*
 * A group header for device detail rows. The data collects DetailInfoChildData rows through the
 * base group class, and the holder shows the title with an arrow whose rotation follows the
 * expanded state. On bind, the arrow angle comes from isExpanded. After that, the onGroupExpanded
 * and onGroupCollapsed callbacks turn it straight to 90 or 0 degrees.
 */
package com.galmevo.view.recyview.data.deviceinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;

import java.util.List;

/**
 * A group of device detail info (system, debug ...); a tap expands or collapses its {@link
 * DetailInfoChildData} rows.
 */
public class DetailInfoGroupData extends BaseGroupHolderData {

    /** Group name */
    public CharSequence title = null;

    /**
     * Adds the rows in order; null adds none
     */
    public void addChildList(List<? extends DetailInfoChildData> children) {
        if (children != null) {
            for (DetailInfoChildData child : children) {
                // Each row is handed to the base class's single-row addChildList in list order, so
                // the rows keep the order of the list.
                addChildList(child);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_detail_group;
    }

    public static class DetailInfoGroupHolder extends BaseGroupHolder<DetailInfoGroupData> {

        private TextView mTxtTitle = null;
        private ImageView mImgvArrow = null;

        public DetailInfoGroupHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mImgvArrow = findViewById(R.id.imgv_recv_item_arrow);
        }

        @Override
        public void onBindView(DetailInfoGroupData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            // The rotation is set on every bind so a recycled holder shows this group's state, not
            // that of the group it showed before.
            mImgvArrow.setRotation(data.isExpanded() ? 90 : 0);
        }

        @Override
        public void onGroupExpanded(DetailInfoGroupData data) {
            mImgvArrow.setRotation(90);
        }

        @Override
        public void onGroupCollapsed(DetailInfoGroupData data) {
            mImgvArrow.setRotation(0);
        }
    }
}
