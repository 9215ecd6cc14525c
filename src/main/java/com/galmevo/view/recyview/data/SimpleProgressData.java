package com.galmevo.view.recyview.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * Row with a title, a value text and a SeekBar; tells the chosen value when dragging ends.
 */
public class SimpleProgressData extends BaseHolderData {

    public CharSequence title = null;
    /** Text for the current value, hidden when empty */
    public CharSequence valueDesc = null;
    /** Value range [minValue, maxValue] */
    public int minValue = 0;
    public int maxValue = 100;
    public int value = 0;

    /** Listener for the end of a drag */
    public OnProgressListener mProgressListener = null;

    @Override
    public int getLayoutId() {
        return R.layout.recyparts_item_progress;
    }

    public interface OnProgressListener {
        /**
         * Dragging ended
         *
         * @param data  the dragged row
         * @param value the value dragged to, in [minValue, maxValue]; data.value still holds the
         * old one
         */
        void onProgress(SimpleProgressData data, int value);
    }

    public static class SimpleProgressHolder extends BaseHolder<SimpleProgressData>
            implements SeekBar.OnSeekBarChangeListener {

        private TextView mTxtTitle = null;
        private TextView mTxtValue = null;
        private SeekBar mSkbValue = null;

        public SimpleProgressHolder(View itemView) {
            super(itemView);
            mTxtTitle = findViewById(R.id.txt_recv_item_title);
            mTxtValue = findViewById(R.id.txt_recv_item_value);
            mSkbValue = findViewById(R.id.skb_recv_item_progress);
            mSkbValue.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onBindView(SimpleProgressData data, int position) {
            super.onBindView(data, position);
            mTxtTitle.setText(data.title);
            if (TextUtils.isEmpty(data.valueDesc)) {
                mTxtValue.setVisibility(View.INVISIBLE);
            } else {
                mTxtValue.setVisibility(View.VISIBLE);
                mTxtValue.setText(data.valueDesc);
            }
            // The SeekBar starts at 0, so progress is value - minValue; max goes first so the old
            // max does not clamp it
            mSkbValue.setMax(Math.max(0, data.maxValue - data.minValue));
            mSkbValue.setProgress(data.value - data.minValue);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            SimpleProgressData data = getBindData();
            if (data != null && data.mProgressListener != null) {
                data.mProgressListener.onProgress(data, data.minValue + seekBar.getProgress());
            }
        }
    }
}
