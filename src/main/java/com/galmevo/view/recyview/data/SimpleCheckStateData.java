/*
 * A check row. The data keeps a CheckState, which the holder draws as an image level on the select
 * icon, next to an optional icon, tint, round backdrop, title and description. A tap goes to the
 * item click listener when one is set; otherwise it goes to the holder's own toggle. The toggle
 * flips between ALL_CHECKED and ALL_UNCHECKED, calls notifyDataChanged and then the check
 * listener. isChecked counts only ALL_CHECKED as checked, so the toggle turns every other state
 * into ALL_CHECKED.
 */
package com.galmevo.view.recyview.data;

import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.CheckState;
import com.galmevo.view.recyview.impl.ICheckListener;
import com.galmevo.view.recyview.impl.ICheckStateSet;

/**
 * Row with an icon and a select box; a tap toggles the check state.
 */
public class SimpleCheckStateData extends BaseHolderData implements ICheckStateSet {

    /** Icon drawable id; 0 shows no icon */
    @DrawableRes
    public int mIconRes = 0;
    /** Icon tint; 0 leaves the icon untinted */
    @ColorInt
    public int mIconTintColor = 0;
    public String mTitle = null;
    /** Description, hidden when empty */
    public CharSequence mDesc = null;
    /** Whether the icon sits on a round backdrop */
    public boolean mShowCircleBg = true;

    /**
     * The row starts unchecked. setChecked stores whatever state it is given without checking it.
     */
    private CheckState mCheckState = CheckState.ALL_UNCHECKED;
    /**
     * The holder's toggle reads this field directly. While it is null, a toggle changes the state
     * and redraws but tells no one.
     */
    protected ICheckListener mCheckListener = null;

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
        return R.layout.recyparts_item_check_state;
    }

    public static class SimpleCheckStateHolder extends BaseHolder<SimpleCheckStateData> {

        private ImageView mImgvIcon = null;
        private TextView mTxtTitle = null;
        private TextView mTxtDesc = null;
        private ImageView mImgvSelect = null;

        /** Toggles the check state, redraws, then tells the check listener */
        private final View.OnClickListener mToggleClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleCheckStateData data = getBindData();
                if (data == null) {
                    return;
                }
                // Only ALL_CHECKED goes back to ALL_UNCHECKED. Any other state, for example
                // ALL_UNCHECKED, becomes ALL_CHECKED.
                data.setChecked(data.isChecked() ? CheckState.ALL_UNCHECKED : CheckState.ALL_CHECKED);
                data.notifyDataChanged();
                // The listener runs after the state was changed, so it reads the new value from
                // data.
                if (data.mCheckListener != null) {
                    data.mCheckListener.onChecked(data);
                }
            }
        };

        public SimpleCheckStateHolder(View itemView) {
            super(itemView);
            mImgvIcon = findViewById(R.id.imgv_recyparts_item_icon);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtDesc = findViewById(R.id.txt_recv_item_desc);
            mImgvSelect = findViewById(R.id.imgv_recv_item_select);
        }

        /**
         * An item click listener takes the tap; otherwise the tap toggles the check state
         */
        @Override
        protected View.OnClickListener getItemClickListener() {
            SimpleCheckStateData data = getBindData();
            // The toggle is used only when no item click listener is set. Setting one takes the
            // tap away from checking.
            if (data != null && data.mItemClickListener != null) {
                return super.getItemClickListener();
            }
            return mToggleClick;
        }

        @Override
        public void onBindView(SimpleCheckStateData data, int position) {
            super.onBindView(data, position);
            if (data.mIconRes != 0) {
                mImgvIcon.setVisibility(View.VISIBLE);
                mImgvIcon.setImageResource(data.mIconRes);
                // A tint of 0 clears any filter, so a recycled view does not keep the tint of an
                // earlier row.
                if (data.mIconTintColor != 0) {
                    mImgvIcon.setColorFilter(data.mIconTintColor, PorterDuff.Mode.SRC_IN);
                } else {
                    mImgvIcon.clearColorFilter();
                }
                if (data.mShowCircleBg) {
                    mImgvIcon.setBackgroundResource(R.drawable.recyparts_shape_icon_circle);
                } else {
                    // The backdrop is removed explicitly so a recycled view does not keep the
                    // circle from an earlier row.
                    mImgvIcon.setBackground(null);
                }
            } else {
                mImgvIcon.setVisibility(View.GONE);
            }

            mTxtTitle.setText(data.mTitle);
            if (TextUtils.isEmpty(data.mDesc)) {
                mTxtDesc.setVisibility(View.GONE);
            } else {
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtDesc.setText(data.mDesc);
            }
            // The select image shows the drawable level that getLevel of the current CheckState
            // supplies.
            mImgvSelect.setImageLevel(data.getChecked().getLevel());
        }
    }
}
