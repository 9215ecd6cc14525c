/*
 * Draws a spectral curve from the device's spectrum array on a line chart, with illuminance, color
 * temperature and CRI labels taken from the newest history record. initData reads both arrays and
 * takes the chart's start index from the first spectrum entry. refreshPageUi redraws the chart and
 * labels together, but only for a new record index. The polling loop on mMyHandler works the same
 * way as in the UV chart: event 1748 starts queryGhjHisItem(0) every 2 seconds for up to 30 polls,
 * and event 1747 stops it once the reloaded record's time reaches the stored time.
 */
package com.galmevo.mcblightenv.ui.charts;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvGp;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.BaseCallbackFragment;
import com.galmevo.mcblightenv.ui.helper.LineChartManager;
import com.galmevo.mcblightenv.view.CustomLineChart;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;

public class LightEnvChartSpectrumFragment extends BaseCallbackFragment implements KitEventHandler{

	private TextView mTxttitle1, mTxttitle2, mTxttitle3;
	private TextView mTxtDesc1, mTxtDesc2, mTxtDesc3;
	private CustomLineChart mLineChart;
	private ProgressBar mPrgress;

	// 当前历史数据
	private ClibLightEnvItem mCurStatHisItem;
	// 查询历史标志
	private static final int UPDATE_DATA_ITEM = 123;
	private static final int QUERY_DELAY_TIME = 2000;
	// 最多查询30次
	private static final int QUERY_CNT_MAX = 30;
	private int mQueryCnt = 0;
	private int mQueryTime = 0;
	// 设备实体
	private McbLightEnvSlave mMcbLightEnvSlave;
	private ClibLightEnvGp[] mGpDatas;
	private float[] mFloatDatas;

	/**
	 * Together with mStartIndex this bounds the X range; with the default start of 380 the chart
	 * has 830 − 380 = 450 points.
	 */
	private static final int GP_DATA_INDEX_MAX = 830;// 目前只有380 ~ 830 nm的数据，
	private int mStartIndex = 380;// 该光谱仪实际有效数据索引，默认为380
	private int mLastHisIndex = Integer.MIN_VALUE;
	private boolean isFirstShow = true;

	/**
	 * Each message polls once and reposts itself; after 30 polls (about 60 seconds) the counters
	 * reset and the loop ends.
	 */
	private Handler mMyHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_DATA_ITEM:	// 每2s查询一次历史
					if(mQueryCnt < QUERY_CNT_MAX) {
						mMcbLightEnvSlave.queryGhjHisItem(0);
						mQueryCnt++;
						mMyHandler.removeMessages(UPDATE_DATA_ITEM);
						mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
					} else {
						mQueryCnt = 0;
						mQueryTime = 0;
						queryHisTimer(true);
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	/**
	 * 历史查询定时器
	 * @param isCancel 是否取消查询
	 */
	private void queryHisTimer(boolean isCancel) {
		// Clearing before scheduling keeps at most one poll queued.
		if (isCancel) {
			mMyHandler.removeMessages(UPDATE_DATA_ITEM);
		} else {
			mMyHandler.removeMessages(UPDATE_DATA_ITEM);
			mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.lightenv_fragment_chart_new_spectrum;
	}

	@Override
	protected void initData() {
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		if (dev instanceof McbLightEnvSlave) {
			mMcbLightEnvSlave = (McbLightEnvSlave) dev;
			if (mMcbLightEnvSlave == null) {
				return;
			}
			mGpDatas = mMcbLightEnvSlave.getLightEnvGp();
			ClibLightEnvItem[] statHisItems = mMcbLightEnvSlave.getLightEnvStatHis();
			// A missing or null first entry keeps the previous start index, which is 380 until a
			// spectrum has been read.
			if (!SysUtils.Arrays.isEmpty(mGpDatas)) {
				ClibLightEnvGp gpData = mGpDatas[0];
				if (gpData != null) {
					mStartIndex = gpData.mIndex;
				}
			}
			if (!SysUtils.Arrays.isEmpty(statHisItems)) {
				mCurStatHisItem = statHisItems[0];
			}
		}
	}

	@Override
	protected void initSubView() {
		// The progress bar stays visible until getGpFloatData finds a spectrum array and hides it.
		mPrgress = (ProgressBar) findViewById(R.id.progressBar_chart);
		mLineChart = (CustomLineChart) findViewById(R.id.chart_line);
		mTxttitle1 = (TextView) findViewById(R.id.txt_chart_line1_title);
		mTxttitle2 = (TextView) findViewById(R.id.txt_chart_line2_title);
		mTxttitle3 = (TextView) findViewById(R.id.txt_chart_line3_title);
		mTxtDesc1 = (TextView) findViewById(R.id.txt_chart_line1_desc);
		mTxtDesc2 = (TextView) findViewById(R.id.txt_chart_line2_desc);
		mTxtDesc3 = (TextView) findViewById(R.id.txt_chart_line3_desc);

		mTxttitle1.setText(getString(R.string.lightenv_spec_title1) + "(Lx)");
		mTxttitle2.setText(getString(R.string.lightenv_spec_title2) + "(K)");
		mTxttitle3.setText(getString(R.string.lightenv_spec_title3) + "(Ra)");
		// The chart shows this loading text until data is set.
		mLineChart.setNoDataText(ThemeManager.getString(R.string.common_loading_wait));
	}
	/**
	 * 根据历史数据显示
	 */
	private void refreshPageUi() {
		if (mCurStatHisItem == null) {
			return;
		}
		// Chart and labels are redrawn only when the record index changes.
		if (mCurStatHisItem.getIndex() != mLastHisIndex) {
			setChart();
			setCurStatShow();
			mLastHisIndex = mCurStatHisItem.getIndex();
		}
	}

	private void setChart() {
		// A new manager wraps the same chart on every redraw. The axis bounds are fixed constants,
		// not derived from the data: X uses 830 and mStartIndex, and Y uses 1.01 and 0.
		LineChartManager lineChartManager = new LineChartManager(mLineChart);
		lineChartManager.showLineChart(getGpXDatas(), getGpFloatData(true), null, ThemeManager.getColor(R.color.comm_black), true, ThemeManager.getDrawable(R.drawable.lightenv_spec_chart_bg));
		lineChartManager.setXAxis(GP_DATA_INDEX_MAX, mStartIndex, 10, 0);
		lineChartManager.setYAxis(1.01f, 0, 10, ThemeManager.getString(R.string.lightenv_spec_chart_unit));
		mLineChart.getAxisLeft().setDrawGridLines(true);
		// 动画
		mLineChart.animateY(2000);
		mLineChart.invalidate();
	}

	/**
	 * 设置底部小标签显示
	 */
	private void setCurStatShow() {
		if (mCurStatHisItem == null) {
			return;
		}
		// Whole numbers and values above 9999 drop the fraction: 250.0 shows "250" and 12345.6
		// shows "12345", while 250.5 stays "250.5".
		if ((mCurStatHisItem.getIlluminance() - (int)mCurStatHisItem.getIlluminance()) == 0 || mCurStatHisItem.getIlluminance() > 9999) {
			mTxtDesc1.setText(String.valueOf((int)mCurStatHisItem.getIlluminance()) + getIllumResult(mCurStatHisItem.getIlluminance()));
		} else {
			mTxtDesc1.setText(String.valueOf(mCurStatHisItem.getIlluminance()) + getIllumResult(mCurStatHisItem.getIlluminance()));
		}
		mTxtDesc2.setText(mCurStatHisItem.getColorTemp() + getColorTempResult(mCurStatHisItem.getColorTemp()));
		mTxtDesc3.setText(mCurStatHisItem.getCri() + getCriResult(mCurStatHisItem.getCri()));
	}

	/**
	 * These result helpers return empty strings, so the labels show only the numbers.
	 */
	private String getCriResult(int color) {	// 显色指数结果
		return "";
	}

	private String getColorTempResult(int color) {	// 色温结果
		return "";
	}

	private String getIllumResult(float illum) {	// 照度结果
		return "";
	}

	/**
	 * Gives one value per chart point, up to 830 − mStartIndex, and stops early when the array is
	 * shorter. For example, a start of 380 with 500 entries gives 450 values, while 300 entries
	 * give 300. Entries are read from index 0, not from mStartIndex.
	 */
	private ArrayList<Float> getGpFloatData(boolean isToZero) {
		ArrayList<Float> datas = new ArrayList<>();
		if (mGpDatas == null) {
			return datas;
		}
		mPrgress.setVisibility(View.GONE);
		mFloatDatas = new float[GP_DATA_INDEX_MAX - mStartIndex];
		for (int i = 0; i < mFloatDatas.length; i++) {
			if (mGpDatas.length <= i) {
				break;
			}
			// 负值按需置为0
			float chartData = mGpDatas[i].getAdjustData();
			if (isToZero && chartData < 0) {
				datas.add(0f);
			} else {
				datas.add(chartData);
			}

		}
		return datas;
	}

	/**
	 * Gives X values from mStartIndex to 829, e.g. 380..829 (450 values). They pair by position
	 * with getGpFloatData.
	 */
	private ArrayList<Float> getGpXDatas() {
		ArrayList<Float> datas = new ArrayList<>();
		for (int i = mStartIndex; i < GP_DATA_INDEX_MAX; i++) {
			datas.add((float)i);
		}
		return datas;
	}

	@Override
	public void onCallback() {

	}

	@Override
	public void onKitEventReceived(int evt, int errCode, int serialNum) {
		switch (evt) {
			case 1747:	// 重新读取数据并刷新显示
				if (isFirstShow) {
					initData();
					refreshPageUi();
					isFirstShow = false;
				} else {
					initData();
					// Redraws only while a queried time is pending and the reloaded first record
					// is at least that new.
					if(mCurStatHisItem != null && mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime){
						queryHisTimer(true);
						mMyHandler.removeMessages(UPDATE_DATA_ITEM);
						refreshPageUi();
						mQueryCnt = 0;
						mQueryTime = 0;
					}
				}
				break;
			case 1748:
				mQueryTime = serialNum;	// serialNum 代表查询到的历史时间
				queryHisTimer(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		refreshPageUi();
		// Events 1700–1799 for this handle are received only while resumed.
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
	}

	@Override
	public void onPause() {
		super.onPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this, mHandle);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending polls once stopped; the query counters are not reset.
		mMyHandler.removeCallbacksAndMessages(null);
	}
}
