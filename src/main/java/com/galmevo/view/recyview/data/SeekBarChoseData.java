/*
 * Models a row with a title, value text, SeekBar and side icons; public fields on SeekBarChoseData
 * are the input, and a copy constructor duplicates them. SeekBarChoseHolder finds its views once,
 * then onBindView pushes the fields into them, replacing a non-positive maxValue with 100 before
 * setting the progress. It disables the base holder's item click hook and instead wires
 * data.mItemClickListener to the container layout. Progress changes are forwarded to the data's
 * OnSeekBarListener while tracking, and once more when a drag stops.
 */
package com.galmevo.view.recyview.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 带SeekBar的数据单元
 */
public class SeekBarChoseData extends BaseHolderData {
    public CharSequence title = null;
    public CharSequence valueDesc = null;
    public int value = 0;
    /**
     * Upper bound for the SeekBar; zero or a negative value is replaced by 100 when bound.
     */
    public int maxValue = 100;
    /**
     * Drawable resource ids; zero leaves whatever image the view already shows.
     */
    public int leftIcon = 0;
    public int rightIcon = 0;
    public boolean showArrow = true;

    public OnSeekBarListener onSeekBarListener = null;

    public SeekBarChoseData() {
    }

    /**
     * Field-by-field copy; the listener and the CharSequence values are shared by reference.
     */
    public SeekBarChoseData(SeekBarChoseData another) {
        super(another);
        this.title = another.title;
        this.valueDesc = another.valueDesc;
        this.value = another.value;
        this.maxValue = another.maxValue;
        this.leftIcon = another.leftIcon;
        this.rightIcon = another.rightIcon;
        this.showArrow = another.showArrow;
        this.onSeekBarListener = another.onSeekBarListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bsvw_recv_item_seekbar_chose;
    }

    public static class SeekBarChoseHolder extends BaseHolder<SeekBarChoseData> {
        private TextView mTxtTitle = null;
        private TextView mTxtValue = null;
        private ImageView mImgvArrow = null;
        private ImageView mImgvLeftIcon = null;
        private ImageView mImgvRightIcon = null;
        private SeekBar mSkbValue = null;
        private RelativeLayout mRelContainer = null;

        public SeekBarChoseHolder(View itemView) {
            super(itemView);
            mTxtTitle = (TextView) findViewById(R.id.txt_recv_item_title);
            mTxtValue = (TextView) findViewById(R.id.txt_recv_item_value);
            mImgvArrow = (ImageView) findViewById(R.id.imgv_recv_item_arrow);
            mImgvLeftIcon = (ImageView) findViewById(R.id.imgv_recv_item_left_icon);
            mImgvRightIcon = (ImageView) findViewById(R.id.imgv_recv_item_right_icon);
            mSkbValue = (SeekBar) findViewById(R.id.skb_recv_item_progress);
            mRelContainer = (RelativeLayout) findViewById(R.id.rel_recv_item_container);
        }

        /**
         * Returning null means no row click listener comes from this hook; clicks are wired to the
         * container in onBindView instead.
         */
        @Override
        protected View.OnClickListener getItemClickListener() {
            return null;
        }

        @Override
        public void onBindView(final SeekBarChoseData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            if (TextUtils.isEmpty(data.valueDesc)) {
                // INVISIBLE rather than GONE keeps the value text's space, so the layout does not
                // shift when the value description is empty.
                mTxtValue.setVisibility(View.INVISIBLE);
            } else {
                mTxtValue.setVisibility(View.VISIBLE);
                mTxtValue.setText(data.valueDesc);
            }
            // Max is set before progress so the progress is limited to this row's range; for
            // example maxValue 0 with value 30 gives max 100 and progress 30.
            if (data.maxValue <= 0) {
                mSkbValue.setMax(100);
            } else {
                mSkbValue.setMax(data.maxValue);
            }
            mSkbValue.setProgress(data.value);

            if (data.leftIcon != 0) {
                mImgvLeftIcon.setImageResource(data.leftIcon);
            }
            if (data.rightIcon != 0) {
                mImgvRightIcon.setImageResource(data.rightIcon);
            }
            if (data.showArrow) {
                mImgvArrow.setVisibility(View.VISIBLE);
            } else {
                mImgvArrow.setVisibility(View.INVISIBLE);
            }
            // 覆盖点击事件
            if (data.mItemClickListener != null) {
                mRelContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.mItemClickListener.onItemClick(v, data);
                    }
                });
            } else {
                mRelContainer.setOnClickListener(null);
            }
            // 进度拖动监听
            final OnSeekBarListener listener = data.onSeekBarListener;
            if (listener != null) {
                mSkbValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Called for every progress change, including changes made in code, which
                        // arrive with fromUser false.
                        listener.onTracking(seekBar, progress, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Reports the final progress once when the user stops dragging.
                        listener.onStopTrack(seekBar, seekBar.getProgress());
                    }
                });
            } else {
                // Clearing the listener stops a reused holder from reporting to the previous row's
                // listener.
                mSkbValue.setOnSeekBarChangeListener(null);
            }
        }
    }

    /**
     * Callback pair used by SeekBarChoseHolder: onTracking for each progress change and
     * onStopTrack when a drag ends.
     */
    public interface OnSeekBarListener {
        /**
         * SeekBar 的进度变化拖动
         * @param seekBar SeekBar 控件
         * @param cur 当前进度
         * @param fromUser 是否为用户触发
         */
        void onTracking(SeekBar seekBar, int cur, boolean fromUser);

        /**
         * SeekBar 的进度拖动结束
         * @param seekBar SeekBar 控件
         * @param progress 当前进度
         */
        void onStopTrack(SeekBar seekBar, int progress);
    }
}
