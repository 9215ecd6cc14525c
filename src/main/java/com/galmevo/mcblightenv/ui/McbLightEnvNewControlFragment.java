/*
 * Shows the newest reading of one light-environment device as number fields, a spectrum chart, a
 * flicker waveform chart and an eleven-row result list, and runs a manual refresh cycle. initDatas
 * reads the device object, its history items, its spectrum samples and its flicker waves, and
 * refreshPageUi redraws everything only when the newest item's index changes. A refresh passes an
 * admin check and a capability check, then shows a wait dialog with a 60 s timeout. Event 1748
 * then starts polling every 2 s for at most 30 tries, and event 1747 ends the polling once a new
 * enough item arrives. All timers share one Handler, which onStop clears.
 */
package com.galmevo.mcblightenv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.data.LightEnvResultItemData;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CountNumberView;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.view.custom.SlashBatteryView;
import com.galmevo.view.dialog.fragment.BaseDialogFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.dialog.fragment.OnDefaultDialogListener;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 光环境详情页, 包含了光谱(光谱图), 频闪(频闪图), 详细统计列表三个大模块
 */
public class McbLightEnvNewControlFragment extends BaseFragment implements KitEventHandler {
    // 光谱数据的最大波长(不含)
    private static final int GP_DATA_INDEX_MAX = 830;
    // 光谱起始波长
    private int mGpStartIndex = 380;
    // 合并数据量, 1 是不合并, 2是两个合并成一个
    private static final int GP_MERGE_COUNT = 1;
    // 频闪时间比例
    private float mFickerTime = 20;
    // 光谱图的缩放比例
    private static final float GP_NARROW_SIZE = 0.95f;

    /**
     * 30 tries at QUERY_DELAY_TIME apart give 30 × 2000 ms = 60 s of polling, which is the same
     * span as REFRESH_TIME_OUT.
     */
    private static final int QUERY_CNT_MAX = 30; // 发送查询的最大次数,次数过多停止查询
    /**
     * Delay in milliseconds between two history queries sent by the UPDATE_DATA_ITEM message.
     */
    private static final int QUERY_DELAY_TIME = 2000; // 延迟发送查询包

    /**
     * Handler message id for one polling step; each step removes its pending copy before
     * scheduling the next one, so only one is ever queued.
     */
    private static final int UPDATE_DATA_ITEM = 123;
    // 没有数据时隐藏主视图
    private static final int WHAT_NO_DATA = 2147483646;
    // 60秒后停止刷新, 提示超时
    private static final int REFRESH_TIME_OUT = 60 * 1000;
    private static final int CMD_NEW_HIS_COUNT = 1;

    // 首次显示标记
    private boolean isFirstShow = true;

    // 刷新等待弹框
    private MsgDialogFragment mDialogFragment = null;

    // 最后一条的光谱图数据
    private ClibLightEnvGp mGpDatas[] = null;
    // 频闪波形数据y值
    private int mFlickerWaves[] = null;
    // 转化后的光谱数据
    private float mGpFloatDatas[] = null;
    // 灯控对象
    private McbLightEnvSlave mMcbLightEnvSlave = null;
    // 记录最后一条的更新状态
    private int mLastHisIndex = Integer.MIN_VALUE;


    // 光谱图
    private CustomLineChart mChartSpectrum = null;
    // 频闪图
    private CustomLineChart mChartStrobe = null;
    // 两个加载图
    private ProgressBar mChartSpectrumProgress = null;
    /**
     * The progress bars are hidden the first time their chart's data arrays are non-null, in
     * getGpFloatData and getFlickerWavesFloats.
     */
    private ProgressBar mChartStrobeProgress = null;

    // 电量
    private SlashBatteryView mSbvBattery = null;

    // 时间日期
    private TextView mTxtTime = null;
    // 刷新按钮
    private ImageView mImgRefresh = null;
    // 最后一条历史数据
    private ClibLightEnvItem mCurStatHisItem = null;
    // 照度, 色温, 显色指数, 紫外线
    private CountNumberView mTxtIllu, mTxtColorTemper, mTxtRenderIndex, mTxtUltraviolet;
    // 室温, 湿度, 噪音, 频闪信息
    private TextView mTxtTemper, mTxtHumidity, mTxtNoise, mTxtStrobeLevel, mTxtStrobeDeep, mTxtStrobeFre, mTxtStrobeIndex;
    // 主视图
    private View mViewMain1, mViewMain2, mViewMain3, mViewStrobeDesp, mViewStrobeDespLine;
    // 颜色用的
    private int mColorBlack, mColorGreen;

    // 详情列表
    private RecyclerView mRecycleResult = null;
    /**
     * The adapter is created once in initStateList and later refilled from mStatesList by
     * showDetail.
     */
    private BaseRecyclerAdapter mRecyclerAdapter = null;
    /**
     * Row data for the result list; refreshPageUi clears it before showDetail appends eleven new
     * rows, otherwise rows would pile up.
     */
    private List<BaseHolderData> mStatesList = new ArrayList<>();
    // 图表背景图资源
    private BitmapDrawable mDrawableSpectrum, mDrawableSpectrumBg, mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark;

    // 刷新的动画
    private RotateAnimation mRotateAnimation = null;
    /**
     * Fallback for the 60 s wait after a refresh click; it is cancelled by event 1748, by
     * stopFresh, by a new click or by onStop.
     */
    private Runnable mStopRefreshTask = new Runnable() {
        @Override
        public void run() {
            // 关闭进度消息框
            dismissDialog();
            // Resetting the counter here lets a later polling round start again from zero tries.
            Log.e("---lsj mMyHandler:", "mStopRefreshTask" + ", cnt:" + mQueryCnt);
            AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
            mQueryCnt = 0;
        }
    };
    /**
     * Number of polling queries sent in the current round, compared against QUERY_CNT_MAX.
     */
    private int mQueryCnt = 0;
    /**
     * Time reported by event 1748 through its kitErr argument; zero means no refresh is pending,
     * and event 1747 treats a newest item whose time is at least this value as the refreshed one.
     */
    private int mQueryTime = 0;
    /**
     * Single handler that owns the polling steps, the delayed no-data hide and the refresh
     * timeout, so removeCallbacksAndMessages(null) in onStop stops all of them at once.
     */
    private Handler mMyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA_ITEM:
                    // Below the cap, each step queries history item 0 and reschedules itself 2 s
                    // later; on the 31st step it gives up instead.
                    if (mQueryCnt < QUERY_CNT_MAX) {
                        int ret = mMcbLightEnvSlave.queryGhjHisItem(0);
                        Log.e("---lsj contrl query:", "ret:" + ret + ", cnt:" + mQueryCnt);
                        ++mQueryCnt;
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);

                    } else {
                        Log.e("---lsj contrl :", "time out:" + ", cnt:" + mQueryCnt);
                        AlertToast.showAlert(getStringSafely(R.string.lightenv_refresh_time_out));
                        // stopFresh resets both counters, removes the polling message and the
                        // timeout, and closes the wait dialog.
                        stopFresh();
                    }
                    break;
                // Posted 5 s after a redraw that found no history item; refreshPageUi removes it
                // as soon as an item shows up, so the views are hidden only if no data arrives in
                // time.
                case WHAT_NO_DATA:
                    mViewMain1.setVisibility(View.GONE);
                    mViewMain2.setVisibility(View.GONE);
                    mViewMain3.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 显示电量
     */
    private void showBattery() {
        if (null == mMcbLightEnvSlave) {
            return;
        }
        // The battery view's visibility depends on the boolean returned by setMacbeeV2Power for
        // the device's battery value.
        mSbvBattery.setVisibility(mSbvBattery.setMacbeeV2Power(mMcbLightEnvSlave.getBattery()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示光环境图
     */
    private void refreshCharts() {
        setSpectrumChart();
        setStrobeChart();
    }

    /**
     * 显示最新一条数据
     */
    private void showCurStat() {
        // Without a history item there is nothing to format, so the fields keep their previous
        // text.
        if (mCurStatHisItem == null) {
            return;
        }
        mTxtTime.setText(SysUtils.Time.getFormatTime("yyyy-MM-dd HH:mm:ss", mCurStatHisItem.getTime()));
        // Whole values and values above 9999 are shown as integers, for example 350.0 gives "350"
        // and 12345.6 gives "12345", while 350.5 keeps "350.5".
        mTxtIllu.setText( mCurStatHisItem.getIlluminance() - (int) mCurStatHisItem.getIlluminance() == 0
                || mCurStatHisItem.getIlluminance() > 9999.0f
                ? String.valueOf((int) mCurStatHisItem.getIlluminance()) : String.valueOf(mCurStatHisItem.getIlluminance()));
        mTxtColorTemper.setText(String.valueOf(mCurStatHisItem.getColorTemp()));
        mTxtRenderIndex.setText(String.valueOf(mCurStatHisItem.getCri()));
        mTxtTemper.setText(String.valueOf(mCurStatHisItem.getTemp()));
        mTxtHumidity.setText(String.valueOf(mCurStatHisItem.getHumi()));
        mTxtNoise.setText(String.valueOf(mCurStatHisItem.getNoise()));
        mTxtUltraviolet.setText(String.valueOf(mCurStatHisItem.getUv()));
        mTxtStrobeDeep.setText(mCurStatHisItem.getFlickerDeep() + getStringSafely(R.string.lightenv_stat_strobe_unit_deep));
        mTxtStrobeFre.setText(mCurStatHisItem.getFlickerRate() + getStringSafely(R.string.lightenv_stat_strobe_unit_hz));
        mTxtStrobeIndex.setText(String.valueOf(mCurStatHisItem.getFlickerIndex()));
        // On a flicker error the level shows the error text and the depth, frequency and index
        // fields are replaced by dashes.
        if (mCurStatHisItem.isFlickErr()) {
            mTxtStrobeLevel.setText(LightEnvDataHelper.getFlickerErrDesc(mCurStatHisItem.getLightErr(), mCurStatHisItem.getFlickerGrade()));
            setStrobeNotDisplay();
        } else {
            // isHuomianFlicker decides both the level text and, just below, whether depth and
            // index are blanked while frequency stays visible.
            mTxtStrobeLevel.setText(LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate()) ?
                    ThemeManager.getString(R.string.lightenv_strobe_huomian) : LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade()));
            if (LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate())) {
                mTxtStrobeDeep.setText("—");
                mTxtStrobeIndex.setText("—");
            }
        }
    }

    /**
     * Builds the eleven result rows in a fixed order, indices 0 to 10: illuminance, colour
     * temperature, CRI, UV, flicker grade, depth, rate, index, temperature, humidity and noise.
     * Only rows 0 to 3 get click handlers, and each handler shows a dialog only when its value is
     * out of range. The caller must clear mStatesList first.
     */
    private void showDetail() {
        LightEnvResultItemData itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 0;
        itemData.mResult = mCurStatHisItem.getIlluminance();
        itemData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaseHolderData data) {
                // A dialog opens only outside 300 to 500, so 250 or 600 shows it while 400 does
                // nothing; the handlers read mCurStatHisItem at click time, not the value captured
                // when the row was built.
                if (mCurStatHisItem.getIlluminance() < 300 || mCurStatHisItem.getIlluminance() > 500) {
                    showMsgDialog(LightEnvDataHelper.getStatTitle(0),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
                }
            }

        };
        // Row 0 also gets the row-level listener with the same range check, so it reacts through
        // either callback path.
        itemData.mItemListener = new LightEnvResultItemData.OnClickItemListener() {
            @Override
            public void onClick(View itemView, Object data, int position) {
                if (mCurStatHisItem.getIlluminance() < 300 || mCurStatHisItem.getIlluminance() > 500) {
                    showMsgDialog(LightEnvDataHelper.getStatTitle(0),
                            ThemeManager.getString(R.string.lightenv_stat_illu_desc_over));
                }
            }
        };
        mStatesList.add(itemData);

        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 1;
        itemData.mResult = mCurStatHisItem.getColorTemp();
        itemData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaseHolderData data) {
                // The allowed colour temperature range is 3300 to 5500 inclusive; for example 3000
                // opens the dialog.
                if (mCurStatHisItem.getColorTemp() < 3300 || mCurStatHisItem.getColorTemp() > 5500) {
                    showMsgDialog(LightEnvDataHelper.getStatTitle(1),
                            ThemeManager.getString(R.string.lightenv_stat_colortemp_desc_over));
                }
            }

        };
        mStatesList.add(itemData);

        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 2;
        itemData.mResult = mCurStatHisItem.getCri();
        itemData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaseHolderData data) {
                // Only a CRI below 80 opens the dialog; there is no upper limit.
                if (mCurStatHisItem.getCri() < 80) {
                    showMsgDialog(LightEnvDataHelper.getStatTitle(2),
                            ThemeManager.getString(R.string.lightenv_stat_renderindex_desc_over));
                }
            }
        };
        mStatesList.add(itemData);
        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 3;
        itemData.mResult = mCurStatHisItem.getUv();
        itemData.mItemClickListener = new IItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaseHolderData data) {
                // Only a UV value above 2 opens the dialog.
                if (mCurStatHisItem.getUv() > 2) {
                    showMsgDialog(LightEnvDataHelper.getStatTitle(3),
                            ThemeManager.getString(R.string.lightenv_stat_uv_desc_over));
                }
            }
        };
        mStatesList.add(itemData);
        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 4;
        // Unlike the numeric rows, the flicker grade row carries the text from getFlickerGradeDesc
        // as its result.
        itemData.mResult = LightEnvDataHelper.getFlickerGradeDesc(mCurStatHisItem.getFlickerGrade());
        mStatesList.add(itemData);
        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 5;
        itemData.mResult = mCurStatHisItem.getFlickerDeep();
        mStatesList.add(itemData);
        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 6;
        itemData.mResult = mCurStatHisItem.getFlickerRate();
        mStatesList.add(itemData);
        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 7;
        itemData.mResult = mCurStatHisItem.getFlickerIndex();
        mStatesList.add(itemData);

        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 8;
        itemData.mResult = mCurStatHisItem.getTemp();
        mStatesList.add(itemData);
        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 9;
        itemData.mResult = mCurStatHisItem.getHumi();
        mStatesList.add(itemData);
        itemData = new LightEnvResultItemData();
        itemData.mStatIndex = 10;
        itemData.mResult = mCurStatHisItem.getNoise();
        mStatesList.add(itemData);
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
    }

    /**
     * The dash fills the three flicker value fields when the device reports a flicker error.
     */
    private void setStrobeNotDisplay() {
        mTxtStrobeDeep.setText("—");
        mTxtStrobeFre.setText("—");
        mTxtStrobeIndex.setText("—");
    }

    /**
     * 显示光谱图
     */
    private void setSpectrumChart() {
        // Two series share one x list: the first keeps raw values, with negatives clamped to 0,
        // and the second is the same data scaled by 0.95. Each series gets black as its line
        // colour and its own background drawable.
        LineChartManager lineChartManager = new LineChartManager(mChartSpectrum);
        ArrayList<Float> yValueP = getGpFloatData(true, true);
        List<List<Float>> yData = new ArrayList<List<Float>>();
        yData.add(getGpFloatData(true, false));
        yData.add(yValueP);
        List<Integer> dataColorS = new ArrayList<>();
        dataColorS.add(mColorBlack);
        dataColorS.add(mColorBlack);
        List<Drawable> drawableList = new ArrayList<>();
        drawableList.add(mDrawableSpectrum);
        drawableList.add(mDrawableSpectrumBg);
        lineChartManager.showLineChart(getGpXDatas(), yData, null, dataColorS, true, drawableList);
        // The x maximum follows the scaled series length, so 450 samples starting at 380 give a
        // range of 380 to 830; fewer samples shorten the axis.
        lineChartManager.setXAxis(mGpStartIndex + yValueP.size(), mGpStartIndex, 5, 0);
        // The y axis is fixed from -1 to 1, so the adjusted spectrum values are expected in that
        // range.
        lineChartManager.setYAxis(1.0f, -1.0f, 5, ThemeManager.getString(R.string.lightenv_spec_chart_unit));

        mChartSpectrum.getXAxis().setDrawLabels(false);
        mChartSpectrum.getAxisLeft().setDrawLabels(false);

        mChartSpectrum.animateY(2000);
        mChartSpectrum.invalidate();
    }

    /**
     * 显示频闪图
     */
    private void setStrobeChart() {
        LineChartManager lineChartManager = new LineChartManager(mChartStrobe);
        lineChartManager.showLineChart(getXDatas(), getFlickerWavesFloats(), null,
                getChartLineColor(), true, getDrawableByErr());
        // The x range 0 to 20 matches the 21 points from getXDatas, and mFickerTime, read from the
        // device's wave time, is passed as the axis' last argument.
        lineChartManager.setXAxis(20, 0, 5, mFickerTime);
        lineChartManager.setYAxis(105.0f, 0, 5, ThemeManager.getString(R.string.lightenv_strobe_chart_unit));

        mChartStrobe.getXAxis().setDrawLabels(false);
        mChartStrobe.getAxisLeft().setDrawLabels(false);

        mChartStrobe.animateX(2000);
        mChartStrobe.invalidate();
    }

    /**
     * X values are whole wavelengths from mGpStartIndex up to 829, which gives 450 points for a
     * start of 380.
     */
    private ArrayList<Float> getGpXDatas() {
        ArrayList<Float> xValueS = new ArrayList<>();
        for (int i = mGpStartIndex; i < GP_DATA_INDEX_MAX; ++i) {
            xValueS.add((float) i);
        }
        return xValueS;
    }

    /**
     * 获取数组中的最大值
     *
     * @return 最大值
     */
    private int getMaxYData(int[] data) {
        // A null or empty array returns Integer.MIN_VALUE, and the caller has to handle that
        // value.
        int max = Integer.MIN_VALUE;
        if (null == data) {
            return max;
        }
        for (int d : data) {
            max = Math.max(max, d);
        }
        return max;
    }

    /**
     * 获取x数据
     *
     * @return x轴的数据
     */
    private ArrayList<Float> getXDatas() {
        ArrayList<Float> xValueS = new ArrayList<Float>();
        // Gives 21 evenly spaced x positions, 0 to 20, for the flicker chart.
        for (int i = 0; i < 21; ++i) {
            xValueS.add((float) i);
        }
        return xValueS;
    }

    /**
     * 频闪曲线的波形数据
     *
     * @return y轴数据
     */
    public List<Float> getFlickerWavesFloats() {
        // Scales each wave sample to a percent of the largest sample and then repeats the first
        // sample at the end to close the cycle. For example, waves [0, 50, 200] have a maximum of
        // 200 and give [0, 25, 100, 0]. A flat line of 21 points at 100 replaces the wave when
        // isSet100Value is true.
        final float MAX_Y = 100.0f;
        int yDataIndex = getMaxYData(mFlickerWaves);
        // A maximum of 0 is replaced by 100 so the division below never divides by zero.
        if (yDataIndex == 0 || yDataIndex == Integer.MAX_VALUE) {
            yDataIndex = (int) MAX_Y;
        }
        ArrayList<Float> yValues = new ArrayList<Float>();
        if (mFlickerWaves == null) {
            return yValues;
        }
        // The strobe progress bar is hidden once wave data exists, even if the flat 100 line is
        // drawn in its place.
        mChartStrobeProgress.setVisibility(View.GONE);
        if (isSet100Value()) {
            for (int i = 0; i < 21; ++i) {
                yValues.add(MAX_Y);
            }
        } else {
            for (int i = 0; i < mFlickerWaves.length; ++i) {
                yValues.add(SysUtils.Format.formatFloat(mFlickerWaves[i] / (yDataIndex * 1.0f) * MAX_Y, 2));
            }
            if (mFlickerWaves.length > 0) {
                yValues.add(SysUtils.Format.formatFloat(mFlickerWaves[0] / (yDataIndex * 1.0f) * MAX_Y, 2));
            }
        }
        return yValues;
    }

    /**
     * 频闪图线段颜色
     */
    private int getChartLineColor() {
        // The line is green unless a history item reports a flicker error, in which case the
        // helper picks a colour from the error type.
        return mCurStatHisItem == null || !mCurStatHisItem.isFlickErr() ? mColorGreen
                : LightEnvDataHelper.getFlickerErrLineColor(mCurStatHisItem.getLightErr());
    }

    /**
     * 根据频闪错误类型, 返回背景图片
     */
    private BitmapDrawable getDrawableByErr() {
        // Error type 1 selects the dark background, type 2 selects the sunshine background, and
        // any other type or no error keeps the default strobe background.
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
        } else {
            drawable = mDrawableStrobe;
        }

        return drawable;
    }

    /**
     * 光谱图y轴数据
     */
    private ArrayList<Float> getGpFloatData(boolean byS, boolean normalize) {
        // A null spectrum array returns an empty list and leaves the progress bar showing.
        ArrayList<Float> ys = new ArrayList<Float>();
        if (mGpDatas == null) {
            return ys;
        }
        mChartSpectrumProgress.setVisibility(View.GONE);
        // Sized for every wavelength from the start to 829; the loop stops early when the device
        // sent fewer samples than that.
        mGpFloatDatas = new float[GP_DATA_INDEX_MAX - mGpStartIndex];
        for (int i = 0; i < mGpFloatDatas.length; ++i) {
            if (mGpDatas.length > i) {
                // With GP_MERGE_COUNT set to 1, every sample is kept; a value of 2 would keep only
                // the even indices.
                if (i % GP_MERGE_COUNT == 0) {
                    float y = mGpDatas[i].getAdjustData();
                    if (byS) {
                        // byS clamps negatives to 0 before scaling, for example -0.2 becomes 0 and
                        // 0.5 becomes 0.475 when normalized; without byS, negatives pass through.
                        ys.add(y < 0 ? 0 : (normalize ? y * GP_NARROW_SIZE : y));
                    } else {
                        ys.add(normalize ? y * GP_NARROW_SIZE : y);
                    }
                }
            } else {
                break;
            }
        }
        return ys;
    }

    /**
     * 判断频闪曲线是否全部设置为100
     */
    private boolean isSet100Value() {
        // The flicker chart is drawn flat at 100 when the device reports a flicker error or when
        // isHuomianFlicker accepts the flicker rate.
        return mCurStatHisItem != null
                && (mCurStatHisItem.isFlickErr() || LightEnvDataHelper.isHuomianFlicker(mCurStatHisItem.getFlickerRate()));
    }

    @Override
    protected boolean initDatas() {
        // 获取灯控对象, 数据包含了最新的光谱图数据和频闪波形数据
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Only a McbLightEnvSlave is accepted; any other device leaves the fields unchanged, and
        // the method returns false when no device was ever found.
        if (dev instanceof McbLightEnvSlave) {
            mMcbLightEnvSlave = (McbLightEnvSlave) dev;
            ClibLightEnvItem statItems[] = mMcbLightEnvSlave.getLightEnvStatHis();
            mGpDatas = mMcbLightEnvSlave.getLightEnvGp();
            mFlickerWaves = mMcbLightEnvSlave.getFlickerWaves();
            mFickerTime = mMcbLightEnvSlave.getFlickerWaveTime();
            // Element 0 is used as the newest history item; an empty array keeps the previously
            // read item.
            if (!SysUtils.Arrays.isEmpty(statItems)) {
                mCurStatHisItem = statItems[0];
            }
        }
        return mMcbLightEnvSlave != null;
    }

    @Override
    protected void initField() {
        // 光谱图和频闪图的背景图
        mDrawableSpectrum = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_spec_chart_bg);
        mDrawableSpectrumBg = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_spec_chart_bg2);
        mDrawableStrobe = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_chart_bg);
        mDrawableStrobeSunshine = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_sunsine_chart_bg);
        mDrawableStrobeDark = SysUtils.Bitmap.decodeResDrawable(getContext(), R.drawable.lightenv_strobe_dark_chart_bg);
        // 线段颜色
        mColorBlack = ThemeManager.getColor(R.color.comm_black);
        mColorGreen = ThemeManager.getColor(R.color.lightenv_chart_strobe_line);
    }

    @Override
    protected void initView() {
        mViewMain1 = findViewById(R.id.rel_main1);
        mViewMain2 = findViewById(R.id.lin_main2);
        mViewMain3 = findViewById(R.id.lin_main3);

        mSbvBattery = (SlashBatteryView) findViewById(R.id.sbv_battery);
        mTxtTime = (TextView) findViewById(R.id.txt_ctl_time);
        mImgRefresh = (ImageView) findViewById(R.id.img_ctl_refresh);

        mChartSpectrum = (CustomLineChart) findViewById(R.id.chart_spectrum);
        mChartStrobe = (CustomLineChart) findViewById(R.id.chart_strobe);
        mChartSpectrumProgress = (ProgressBar) findViewById(R.id.progressBar_chart_spectrum);
        mChartStrobeProgress = (ProgressBar) findViewById(R.id.progressBar_chart_strobe);
        // 自定义的控件
        mTxtIllu = (CountNumberView) findViewById(R.id.txt_ctrl_new_illu);
        mTxtColorTemper = (CountNumberView) findViewById(R.id.txt_ctrl_new_color_temperature);
        mTxtRenderIndex = (CountNumberView) findViewById(R.id.txt_ctrl_new_rendering_index);
        mTxtTemper = (TextView) findViewById(R.id.txt_ctrl_new_temper);
        mTxtHumidity = (TextView) findViewById(R.id.txt_ctrl_new_humidity);
        mTxtNoise = (TextView) findViewById(R.id.txt_ctrl_new_noise);
        mTxtUltraviolet = (CountNumberView) findViewById(R.id.txt_ctrl_new_uvi);

        mTxtStrobeLevel = (TextView) findViewById(R.id.txt_ctrl_new_strobe_level);
        mTxtStrobeDeep = (TextView) findViewById(R.id.txt_ctrl_new_strobe_deep);
        mTxtStrobeFre = (TextView) findViewById(R.id.txt_ctrl_new_strobe_fre);
        mTxtStrobeIndex = (TextView) findViewById(R.id.txt_ctrl_new_strobe_index);
        mViewStrobeDesp = findViewById(R.id.lin_ctrl_new_strobe_deep);
        mViewStrobeDespLine = findViewById(R.id.view_ctrl_new_strobe_deep_line);
        // 显示详情列表的控件
        mRecycleResult = (RecyclerView) findViewById(R.id.rv_lightenv_result);
        // 详情列表的数据初始化了
        initStateList();
        // 初始化刷新动画数据
        initRefreshAnimal();
        // 光谱图, 频闪图展示部分
        mChartSpectrum.setNoDataText(getStringSafely(R.string.common_loading_wait));
        mChartStrobe.setNoDataText(getStringSafely(R.string.common_loading_wait));
        // Zero offsets let the spectrum chart fill the whole view; the strobe chart keeps its
        // default offsets.
        mChartSpectrum.setViewPortOffsets(0, 0, 0, 0);

        // Refresh clicks arrive through baseViewOnClickListerCallBack.
        setOnClickListener(mImgRefresh);
    }

    /**
     * The adapter starts with the still-empty row list, and the item animator is turned off so
     * refills do not animate.
     */
    private void initStateList() {
        mRecyclerAdapter = SimpleAdapterHelper.recyclerAdapter();
        mRecyclerAdapter.updateAndNotifyData(mStatesList);
        mRecycleResult.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleResult.setItemAnimator(null);
        mRecycleResult.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void refreshPageUi() {
        // 显示电量
        showBattery();
        // Without a history item the main panels are hidden after 5 s unless data arrives first.
        if (mCurStatHisItem == null) {
            mMyHandler.sendEmptyMessageDelayed(WHAT_NO_DATA, 5000);
        } else {
            // Redraws only when the newest item's index differs from the last one drawn; the
            // initial Integer.MIN_VALUE makes the first real item draw.
            if (mCurStatHisItem.getIndex() != mLastHisIndex) {
                mMyHandler.removeMessages(WHAT_NO_DATA);
                mViewMain1.setVisibility(View.VISIBLE);
                mViewMain2.setVisibility(View.VISIBLE);
                mViewMain3.setVisibility(View.VISIBLE);
                showCurStat();
                refreshCharts();
                mStatesList.clear();
                showDetail();
                mLastHisIndex = mCurStatHisItem.getIndex();
            }
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.lightenv_fragment_new_control);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The sound plays before the permission check, so users without admin permission still
        // hear the click.
        CommSoundHelper.getInstance().playSound(7);
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }

        if (v == mImgRefresh) {
            onClickRefresh();
        }
    }

    /**
     * 点击刷新
     */
    private void onClickRefresh() {
        // A non-zero capGhjHisNo result ends the refresh with a failure toast and no dialog; zero
        // starts the wait cycle.
        if (mMcbLightEnvSlave.capGhjHisNo() != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
        } else {
            Log.e("--lsj onClickRefresh", "onClickRefresh: ");
            // An earlier timeout is removed first so that two timeouts never run at the same time.
            mMyHandler.removeCallbacks(mStopRefreshTask);
            mQueryCnt = 0;
            // 60秒没有得到回复, 关闭dlg 提示超时
            showWaitDialog();
            mMyHandler.postDelayed(mStopRefreshTask, REFRESH_TIME_OUT);

        }

    }

    /**
     * 开启刷新动画
     */
    private void startRefresh() {
        mImgRefresh.startAnimation(mRotateAnimation);
    }

    /**
     * 结束刷新动画
     */
    private void stopRefresh() {
        mImgRefresh.clearAnimation();
    }

    /**
     * 刷新动画
     */
    private void initRefreshAnimal() {
        // Turns the refresh icon once every 2.5 s around its own centre at a constant speed,
        // repeating without a practical end.
        mRotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(2500);
        mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        // 使用插值器Interpolator
        LinearInterpolator lir = new LinearInterpolator();
        ///< 设置插值器
        mRotateAnimation.setInterpolator(lir);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 进页面, 查数据
        mMcbLightEnvSlave.queryGhjHisItem(0);
    }

    // 离开页面停止所有请求
    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes the polling, the no-data hide and the refresh timeout together.
        mMyHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示提示弹框
     */
    public void showMsgDialog(String title, String description) {
        // An info dialog with a single button that only closes it.
        final MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
                description, 0);
        dialog.setTitle( title);
        dialog.setPositiveMsg(R.string.bsvw_comm_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    @Override
    public boolean onBackPressed() {
        // Leaving the page ends any refresh in progress before the normal back handling runs.
        stopFresh();
        return super.onBackPressed();
    }

    /**
     * 关闭dlg, 清除查询, 移除所有任务
     */
    private void stopFresh() {
        mQueryCnt = 0;
        mQueryTime = 0;
        queryHisTimer(true);
        mMyHandler.removeCallbacks(mStopRefreshTask);
        dismissDialog();
    }

    private void dismissDialog() {
        // The field is not cleared after dismissal, so showWaitDialog and later calls may dismiss
        // the same dialog again.
        if (null != mDialogFragment) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        // Events are received only between resume and pause.
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Subscribes to message ids 1700 through 1799 for this page's device handle.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
    }

    @Override
    public void onKitEventReceived(int messageId, int kitID, int kitErr) {
        UiUtils.Dev.logKitEvent(this, messageId, kitID, kitErr);
        switch (messageId) {
            // The first 1747 loads the data and draws it, then closes any dialog. Later 1747
            // events reload the data and count as a finished refresh only when a 1748 set
            // mQueryTime and the newest item is at least that new.
            case 1747:
                if (isFirstShow) {
                    if (initDatas()) {
                        // 设备初始化完成后, 刷新页面
                        refreshPageUi();
                    }
                    isFirstShow = false;
                    dismissDialog();
                } else {
                    initDatas();
                    // For example, mQueryTime 1000 and an item time of 1000 or more end the
                    // polling, while an item time of 999 keeps polling until the 30-try cap.
                    if (mCurStatHisItem != null && mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime) {
                        Log.e("--lsj onKit", "收到更新的数据" + ", mQueryCnt: " + mQueryCnt);
                        queryHisTimer(true);
                        mMyHandler.removeMessages(UPDATE_DATA_ITEM);
                        // 关闭进度消息框
                        dismissDialog();
                        refreshPageUi();
                        // Clearing mQueryTime makes later 1747 events ignored until a new 1748
                        // arrives.
                        mQueryTime = 0;
                        mQueryCnt = 0;
                    }
                }
                break;
            case 1748:
                Log.e("--lsj onKit", "收到设备回复事件: " + messageId + ", kiterr: " + kitErr);
                // The device's reply carries the reference time in kitErr; it starts 2 s polling
                // and cancels the 60 s timeout, so the 30-try cap limits the wait from here on.
                mQueryTime = kitErr;
                queryHisTimer(false);
                mMyHandler.removeCallbacks(mStopRefreshTask);

            default:
                break;
        }
    }

    /**
     * @param stop true,关闭查询定时器，false,开启查询定时器
     */
    private void queryHisTimer(boolean stop) {
        // Both branches remove the pending step first, so starting the timer twice never queues
        // two polling chains.
        if (stop) {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
        } else {
            mMyHandler.removeMessages(UPDATE_DATA_ITEM);
            mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
        }
    }

    private void showWaitDialog() {
        // Any dialog already shown is closed before a new one replaces the field.
        if (mDialogFragment != null) {
            dismissDialog();
        }
        mDialogFragment = DialogFactory.buildLoadingDialog(getStringSafely(R.string.lightenv_wait),
                new OnDefaultDialogListener() {
                    @Override
                    public void onDismiss(BaseDialogFragment fragment, boolean fromUser) {
                        super.onDismiss(fragment, fromUser);
                    }
                });
        mDialogFragment.setViewHzMode(false);
        mDialogFragment.setStyle((byte) 2);
        // Touching outside cannot cancel the dialog, so it closes only through dismissDialog: on
        // success, on the polling cap, on the timeout, on back or on the first 1747.
        mDialogFragment.setTouchCancelEnable(false);
        mDialogFragment.show(this);
    }

    /**
     * 回收不再使用的图形资源
     */
    private void recycleBitmaps(BitmapDrawable... drawables) {
        // Null drawables and bitmaps that are already recycled are skipped, so calling this twice
        // does not fail.
        Bitmap bitmap = null;
        for (BitmapDrawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }

            bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 回收内存
        recycleBitmaps(mDrawableSpectrum, mDrawableSpectrumBg, mDrawableStrobe, mDrawableStrobeSunshine, mDrawableStrobeDark);
    }
}
