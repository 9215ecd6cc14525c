/*
 * Shows a light-environment device's flicker data in one of two charts: a 21-point waveform line
 * chart, or a bar chart with one bar for each of up to four frequency entries. Below the chart it
 * shows four text readouts. Each resume reloads the device's wave samples and first history item,
 * renders them and subscribes to kit events 1700–1799. Event 1748 starts a handler loop that calls
 * queryGhjHisItem(0) every 2 seconds, at most 30 times. A later 1747 event stops the loop and
 * re-renders once the reloaded item's time reaches the 1748 time. The click flags isDeepData (line
 * or bar) and isAllData (full or part range) are read by every chart builder.
 */
package com.galmevo.mcblightenv.ui.charts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.UILightEnvFiAmp;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.BaseCallbackFragment;
import com.galmevo.mcblightenv.ui.helper.BarChartManager;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class LightEnvChartStrobeFragment extends BaseCallbackFragment implements KitEventHandler{
    private McbLightEnvSlave mMcbLightEnvSlave;
    private ClibLightEnvItem mCurStatHisItem;

    private TextView mTxtChartXdesc;
    private TextView mTxtChartYdesc;
    private TextView mTxtChartTitle;
    private ImageButton mImgBtnChartType;
    private ProgressBar mPrgress;

    private Button mImgBtnAll;
    private Button mImgBtnPart;
    private Button mImgBtnDeep;
    private Button mImgBtnFFT;

    private CustomLineChart mLineChart;
    private BarChart mBarChart;

    private TextView mTxttitle1;
    private TextView mTxttitle2;
    private TextView mTxttitle3;
    private TextView mTxttitle4;
    private TextView mTxtDesc1;
    private TextView mTxtDesc2;
    private TextView mTxtDesc3;
    private TextView mTxtDesc4;

    /**
     * Twenty default samples, replaced on each successful initData; repeating the first sample
     * makes the 21 line points that getXDatas supplies x positions for.
     */
    private int[] mFlickerWaves = {742, 787, 876, 556, 578, 543, 685, 753, 864, 754, 863, 785, 875, 875, 654, 965, 678, 968, 787, 678};
    private float[] mFickFoats = { 95f,  89f,  85f,  93f, 99.9f, 99f,  96f,  90f,  85f,  93f,  99f,  99.9f,  91f,  85f,  92f,  99f,  99.9f,   97f,  91f, 95f };
    /**
     * Passed as the last argument of the line chart's setXAxis; initData overwrites it with the
     * device's getFlickerWaveTime.
     */
    private float mFickerTime = 20;
    /**
     * True picks the full axis ranges (line y 0–105, bar x 0–1024); false picks ranges fitted to
     * the data.
     */
    private boolean isAllData = true;
    /**
     * True renders the waveform line chart, false the bar chart; refreshPageUi and every click
     * branch read it.
     */
    private boolean isDeepData = true;
    /**
     * Lets the first 1747 event render without waiting for a pending query.
     */
    private boolean isFirstShow = true;

    private int mColorGray;
    private int mColorGreen;
    /**
     * One gradient list per bar data set; setFFTChart indexes it 0 to FI_CNT-1, so it must hold at
     * least four entries.
     */
    private List<List<GradientColor>> mGradientColors;
    /**
     * Icons drawn on the bars, one per index; getValueByIndex checks the size, and onDestroy
     * recycles every entry.
     */
    private List<BitmapDrawable> mFiPiontDrawables;
    private BitmapDrawable mDrawableStrobe;
    private BitmapDrawable mDrawableStrobeSunshine; // 阳光频闪图标
    private BitmapDrawable mDrawableStrobeDark;  // 黑暗频闪图标

    private static final int UPDATE_DATA_ITEM = 123;
    private static final int QUERY_CNT_MAX    = 30;
    private static final int QUERY_DELAY_TIME = 2 * 1000;
    /**
     * Number of bar data sets built, and the limit on how many frequency entries get a bar.
     */
    private static final int FI_CNT           = 4;

    /**
     * Polls sent since the last reset; the handler stops after QUERY_CNT_MAX of them.
     */
    private int mQueryCnt  = 0;
    /**
     * Time carried by the last 1748 event; zero means no query is pending, which turns off the
     * completion check in the 1747 branch.
     */
    private int mQueryTime = 0;

    /**
     * Index of the history item last drawn; starting at Integer.MIN_VALUE makes the first item
     * with any other index render.
     */
    private int mLastHisIndex = Integer.MIN_VALUE;

    /**
     * 消息处理
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        // Each UPDATE_DATA_ITEM message polls the device once and schedules the next message 2 s
        // later. For example, after a 1748 event the polls run at 2 s, 4 s and so on up to 60 s.
        // The 31st message, at 62 s, resets both counters and sends nothing more.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
               case UPDATE_DATA_ITEM:
                   if (mQueryCnt < QUERY_CNT_MAX) {
                       // 执行查询
                       mMcbLightEnvSlave.queryGhjHisItem(0);
                       mQueryCnt++;

                       // 2S后查询下一条
                       mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                       mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                   } else {
                       // Zeroing the query time also stops a late 1747 event from being treated as
                       // the answer to this timed-out query.
                       mQueryCnt = 0;
                       mQueryTime = 0;
                       // 查询超时
                       queryHisTimer(true);
                   }
                   break;

               default: break;
           }
            return true;
        }
    });

    @Override
    public void onCallback() {

    }

    @Override
    protected int setContentView() {
        return R.layout.lightenv_fragment_chart_new_strobe;
    }

    @Override
    protected void initSubView() {
        // Binds the layout's views; the chart and text fields used below are non-null only after
        // this runs.
        mTxtChartXdesc  = (TextView)findViewById(R.id.txt_chart_x_desc);
        mTxtChartYdesc  = (TextView)findViewById(R.id.txt_chart_y_desc);
        mTxtChartTitle  = (TextView)findViewById(R.id.txt_chart_title);
        mImgBtnChartType = (ImageButton) findViewById(R.id.imgbtn_data_type);
        mPrgress        = (ProgressBar) findViewById(R.id.progressBar_chart);

        mImgBtnAll      = (Button)findViewById(R.id.imgbtn_data_all);
        mImgBtnPart     = (Button)findViewById(R.id.imgbtn_data_part);
        mImgBtnDeep     = (Button)findViewById(R.id.imgbtn_deep_data);
        mImgBtnFFT      = (Button)findViewById(R.id.imgbtn_fft_data);

        mLineChart      = (CustomLineChart) findViewById(R.id.chart_line);
        mBarChart       = (BarChart)findViewById(R.id.chart_bar);

        mTxttitle1      = (TextView)findViewById(R.id.txt_chart_line1_title);
        mTxttitle2      = (TextView)findViewById(R.id.txt_chart_line2_title);
        mTxttitle3      = (TextView)findViewById(R.id.txt_chart_line3_title);
        mTxttitle4      = (TextView)findViewById(R.id.txt_chart_line4_title);

        mTxtDesc1      = (TextView)findViewById(R.id.txt_chart_line1_desc);
        mTxtDesc2      = (TextView)findViewById(R.id.txt_chart_line2_desc);
        mTxtDesc3      = (TextView)findViewById(R.id.txt_chart_line3_desc);
        mTxtDesc4      = (TextView)findViewById(R.id.txt_chart_line4_desc);

        mTxttitle1.setText(ThemeManager.getString(R.string.lightenv_strobe_title1));
        // The depth and rate titles get fixed unit suffixes; the other two titles have none.
        mTxttitle2.setText(ThemeManager.getString(R.string.lightenv_strobe_title2) + "(%)");
        mTxttitle3.setText(ThemeManager.getString(R.string.lightenv_strobe_title3) + "(Hz)");
        mTxttitle4.setText(ThemeManager.getString(R.string.lightenv_strobe_title4));

        // All five buttons route to onSubViewClick.
        setSubViewOnClickListener(mImgBtnAll);
        setSubViewOnClickListener(mImgBtnPart);
        setSubViewOnClickListener(mImgBtnChartType);
        setSubViewOnClickListener(mImgBtnDeep);
        setSubViewOnClickListener(mImgBtnFFT);

        // Shown by each chart until data is first set on it.
        mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
        mBarChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
    }

    @Override
    protected void initData() {
        // Resolves the device for mHandle. If it isn't an McbLightEnvSlave, the method returns and
        // every previously loaded field is kept.
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbLightEnvSlave)) {
            return;
        }
        mMcbLightEnvSlave = (McbLightEnvSlave) dev;
        if(mMcbLightEnvSlave == null) {
            return;
        }

        // The wave array can be replaced by whatever the device returns; getFlickerWavesFloats
        // returns an empty list when it is null.
        mFlickerWaves = mMcbLightEnvSlave.getFlickerWaves();
        mFickerTime = mMcbLightEnvSlave.getFlickerWaveTime();
        ClibLightEnvItem[] envItems = mMcbLightEnvSlave.getLightEnvStatHis();
        // Only the first history entry is used as the current item; an empty or null array keeps
        // the previous item.
        if (!SysUtils.Arrays.isEmpty(envItems)) {
            mCurStatHisItem = envItems[0];
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colors and bitmaps are built in onCreate so they exist before onResume first renders
        // and before onDestroy recycles them.
        int startColor1 = ThemeManager.getColor(R.color.lightenv_strobe_fft1_start);
        int startColor2 = ThemeManager.getColor(R.color.lightenv_strobe_fft2_start);
        int startColor3 = ThemeManager.getColor(R.color.lightenv_strobe_fft3_start);
        int startColor4 = ThemeManager.getColor(R.color.lightenv_strobe_fft4_start);

        mGradientColors = new ArrayList<>();
        List<GradientColor> gradientColors1 = new ArrayList<>();
        // MPAndroidChart's GradientColor takes a start and an end color, so each bar fades from
        // color value 0 (transparent) to its theme color.
        gradientColors1.add(new GradientColor(0, startColor1));
        List<GradientColor> gradientColors2 = new ArrayList<>();
        gradientColors2.add(new GradientColor(0, startColor2));
        List<GradientColor> gradientColors3 = new ArrayList<>();
        gradientColors3.add(new GradientColor(0, startColor3));
        List<GradientColor> gradientColors4 = new ArrayList<>();
        gradientColors4.add(new GradientColor(0, startColor4));

        mGradientColors.add(gradientColors1);
        mGradientColors.add(gradientColors2);
        mGradientColors.add(gradientColors3);
        mGradientColors.add(gradientColors4);

        mFiPiontDrawables = new ArrayList<>();
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_1));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_2));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_3));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_4));

        mColorGray = ThemeManager.getColor(R.color.comm_white_30);
        mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);

        // The three line-chart backgrounds that getDrawableByErr chooses between by light error
        // type.
        mDrawableStrobe = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_chart_bg);
        mDrawableStrobeSunshine = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_sunsine_chart_bg);
        mDrawableStrobeDark = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_dark_chart_bg);
    }

    @Override
    public void onDestroy() {
        // The bitmaps are recycled only here, after which they can't be drawn; a new instance
        // reloads them in onCreate.
        super.onDestroy();
        // 释放bitmap的资源
        recycleBitmaps(mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark);
    }

    @Override
    public void onKitEventReceived(int eventId, int eventParam, int time) {
        switch (eventId){
            case 1747:
                // The first 1747 event renders unconditionally, though refreshPageUi still skips
                // an item index it has already drawn.
                if(isFirstShow) {
                    initData();
                    refreshPageUi();
                    isFirstShow = false;
                } else {
                    initData();
                    // A later 1747 event counts only when a query is pending and the item is at
                    // least as new as the query. Example: after 1748 with time 1000, an item with
                    // time 1000 stops the polling and renders; an item with time 999 leaves the
                    // loop running.
                    if(null != mCurStatHisItem
                            && 0 != mQueryTime
                            && mCurStatHisItem.getTime() >= mQueryTime) {
                        // 这种情况才是最新数据，落库后查询
                        queryHisTimer(true);
                        // Removes the message directly as well; mQueryTime and mQueryCnt are
                        // zeroed only after the render.
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        // 数据更新渲染
                        refreshPageUi();
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;

            case 1748:
                // 定时查询
                mQueryTime = time;
                queryHisTimer(false);
                break;
            default: break;
        }
    }

    /**
     * 定时查询更新
     * @param isCloseTimer true:关闭
     */
    private void queryHisTimer(boolean isCloseTimer) {
        // True only cancels the pending poll; false restarts the 2 s delay. Neither resets
        // mQueryCnt, so repeated 1748 events share one 30-poll budget.
        if(isCloseTimer) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    @Override
    public void onPause() {
        // Events stop arriving while paused, but an already scheduled poll still fires until
        // onStop clears the handler.
        super.onPause();
        //反注册事件
        ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle);
    }

    @Override
    public void onResume() {
        // Reloads and renders before subscribing to the 1700–1799 event range, which includes 1747
        // and 1748, so the page is current before any event arrives.
        super.onResume();
        initData();
        refreshPageUi();
        //注册事件
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onStop() {
        // Passing null to removeCallbacksAndMessages drops every pending message, which ends the
        // polling loop.
        super.onStop();
        // 清理所有计时器
        mMyHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新界面
     */
    private void refreshPageUi(){
        // 如果数据发生变化，去更新界面，避免重复更新
        if(mCurStatHisItem != null && mCurStatHisItem.getIndex() != mLastHisIndex) {
            // Draws only the chart type currently chosen; chart visibility is left to
            // showDataStyle, which only the Deep and FFT buttons call.
            if (isDeepData) {
                setChart();
            } else {
                setFFTChart();
            }
            setCurStatShow();

            // 记录已显示的数据索引
            mLastHisIndex = mCurStatHisItem.getIndex();
        }
    }

    /**
     * 回收内存
     * @param drawables 图片资源
     */
    private void recycleBitmaps(BitmapDrawable... drawables) {
        // Recycles the given drawables and then every point icon. recycleBitmap skips null
        // drawables and bitmaps already recycled, so calling it twice does nothing more.
        for (BitmapDrawable drawable : drawables) {
            recycleBitmap(drawable);
        }

        for (BitmapDrawable drawable : mFiPiontDrawables) {
            recycleBitmap(drawable);
        }
    }

    /**
     * 释放图片内存
     * @param drawable 释放内存
     */
    private void recycleBitmap(BitmapDrawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 设置图表
     */
    private void setChart() {
        if(null == mCurStatHisItem) {
            return;
        }

        // A new manager wraps the same chart on each call, so every setting is reapplied every
        // time.
        LineChartManager lineChartManager = new LineChartManager(mLineChart);
        // The full range uses a fixed 0–105 y axis in steps of 10 and a background chosen by the
        // error type. The part range uses no background, and its y axis starts at mYmin. Because
        // Java evaluates the arguments of showLineChart first, getFlickerWavesFloats has already
        // set mYmin when setYAxis reads it.
        if(isAllData) {
            // 全部数据
            lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), true, getDrawableByErr());
            // An x maximum of 20 covers the 21 points at x = 0..20 from getXDatas.
            lineChartManager.setXAxis(20f, 0, 5, mFickerTime);
            lineChartManager.setYAxis(105f, 0, 10,  ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
        } else {
            // 局部数据
            lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), false, null);
            lineChartManager.setXAxis(20f, 0, 5, mFickerTime);
            // The top sits one twentieth of the span above 100. Example: mYmin 56 gives 100 +
            // 44/20 = 102.2, with the axis running from 56 to 102.2.
            lineChartManager.setYAxis(100f + (100-mYmin)/1.0f/20f, mYmin, 5,  ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
        }

        // Grid lines are turned on for both ranges; the chart is then animated over 2000 ms and
        // invalidated to redraw.
        mLineChart.getAxisLeft().setDrawGridLines(true);
        // 动画
        mLineChart.animateX(2000);
        // 刷新数据
        mLineChart.invalidate();
    }

    /**
     * 显示当前状态，频闪波形
     */
    private void setCurStatShow() {
        // Writes depth, rate and index first, then overrides them. With a flicker error, three
        // readouts become dashes. When isHuomianFlicker is true, depth and index become dashes but
        // the rate stays.
        if(null == mCurStatHisItem) {
            return;
        }
        mTxtDesc2.setText(String.valueOf(mCurStatHisItem.getFlickerDeep()));
        mTxtDesc3.setText(String.valueOf(mCurStatHisItem.getFlickerRate()));
        mTxtDesc4.setText(String.valueOf(mCurStatHisItem.getFlickerIndex()));
        // The error description takes both the light error type and the flicker grade.
        if(mCurStatHisItem.isFlickErr()) {
            // 频闪异常
            mTxtDesc1.setText(LightEnvDataHelper.getFlickerErrDesc(mCurStatHisItem.getLightErr(), mCurStatHisItem.getFlickerGrade()));
            setStrobeNotDisplay();
        } else {
            // 频闪正常
            // 如果频率为100,显示不出来
            if(LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate())) {
                mTxtDesc1.setText(ThemeManager.getString(R.string.lightenv_strobe_huomian));
                mTxtDesc2.setText("—");
                mTxtDesc4.setText("—");
            } else {
                // Without an error, the first readout shows the text for the flicker grade.
                mTxtDesc1.setText(LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade()));
            }
        }
    }

    /**
     * 当前状态不显示频闪
     */
    private void setStrobeNotDisplay() {
        // Leaves mTxtDesc1 alone; the caller has already set it to the error description.
        mTxtDesc2.setText("—");
        mTxtDesc3.setText("—");
        mTxtDesc4.setText("—");
    }

    /**
     * 显示所有还是部分数据
     */
    private void setDataAllPartShow() {
        // Updates only the title and the toggle icon; the chart itself is redrawn by the click
        // handler.
        if(isAllData) {
            mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_all));
            mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_all);
        } else {
            mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_part));
            mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_part);
        }

    }

    /**
     * 根据频闪异常类型获取背景
     * @return BitmapDrawable
     */
    private BitmapDrawable getDrawableByErr() {
        // Falls back to the normal background when there is no item, no flicker error, or an error
        // type other than 1 or 2.
        BitmapDrawable drawable = mDrawableStrobe;
        if(null != mCurStatHisItem && mCurStatHisItem.isFlickErr()) {
            switch (mCurStatHisItem.getLightErr()) {
                case 1:
                    // 黑暗
                    drawable = mDrawableStrobeDark;
                    break;

                case 2:
                    // 强光
                    drawable = mDrawableStrobeSunshine;
                    break;
                default: break;
            }
        }
        return drawable;
    }

    /**
     * 根据频闪异常类型获取线条颜色
     * @return int
     */
    private int getChartLineColor() {
        // The color changes only when an item exists and reports a flicker error; in that case
        // LightEnvDataHelper maps the light error type to a line color.
        int color = mColorGreen;
        if (null != mCurStatHisItem && (null == mCurStatHisItem || mCurStatHisItem.isFlickErr())) {
            color = LightEnvDataHelper.getFlickerErrLineColor(mCurStatHisItem.getLightErr());
        }
        return color;
    }

    /**
     * 获取折线图的点的坐标（相对最大值的百分比）
     */
    public List<Float> getFlickerWavesFloats() {
        // Each sample becomes a percentage of the largest sample, to two decimals. With the
        // defaults, the largest is 968, so 742 becomes about 76.65. The smallest, 543, gives mYmin
        // = floor(56.09) = 56. The method also hides the progress bar and sets mYmin for setChart.
        mYmin = getMinYData(mFlickerWaves);
        int maxYData = getMaxYData(mFlickerWaves);
        // Guards the division below against a zero maximum by using 100 instead.
        if(maxYData == 0 || maxYData == Integer.MAX_VALUE){
            maxYData = 100;
        }

        ArrayList<Float> flickerWaveFloats = new ArrayList<>();
        if(mFlickerWaves == null){
            return flickerWaveFloats;
        }else{
            mPrgress.setVisibility(View.GONE);
            // 频闪异常，都要置为100
            if(isSet100Value()) {
                // With a flicker error, or when isHuomianFlicker is true, the wave becomes a flat
                // line of 21 points at 100. mYmin 90 then gives a part-range axis of 90 to 100.5.
                for (int i = 0; i < 21; i++) {
                    flickerWaveFloats.add(100f);
                }

                mYmin = 90;
                return flickerWaveFloats;
            }

            for (int i = 0; i < mFlickerWaves.length; i++) {
                int pointY = mFlickerWaves[i];
                flickerWaveFloats.add(SysUtils.Format.formatFloat(pointY/(maxYData*1.0f)*100.0f, 2));
            }

            // 重复添加第一个，因为一个周期有21个点，最后一个点和第一个点到了第二波的地方到了同一个位置
            if(mFlickerWaves.length > 0) {
                // Appending the first value again closes the cycle, giving 20 samples plus 1, the
                // 21 points that match the x axis.
                flickerWaveFloats.add(SysUtils.Format.formatFloat(mFlickerWaves[0]/(maxYData*1.0f)*100.0f, 2));
            }

            // Converts the minimum from a raw sample to the same percentage scale as the points.
            mYmin = (int) Math.floor(mYmin/(maxYData*1.0f)*100.0f);
            // If every sample equals the maximum, the minimum would be 100 and the part-range axis
            // would have no span; 99 keeps a 1-point span.
            if(mYmin == 100) {
                mYmin = 99;
            }
            if(mYmin == mYmax) {
                mYmin = 0;
                mYmax = 100;
            }
        }
        return flickerWaveFloats;
    }

    /**
     * 频闪异常，都要置为100
     * @return true or false
     */
    private boolean isSet100Value() {
        // Decides whether getFlickerWavesFloats replaces the samples with a flat line; with no
        // item it keeps the real samples.
        if(null == mCurStatHisItem) {
            return false;
        }
        // 如果是频闪异常，比如黑暗、强光、过低等情况，都要置为100, 如果频率为100，显示为100
        return mCurStatHisItem.isFlickErr() || LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate());
    }


    /**
     * Shared by both wave converters and read by setChart when it sets up the part-range y axis.
     */
    private int mYmin = 0;
    private int mYmax = 100;
    /**
     * 获取折线图的点的绝对值坐标
     */
    public ArrayList<Float> getFlickerWavesAbsouteFloats() {
        // Keeps raw sample values, rounded to whole numbers, instead of percentages, and sets
        // mYmin and mYmax to the raw range. If every sample is equal, the range is widened by 100
        // on each side; for example, all 500 gives 400 to 600.
        mYmin = getMinYData(mFlickerWaves);
        mYmax = getMaxYData(mFlickerWaves);
        if(mYmax == 0 || mYmax == Integer.MAX_VALUE){
            mYmax = 100;
        }
        if(mYmin == mYmax) {
            mYmin = mYmin - 100;
            mYmax = mYmax + 100;
        }
        ArrayList<Float> flickerWaveFloats = new ArrayList<>();
        if(mFlickerWaves == null){
            return flickerWaveFloats;
        }else{
            for (int i = 0; i < mFlickerWaves.length; i++) {
                int pointY = mFlickerWaves[i];
                flickerWaveFloats.add(SysUtils.Format.formatFloat(pointY, 0));
            }

            // 重复添加第一个，因为一个周期有21个点，最后一个点和第一个点到了第二波的地方到了同一个位置
            if(mFlickerWaves.length > 0) {
                // Same closing point as in the percentage version, giving 21 values for 20
                // samples.
                flickerWaveFloats.add(SysUtils.Format.formatFloat(mFlickerWaves[0], 0));
            }
        }
        return flickerWaveFloats;
    }


    /**
     * 设置FFT图表
     */
    private void setFFTChart() {
        // Each of the four data sets holds at most one bar, so each index gets its own gradient
        // and icon.
        if(null == mCurStatHisItem) {
            return;
        }

        BarChartManager barChartManager = new BarChartManager(mBarChart);

        float axisXMax;
        // The part range fits x to the highest frequency, rounded up to a multiple of 100; the
        // full range always uses 1024.
        if(!isAllData) {
            // 非全部数据，x轴需要显示所有数据
            axisXMax = getFFTXMax();
        } else {
            axisXMax = 1024;
        }

        // The base passed to the x axis is clamped to at least 1.
        int base = mCurStatHisItem.getBase() < 1 ? 1 : mCurStatHisItem.getBase();
        barChartManager.setXAxis(axisXMax, 0, 5, mColorGray, base);
        // A y top of 1.1 leaves headroom above the tallest bar, whose height getFFTDatas scales to
        // 1.
        barChartManager.setYAxis(1.1f, 0, 5, mColorGray);

        List<IBarDataSet> iBarDataSets = new ArrayList<>();
        for (int i = 0; i < FI_CNT; i++) {
            BarDataSet barDataSet1 = new BarDataSet(getValueByIndex(i), null);

            barDataSet1.setDrawIcons(true);
            barDataSet1.setGradientColors(mGradientColors.get(i));
            barDataSet1.setDrawValues(false);
            iBarDataSets.add(barDataSet1);
        }
        // Full-range bars are drawn 5 units wide and part-range bars 1 unit wide, so they stay
        // visible on the wider axis.
        BarData data = new BarData(iBarDataSets);
        data.setValueTextSize(10f);
        // 给bar设置宽度
        data.setBarWidth(isAllData? 5f: 1f);
        mBarChart.setData(data);

        // 刷新
        mBarChart.invalidate();
    }

    /**
     * 获取对应下标的值
     * @param index 下标
     * @return ArrayList<BarEntry>
     */
    private ArrayList<BarEntry> getValueByIndex(int index) {
        // Builds the single bar at this index from the x list, the y list and the icon list. Both
        // lists are rebuilt on every call, and any list too short for the index yields an empty
        // set. With a flicker error, only index 0 gets a bar, at x 0 with height 1.
        ArrayList<BarEntry> chartDatas = new ArrayList<>();

        if(index >= FI_CNT) {
            return chartDatas;
        }

        if(null == getFFTDatas()) {
            return chartDatas;
        }

        // 控制数组不要越界
        if(index >= getFFTXDatas().size()
                || index >= getFFTDatas().size()
                || index >= mFiPiontDrawables.size()) {
            return chartDatas;
        }

        chartDatas.add(new BarEntry(getFFTXDatas().get(index), getFFTDatas().get(index), mFiPiontDrawables.get(index)));

        return chartDatas;
    }

    /**
     * X轴数据为21个点
     */
    private ArrayList<Float> getXDatas() {
        ArrayList<Float> xDatas = new ArrayList<>();
        // Integer division makes 1024 / 50 equal 20, so the loop yields the 21 positions 0 to 20.
        for (int i = 0; i < 1024 / 50 + 1; i++) {
            xDatas.add((float) i);
        }
        return xDatas;
    }

    /**
     * 获取过滤的的x轴的最大值
     * @return float
     */
    private float getFFTXMax() {
        // Returns 100 when there is no item or no frequency entries. Otherwise it rounds the
        // highest mRate up to the next multiple of 100 above it, with integer division. Examples:
        // 250 gives (2 + 1) × 100 = 300, 300 gives 400, and anything up to 100 gives 100.
        float max = 100;

        if(null == mCurStatHisItem) {
            return max;
        }

        List<UILightEnvFiAmp> uiLightEnvFiAmps = mCurStatHisItem.getAllFiAmps();
        short maxFFt = Short.MIN_VALUE;
        for (UILightEnvFiAmp fiAmp : uiLightEnvFiAmps) {
            if(fiAmp.mRate > maxFFt) {
                maxFFt = fiAmp.mRate;
            }
        }

        if(maxFFt <= 100) {
            max = 100;
        } else {
            max = (maxFFt/100+1) * max;
        }

        return max;
    }

    /**
     * 获取柱状图的x轴的坐标
     */
    private ArrayList<Float> getFFTXDatas() {
        if(null == mCurStatHisItem) {
            return null;
        }
        ArrayList<Float> xData = new ArrayList<>();
        // The error case uses one bar at x 0 regardless of the item's frequency entries.
        if(mCurStatHisItem.isFlickErr()) {
            // 频闪异常的专用数据
            xData.add(0f);
        } else {
            List<UILightEnvFiAmp> uiLightEnvFiAmps = mCurStatHisItem.getAllFiAmps();
            for (UILightEnvFiAmp fiAmp : uiLightEnvFiAmps) {
                // Negative rates are written back as 0 in the item's own entry objects, so
                // getFFTXMax later sees the clamped values as well.
                if(fiAmp.mRate < 0) {
                    fiAmp.mRate = 0;
                }
                xData.add((float)fiAmp.mRate);
            }
        }

        return xData;
    }

    /**
     * 获取柱状图的y轴的坐标
     */
    private ArrayList<Float> getFFTDatas() {
        if(null == mCurStatHisItem) {
            return null;
        }
        ArrayList<Float> yData = new ArrayList<>();
        // In the normal case, each amplitude is divided by the largest one, so the tallest bar is
        // 1.0. Example: amplitudes 200 and 100 give 1.0 and 0.5. A largest amplitude of 0 makes
        // every bar 0 and avoids dividing by zero.
        if(mCurStatHisItem.isFlickErr()) {
            // 频闪异常的专用数据
            yData.add(1f);
        } else {
            // 柱状图的最大值为1.1
            List<UILightEnvFiAmp> uiLightEnvFiAmps = mCurStatHisItem.getAllFiAmps();
            short max = Short.MIN_VALUE;
            for (UILightEnvFiAmp fiAmp : uiLightEnvFiAmps) {
                if(fiAmp.mRateAmp > max) {
                    max = fiAmp.mRateAmp;
                }
            }

            for (UILightEnvFiAmp fiAmp : uiLightEnvFiAmps) {
                yData.add(max == 0? 0 : 1.0f * fiAmp.mRateAmp / max);
            }
        }

        return yData;
    }

    /**
     * 获取频闪波形的最大值
     *
     * @param yData y轴数据
     * @return max
     */
    private int getMaxYData(int[] yData) {
        // Returns Integer.MIN_VALUE for both a null and an empty array, because the loop never
        // runs on either.
        int max = Integer.MIN_VALUE;
        if (yData == null) {
            return max;
        }

        for (int data : yData) {
            max = Math.max(max, data);
        }

        return max;
    }

    /**
     * 获取频闪波形的最小值
     *
     * @param yData y轴数据
     * @return min
     */
    private int getMinYData(int[] yData) {
        // Returns Integer.MAX_VALUE for both a null and an empty array.
        int min = Integer.MAX_VALUE;
        if (yData == null) {
            return min;
        }

        for (int data : yData) {
            min = Math.min(min, data);
        }

        return min;
    }


    /**
     * Each button updates a flag and redraws the active chart directly, without the index check in
     * refreshPageUi. All sets isAllData true, Part sets it false, and the type button flips it.
     * Any other view returns before the labels are touched.
     */
    @Override
    protected void onSubViewClick(View v) {
        super.onSubViewClick(v);

        if(v == mImgBtnDeep) {
            // 深度分析点击
            isDeepData = true;
            setChart();
        } else if(v == mImgBtnFFT) {
            isDeepData = false;
            setFFTChart();
        } else if(v == mImgBtnAll) {
            // 所有数据
            isAllData = true;
            if(!isDeepData) {
                setFFTChart();
            } else {
                setChart();
            }
        } else if(v == mImgBtnPart) {
            // 局部数据
            isAllData = false;
            if(!isDeepData) {
                setFFTChart();
            } else {
                setChart();
            }
        } else if(v == mImgBtnChartType) {
            // 全部数据或者局部数据切换
            isAllData = !isAllData;
            if(!isDeepData) {
                setFFTChart();
            } else {
                setChart();
            }
        } else {
            return;
        }

        // Only the range buttons change the title and icon.
        if(v == mImgBtnAll || v== mImgBtnPart || v == mImgBtnChartType) {
            setDataAllPartShow();
        }
        // Only the Deep and FFT buttons swap the visible chart and the button styles.
        if(v == mImgBtnDeep || v == mImgBtnFFT) {
            showDataStyle();
        }
    }

    /**
     * 显示数据样式
     */
    private void showDataStyle() {
        // Shows one chart and hides the other, switches the axis captions to match, and swaps the
        // white and gray backgrounds and the text colors of the two buttons so the active one
        // stands out.
        if(isDeepData) {
            mLineChart.setVisibility(View.VISIBLE);
            mBarChart.setVisibility(View.GONE);
            mTxtChartXdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_chart_unit_x));
            mTxtChartYdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
            mImgBtnDeep.setBackgroundResource(R.drawable.shape_rectangle_white_left);
            mImgBtnDeep.setTextColor(ThemeManager.getColor(R.color.comm_black_85));
            mImgBtnFFT.setBackgroundResource(R.drawable.shape_rectangle_gray_right);
            mImgBtnFFT.setTextColor(ThemeManager.getColor(R.color.comm_white));
        } else {
            mLineChart.setVisibility(View.GONE);
            mBarChart.setVisibility(View.VISIBLE);
            mTxtChartXdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_fi_chart_unit_x));
            mTxtChartYdesc.setText(ThemeManager.getString(R.string.lightenv_strobe_fi_chart_unit));
            mImgBtnDeep.setBackgroundResource(R.drawable.shape_rectangle_gray_left);
            mImgBtnDeep.setTextColor(ThemeManager.getColor(R.color.comm_white));
            mImgBtnFFT.setBackgroundResource(R.drawable.shape_rectangle_white_right);
            mImgBtnFFT.setTextColor(ThemeManager.getColor(R.color.comm_black_85));
        }
    }
}
