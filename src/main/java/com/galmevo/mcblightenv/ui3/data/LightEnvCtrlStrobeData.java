/*
 * Carries one flicker measurement (error flags, grade, depth, frequency, index, a sampled waveform
 * and frequency components) for a list item, and its nested holder shows it. On bind, the holder
 * fills the value texts and queues a Handler message. Each message flips mIsDeepData, redraws
 * either the waveform line chart or a bar chart of up to four frequency components from mLastData,
 * and schedules the next flip 8 seconds later, so the two charts alternate. An attach listener
 * stops this cycle when the view leaves the window and resumes it on return if data has been
 * bound.
 */
package com.galmevo.mcblightenv.ui3.data;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.UILightEnvFiAmp;
import com.galmevo.mcblightenv.ui.helper.BarChartManager;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomBarChart;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.recyview.BaseHolder;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LightEnvCtrlStrobeData extends BaseHolderData {
    public boolean   mIsFlickErr;
    public byte      mLightErr;
    public byte      mFlickerGrade;
    public float     mFlickerDeep;
    public int       mFlickerRate;
    public float     mFlickerIndex;
    /**
     * Raw waveform samples; the holder scales each to a percentage of the largest sample and
     * repeats the first one at the end.
     */
    public int[]     mFlickerWaves;
    /**
     * Passed to the waveform chart's X axis as its last argument; the constructor overwrites this
     * 20.0F default.
     */
    public float     mFickerTime = 20.0F;
    /**
     * Frequency components: mRate gives a bar's x position and mRateAmp its height after
     * normalising to the largest amplitude. The holder resets negative rates in these objects to
     * 0.
     */
    public List<UILightEnvFiAmp> mAllFiAmps;
    /**
     * Passed to the FFT bar chart's X axis, raised to 1 when it is below 1.
     */
    public int       mBase;
    public boolean   mIsDeepData;

    public BitmapDrawable mDrawableStrobe;
    public BitmapDrawable mDrawableStrobeSunshine;
    public BitmapDrawable mDrawableStrobeDark;

    /**
     * Icons for the FFT bars, matched to components by index; a component with no drawable at its
     * index gets no bar.
     */
    public List<BitmapDrawable> mFiPiontDrawables;

    public LightEnvCtrlStrobeData(
            boolean isFlickErr,
            byte lightErr,
            byte flickerGrade,
            float flickerDeep,
            int flickerRate,
            float flickerIndex,
            int[] flickerWaves,
            float fickerTime,
            List<UILightEnvFiAmp> allFiAmps,
            int base,
            boolean isDeepData,
            BitmapDrawable mDrawableStrobe,
            BitmapDrawable mDrawableStrobeSunshine,
            BitmapDrawable mDrawableStrobeDark,
            List<BitmapDrawable> fiPiontDrawables) {

        mIsFlickErr = isFlickErr;
        mLightErr = lightErr;
        mFlickerGrade = flickerGrade;
        mFlickerDeep = flickerDeep;
        mFlickerRate = flickerRate;
        mFlickerIndex = flickerIndex;
        mFlickerWaves = flickerWaves;
        mFickerTime = fickerTime;
        mAllFiAmps = allFiAmps;
        mBase = base;
        mIsDeepData = isDeepData;
        this.mDrawableStrobe = mDrawableStrobe;
        this.mDrawableStrobeSunshine = mDrawableStrobeSunshine;
        this.mDrawableStrobeDark = mDrawableStrobeDark;

        mFiPiontDrawables = fiPiontDrawables;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v3_ctrl_stroble;
    }

    public static class LightEnvCtrlStrobeHolder extends BaseHolder<LightEnvCtrlStrobeData> {
        private CustomLineChart mChartStrobe;
        private CustomBarChart mChartStrobeFFT;
        private ProgressBar mChartStrobeProgress;
        private TextView mTxtStrobeLevel;
        private TextView mTxtStrobeDeep;
        private TextView mTxtStrobeFre;
        private TextView mTxtStrobeIndex;

        /**
         * One single-stop gradient per bar data set, indexed 0 to 3 to match the first four
         * frequency components.
         */
        private List<List<GradientColor>> mGradientColors;
        private int mColorGray;
        private int mColorGreen;

        private LightEnvCtrlStrobeData mLastData;


        /**
         * Message code for the chart flip; together with the 8-second interval and the cap of four
         * FFT bars below, these set the timing and size of the display.
         */
        private static final int REFREH_DATA_ITEM =123;
        private final static int REFREH_DATA_TIME =8_000;
        private static final int FI_CNT =4;
        /**
         * Each message flips the displayed chart and redraws it from mLastData. Pending copies are
         * removed before re-posting, so after each run exactly one flip is scheduled, even when
         * onBindView or the attach listener queued extra ones.
         */
        private Handler mMyHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(mIsDeepData){
                    mIsDeepData=false;
                }else {
                    mIsDeepData=true;
                }
                setChart(mLastData);
                mMyHandler.removeMessages(REFREH_DATA_ITEM);
                mMyHandler.sendEmptyMessageDelayed(REFREH_DATA_ITEM,REFREH_DATA_TIME);
                return true;
            }
        });

        /**
         * When true, selects the wide FFT layout (X axis to 1024, bar width 5). Otherwise the axis
         * end comes from getFFTXMax and bars are 1 wide.
         */
        private boolean isAllData =false;
        /**
         * Holder-side flag, separate from the data's own mIsDeepData, that chooses the chart: true
         * shows the waveform and false the FFT bars. It starts false, so the first message
         * switches to the waveform.
         */
        private boolean mIsDeepData;
        private View mStrobeAll;
        private View mStrobeView;
        private View StrobeFFTView;
        private ProgressBar mPrgress;


        public LightEnvCtrlStrobeHolder(View itemView) {
            super(itemView);
            mStrobeAll =findViewById(R.id.lin_strobe_all);
            mStrobeView =findViewById(R.id.rel_strobe);
            StrobeFFTView =findViewById(R.id.rel_strobe_fft);
            // Uses the same id as mChartStrobeProgress below, so both fields refer to one progress
            // bar.
            mPrgress =findViewById(R.id.progressBar_chart_strobe);

            mChartStrobe = findViewById(R.id.chart_strobe);
            mChartStrobeFFT = findViewById(R.id.chart_strobe_fft);
            mChartStrobeProgress = findViewById(R.id.progressBar_chart_strobe);
            mTxtStrobeLevel = findViewById(R.id.txt_ctrl_new_strobe_level);
            mTxtStrobeDeep= findViewById(R.id.txt_ctrl_new_strobe_deep);
            mTxtStrobeFre= findViewById(R.id.txt_ctrl_new_strobe_fre);
            mTxtStrobeIndex= findViewById(R.id.txt_ctrl_new_strobe_index);


            int color1 = ThemeManager.getColor(R.color.lightenv_strobe_fft1_start);
            int color2 = ThemeManager.getColor(R.color.lightenv_strobe_fft2_start);
            int color3 = ThemeManager.getColor(R.color.lightenv_strobe_fft3_start);
            int color4 = ThemeManager.getColor(R.color.lightenv_strobe_fft4_start);

            mGradientColors = new ArrayList<>();
            List<GradientColor> gradientColors1 = new ArrayList<>();
            gradientColors1.add(new GradientColor(0,color1));
            List<GradientColor> gradientColors2 = new ArrayList<>();
            gradientColors2.add(new GradientColor(0,color2));
            List<GradientColor> gradientColors3 = new ArrayList<>();
            gradientColors3.add(new GradientColor(0,color3));
            List<GradientColor> gradientColors4 = new ArrayList<>();
            gradientColors4.add(new GradientColor(0,color4));
            mGradientColors.add(gradientColors1);
            mGradientColors.add(gradientColors2);
            mGradientColors.add(gradientColors3);
            mGradientColors.add(gradientColors4);

            mColorGray = ThemeManager.getColor(R.color.comm_white_30);
            mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);

            mChartStrobe.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
            mChartStrobeFFT.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));

            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Resumes the cycle only if data has been bound and no flip is already queued,
                    // so reattaching does not stack messages.
                    if (mLastData != null && !mMyHandler.hasMessages(REFREH_DATA_ITEM)) {
                        mMyHandler.sendEmptyMessageDelayed(REFREH_DATA_ITEM, 0);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stops the flips while detached, so the handler does not redraw an off-screen
                    // item.
                    mMyHandler.removeMessages(REFREH_DATA_ITEM);
                }
            });
        }

        private int getChartLineColor(LightEnvCtrlStrobeData lightEnvCtrlStrobeData){
            // A valid reading is drawn green; an error reading takes its line colour from the
            // error code.
            if (!lightEnvCtrlStrobeData.mIsFlickErr) {
                return mColorGreen;
            } else {
                return LightEnvDataHelper.getFlickerErrLineColor(lightEnvCtrlStrobeData.mLightErr);
            }
        }

        /**
         * Picks the waveform fill: error code 1 uses the dark drawable and 2 the sunshine one. Any
         * other code, or a non-error reading, keeps the normal drawable.
         */
        private BitmapDrawable getDrawableByErr(LightEnvCtrlStrobeData lightEnvCtrlStrobeData){
            BitmapDrawable mDrawableStrobe = lightEnvCtrlStrobeData.mDrawableStrobe;
            if (lightEnvCtrlStrobeData.mIsFlickErr) {
                switch (lightEnvCtrlStrobeData.mLightErr) {
                    case 1:
                        mDrawableStrobe = lightEnvCtrlStrobeData.mDrawableStrobeDark;
                        break;
                    case 2:
                        mDrawableStrobe = lightEnvCtrlStrobeData.mDrawableStrobeSunshine;
                        break;
                    default:
                        break;
                }
            }

            return mDrawableStrobe;
        }



        private void setStrobeChart(LightEnvCtrlStrobeData lightEnvCtrlStrobeData) {
            LineChartManager lineChartManager = new LineChartManager(mChartStrobe);
            lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(lightEnvCtrlStrobeData), null,
                    getChartLineColor(lightEnvCtrlStrobeData), true, getDrawableByErr(lightEnvCtrlStrobeData));

            // The X range 0 to 20 matches the 21 positions from getXDatas.
            lineChartManager.setXAxis(20.f, 0,  5, lightEnvCtrlStrobeData.mFickerTime);

            // A Y maximum of 105 leaves headroom above the 100 that waves are scaled to.
            lineChartManager.setYAxis(105, 0, 5,
                    ThemeManager.getString(R.string.lightenv_strobe_chart_unit));

            mChartStrobe.getXAxis().setDrawLabels(false);

            mChartStrobe.getAxisLeft().setDrawLabels(false);

            mChartStrobe.animateX(2_000);

            mChartStrobe.invalidate();
            mPrgress.setVisibility(View.GONE);
        }

        private ArrayList<Float> getFFTDatas(LightEnvCtrlStrobeData lightEnvCtrlStrobeData){
            // Returns null for null data, which getValueByIndex treats as no bar.
            if(lightEnvCtrlStrobeData == null){
                return null;
            }
            ArrayList<Float> getValue = new ArrayList<>();
            // An error reading yields a single full-height value of 1.0, paired with x 0 from
            // getFFTXDatas.
            if(lightEnvCtrlStrobeData.mIsFlickErr){
                getValue.add(1.f);
            }else {
                // Amplitudes are divided by the largest one, so 20, 50 and 10 become 0.4, 1.0 and
                // 0.2. If the largest is 0, every value is 0 instead of a division by zero; an
                // empty list gives an empty result.
                int max =Short.MIN_VALUE;
                for(UILightEnvFiAmp lightEnvFiAmp:lightEnvCtrlStrobeData.mAllFiAmps){
                    if(lightEnvFiAmp.mRateAmp > max){
                        max = lightEnvFiAmp.mRateAmp;
                    }
                }
                for(UILightEnvFiAmp lightEnvFiAmp:lightEnvCtrlStrobeData.mAllFiAmps){
                    getValue.add(max == 0 ? 0:lightEnvFiAmp.mRateAmp / (1.f * max));
                }
            }
            return getValue;
        }

        private float getFFTXMax(LightEnvCtrlStrobeData lightEnvCtrlStrobeData){
            if(lightEnvCtrlStrobeData == null){
                return 100;
            }
            // Rounds the highest rate up to the next hundred above it, with 100 as the floor. For
            // example, 250 gives 300, 300 gives 400 because an exact hundred still moves up a
            // step, and 80 or an empty list gives 100.
            int max =Short.MIN_VALUE;
            for(UILightEnvFiAmp lightEnvFiAmp:lightEnvCtrlStrobeData.mAllFiAmps){
                if(lightEnvFiAmp.mRate > max){
                    max = lightEnvFiAmp.mRate;
                }
            }
            if(max <=100){
                return 100;
            }else {
                return (max/100 +1)*100;
            }
        }

        private ArrayList<Float> getFFTXDatas(LightEnvCtrlStrobeData lightEnvCtrlStrobeData){
            if(lightEnvCtrlStrobeData == null){
                return null;
            }
            ArrayList<Float> getValue = new ArrayList<>();
            // An error reading yields the single x value 0, matching the single 1.0 from
            // getFFTDatas.
            if(lightEnvCtrlStrobeData.mIsFlickErr){
                getValue.add(0f);
            }else {
                for(UILightEnvFiAmp lightEnvFiAmp:lightEnvCtrlStrobeData.mAllFiAmps){
                    // Negative rates are set to 0 in the component objects themselves, so the
                    // change persists in mAllFiAmps after this call.
                    if(lightEnvFiAmp.mRate <0){
                        lightEnvFiAmp.mRate =0;
                    }
                    getValue.add((float) lightEnvFiAmp.mRate);
                }
            }
            return getValue;
        }

        private ArrayList<BarEntry> getValueByIndex(LightEnvCtrlStrobeData lightEnvCtrlStrobeData,int index){
            ArrayList<BarEntry> getValue = new ArrayList<>();
            // Builds at most one bar: the index-th component's rate as x, its normalised amplitude
            // as y and the index-th drawable as icon. An index at or past FI_CNT, or past the end
            // of any of the three lists, gives an empty list and so an empty data set.
            if (index>= FI_CNT){
                return getValue;
            }
            if (getFFTDatas(lightEnvCtrlStrobeData) == null){
                return getValue;
            }
            if (index >= getFFTXDatas(lightEnvCtrlStrobeData).size()){
                return getValue;
            }
            if (index >= getFFTDatas(lightEnvCtrlStrobeData).size()){
                return getValue;
            }
            if (index >= lightEnvCtrlStrobeData.mFiPiontDrawables.size()){
                return getValue;
            }
            // Both lists are rebuilt on every call here; they stay aligned because both walk
            // mAllFiAmps in the same order.
            BarEntry barEntry = new BarEntry(getFFTXDatas(lightEnvCtrlStrobeData).get(index),getFFTDatas(lightEnvCtrlStrobeData).get(index),
                    lightEnvCtrlStrobeData.mFiPiontDrawables.get(index));
            getValue.add(barEntry);
            return getValue;
        }

        private void setFFTChart(LightEnvCtrlStrobeData lightEnvCtrlStrobeData) {
            BarChartManager barChartManager = new BarChartManager(mChartStrobeFFT);

            // A base below 1 is raised to 1 before it reaches the axis.
            barChartManager.setXAxis(isAllData? 1024: getFFTXMax(lightEnvCtrlStrobeData),
                    0,  5, mColorGray,lightEnvCtrlStrobeData.mBase <1?1:lightEnvCtrlStrobeData.mBase);
            // A Y maximum of 1.1 leaves room above the tallest normalised bar of 1.0.
            barChartManager.setYAxis(1.1f, 0, FI_CNT + 1, mColorGray);
            ArrayList<IBarDataSet> dataSets =new ArrayList<>();

            // Builds one data set per possible bar, so each of the first four components gets its
            // own gradient colour from mGradientColors.
            for(int i=0;i<FI_CNT;i++){
                BarDataSet barDataSet = new BarDataSet(getValueByIndex(lightEnvCtrlStrobeData,i),null);
                barDataSet.setDrawIcons(true);
                barDataSet.setGradientColors(mGradientColors.get(i));
                barDataSet.setDrawValues(false);
                dataSets.add(barDataSet);
            }
            BarData barData =new BarData(dataSets);
            barData.setValueTextSize(10);
            barData.setBarWidth(isAllData?5:1f);
            mChartStrobeFFT.getXAxis().setDrawLabels(false);

            mChartStrobeFFT.getAxisLeft().setDrawLabels(false);
            mChartStrobeFFT.getAxisLeft().setDrawGridLines(false);


            mChartStrobeFFT.setData(barData);

            mChartStrobeFFT.invalidate();

            mPrgress.setVisibility(View.GONE);
        }

        private ArrayList<Float> getXDatas() {
            ArrayList<Float> strings = new ArrayList<>();
            for (int i = 0; i < 21; i++) {
                strings.add((float) i);
            }
            return strings;
        }



        public List<Float> getFlickerWavesFloats(LightEnvCtrlStrobeData lightEnvCtrlStrobeData) {

            // A peak of 0 or Integer.MAX_VALUE falls back to 100 so the division below stays
            // defined.
            int maxY = getMaxYData(lightEnvCtrlStrobeData.mFlickerWaves);
            if(maxY==0 || maxY == Integer.MAX_VALUE){
                maxY =100;
            }
            ArrayList<Float> flickerWaves = new ArrayList<>();

            // Null waves return an empty series before the progress bar is hidden.
            if(lightEnvCtrlStrobeData.mFlickerWaves == null){
                return flickerWaves;
            }
            mChartStrobeProgress.setVisibility(View.GONE);

            // Error readings, and grades that LightEnvDataHelper.isHuomianFlicker accepts, draw a
            // flat line of 21 points at 100 instead of the waves.
            if(isSet100Value(lightEnvCtrlStrobeData)){
                for(int i=0; i<21;i++){
                    flickerWaves.add(100f);
                }
                return flickerWaves;
            }
            // Each sample becomes a percentage of the peak, rounded to 2 places by SysUtils. For
            // example, waves 50, 100, 75 with peak 100 give 50, 100, 75, and then the first value
            // 50 is appended.
            for (int i = 0; i < lightEnvCtrlStrobeData.mFlickerWaves.length; i++) {
                flickerWaves.add(SysUtils.Format.formatFloat(lightEnvCtrlStrobeData.mFlickerWaves[i]/(1.0f*maxY) * 100, 2));
            }
            //补上首个点，使波形首尾相接
            if (lightEnvCtrlStrobeData.mFlickerWaves.length > 0) {
                flickerWaves.add(SysUtils.Format.formatFloat
                        (lightEnvCtrlStrobeData.mFlickerWaves[0]/(1.0f*maxY) * 100, 2));
            }
            return flickerWaves;
        }

        private boolean isSet100Value(LightEnvCtrlStrobeData lightEnvCtrlStrobeData) {
            return lightEnvCtrlStrobeData.mIsFlickErr ||
                    LightEnvDataHelper.isHuomianFlicker(lightEnvCtrlStrobeData.mFlickerGrade);
        }

        private int getMaxYData(final int[] waves){
            // Returns Integer.MIN_VALUE for null or empty input, since no sample replaces the
            // starting value.
            int max = Integer.MIN_VALUE;
            if(waves == null){
                return Integer.MIN_VALUE;
            }
            for(int wave:waves){
                max =Math.max(max,wave);
            }
            return max;
        }
        private void setChart(LightEnvCtrlStrobeData lightEnvCtrlStrobeData){
            // The flag flipped by the handler decides which of the two chart containers is visible
            // and which chart is rebuilt.
            if(mIsDeepData){
                mStrobeView.setVisibility(View.VISIBLE);
                StrobeFFTView.setVisibility(View.GONE);
                setStrobeChart(lightEnvCtrlStrobeData);
            }else {
                mStrobeView.setVisibility(View.GONE);
                StrobeFFTView.setVisibility(View.VISIBLE);
                setFFTChart(lightEnvCtrlStrobeData);
            }
        }


        /**
         * Leaves the level text alone; only the three numeric readings get the dash.
         */
        private void setStrobeNotDisplay() {
            mTxtStrobeDeep.setText("\u2014");
            mTxtStrobeFre.setText("\u2014");
            mTxtStrobeIndex.setText("\u2014");
        }

        @Override
        public void onBindView(LightEnvCtrlStrobeData bindData, int adapterPosition) {
            super.onBindView(bindData, adapterPosition);
            // Unchanged data, compared by toString(), returns before the flip message is queued,
            // so rebinding the same reading neither redraws nor flips the chart.
            if (mLastData != null && bindData.toString().equals(mLastData.toString())) {
                //数据相等，则不刷新
                return;
            }

            // The flip is queued rather than run here; handleMessage then redraws from mLastData,
            // which this method assigns at its end.
            mMyHandler.sendEmptyMessageDelayed(REFREH_DATA_ITEM,0);

            // Each reading shows an em dash when it is exactly 0, and otherwise its value followed
            // by its unit string.
            mTxtStrobeDeep.setText(bindData.mFlickerDeep==0?"\u2014":
                    String.valueOf(bindData.mFlickerDeep) +
                ThemeManager.getString(R.string.lightenv_stat_strobe_unit_deep));

            mTxtStrobeFre.setText(bindData.mFlickerRate==0?"\u2014":
                    String.valueOf(bindData.mFlickerRate) +
                ThemeManager.getString(R.string.lightenv_stat_strobe_unit_hz));

            mTxtStrobeIndex.setText(bindData.mFlickerIndex==0?"\u2014":
                    String.valueOf(bindData.mFlickerIndex));

            // An error reading replaces the level with the helper's error description and blanks
            // all three readings, overriding the values just set.
            if (bindData.mIsFlickErr) {
                mTxtStrobeLevel.setText(
                        LightEnvDataHelper.getFlickerErrDesc(
                                bindData.mLightErr,
                                bindData.mFlickerGrade
                        )
                );
                setStrobeNotDisplay();
            } else if (LightEnvDataHelper.isHuomianFlicker(bindData.mFlickerGrade)) {
                mTxtStrobeLevel.setText
                        (ThemeManager.getString(R.string.lightenv_strobe_huomian));

                mTxtStrobeDeep.setText("\u2014");
                mTxtStrobeIndex.setText("\u2014");
            } else {
                mTxtStrobeLevel.setText
                        (LightEnvDataHelper.getFlickerGradeDesc(bindData.mFlickerGrade));
            }
            // Stored last, so both the duplicate check and the queued flip see this data.
            mLastData = bindData;
        }
    }
}
