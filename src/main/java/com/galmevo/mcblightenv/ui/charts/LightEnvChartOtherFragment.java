/*
 * Shows the newest stored light-environment record as a UV level image plus UV, temperature,
 * humidity and noise text. initData looks up the device for mHandle and takes the first history
 * record. refreshPageUi draws that record only when its index differs from the last one drawn.
 * While resumed, event 1748 stores a time from serialNum and starts a 2-second polling loop on
 * mMyHandler that calls queryGhjHisItem(0). Event 1747 reloads the data and, once the record's
 * time reaches the stored time, stops polling and redraws.
 */
package com.galmevo.mcblightenv.ui.charts;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcblightenv.R;
import com.galmevo.mcblightenv.data.ClibLightEnvItem;
import com.galmevo.mcblightenv.dev.McbLightEnvSlave;
import com.galmevo.mcblightenv.ui.BaseCallbackFragment;
import com.galmevo.mcblightenv.ui.helper.LightEnvDataHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

public class LightEnvChartOtherFragment extends BaseCallbackFragment implements KitEventHandler{

	private ImageView mImgUv;
	private TextView mTxtDesc1, mTxtDesc2, mTxtDesc3, mTxtDesc4;

	/**
	 * Picked by UV level minus one, so level 1 selects the first drawable and level 5 the last.
	 */
	private int[] mChartUvImgRids = {
			R.drawable.lightenv_chart_uv1,
			R.drawable.lightenv_chart_uv2,
			R.drawable.lightenv_chart_uv3,
			R.drawable.lightenv_chart_uv4,
			R.drawable.lightenv_chart_uv5};

	//设备实体
	private McbLightEnvSlave mMcbLightEnvSlave;

	//当前历史数据
	private ClibLightEnvItem mCurStatHisItem;

	/**
	 * Index of the record last drawn; refreshPageUi compares against it to skip redrawing the same
	 * record.
	 */
	private int mLastHisIndex = Integer.MIN_VALUE;

	//查询历史标志
	private static final int UPDATE_DATA_ITEM = 123;
	private static final int QUERY_DELAY_TIME = 2000;
	private static final int QUERY_CNT_MAX = 30;
	/**
	 * mQueryCnt counts polls in the current loop; mQueryTime holds the time from the last event
	 * 1748, and zero means no wait is pending.
	 */
	private int mQueryCnt = 0;
	private int mQueryTime = 0;

	//是否第一次进界面
	private boolean isFirstShow = true;

	/**
	 * Each UPDATE_DATA_ITEM message polls once and reposts itself, so 30 polls span about 60
	 * seconds before the counters reset and the loop stops. Removing before reposting keeps at
	 * most one poll queued.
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
		// Both branches clear any queued poll first, so a restart never runs two loops; the start
		// branch sends the first poll 2 seconds later, not at once.
		if (isCancel) {
			mMyHandler.removeMessages(UPDATE_DATA_ITEM);
		} else {
			mMyHandler.removeMessages(UPDATE_DATA_ITEM);
			mMyHandler.sendEmptyMessageDelayed(UPDATE_DATA_ITEM, QUERY_DELAY_TIME);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.lightenv_chart_other;
	}

	@Override
	protected void initData() {
		// A device of any other type leaves the fields unchanged, so the previously loaded record
		// stays current.
		BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
		if (dev instanceof McbLightEnvSlave) {
			mMcbLightEnvSlave = (McbLightEnvSlave) dev;
			if (mMcbLightEnvSlave == null) {
				return;
			}
			ClibLightEnvItem[] statHisItems = mMcbLightEnvSlave.getLightEnvStatHis();
			if (!SysUtils.Arrays.isEmpty(statHisItems)) {
				// An empty history array leaves the earlier record in place.
				mCurStatHisItem = statHisItems[0];
			}
		}
	}

	@Override
	protected void initSubView() {
		mImgUv = (ImageView) findViewById(R.id.img_cur_uv);
		mTxtDesc1 = (TextView) findViewById(R.id.txt_chart_line1_desc);
		mTxtDesc2 = (TextView) findViewById(R.id.txt_chart_line2_desc);
		mTxtDesc3 = (TextView) findViewById(R.id.txt_chart_line3_desc);
		mTxtDesc4 = (TextView) findViewById(R.id.txt_chart_line4_desc);
	}

	/**
	 * 根据历史数据显示
	 */
	private void refreshPageUi() {
		if (mCurStatHisItem == null) {
			return;
		}
		// Redraws only when the record index changes. mLastHisIndex starts at Integer.MIN_VALUE, so
		// the first record is always drawn.
		if (mCurStatHisItem.getIndex() != mLastHisIndex) {
			setCurStatShow();
			mLastHisIndex = mCurStatHisItem.getIndex();
		}
	}

	/**
	 * 设置底部小标签显示
	 */
	private void setCurStatShow() {
		if (mCurStatHisItem == null) {
			return;
		}
		// Example: a level of 3 gives index 2, which selects lightenv_chart_uv3; the other labels
		// append themed unit strings to the raw values.
		mImgUv.setImageResource(mChartUvImgRids[LightEnvDataHelper.getUvLevelByUvi(mCurStatHisItem.getUv()) - 1]);
		mTxtDesc1.setText(String.valueOf(mCurStatHisItem.getUv()));
		mTxtDesc2.setText(mCurStatHisItem.getTemp() + ThemeManager.getString(R.string.lightenv_stat_temper_unit));
		mTxtDesc3.setText(mCurStatHisItem.getHumi() + ThemeManager.getString(R.string.lightenv_stat_humidity_unit));
		mTxtDesc4.setText(mCurStatHisItem.getNoise() + ThemeManager.getString(R.string.lightenv_stat_noise_unit));
	}

	@Override
	public void onCallback() {

	}

	@Override
	public void onKitEventReceived(int evt, int errCode, int serialNum) {
		switch (evt) {
			case 1747:	// 重新读取数据并刷新显示
				// The first event always draws; later ones redraw only when a wait is pending and
				// the reloaded record is at least as new, e.g. mQueryTime 1000 and record time
				// 1000 stops polling and resets both counters.
				if (isFirstShow) {
					initData();
					refreshPageUi();
					isFirstShow = false;
				} else {
					initData();
					if(mCurStatHisItem != null && mQueryTime != 0 && mCurStatHisItem.getTime() >= mQueryTime){
						queryHisTimer(true);
						mMyHandler.removeMessages(UPDATE_DATA_ITEM);
						refreshPageUi();
						mQueryTime = 0;
						mQueryCnt = 0;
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
		// Events 1700–1799 arrive only between onResume and onPause, so the reload above catches
		// up on anything missed while paused.
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1700, 1799);
	}

	@Override
	public void onPause() {
		super.onPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops pending polls so none run after stopping; the counters are left as they were.
		mMyHandler.removeCallbacksAndMessages(null);
	}
}
