package com.galmevo.lnkg.ui.scene.data;

import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseGroupHolder;
import com.galmevo.view.recyview.BaseGroupHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;

/**
 * A row of the scene edit list: a device, a branch of devices (expandable, its devices are the
 * children), a light group or the group of devices that are gone. A tap on the select box toggles
 * the row and tells the check listener; a tap on the row goes to the group click listener, and a
 * tap on the arrow expands or collapses the row.
 */
public class SceneDevGroupData extends BaseGroupHolderData implements ICheckStateSet {
    public String mTitle;
    public CharSequence mDesc;
    @DrawableRes
    public int mIconRid;
    /** Icon tint; 0 leaves the icon untinted */
    public int mIconColor;
    /** Master sn of the row's device, or the device's own sn when it has no master */
    public long masterSn;
    /** Sn of the device behind the master, the light group id for a group, else 0 */
    public long slaveSnOrGid;

    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    private ICheckListener mCheckListener;

    public boolean isChecked() {
        return mCheckState == CheckState.ALL_CHECKED;
    }

    @NonNull
    @Override
    public CheckState getChecked() {
        return mCheckState;
    }

    @Override
    public void setChecked(@NonNull CheckState checked) {
        mCheckState = checked;
    }

    @Override
    public void setCheckListener(@NonNull ICheckListener checkListener) {
        mCheckListener = checkListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_scene_dev_group;
    }

    public static class SceneDevGroupHolder extends BaseGroupHolder<SceneDevGroupData>
            implements View.OnClickListener {
        private ImageView mImgvIcon;
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private ImageView mImgvExpand;
        private ImageView mImgvSelect;

        public SceneDevGroupHolder(View itemView) {
            super(itemView);
            mImgvIcon = findViewById(R.id.imgv_recv_item_icon);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mImgvExpand = findViewById(R.id.imgv_recv_item_expand);
            mImgvSelect = findViewById(R.id.imgv_recv_item_select);
            mImgvExpand.setOnClickListener(this);
            mImgvSelect.setOnClickListener(this);
        }

        @Override
        public void onBindView(SceneDevGroupData data, int position) {
            super.onBindView(data, position);
            mImgvIcon.setImageResource(data.mIconRid != 0 ? data.mIconRid : R.drawable.lnkg_icon_default);
            if (data.mIconColor != 0) {
                mImgvIcon.setColorFilter(data.mIconColor, PorterDuff.Mode.SRC_IN);
            } else {
                mImgvIcon.clearColorFilter();
            }
            mTxtTitle.setText(data.mTitle);
            mTxtDesc.setText(data.mDesc);
            mTxtDesc.setVisibility(data.mDesc == null || data.mDesc.length() == 0 ? View.GONE : View.VISIBLE);
            if (data.isSupportExpand()) {
                mImgvExpand.setVisibility(View.VISIBLE);
                mImgvExpand.setImageResource(data.isExpanded() ?
                        R.drawable.bsvw_comm_expand_up_center : R.drawable.bsvw_comm_expand_center);
            } else {
                mImgvExpand.setVisibility(View.GONE);
            }
            mImgvSelect.setVisibility(data.mCheckListener != null ? View.VISIBLE : View.GONE);
            mImgvSelect.setImageLevel(data.getChecked().getLevel());
        }

        @Override
        public void onGroupExpanded(SceneDevGroupData data) {
            mImgvExpand.setImageResource(R.drawable.bsvw_comm_expand_up_center);
        }

        @Override
        public void onGroupCollapsed(SceneDevGroupData data) {
            mImgvExpand.setImageResource(R.drawable.bsvw_comm_expand_center);
        }

        @Override
        public void onClick(View v) {
            SceneDevGroupData data = getBindData();
            if (data == null) {
                return;
            }
            if (v == mImgvExpand) {
                // The adapter's expand listener is the group's item click listener
                if (data.isSupportExpand() && data.mItemClickListener != null) {
                    data.mItemClickListener.onItemClick(v, data);
                }
            } else if (v == mImgvSelect && data.mCheckListener != null) {
                // A partly checked group becomes checked
                data.setChecked(data.isChecked() ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                data.notifyDataChanged();
                data.mCheckListener.onChecked(data);
            }
        }
    }
}
