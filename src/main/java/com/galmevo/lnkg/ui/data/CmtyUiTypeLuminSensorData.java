/*
 * Lets the user pick a sub-range of a light level with a two-thumb slider. The data holds the
 * allowed range, the step, the unit and the picked bounds. The holder maps these to slider units
 * by dividing by the step. When the user drags, it converts the thumbs back to real values, writes
 * them into the data and calls the item click listener. onClickItem sends the current pair on with
 * invokeSetValue and then notifies the change.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.lnkg.R;
import com.galmevo.lnkg.ui.view.DoubleSlideSeekBar;
import com.galmevo.wukit.tools.system.SysUtils;

public class CmtyUiTypeLuminSensorData extends CmtyUiTypeBaseChildData {
    public int rangeMin, rangeMax, rangeStep;
    public int currentMin, currentMax;
    public String unit;

    CmtyUiTypeLuminSensorData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        if (SysUtils.Text.isEmpty(title)) {
            return false;
        }

        if (mFragment == null) {
            return false;
        }

        // At least a non-empty range and a positive step are required, because the holder divides
        // by rangeStep when binding.
        if (rangeMin >= rangeMax) {
            return false;
        }

        if (rangeStep <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lnkg_item_ui_type_child_lumin_sensor;
    }

    @Override
    public void onClickItem(View view) {
        // Sends the picked pair in min, max order before notifying the change.
        invokeSetValue(currentMin, currentMax);
        notifyDataChanged();
    }

    public static class CmtyUiTypeLuminSensorHolder extends CmtyUiTypeBaseChildData.BaseUiTypeChildHolder<CmtyUiTypeLuminSensorData>
            implements DoubleSlideSeekBar.onRangeListener{

        private DoubleSlideSeekBar mDsbProgress;
        private TextView mTxtMin, mTxtMax, mTxtDesc;

        public CmtyUiTypeLuminSensorHolder(View view) {
            super(view);
            mTxtDesc = (TextView) findViewById(R.id.txt_recv_item_desc);

            mDsbProgress = (DoubleSlideSeekBar) findViewById(R.id.dsb_recv_item_progress);
            mDsbProgress.setOnRangeListener(this);

            mTxtMin = (TextView) findViewById(R.id.txt_recv_item_min);
            mTxtMax = (TextView) findViewById(R.id.txt_recv_item_max);
        }

        @Override
        public void onBindView(CmtyUiTypeLuminSensorData data, int position) {
            super.onBindView(data, position);

            if (data.checkDataValid()) {
                // 更新文字描述,包括最大值和最小值
                mTxtMin.setText(String.valueOf(data.rangeMin));
                mTxtMax.setText(String.valueOf(data.rangeMax));
                // 设置进度条数据
                mDsbProgress.setSlideMaxValue(data.rangeMax / data.rangeStep);
                mDsbProgress.setSlideMinValue(data.rangeMin / data.rangeStep);
                // 设置当前限定范围
                mDsbProgress.setCurrentMaxValue(Math.round(data.currentMax * 1.0f / data.rangeStep));
                mDsbProgress.setCurrentMinValue(Math.round(data.currentMin * 1.0f / data.rangeStep));

                mTxtDesc.setText(ThemeManager.getString(
                        R.string.lnkg_lumin_range_desc_format, data.currentMin, data.currentMax, data.unit));

                // Only a checked row lets the user move the slider.
                if (data.checked == CHECK_OK) {
                    mDsbProgress.setEnabled(true);
                } else {
                    mDsbProgress.setEnabled(false);
                }

                mDsbProgress.setNeedDrawCallback(false);
            }
        }

        @Override
        public void onRange(float start, float end) {
            CmtyUiTypeLuminSensorData data = getBindData();
            if (data != null && data.mItemClickListener != null) {
                // Thumb positions are rounded to whole steps and scaled back: a start of 20.4 with
                // step 10 stores 200. The values change only when an item click listener is set.
                data.currentMin = Math.round(start) * data.rangeStep;
                data.currentMax = Math.round(end) * data.rangeStep;
                data.mItemClickListener.onItemClick(mDsbProgress, data);
            }
        }
    }
}
