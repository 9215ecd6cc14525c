/*
 * Holds one stored light-environment measurement and turns it into a list row. buildStates fills
 * every reading, and setChartListener attaches the callback for the chart button. The nested
 * holder formats the readings into one multi-line text. On a click, the holder reads the listener
 * from the record bound at that moment, so a recycled row reports the record it currently shows.
 */
package com.galmevo.mcblightenv.ui.data;

import android.view.View;
import android.widget.TextView;

import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 一条历史测量记录（一页）：各项读数；点击“曲线”交给 {@link OnClickChartListener}，带记录的索引。
 */
public class LightEnvStateData extends BaseHolderData {
    /** 记录索引 */
    public int index;
    /** 测量时间（秒） */
    public int time;
    public float illuminance;
    public int colorTemp;
    public int cri;
    public float temp;
    public float humi;
    public float noise;
    public int uv;
    public byte flickerGrade;
    public float flickerDeep;
    public int flickerRate;
    /**
     * The field is private, but the nested holder can read it because it is nested in this class.
     * While it is null, clicks on the chart button do nothing.
     */
    private OnClickChartListener mChartListener;

    public interface OnClickChartListener {
        /**
         * Receives the clicked view, the bound record itself as obj, and that record's index.
         */
        void onClick(View view, Object obj, int index);
    }

    /**
     * Copies every reading as given, with no checks or conversion, so the row shows each value
     * exactly as stored.
     */
    public void buildStates(int index, int time, float illuminance, int colorTemp, int cri, float temp,
                            float humi, float noise, int uv, byte flickerGrade, float flickerDeep,
                            int flickerRate) {
        this.index = index;
        this.time = time;
        this.illuminance = illuminance;
        this.colorTemp = colorTemp;
        this.cri = cri;
        this.temp = temp;
        this.humi = humi;
        this.noise = noise;
        this.uv = uv;
        this.flickerGrade = flickerGrade;
        this.flickerDeep = flickerDeep;
        this.flickerRate = flickerRate;
    }

    public void setChartListener(OnClickChartListener listener) {
        mChartListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lightenv_item_state;
    }

    public static class LightEnvStateHolder extends BaseHolder<LightEnvStateData>
            implements View.OnClickListener {
        private TextView mTxtStates;
        private View mBtnChart;

        public LightEnvStateHolder(View itemView) {
            super(itemView);
            mTxtStates = findViewById(R.id.txt_state_values);
            mBtnChart = findViewById(R.id.btn_state_chart);
            // The holder registers itself once, at construction, and finds the current record on
            // each click.
            mBtnChart.setOnClickListener(this);
        }

        @Override
        public void onBindView(LightEnvStateData data, int position) {
            super.onBindView(data, position);
            // Position i in this array picks the title and unit from LightEnvDataHelper, so the
            // order must match that helper's indexes. The null at index 7 is skipped but keeps its
            // slot, so temp stays at index 8. The flicker grade byte is shown as its description
            // text, not as a number.
            Object[] values = {data.illuminance, data.colorTemp, data.cri, data.uv,
                    LightEnvDataHelper.getFlickerGradeDesc(data.flickerGrade), data.flickerDeep,
                    data.flickerRate, null, data.temp, data.humi, data.noise};
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                // Skipping with continue leaves the later indexes in place, so their titles and
                // units stay aligned.
                if (values[i] == null) {
                    continue;
                }
                // Each line reads "title: value unit". Boxed values print through String.valueOf,
                // so a float illuminance of 350 prints as "350.0".
                sb.append(LightEnvDataHelper.getStatTitle(i)).append(": ").append(values[i]).append(' ')
                        .append(LightEnvDataHelper.getStatUnit(i)).append('\n');
            }
            // trim drops the newline after the last line, and the trailing space when that unit is
            // empty.
            mTxtStates.setText(sb.toString().trim());
        }

        @Override
        public void onClick(View v) {
            LightEnvStateData data = getBindData();
            // getBindData can be null before the first bind.
            if (data != null && data.mChartListener != null) {
                data.mChartListener.onClick(v, data, data.index);
            }
        }
    }
}
