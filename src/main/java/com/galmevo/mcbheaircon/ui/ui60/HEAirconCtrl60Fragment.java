/*
 * Drives the 60-style control page for the air conditioner: it looks the device up by handle and
 * builds a list of a temperature panel, a progress slider and six control buttons, redrawn from
 * the device's power flag. The first refresh creates the panel and slider, and later refreshes
 * reuse them, so refreshPageUi needs onFirstRefreshPageUi to have run first. Clicks play a sound,
 * update local state and pass the control id to mCmdHandler. Kit events are subscribed between
 * resume and pause.
 */
package com.galmevo.mcbheaircon.ui.ui60;

import android.view.View;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.mcbheaircon.R;
import com.galmevo.mcbheaircon.dev.HEAirconSlave;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;

import java.util.ArrayList;
import java.util.List;

public class HEAirconCtrl60Fragment extends TmcCtrl60Fragment {

	private HEAirconSlave mHeDev;
	private AcCtrlInterface mHeCtrlImpl;
	/**
	 * Button data cached by mOriData id and filled by getCtrlDataFromList, so each id keeps one
	 * object across refreshes.
	 */
	private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();
	private CommSoundHelper mCommSoundHelper;

	private TmcPanel60Data mPanelData;
	private TmcProgress60Data mProgressData;

	@Override
	protected boolean initDatas() {
		// A missing device makes initDatas return false and leaves both references unset; the same
		// object serves as both device and control interface.
		HEAirconSlave dev = (HEAirconSlave) UiShareData.sApiFactory.getDev(mHandle);
		if (dev != null) {
			mHeDev = dev;
			mHeCtrlImpl = dev;
		}
		return dev != null;
	}

	@Override
	protected void initField() {
		mCommSoundHelper = CommSoundHelper.getInstance();

		setTitle(R.string.heac_device_name);
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// Pairs with the unregister in onCompatPause, so events arrive only while the page is
		// resumed.
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void ctrlPower(Object extra) {
		// Requests the opposite of the cached power flag.
		mHeCtrlImpl.setPower(!mHeDev.getPower());
	}

	@Override
	protected void ctrlTemp(Object extra) {
		float temp = (float)extra;
	}

	@Override
	protected void onFirstRefreshPageUi() {
		super.onFirstRefreshPageUi();
		List<BaseHolderData> datas = new ArrayList<>();

		mPanelData = new TmcPanel60Data();
		refreshPanel();
		datas.add(mPanelData);

		mProgressData = new TmcProgress60Data();
		refreshProgress();
		mProgressData.mItemSpanSize = 3;
		// User drags play a sound and send control id 7 with the new value, and programmatic
		// changes skip both; every change copies the value into the panel's current temperature.
		mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
			@Override
			public void onProgress(ColorfulProgressView progressView, float progress, boolean byUser) {
				if (byUser) {
					mCommSoundHelper.playSound(4);
					mCmdHandler.onHappened(7, progress);
				}
				mPanelData.setCurTemp(progress);
				mPanelData.notifyDataChanged();
			}
		};
		datas.add(mProgressData);

		initOrRefreshCtrlItems(datas);

		updateListDatas(datas);
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();
		checkDevOffline(mHeDev);
		List<BaseHolderData> datas = new ArrayList<>();

		// Keeps the same order as the first build (panel, slider, then buttons) and reuses the
		// same objects.
		refreshPanel();
		datas.add(mPanelData);

		refreshProgress();
		datas.add(mProgressData);

		initOrRefreshCtrlItems(datas);

		updateListDatas(datas);
	}

	private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
		// Buttons are added as ids 1 to 6; every id except 2 is forced disabled on each refresh.
		Tmc60CtrlData ctrl1 = getCtrlDataFromList(1);
		ctrl1.mEnable = false;
		ctrl1.setIc(getWkCtrlPanelIc(1));
		datas.add(ctrl1);

		datas.add(getCtrlDataFromList(2));

		Tmc60CtrlData ctrl3 = getCtrlDataFromList(3);
		ctrl3.mEnable = false;
		datas.add(ctrl3);

		Tmc60CtrlData ctrl4 = getCtrlDataFromList(4);
		ctrl4.mEnable = false;
		datas.add(ctrl4);

		Tmc60CtrlData ctrl5 = getCtrlDataFromList(5);
		ctrl5.mEnable = false;
		datas.add(ctrl5);

		Tmc60CtrlData ctrl6 = getCtrlDataFromList(6);
		ctrl6.mEnable = false;
		datas.add(ctrl6);
	}

	@Override
	public void onItemClick(View view, BaseHolderData data) {
		// mOriData must hold an Integer. The sound plays before the custom check, so custom keys,
		// including an id equal to the mask, still make a sound but skip the callback.
		int ctrlId = (int) data.mOriData;
		
		handleSoundPlay(ctrlId);
		
		// 自定义按键不需要回调
		if (ctrlId >= SF_CTRL_TYPE_CUSTOM_MASK) {
			return;
		}
		
		changeLocalDataAndRefreshUi(ctrlId, data.extraObj);
		mCmdHandler.onHappened(ctrlId, data.extraObj);
	}
	@Override
	public boolean onItemLongClick(View view, BaseHolderData data) {
		// Long press is accepted only for Integer ids strictly above the mask and never in group
		// control; an id equal to the mask returns false here, while a click treats it as custom.
		if (!(data.mOriData instanceof Integer)) {
			return false;
		}
		if (isGroupControl()) {
			return false;
		}
		return ((Integer) data.mOriData) > SF_CTRL_TYPE_CUSTOM_MASK;
	}

	/**
	 * 温湿度数据
	 */
	private void refreshPanel() {
		// The current temperature is fixed at 16 and the mode at 0; only power comes from the
		// device.
		mPanelData.setPower(mHeDev.getPower());
		mPanelData.setCurTemp(16);
		mPanelData.setAcMode((byte) 0);
		mPanelData.notifyDataChanged();
	}

	/**
	 * 进度条数据
	 */
	private void refreshProgress() {
		// Uses the same fixed 16 and 0 as the panel, so both widgets agree.
		mProgressData.setAcState(mHeDev.getPower(), (byte) 16,
				(byte) 0);
		mProgressData.notifyDataChanged();
	}

	@Override
	protected void ctrlCustomKey(int ctrlId, Object extra) {

	}

	/**
	 * 按键声音播放
	 *
	 * @param ctrlId 按键ID
	 */
	private void handleSoundPlay(int ctrlId) {
		switch (ctrlId) {
			case 2:
				// This runs before the toggle in changeLocalDataAndRefreshUi, so the sound is
				// picked from the state before the change: on plays 2, off plays 3.
				mCommSoundHelper.playSound(mHeDev.getPower() ? 2 : 3);
				break;

			// 温度调节的声音由进度条回调播放
			case 7:
				break;

			default:
				mCommSoundHelper.playSound(4);
		}
	}

	/**
	 * 改变临时数据并刷新界面显示
	 *
	 * @param ctrlId 按键ID
	 * @param arg    参数
	 */
	private void changeLocalDataAndRefreshUi(int ctrlId, Object arg) {
		switch (ctrlId) {
			case 2:
				// 切换开关状态并刷新界面
				mHeCtrlImpl.setPower(!mHeDev.getPower());
				refreshPageUi();
				break;
		}
	}

	/**
	 * 获取按键数据对象, 如果已存在直接返回其对象的引用。如果不存在先创建, 在加入到容器中，最后返回新建的引用
	 *
	 * @param ctrlId 控制项id
	 * @return {@link Tmc60CtrlData}类型的引用
	 */
	private Tmc60CtrlData getCtrlDataFromList(int ctrlId) {
		for (Tmc60CtrlData data : mCtrlDatas) {
			// A cached entry gets its icon and state refreshed for the current power before it is
			// returned, so a second call with 4 returns the object the first call created.
			if ((int) data.mOriData == ctrlId) {
				data.setIc(getWkCtrlPanelIc(ctrlId));
				data.notifyDataChanged();
				data.setAcState(mHeDev.getPower(), true, false, (byte) 0);
				return data;
			}
		}

		Tmc60CtrlData ctrlData = new Tmc60CtrlData();
		if (ctrlId == 2 || ctrlId == 3) {
			// 这两个按键支持长按
			ctrlData.mItemLongClickListener = this;
		}
		ctrlData.mOriData = ctrlId;
		ctrlData.setIc(getWkCtrlPanelIc(ctrlId));
		ctrlData.mItemClickListener = this;
		ctrlData.setAcState(mHeDev.getPower(), true, false, (byte) 0);
		mCtrlDatas.add(ctrlData);
		return ctrlData;
	}

	/**
	 * 获取空调按键图标
	 *
	 * @param ctrlId 按键id
	 * @return 空调按键图标
	 */
	private int getWkCtrlPanelIc(int ctrlId) {
		// The icon varies with power, and the mode is fixed at 0.
		return getAcCtrlPanelIc(ctrlId, mHeDev.getPower(), (byte) 0);
	}

}
