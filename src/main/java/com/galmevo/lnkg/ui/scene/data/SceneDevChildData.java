package com.galmevo.lnkg.ui.scene.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.lnkg.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * A device inside an expanded row of the scene edit list. A tap on the select box toggles it and
 * tells the check listener; a tap on the row goes to the item click listener.
 */
public class SceneDevChildData extends BaseHolderData implements ICheckStateSet {
    public String mTitle;
    public CharSequence mDesc;
    @DrawableRes
    public int mIconRid;
    /** Icon file, used when mIconRid is 0 */
    public String mIconPath;
    /** Icon tint; 0 leaves the icon untinted */
    public int mIconColor;
    /** Master sn of the device, or the device's own sn when it has no master */
    public long masterSn;
    /** Sn of the device behind the master, else 0 */
    public long slaveSnOrGid;
    /** The last child of its group draws the line that closes the group */
    public boolean mGroupLastItem;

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
        return R.layout.lnkg_item_scene_dev_child;
    }

    public static class SceneDevChildHolder extends BaseHolder<SceneDevChildData> {
        private ImageView mImgvIcon;
        private TextView mTxtTitle;
        private TextView mTxtDesc;
        private ImageView mImgvSelect;

        public SceneDevChildHolder(View itemView) {
            super(itemView);
            mImgvIcon = findViewById(R.id.imgv_recv_item_icon);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mImgvSelect = findViewById(R.id.imgv_recv_item_select);
            mImgvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SceneDevChildData data = getBindData();
                    if (data == null || data.mCheckListener == null) {
                        return;
                    }
                    data.setChecked(data.isChecked() ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                    data.notifyDataChanged();
                    data.mCheckListener.onChecked(data);
                }
            });
        }

        @Override
        public void onBindView(SceneDevChildData data, int position) {
            super.onBindView(data, position);
            if (data.mIconRid != 0) {
                mImgvIcon.setImageResource(data.mIconRid);
            } else if (!SysUtils.Text.isEmpty(data.mIconPath)) {
                SysUtils.Bitmap.display(mImgvIcon, data.mIconPath);
            } else {
                mImgvIcon.setImageResource(R.drawable.lnkg_icon_default);
            }
            if (data.mIconColor != 0) {
                mImgvIcon.setColorFilter(data.mIconColor, PorterDuff.Mode.SRC_IN);
            } else {
                mImgvIcon.clearColorFilter();
            }
            mTxtTitle.setText(data.mTitle);
            mTxtDesc.setText(data.mDesc);
            mTxtDesc.setVisibility(data.mDesc == null || data.mDesc.length() == 0 ? View.GONE : View.VISIBLE);
            mImgvSelect.setVisibility(data.mCheckListener != null ? View.VISIBLE : View.GONE);
            mImgvSelect.setImageLevel(data.getChecked().getLevel());
        }

        /**
         * Children of one group are drawn without lines between them.
         */
        @Override
        public boolean drawDecoration(Canvas c, RecyclerView parent, int position, Paint paint) {
            SceneDevChildData data = getBindData();
            return data != null && !data.mGroupLastItem;
        }
    }
}
