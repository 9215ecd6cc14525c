/*
 * Bundles one spectrum reading with illuminance, colour temperature, CRI and UV index for a list
 * item, and its nested holder draws it. On bind, the holder skips data whose toString() matches
 * the last drawn item. Otherwise it builds two black line series from the spectrum samples, plots
 * them against x positions 380 to 829 through LineChartManager, and fills the four value texts.
 * getGpFloatData hides the loading bar, but only once samples are present.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CountNumberView;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

public class LightEnvCtrlSpectrumData extends BaseHolderData {
    /**
     * Spectrum samples are read by index from 0. At most the first 450 are drawn, or fewer if the
     * array is shorter, and sample i lands on x position 380 + i.
     */
    public ClibLightEnvGp[] mGpDatas;
    public float mIlluminance;
    public int mColorTemp;
    public int mCri;
    public int mUvi;
    /**
     * Fill drawables for the chart; the holder copies them into a new list every time it builds
     * the chart.
     */
    public List<Drawable> mDrawables;

    public LightEnvCtrlSpectrumData(ClibLightEnvGp[] gpDatas, float illuminance, int colorTemp, int cri, int uvi,
                                    List<Drawable> drawables) {
        mGpDatas = gpDatas;
        mIlluminance = illuminance;
        mColorTemp = colorTemp;
        mCri = cri;
        mUvi = uvi;
        mDrawables = drawables;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_spectum;
    }

    public static class LightEnvCtrlSpectrumHolder extends BaseHolder<LightEnvCtrlSpectrumData> {
        /**
         * With a merge count of 1, the i % GP_MERGE_COUNT test in getGpFloatData is true for every
         * index, so every sample is kept.
         */
        private static final int GP_MERGE_COUNT = 1;
        /**
         * These two bounds fix 450 chart slots, x values 380 through 829, because the upper bound
         * is exclusive in both loops.
         */
        private static final int GP_DATA_INDEX_MIN = 380;
        private static final int GP_DATA_INDEX_MAX = 830;
        /**
         * Scale applied to the second series so it sits at 95% of the first; for example, 0.6
         * becomes 0.57.
         */
        private final static float GP_NARROW_SIZE =0.95f;

        private CustomLineChart mChartSpectrum;
        private ProgressBar mChartSpectrumProgress;
        private CountNumberView mTxtIllu;
        private CountNumberView mTxtColorTemper;
        private CountNumberView mTxtRenderIndex;
        private CountNumberView mTxtUltraviolet;

        private BitmapDrawable mDrawableSpectrum;
        private BitmapDrawable mDrawableSpectrumBg;

        /**
         * The last data actually drawn; onBindView compares new data against it to skip redundant
         * redraws.
         */
        private LightEnvCtrlSpectrumData mLastData;

        private int mColorBlack;

        public LightEnvCtrlSpectrumHolder(View itemView) {
            super(itemView);
            mChartSpectrum = findViewById(R.id.chart_spectrum);
            mChartSpectrumProgress = findViewById(R.id.progressBar_chart_spectrum);
            mTxtIllu = findViewById(R.id.txt_ctrl_new_illu);
            mTxtColorTemper = findViewById(R.id.txt_ctrl_new_color_temperature);
            mTxtRenderIndex = findViewById(R.id.txt_ctrl_new_rendering_index);
            mTxtUltraviolet = findViewById(R.id.txt_ctrl_new_uvi);
            mChartSpectrum.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
            mChartSpectrum.setViewPortOffsets(0, 0, 0, 0);
            mColorBlack = ThemeManager.getColor(R.color.comm_black);
        }

        /**
         * 获取处理后的Y轴数据，根据需求截取了部分的点进行绘制，详见宏定义 ； 并且对数据进行转变
         */
        private ArrayList<Float> getGpFloatData(LightEnvCtrlSpectrumData lightEnvCtrlSpectrumData, boolean bNoZoom, boolean bNoData) {
            ArrayList<Float> gps = new ArrayList<>();
            // With no samples, an empty list is returned before the progress bar is hidden, so the
            // loading indicator stays up and the chart receives empty series.
            if (lightEnvCtrlSpectrumData.mGpDatas == null) {
                return gps;
            }
            mChartSpectrumProgress.setVisibility(View.GONE);

            // Only the length of this array (450) is used, as the cap on how many samples are
            // read.
            float[] gpAll = new float[GP_DATA_INDEX_MAX - GP_DATA_INDEX_MIN];
            //SDK获取的数据合并下
            for (int i = 0; i < gpAll.length && lightEnvCtrlSpectrumData.mGpDatas.length > i; i++) {
                if (i % GP_MERGE_COUNT == 0) {
                    float adjustData = lightEnvCtrlSpectrumData.mGpDatas[i].getAdjustData();
                    // With bNoZoom true, negatives clamp to 0 before scaling, so -0.2 gives 0 and
                    // 0.4 gives 0.4, or 0.38 with bNoData. With bNoZoom false, negatives pass
                    // through, so -0.2 gives -0.2 or -0.19.
                    float outData = bNoZoom ?
                            (adjustData < 0 ? 0 : ((bNoData ? adjustData * GP_NARROW_SIZE : adjustData))) :
                            (bNoData ? adjustData * GP_NARROW_SIZE : adjustData);
                    gps.add(outData);
                }
            }
            return gps;
        }

        private ArrayList<Float> getGpXDatas(LightEnvCtrlSpectrumData lightEnvCtrlSpectrumData) {
            ArrayList<Float> strings = new ArrayList<>();
            // X positions 380 through 829, one per slot, whatever the number of samples the data
            // actually holds.
            for (int i = GP_DATA_INDEX_MIN; i < GP_DATA_INDEX_MAX; i++) {
                strings.add((float) i);
            }
            return strings;
        }

        private void setSpectrumChart(LightEnvCtrlSpectrumData lightEnvCtrlSpectrumData) {
            LineChartManager lineChartManager = new LineChartManager(mChartSpectrum);
            // Both calls pass bNoZoom true, so both series clamp negatives; they differ only in
            // the 95% scaling of this second one.
            ArrayList<Float> getGpFloatDataNonolimit = getGpFloatData(lightEnvCtrlSpectrumData,true,true);
            List<List<Float>> datas = new ArrayList<>();
            datas.add(getGpFloatData(lightEnvCtrlSpectrumData,true,false));
            datas.add(getGpFloatDataNonolimit);

            List<Integer> colors = new ArrayList<>();
            colors.add(mColorBlack);
            colors.add(mColorBlack);

            List<Drawable> drawables = new ArrayList<>();
            drawables.addAll(lightEnvCtrlSpectrumData.mDrawables);

            lineChartManager.showLineChart(getGpXDatas(lightEnvCtrlSpectrumData), datas, null,
                    colors, true, drawables);


            // The axis maximum follows the sample count: 450 samples give 830 and 300 samples give
            // 680.
            lineChartManager.setXAxis(GP_DATA_INDEX_MIN + getGpFloatDataNonolimit.size(),
                    GP_DATA_INDEX_MIN, 5, 0);

            lineChartManager.setYAxis(1, -1, 5,
                    ThemeManager.getString(R.string.lightenv_spec_chart_unit));



            mChartSpectrum.getXAxis().setDrawLabels(false);

            mChartSpectrum.getAxisLeft().setDrawLabels(false);

            // A 2-second vertical animation replays each time changed data reaches this method.
            mChartSpectrum.animateY(2_000);

            mChartSpectrum.invalidate();
        }

        @Override
        public void onBindView(LightEnvCtrlSpectrumData bindData, int adapterPosition) {
            super.onBindView(bindData, adapterPosition);
            // Data whose toString() matches the previously drawn item returns here, so rebinding
            // the same reading neither rebuilds nor re-animates the chart.
            if (mLastData != null && bindData.toString().equals(mLastData.toString())) {
                //数据相等，则不刷新
                return;
            }

            setSpectrumChart(bindData);

            // The texts show an em dash only when all four readings are zero. A single non-zero
            // value makes all four print, with zeros shown as "0".
            if (bindData.mIlluminance == 0 &&
                    bindData.mColorTemp == 0 &&
                    bindData.mCri == 0 &&
                    bindData.mUvi == 0) {
                mTxtIllu.setText("\u2014");
                mTxtColorTemper.setText("\u2014");
                mTxtRenderIndex.setText("\u2014");
                mTxtUltraviolet.setText("\u2014");
            } else {
                mTxtIllu.setText(LightEnvDataHelper.getZdDesc(bindData.mIlluminance));
                mTxtColorTemper.setText(String.valueOf(bindData.mColorTemp));
                mTxtRenderIndex.setText(String.valueOf(bindData.mCri));
                mTxtUltraviolet.setText(String.valueOf(bindData.mUvi));
            }
            mLastData = bindData;
        }
    }
}
