/*
 * Shows flicker data for the first light-environment history item of a McbLightEnvSlave device.
 * The data appears either as a line chart of waveform samples scaled to percent of their peak, or
 * as a bar chart of up to four rate/amplitude entries. Buttons switch between the two charts and
 * between a full and a partial axis range. initDatas resolves the device and item, and
 * refreshPageUi redraws only when the item index changes. A refresh asks the device to capture
 * (capGhjHisNo). Event 1748 then starts polling every 2 s, and each event 1747 re-reads the
 * history until an item at least as new as the reported query time arrives. Kit events are
 * received only between resume and pause.
 */
package com.galmevo.mcblightenv.ui3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.data.UILightEnvFiAmp;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.helper.BarChartManager;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomBarChart;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.bitmap.BitmapUtil;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪烁频率页面
 *
 */
public class McbLightEnvControl3StrobeFragment extends BaseFragment implements KitEventHandler {
    /**
     * Number of bar datasets drawn by setFFTChart. initField builds exactly four gradient color
     * lists and four point drawables, so all three must change together.
     */
    private static final int FI_CNT = 4;

    private CustomBarChart mBarChart;
    private CustomLineChart mLineChart;
    private TextView mTxtChartXdesc;
    private TextView mTxtChartYdesc;
    private TextView mTxtChartTitle;
    private ImageButton mImgBtnChartType;
    private ProgressBar mPrgress;

    private Button mImgBtnAll;
    private Button mImgBtnPart;
    private Button mImgBtnDeep;
    private Button mImgBtnFFT;

    private View mViewAll;
    private McbLightEnvSlave mMcbLightEnvSlave;
    /**
     * The first event 1747 loads and draws the page. Later ones are treated as replies to refresh
     * polling.
     */
    private boolean isFirstShow = true;
    /**
     * Starts at Integer.MIN_VALUE so the first refreshPageUi call draws, because no real item
     * index is expected to equal it.
     */
    private int mLastHisIndex = Integer.MIN_VALUE;

    private Bitmap bitmapStrobe;
    private BitmapDrawable mDrawableStrobe;
    private Bitmap bitmapStrobeSunshine;
    private BitmapDrawable mDrawableStrobeSunshine;
    private Bitmap bitmapStrobeDark;
    private BitmapDrawable mDrawableStrobeDark;
    private List<BitmapDrawable> mFiPiontDrawables;

    private List<List<GradientColor>> mGradientColors;
    private int mColorGray;
    private int mColorGreen;

    /**
     * Element 0 of the device's history array, or null until the device reports a non-empty
     * history. Every chart builder returns early while it is null.
     */
    private ClibLightEnvItem mCurStatHisItem;

    private MsgDialogFragment mDialogFragment;
    /**
     * 30 polls spaced QUERY_DELAY_TIME (2 s) apart give up after 60 s, the same span as
     * REFRESH_TIME_OUT.
     */
    private static final int QUERY_CNT_MAX = 30;
    private int mQueryCnt = 0;
    private static final int QUERY_DELAY_TIME = 2 * 1000;
    /**
     * Time value the device sends back in event 1748. 0 means no refresh is waiting, and event
     * 1747 then never stops polling.
     */
    private int mQueryTime = 0;
    private static final int REFRESH_TIME_OUT = 60 * 1000;
    private static final int UPDATE_DATA_ITEM = 123;
    /**
     * Polling loop: each UPDATE_DATA_ITEM message queries history item 0 and schedules the next
     * message 2 s later. Removing pending messages first keeps at most one in the queue. After
     * QUERY_CNT_MAX queries it reports a timeout and stopFresh clears the state.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_DATA_ITEM) {
                if (mQueryCnt < QUERY_CNT_MAX) {
                    mMcbLightEnvSlave.queryGhjHisItem(0);
                    mQueryCnt++;
                    mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                    mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
                } else {
                    AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                    dismissDialog();
                    stopFresh();
                }
            }
            return true;
        }
    });
    /**
     * Refresh click: plays sound 7 and silently ignores users below ADMIN level. A non-zero return
     * from capGhjHisNo shows a communication failure. Otherwise it resets the poll counter, shows
     * the wait dialog and arms a 60 s timeout. It removes any earlier timeout first so repeated
     * clicks keep a single one. Polling itself starts only when event 1748 arrives.
     */
    private View.OnClickListener mRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommSoundHelper.getInstance().playSound(7);
            if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
                return;
            }
            int retCode = mMcbLightEnvSlave.capGhjHisNo();
            if (retCode != 0) {
                AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            } else {
                Log.e("--lsj onClickRefresh", "onClickRefresh: ");
                mMyHandler.removeCallbacks(mStopRefreshTask);
                mQueryCnt = 0;
                showWaitDialog();
                mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);
            }
        }
    };

    /**
     * Fires only if event 1748 does not remove it within REFRESH_TIME_OUT. It closes the wait
     * dialog, reports the timeout and resets the poll counter.
     */
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            Log.e("---lsj mMyHandler:", "mStopRefreshTask, cnt:" + mQueryCnt);
            AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };

    /**
     * Twenty waveform samples for the line chart. The wave methods append the first sample again,
     * giving 21 points that match the 21 x values from getXDatas.
     */
    private int[] mFlickerWaves = {
            742,
            787,
            876,
            556,
            578,
            543,
            685,
            753,
            864,
            754,
            863,
            785,
            875,
            875,
            654,
            965,
            678,
            968,
            787,
            678
    };
    private float[] mFickFoats = {95, 89, 85, 93, 99.9f, 99, 96, 90, 85, 93, 99, 99.9f, 91, 85, 92, 99, 99.9f, 97, 91, 95};
    /**
     * Passed as the last argument of LineChartManager.setXAxis in both range modes.
     */
    private float mFickerTime = 20.0f;

    /**
     * isAllData chooses the full or partial axis range, and isDeepData chooses the line chart
     * (true) or bar chart (false). mYmin and mYmax hold the y range computed by the wave methods.
     */
    private boolean isAllData = true;
    private boolean isDeepData = true;
    private int mYmin = 0;
    private int mYmax = 100;

    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Uses the error color from LightEnvDataHelper, chosen by getLightErr, when the item reports a
     * flicker error. Otherwise it uses the normal green line color.
     */
    private int getChartLineColor() {
        if (mCurStatHisItem != null && mCurStatHisItem.isFlickErr()) {
            return LightEnvDataHelper.getFlickerErrLineColor(mCurStatHisItem.getLightErr());
        }
        return mColorGreen;
    }

    /**
     * For a flicker error, lightErr 1 picks the dark fill and 2 picks the sunshine fill. Any other
     * code, and the no-error case, keeps the default strobe fill.
     */
    private BitmapDrawable getDrawableByErr() {
        BitmapDrawable drawable = mDrawableStrobe;
        if (mCurStatHisItem != null && mCurStatHisItem.isFlickErr()) {
            switch (mCurStatHisItem.getLightErr()) {
                case 1:
                    drawable = mDrawableStrobeDark;
                    break;
                case 2:
                    drawable = mDrawableStrobeSunshine;
                    break;
                default:
                    break;
            }
        }
        return drawable;
    }

    /**
     * Returns Integer.MIN_VALUE for a null or empty array, so callers receive that sentinel
     * instead of an exception.
     */
    private int getMaxYData(int[] ymaxs) {
        if (ymaxs == null) {
            return Integer.MIN_VALUE;
        }
        int ymax = Integer.MIN_VALUE;
        for (int i = 0; i < ymaxs.length; i++) {
            ymax = Math.max(ymax, ymaxs[i]);
        }
        return ymax;
    }

    /**
     * Mirror of getMaxYData: returns Integer.MAX_VALUE for a null or empty array.
     */
    private int getMinYData(int[] ymins) {
        if (ymins == null) {
            return Integer.MAX_VALUE;
        }
        int ymin = Integer.MAX_VALUE;
        for (int i = 0; i < ymins.length; i++) {
            ymin = Math.min(ymin, ymins[i]);
        }
        return ymin;
    }

    /**
     * Returns the raw samples formatted with 0 decimals, plus the first sample again to close the
     * cycle, and records their min and max in mYmin/mYmax. With the current samples that gives
     * 543..968. If every sample were 500, the range would widen to 400..600 so the axis is not
     * flat.
     */
    public ArrayList<Float> getFlickerWavesAbsouteFloats() {
        mYmin = getMinYData(mFlickerWaves);
        mYmax = getMaxYData(mFlickerWaves);
        if (mYmax == 0 || mYmax == Integer.MAX_VALUE) {
            mYmax = 100;
        }
        if (mYmin == mYmax) {
            mYmin = mYmin - 100;
            mYmax = mYmax + 100;
        }
        ArrayList<Float> ydatas = new ArrayList<>();
        // The range helpers already tolerate null, so this check only guards the loop.
        if (mFlickerWaves == null) {
            return ydatas;
        }
        for (int i = 0; i < mFlickerWaves.length; i++) {
            int data = mFlickerWaves[i];
            ydatas.add(SysUtils.Format.formatFloat(data, 0));
        }
        if (mFlickerWaves.length > 0) {
            ydatas.add(SysUtils.Format.formatFloat(mFlickerWaves[0], 0)); // 首尾相同,多一位
        }
        return ydatas;
    }


    /**
     * Builds the line chart's y values as percent of the largest sample, requesting 2 decimals.
     * For example, 742 / 968 * 100 = 76.65. It also sets mYmin to the floored percent of the
     * smallest sample: 543 / 968 gives 56. It reads mPrgress, so initView must have run first.
     */
    public List<Float> getFlickerWavesFloats() {
        mYmin = getMinYData(mFlickerWaves);
        int maxYData = getMaxYData(mFlickerWaves);
        if (maxYData == 0 || maxYData == Integer.MAX_VALUE) {
            maxYData = 100;
        }
        ArrayList<Float> ydatas = new ArrayList<>();
        if (mFlickerWaves == null) {
            return ydatas;
        }
        // The spinner is hidden once real samples exist, even if the flat 100 line below is drawn
        // instead.
        mPrgress.setVisibility(View.GONE);
        // For a flicker error, or a rate that isHuomianFlicker accepts, it draws a flat line of 21
        // points at 100 with the partial range starting at 90.
        if (isSet100Value()) {
            for (int index = 0; index < 21; index++) {
                ydatas.add(100.0f);
            }
            mYmin = 90;
            return ydatas;
        }
        for (int i = 0; i < mFlickerWaves.length; i++) {
            int data = mFlickerWaves[i];
            ydatas.add(SysUtils.Format.formatFloat((data * 1.0f) / ((maxYData) * 1.0f) * 100f, 2));
        }
        if (mFlickerWaves.length > 0) {
            ydatas.add(SysUtils.Format.formatFloat((mFlickerWaves[0] * 1.0f) / ((maxYData) * 1.0f) * 100f, 2)); // 首尾相同,多一位
        }

        // Converts the raw minimum to percent. When every sample equals the maximum this gives
        // 100, so it is lowered to 99 to keep a non-empty partial range.
        mYmin = (int) Math.floor(mYmin / ((maxYData) * 1.0f) * 100f);
        if (mYmin == 100) {
            mYmin = 99;
        }
        if (mYmin == mYmax) {
            mYmax = 100;
            mYmin = 0;
        }

        return ydatas;
    }

    /**
     * 折线图x轴取值
     */
    private ArrayList<Float> getXDatas() {
        // 21 x positions, 0 to 20: twenty samples plus the repeated first one.
        ArrayList<Float> mXDatas = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            mXDatas.add((float) i);
        }
        return mXDatas;
    }

    /**
     * 显示数据的折线图
     */
    private void setChart() {
        // getFlickerWavesFloats is evaluated as a showLineChart argument before the partial branch
        // reads mYmin, so the y range always matches the data just built.
        if (mCurStatHisItem == null) {
            return;
        }
        LineChartManager lineChartManager = new LineChartManager(mLineChart);
        if (isAllData) {
            // Full range: y axis 0..105 with the error-dependent fill drawable. The partial branch
            // draws no fill.
            lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), true, getDrawableByErr());
            lineChartManager.setXAxis(20, 0, 5, mFickerTime);
            lineChartManager.setYAxis(105, 0, 10, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
        } else {
            lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(), null, getChartLineColor(), false, null);
            lineChartManager.setXAxis(20, 0, 5, mFickerTime);
            int ymax = 100;
            // Adds 5% of the visible span above 100. With mYmin 56: (100 - 56) / 20 = 2.2, so the
            // top is 102.2.
            float max = (ymax - mYmin) / 20.0f + ymax;
            lineChartManager.setYAxis(max, mYmin, 5, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));
        }

        mLineChart.getAxisLeft().setDrawGridLines(true);
        // Sweeps the line in along x over 2000 ms.
        mLineChart.animateX(2000); //立即执行的动画,x轴
        mLineChart.invalidate();
    }

    /**
     * Keeps the chart title and type icon in step with isAllData. Callers invoke it after each
     * range change.
     */
    private void setDataAllPartShow() {
        if (isAllData) {
            mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_all));
            mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_all);
        } else {
            mTxtChartTitle.setText(ThemeManager.getString(R.string.lightenv_chart_part));
            mImgBtnChartType.setImageResource(R.drawable.lightenv_chart_part);
        }
    }

    /**
     * 显示FFT的柱状图
     */
    private void setFFTChart() {
        // Full range fixes x at 0..1024, and partial range uses getFFTXMax. A base below 1 from
        // the item is raised to 1 before it is passed to the axis. The y axis tops at 1.1 because
        // the amplitudes are normalized to at most 1.
        if (mCurStatHisItem == null) {
            return;
        }
        BarChartManager barChartManager = new BarChartManager(mBarChart);
        float xmax = isAllData ? 1024 : getFFTXMax();
        int fftbase = mCurStatHisItem.getBase() < 1 ? 1 : mCurStatHisItem.getBase();
        barChartManager.setXAxis(xmax, 0, 5, mColorGray, fftbase);
        barChartManager.setYAxis(1.1f, 0, 5, mColorGray);
        List<IBarDataSet> dataSets = new ArrayList<>();
        // One dataset per index, each holding at most one bar with its own gradient color and
        // point icon.
        for (int i = 0; i < FI_CNT; i++) {
            BarDataSet barDataSet1 = new BarDataSet(getValueByIndex(i), null);
            barDataSet1.setDrawIcons(true);
            barDataSet1.setGradientColors(mGradientColors.get(i));
            barDataSet1.setDrawValues(false);
            dataSets.add(barDataSet1);
        }
        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        // Bars are wider in full range because its x span (1024) is much wider than the partial
        // one.
        barData.setBarWidth(isAllData ? 5f : 1f);
        mBarChart.setData(barData);
        mBarChart.invalidate();
    }

    /**
     * X values are the rates of all amplitude entries. A flicker error gives a single x of 0.
     */
    private ArrayList<Float> getFFTXDatas() {
        if (mCurStatHisItem == null) {
            return null;
        }
        ArrayList<Float> ydatas = new ArrayList<>();
        if (mCurStatHisItem.isFlickErr()) {
            ydatas.add(0.0f);
        } else {
            List<UILightEnvFiAmp> dataes = mCurStatHisItem.getAllFiAmps();
            for (UILightEnvFiAmp amp : dataes) {
                // Negative rates are written back as 0 into the item's own entries, not just into
                // the returned list.
                if (amp.mRate < 0) {
                    amp.mRate = 0;
                }
                ydatas.add((float) amp.mRate);
            }
        }
        return ydatas;
    }

    /**
     * Y values are each amplitude divided by the largest one: amplitudes 200, 100 and 50 give 1.0,
     * 0.5 and 0.25. A flicker error gives a single value of 1.
     */
    private ArrayList<Float> getFFTDatas() {
        if (mCurStatHisItem == null) {
            return null;
        }
        ArrayList<Float> ydatas = new ArrayList<>();
        if (mCurStatHisItem.isFlickErr()) {
            ydatas.add(1f);
        } else {
            short max = Short.MIN_VALUE;
            List<UILightEnvFiAmp> dataes = mCurStatHisItem.getAllFiAmps();
            for (UILightEnvFiAmp amp : dataes) {
                if (amp.mRateAmp > max) {
                    max = amp.mRateAmp;
                }
            }
            for (UILightEnvFiAmp amp : dataes) {
                float resultData;
                // A largest amplitude of 0 would divide by zero, so every bar becomes 0 instead.
                if (max == 0) {
                    resultData = 0;
                } else {
                    resultData = (amp.mRateAmp / (max * 1.0f));
                }
                ydatas.add(resultData);
            }
        }
        return ydatas;
    }

    /**
     * Rounds the largest rate up to the next multiple of 100: 250 gives 2 + 1 = 3, so 300. Exactly
     * 300 also moves up, to 400. Maxima up to 100, and an empty list where max stays
     * Short.MIN_VALUE, give 100.
     */
    private float getFFTXMax() {
        if (mCurStatHisItem == null) {
            return 100;
        }
        float max = Short.MIN_VALUE;
        List<UILightEnvFiAmp> dataes = mCurStatHisItem.getAllFiAmps();
        for (UILightEnvFiAmp amp : dataes) {
            if (amp.mRate > max) {
                max = amp.mRate;
            }
        }
        if (max <= 100) {
            return 100;
        }
        int fftRange = ((int) max / 100 + 1);
        return 100 * fftRange;
    }

    /**
     * Makes the bar for one index only when the x list, y list and point drawables all have that
     * index. In the flicker-error case only index 0 gets a bar (x 0, y 1). The x and y lists are
     * rebuilt on every call.
     */
    private ArrayList<BarEntry> getValueByIndex(int index) {
        ArrayList<BarEntry> barDatas = new ArrayList<>();
        if (index >= FI_CNT) {
            return barDatas;
        }
        if (getFFTDatas() == null) {
            return barDatas;
        }
        if (index < getFFTXDatas().size() && index < getFFTDatas().size() && index < mFiPiontDrawables.size()) {
            barDatas.add(new BarEntry(getFFTXDatas().get(index), getFFTDatas().get(index), mFiPiontDrawables.get(index)));
        }
        return barDatas;
    }

    /**
     * 按当前数据类型 显示折线图 或 柱状图
     */
    private void showDataStyle() {
        // The selected segment gets the white background with dark text, and the other gets gray
        // with white text. The axis captions switch to the units of the chart being shown.
        if (isDeepData) {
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


    /**
     * Passes the device handle and navigation flags in the argument bundle, then opens this page
     * in the caller's task.
     */
    public static void showThisPage(BaseFragment fragment, int handle) {
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", handle);
        args.putBoolean("bf.k.nest.anim", false);
        args.putBoolean("bf.k.nest.trans", true);
        SimpleActivity.startFragmentInSameTask(fragment, McbLightEnvControl3StrobeFragment.class,
                args);
    }

    /**
     * Returns true only once the handle has resolved to a McbLightEnvSlave. An empty history
     * leaves mCurStatHisItem at its previous value. Event 1747 calls this again to pick up newer
     * items.
     */
    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        boolean result = false;
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            ClibLightEnvItem[] items = mMcbLightEnvSlave.getLightEnvStatHis();
            if (!SysUtils.Arrays.isEmpty(items)) {
                mCurStatHisItem = items[0];
                Log.e("---lsj init data:", SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.mTime));
            }
        }
        if (mMcbLightEnvSlave != null) {
            result = true;
        }
        return result;
    }

    @Override
    protected void initField() {
        setTitleVisibility(false);

        // Each gradient list has a single stop, so each bar is one solid color. The list order
        // matches the bar index used in setFFTChart.
        int fft1Color = ThemeManager.getColor(R.color.lightenv_strobe_fft1_start);
        int fft2Color = ThemeManager.getColor(R.color.lightenv_strobe_fft2_start);
        int fft3Color = ThemeManager.getColor(R.color.lightenv_strobe_fft3_start);
        int fft4Color = ThemeManager.getColor(R.color.lightenv_strobe_fft4_start);
        mGradientColors = new ArrayList<>();

        List<GradientColor> gradientColors1 = new ArrayList<>();
        gradientColors1.add(new GradientColor(0, fft1Color));
        List<GradientColor> gradientColors2 = new ArrayList<>();
        gradientColors2.add(new GradientColor(0, fft2Color));
        List<GradientColor> gradientColors3 = new ArrayList<>();
        gradientColors3.add(new GradientColor(0, fft3Color));
        List<GradientColor> gradientColors4 = new ArrayList<>();
        gradientColors4.add(new GradientColor(0, fft4Color));

        mGradientColors.add(gradientColors1);
        mGradientColors.add(gradientColors2);
        mGradientColors.add(gradientColors3);
        mGradientColors.add(gradientColors4);

        // Point icons are in bar-index order. getValueByIndex skips an index that has no icon.
        mFiPiontDrawables = new ArrayList<>();
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_1));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_2));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_3));
        mFiPiontDrawables.add(SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_chart_point_4));

        mColorGray = ThemeManager.getColor(R.color.comm_white_30);
        mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);

        // The three chart fill bitmaps are decoded toward a 50 x 5 dp size and are recycled in
        // onDestroy.
        BitmapUtil.DecodeBitmapSize size = new BitmapUtil.DecodeBitmapSize();
        size.width = SysUtils.Dimen.dp2px(50);
        size.height = SysUtils.Dimen.dp2px(5);
        bitmapStrobe = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_chart_bg, size);
        mDrawableStrobe = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobe, R.drawable.lightenv_strobe_chart_bg);

        bitmapStrobeSunshine = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_sunsine_chart_bg, size);
        mDrawableStrobeSunshine = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobeSunshine, R.drawable.lightenv_strobe_sunsine_chart_bg);

        bitmapStrobeDark = SysUtils.Bitmap.decodeOptionBitmap(R.drawable.lightenv_strobe_dark_chart_bg, size);
        mDrawableStrobeDark = SysUtils.Bitmap.decodeResDrawable(getContext(), bitmapStrobeDark, R.drawable.lightenv_strobe_dark_chart_bg);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Tapping the page root closes it. Deep/FFT buttons switch the chart type. All, Part and
        // the type icon set or toggle the range. Each branch redraws the visible chart directly,
        // bypassing the index check in refreshPageUi, so a redraw always happens.
        if (v == mViewAll) {
            finish();
        } else if (v == mImgBtnDeep) {
            isDeepData = true;
            setChart();
            showDataStyle();
        } else if (v == mImgBtnFFT) {
            isDeepData = false;
            setFFTChart();
            showDataStyle();
        } else if (v == mImgBtnAll) {
            isAllData = true;
            if (!isDeepData) {
                setFFTChart();
            } else {
                setChart();
            }
            setDataAllPartShow();
        } else if (v == mImgBtnPart) {
            isAllData = false;
            if (!isDeepData) {
                setFFTChart();
            } else {
                setChart();
            }
            setDataAllPartShow();
        } else if (v == mImgBtnChartType) {
            isAllData = !isAllData;
            if (!isDeepData) {
                setFFTChart();
            } else {
                setChart();
            }
            setDataAllPartShow();
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.v3_chart_new_strobe);
    }

    @Override
    protected void initView() {
        mViewAll = findViewById(R.id.rel_strobe_v3);
        mTxtChartXdesc = (TextView) findViewById(R.id.txt_chart_x_desc);
        mTxtChartYdesc = (TextView) findViewById(R.id.txt_chart_y_desc);
        mTxtChartTitle = (TextView) findViewById(R.id.txt_chart_title);
        mImgBtnChartType = (ImageButton) findViewById(R.id.imgbtn_data_type);
        mPrgress = (ProgressBar) findViewById(R.id.progressBar_chart);

        mImgBtnAll = (Button) findViewById(R.id.imgbtn_data_all);
        mImgBtnPart = (Button) findViewById(R.id.imgbtn_data_part);
        mImgBtnDeep = (Button) findViewById(R.id.imgbtn_deep_data);
        mImgBtnFFT = (Button) findViewById(R.id.imgbtn_fft_data);

        mLineChart = (CustomLineChart) findViewById(R.id.chart_line);
        mBarChart = (CustomBarChart) findViewById(R.id.chart_bar);

        setOnClickListener(mViewAll, mImgBtnAll, mImgBtnPart,
                mImgBtnChartType, mImgBtnDeep, mImgBtnFFT);

        // Shown by the charts until data has been set.
        mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
        mBarChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
    }

    @Override
    public boolean onBackPressed() {
        // Cancels polling and query state before leaving.
        stopFresh();
        return super.onBackPressed();
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Pairs with the registration in onCompatResume, so kit events arrive only while the page
        // is resumed.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Listens to events 1700 to 1799 for this device handle only.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the drawables' bitmaps and the raw bitmaps are passed. The isRecycled checks stop a
        // bitmap shared by both from being recycled twice.
        recycleBitmapDrawables(mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark);
        recycleBitmaps(bitmapStrobe, bitmapStrobeSunshine, bitmapStrobeDark);
    }

    private void recycleBitmap(BitmapDrawable drawable) {
        if (drawable != null) {
            Bitmap icon = drawable.getBitmap();
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
    }

    private void recycleBitmapDrawables(BitmapDrawable... drawables) {
        for (BitmapDrawable drawable : drawables) {
            recycleBitmap(drawable);
        }
    }

    private void recycleBitmaps(Bitmap... icons) {
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int handleId, int error) {
        UiUtils.Dev.logKitEvent(this, eventId, handleId, error);
        switch (eventId) {
            case 1747:
                // First event: load and draw, then close any dialog.
                if (isFirstShow) {
                    if (initDatas()) {
                        refreshPageUi();
                    }
                    isFirstShow = false;
                    dismissDialog();
                } else {
                    // 重新读取历史数据, 收到查询时间之后的数据则停止轮询
                    initDatas();
                    if (mCurStatHisItem != null) {
                        if (mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime) {
                            Log.e("--lsj onKit", "收到更新的数据, mQueryCnt: " + mQueryCnt);
                            queryHisTimer(true);
                            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                            dismissDialog();
                            refreshPageUi();
                            mQueryTime = 0;
                            mQueryCnt = 0;
                        }
                    }
                }
                break;
            // The device's reply to a capture request carries the query time in the error
            // argument. It starts 2 s polling and cancels the 60 s timeout, so the 30-query limit
            // in the handler governs from here on.
            case 1748:
                Log.e("--lsj onKit", "收到设备回复事件: " + eventId + ", kiterr: " + error);
                mQueryTime = error;
                queryHisTimer(false);
                mMyHandler.removeCallbacks(mStopRefreshTask);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the latest history item every time the page starts, when the device is known.
        if (mMcbLightEnvSlave != null) {
            mMcbLightEnvSlave.queryGhjHisItem(0);
        }
    }

    /**
     * true cancels polling. false restarts it, with the first query 2 s later.
     */
    private void queryHisTimer(boolean isStop) {
        if (isStop) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears every pending poll and the refresh timeout so nothing fires while the page is
        // stopped.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshPageUi() {
        // Redraws only for a history index not yet drawn, so repeated events for the same item do
        // not replay the chart animation.
        if (mCurStatHisItem != null && mCurStatHisItem.getIndex() != mLastHisIndex) {
            if (isDeepData) {
                setChart();
            } else {
                setFFTChart();
            }
            mLastHisIndex = mCurStatHisItem.getIndex();
        }
    }

    /**
     * Closes any previous dialog first, so only one wait dialog exists. It cannot be dismissed by
     * touching outside.
     */
    private void showWaitDialog() {
        if (mDialogFragment != null) {
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(getStringSafely(R.string.lightenv_wait), new OnDefaultDialogListener() {
            @Override
            public void onDismiss(BaseDialogFragment fragment, boolean click) {
                super.onDismiss(fragment, click);
            }
        });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setStyle((byte) 2);
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    private boolean isSet100Value() {
        return mCurStatHisItem != null && (mCurStatHisItem.isFlickErr() || LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate()));
    }

    /**
     * Used on back press and poll timeout: stops polling, redraws if a new item arrived and
     * forgets the pending query.
     */
    private void stopFresh() {
        queryHisTimer(true);
        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        refreshPageUi();
        mQueryTime = 0;
        mQueryCnt = 0;
    }
}
