/*
 * Drives an air-conditioner control page for either one Wukong device or a branch group, keeping
 * the list of panel, temperature-progress and control items in step with the device's local state.
 * initDatas picks the device whose state is shown and the AcCtrlInterface that commands are sent
 * through. onFirstRefreshPageUi creates the panel and progress items, and refreshPageUi later
 * reuses them. Clicks first advance local state and redraw, then hand the command id to
 * mCmdHandler, and the ctrl* overrides read the already-advanced value back from mWukongDev. Ids
 * above 4096 stand for masked custom IR keys and 4096 is the learn entry; long clicks open
 * same-code adjustment or key-edit dialogs.
 */
package com.galmevo.wukong.ui.ui60;

import android.view.View;

import com.galmevo.base.api.BranchDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.commonaircon.ui.TmcCtrl60Fragment;
import com.galmevo.commonaircon.ui.holder60.Tmc60CtrlData;
import com.galmevo.commonaircon.ui.holder60.TmcPanel60Data;
import com.galmevo.commonaircon.ui.holder60.TmcProgress60Data;
import com.galmevo.timer.ui.CommTimerListFragment;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.progress.ColorfulProgressView;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerHelper;
import com.galmevo.wukit.tools.helper.shortcut.ShortcutPowerImpl;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.dev.WukongBranch;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.dev.WukongENHDev;
import com.galmevo.wukong.event.WukongKeyLearnHelper;
import com.galmevo.wukong.ui.learn.WukongLearnFragment;
import com.galmevo.wukong.ui.learn.WukongLearnIrCodeFragment;
import com.galmevo.wukong.ui.match.WukongEditInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class WukongCtrl60Fragment extends TmcCtrl60Fragment implements ShortcutPowerHelper.ShortcutPowerUiCallBack {
	// 组数据对象
	private WukongDev mWukongDev;
	/**
	 * Taken from the branch in group mode and from the device otherwise; refreshPanel and
	 * initOrRefreshCtrlItems dereference it without a null check.
	 */
	private ShortcutPowerImpl mShortcutPowerImpl;
	/**
	 * The branch itself in group mode, or the single device, so commands go through whichever
	 * object initDatas picked.
	 */
	private AcCtrlInterface mWukongCtrlImpl;
	// 数据对象
	private TmcPanel60Data mPanelData;
	private TmcProgress60Data mProgressData;
	/**
	 * Cache of fixed control items keyed by their command id, so repeated refreshes reuse the same
	 * objects; custom-key items are never stored here.
	 */
	private List<Tmc60CtrlData> mCtrlDatas = new ArrayList<>();

	private ShortcutPowerHelper mShortcutPowerHelper;
	private CommSoundHelper mCommSoundHelper;

	@Override
	protected void ctrlPower(Object extraObj) {
		// Sends the power value already flipped by changeLocalDataAndRefreshUi, not the value from
		// before the click.
		mWukongCtrlImpl.setPower(mWukongDev.getPower());
	}

	@Override
	protected void ctrlTemp(Object extraObj) {
		// extraObj must be an Integer, and the byte cast keeps only the low 8 bits, so values
		// outside -128..127 wrap.
		int temp = (int) extraObj;
		mWukongCtrlImpl.setTemp((byte) temp);
	}

	@Override
	protected void ctrlMode(Object extraObj) {
		mWukongCtrlImpl.setMode(mWukongDev.getMode());
	}

	@Override
	protected void ctrlWindSpeed(Object extraObj) {
		mWukongCtrlImpl.setWind(mWukongDev.getWind());
	}

	@Override
	protected void ctrlWindDirect(Object extraObj) {
		mWukongCtrlImpl.setWindDirect(mWukongDev.getWindDirect());
	}

	@Override
	protected void ctrlShortcut(Object extraObj) {
		// The helper receives the current power state to decide what shortcut action applies.
		mShortcutPowerHelper.onHappendShortcutPower(mWukongDev.getPower());
	}

	@Override
	protected void ctrlCustomKey(int cmd, Object extraObj) {
		ctrlCustomKeyCmd(cmd);
	}

	@Override
	protected void ctrlTimer(Object extraObj) {
		// Timers are refused for group control and the timer list is opened only for a single
		// device handle.
		if (isGroupControl()) {
			showAlert(getStringSafely(R.string.bsvw_branch_not_support));
			return;
		}
		CommTimerListFragment.showThisPage(this, mHandle);
	}


	@Override
	protected boolean initDatas() {
		// Returns false when no device can be resolved; in the branch case mWukongCtrlImpl and
		// mShortcutPowerImpl are still set even if the prime device is null.
		BranchDev branchDev = getBranchDev();
		WukongDev speedDev = null;

		if (branchDev instanceof WukongBranch) {
			WukongBranch speedHost = (WukongBranch) branchDev;
			speedDev = speedHost.getPrimeDev();
			mShortcutPowerImpl = speedHost.getShortcutPowerImpl();
			mWukongCtrlImpl = speedHost;
			if (speedDev != null) {
				mWukongDev = speedDev;
			}
		} else {
			// 获取单个设备
			speedDev = (WukongDev) UiShareData.sApiFactory.getDev(mHandle);
			if (speedDev != null) {
				mWukongDev = speedDev;
				mShortcutPowerImpl = mWukongDev.getShortcutPowerImpl();
				mWukongCtrlImpl = speedDev;
			}
		}
		return speedDev != null;
	}

	@Override
	protected void initField() {
		mCommSoundHelper = CommSoundHelper.getInstance();
		mShortcutPowerHelper = new ShortcutPowerHelper();
		// Registers this fragment for shortcut timer updates delivered to updateShortcutTimerUi.
		mShortcutPowerHelper.setUiCallBack(this);
		setTitle(R.string.wukg_device_name);
	}

	@Override
	protected void initView() {
		super.initView();
		// The "not controllable" error bar is only evaluated for a single device, never for a
		// group.
		if (!isGroupControl()) {
			setCtrlPanelSupportUi();
		}
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		// Pausing drops event 1408 and the shortcut callback so no UI updates arrive while hidden;
		// onCompatResume restores both.
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
		mShortcutPowerHelper.setUiCallBack(null);
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		if (!isGroupControl()) {
			// Only single devices listen for kit event 1408, which opens the edit-info page.
			ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1408);
		}
		mShortcutPowerHelper.setUiCallBack(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards against the helper never having been created by initField.
		if (mShortcutPowerHelper != null) {
			mShortcutPowerHelper.release();
			mShortcutPowerHelper.setUiCallBack(null);
		}
	}

	/**
	 * Builds the list in display order: panel, temperature progress, then control items;
	 * refreshPageUi relies on mPanelData and mProgressData created here.
	 */
	@Override
	protected void onFirstRefreshPageUi() {
		super.onFirstRefreshPageUi();

		List<BaseHolderData> datas = new ArrayList<>();
		// 加入面板数据
		mPanelData = new TmcPanel60Data();
		refreshPanel();
		datas.add(mPanelData);
		// 加入进度数据
		mProgressData = new TmcProgress60Data();
		refreshProgress();
		// 控制占比
		mProgressData.mItemSpanSize = 3;
		mProgressData.mListener = new TmcProgress60Data.OnProgressListener() {
			@Override
			public void onProgress(ColorfulProgressView view, float value, boolean fromUser) {
				// Only user drags play a sound and send command 7; programmatic changes still
				// update local state. Dragging to 26 sends onHappened(7, 26), stores 26 locally
				// and shows 26 on the panel.
				if (fromUser) {
					mCommSoundHelper.playSound(4);
					mCmdHandler.onHappened(7, (int) value);

				}
				mWukongDev.changeLocalTemp((int) value);
				mPanelData.setCurTemp((int) value);
				mPanelData.notifyDataChanged();
			}
		};
		datas.add(mProgressData);
		//加入控制item
		initOrRefreshCtrlItems(datas);

		updateListDatas(datas);
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();

		List<BaseHolderData> datas = new ArrayList<>();

		// Lets the base class react if the device is offline before items are rebuilt from its
		// state.
		checkDevOffline(mWukongDev);

		// Reuses the item objects from onFirstRefreshPageUi, so this must not run before the first
		// refresh or mPanelData is null.
		refreshPanel();
		datas.add(mPanelData);

		refreshProgress();
		datas.add(mProgressData);

		initOrRefreshCtrlItems(datas);

		updateListDatas(datas);
	}

	@Override
	public void onItemClick(View v, final BaseHolderData itemData) {
		// mOriData must be an Integer command id, or the cast throws.
		final int cmd = (int) itemData.mOriData;

		// Sound is played before local state changes, so the power sound reflects the state before
		// the toggle.
		handleSoundPlay(cmd);

		// Custom and learn keys skip local state changes and mCmdHandler and are handled entirely
		// in ctrlCustomKeyCmd.
		if (cmd >= 4096) {// 自定义按键
			ctrlCustomKeyCmd(cmd);
		} else {
			changeLocalDataAndRefreshUi(cmd, itemData.extraObj);
			mCmdHandler.onHappened(cmd, itemData.extraObj);
		}
	}

	@Override
	public boolean onItemLongClick(View v, BaseHolderData itemData) {
		if (itemData.mOriData instanceof Integer == false) {
			return false;
		}

		if (isGroupControl()) {
			return false;
		}

		boolean handle = false;
		final int cmd = (int) itemData.mOriData;
		// Strictly above 4096, so the learn entry itself is never editable.
		if (cmd > 4096) {
			showLearnKeyEditDialog(getKeyIdFromMaskedId(cmd));
			handle = true;
		} else if (cmd == 2) {
			// 处理同码电源调整
			handle = mWukongDev.isSameCodePower();
			if (handle) {
				showAdjustPowerDialog();
			}
		} else if (cmd == 3) {
			// 处理同码摇风调整
			handle = mWukongDev.isSameCodeWindDirect();
			if (handle) {
				showAdjustWindDirectDialog();
			}
		}
		return handle;
	}

	@Override
	public void updateShortcutTimerUi(boolean isOpenOrClose, int time) {
		// Called back by ShortcutPowerHelper to show the shortcut timer on the panel.
		mPanelData.setAcShortTimer(isOpenOrClose, time);
		mPanelData.notifyDataChanged();
	}


	@Override
	public void onKitEventReceived(int kitEventID, int arg1, int arg2) {
		super.onKitEventReceived(kitEventID, arg1, arg2);
		UiUtils.Dev.logKitEvent(this, kitEventID, arg1, arg2);
		
		switch (kitEventID) {
			case 1408:
				WukongEditInfoFragment.showThisPage(getContext(), mHandle, true);
				break;

			default:
				break;
		}
	}

	// ***************************************************************************************

	/**
	 * 刷新面板item数据
	 */
	private void refreshPanel() {
		// Copies the device's current state into the panel item; humidity is set only for
		// WukongENHDev.
		mPanelData.setPower(mWukongDev.getPower());
		mPanelData.setCurTemp(mWukongDev.getTemp());
		mPanelData.setAcMode(mWukongDev.getMode());
		mPanelData.setAcRoomTemp((int)mWukongDev.getRoomTemp());
		if (mWukongDev instanceof WukongENHDev)
		{
			mPanelData.setHumDesc(UiUtils.TempHum.getHumDesc(mWukongDev.getRoomHum()));
		}

		// Shortcut state is pushed to the helper only when the feature is supported, which can in
		// turn call updateShortcutTimerUi.
		if (mShortcutPowerImpl.isSupportShortcutPower()) {
			mShortcutPowerHelper.updateShortcutPower(mWukongDev.getPower(), mShortcutPowerImpl);
		}

		// 0 shows no lock icon, 1 shows the plain lock icon and any other non-zero value shows the
		// power variant.
		mPanelData.mChildLockRes = mWukongDev.getChildLock() != 0 ? getChildLockIcRid(mWukongDev.getChildLock()) : 0;
		mPanelData.notifyDataChanged();
	}
	
	/**
	 * 儿童锁模式ic
	 */
	private int getChildLockIcRid(byte childLock) {
		return childLock == 1 ? R.drawable.cmac_ic_mode_childlock_ic: R.drawable.cmac_ic_mode_childlock_ic_power;
	}

	/**
	 * 刷新进度数据
	 */
	private void refreshProgress() {
		mProgressData.setAcState(mWukongDev.getPower(), mWukongDev.getTemp(), mWukongDev.getMode());
		mProgressData.notifyDataChanged();
	}

	/**
	 * 初始化或刷新控制item
	 */
	private void initOrRefreshCtrlItems(List<BaseHolderData> datas) {
		//左上键
		Tmc60CtrlData shortcutItem = getCtrlDataFromList(1);
		// Shortcut item is disabled when the device lacks shortcut power support.
		shortcutItem.mEnable = mShortcutPowerImpl.isSupportShortcutPower();
		shortcutItem.setIc(getWkCtrlPanelIc(1));
		datas.add(shortcutItem);
		//右上键
		Tmc60CtrlData powerItem = getCtrlDataFromList(2);
		datas.add(powerItem);
		//左下
		Tmc60CtrlData windDirectItem = getCtrlDataFromList(3);
		// Wind-direct item shows active only when power is on and wind direct equals 1.
		windDirectItem.setAcState(mWukongDev.getPower(), mWukongDev.getPower(),
				mWukongDev.getPower() && mWukongDev.getWindDirect() == 1, mWukongDev.getMode());
		datas.add(windDirectItem);
		//右下键
		setTimePosition(datas);
		//模式
		Tmc60CtrlData modeItem = getCtrlDataFromList(5);
		modeItem.setAcState(mWukongDev.getPower(), mWukongDev.getPower(), false, mWukongDev.getMode());
		datas.add(modeItem);
		//风速
		Tmc60CtrlData windSpeedItem = getCtrlDataFromList(6);
		windSpeedItem.setAcState(mWukongDev.getPower(), mWukongDev.getPower(), false, mWukongDev.getMode());
		datas.add(windSpeedItem);

		setCustomKeyItem(datas);

	}

	/**
	 * 设置面板可控与否的ui
	 */
	private void setCtrlPanelSupportUi() {
		// Devices that cannot be controlled get a fixed, dimmed error bar over the page.
		if (!mWukongDev.isSupportControl()) {
			setErrorInfoEnable(true);
			getErrorInfoBar().setFixErrorInfo(getStringSafely(R.string.cmac_web_ctrl));
			setErrorInfoDimEnable(true, null);
		}
	}

	/**
	 * Lets the user correct the assumed power state of a same-code device; the choice is
	 * identified by comparing the clicked text with the same string resources.
	 */
	private void showAdjustPowerDialog() {
		String title = getStringSafely(R.string.wukg_match_same_power_title);
		String on = getStringSafely(R.string.wukg_match_set_power_on);
		String off = getStringSafely(R.string.wukg_match_set_power_off);
		StripDialogFragment stripDialog = DialogFactory.buildStripDialog(title,
				new String[] { on, off },
				new int[] { getColor(R.color.bsvw_strip_text), getColor(R.color.bsvw_strip_text) });
		stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				// Non-admin users can open the dialog but the choice is ignored.
				if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
					return;
				}

				if (getStringSafely(R.string.wukg_match_set_power_on).equals(text)) {
					mWukongDev.wukongOnoffAdjust(true);
				} else if (getStringSafely(R.string.wukg_match_set_power_off).equals(text)) {
					mWukongDev.wukongOnoffAdjust(false);
				}
			}
		});
		stripDialog.show(this);
	}

	private void showAdjustWindDirectDialog() {
		String title = getStringSafely(R.string.cmac_wind_mode_adjust);
		String on = getStringSafely(R.string.wukg_adjust_wind_direct_on);
		String off = getStringSafely(R.string.wukg_adjust_wind_direct_off);
		StripDialogFragment stripDialog = DialogFactory.buildStripDialog(title,
				new String[]{on, off},
				new int[]{getColor(R.color.bsvw_strip_text), getColor(R.color.bsvw_strip_text)});
		stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
					return;
				}

				if (getStringSafely(R.string.wukg_adjust_wind_direct_on).equals(text)) {
					mWukongDev.wukongAdjustFanState(true);
				} else if (getStringSafely(R.string.wukg_adjust_wind_direct_off).equals(text)) {
					mWukongDev.wukongAdjustFanState(false);
				}
			}
		});
		stripDialog.show(this);
	}

	/**
	 * 自定义按键及学习按键
	 */
	private void setCustomKeyItem(List<BaseHolderData> datas) {
		// Loop starts at index 1 because setTimePosition already put key 0 in the bottom-right
		// slot. With 3 keys, key 0 sits in the slot, keys 1 and 2 follow, then the learn item.
		// With no keys nothing is added, since the slot already holds the learn item.
		if (mWukongDev.isSupportSnapshotLearn() && !isGroupControl()) {
			ClibWukongIrKey[] customKeys = mWukongDev.getAllIrKeys();
			if (customKeys == null || customKeys.length < 1) {
				return;
			}
			for (int i = 1; i < customKeys.length; i++) {
				datas.add(buildCustomKey(customKeys[i]));
			}
			Tmc60CtrlData learnItem = getCtrlDataFromList(4096);
			learnItem.mEnable = true;
			datas.add(learnItem);
		}
	}

	/**
	 * 右下角按键
	 */
	private void setTimePosition(List<BaseHolderData> datas) {
		// Bottom-right slot holds the first custom key, or the learn entry when there are no keys,
		// or the timer item (4) when snapshot learning is unsupported or in group mode.
		ClibWukongIrKey[] customKeys = mWukongDev.getAllIrKeys();
		Tmc60CtrlData timerLearnItem = null;
		if (mWukongDev.isSupportSnapshotLearn() && !isGroupControl()) {
			if (customKeys != null && customKeys.length > 0) {
				timerLearnItem = buildCustomKey(customKeys[0]);
			} else {
				timerLearnItem = getCtrlDataFromList(4096);
				timerLearnItem.mEnable = true;
			}
		} else {
			timerLearnItem = getCtrlDataFromList(4);
			timerLearnItem.mEnable = true;
		}
		datas.add(timerLearnItem);
	}

	/**
	 * Returns the cached item for cmdId with its icon and state refreshed, or creates, configures
	 * and caches a new one.
	 */
	private Tmc60CtrlData getCtrlDataFromList(int cmdId) {
		for (Tmc60CtrlData ctrlItem : mCtrlDatas) {
			// Every cached mOriData is an Integer set by this method, so the cast is valid.
			if ((int) ctrlItem.mOriData == cmdId) {
				ctrlItem.setIc(getWkCtrlPanelIc(cmdId));
				ctrlItem.notifyDataChanged();
				ctrlItem.setAcState(mWukongDev.getPower(), true, false, mWukongDev.getMode());
				return ctrlItem;
			}
		}
		Tmc60CtrlData ctrlItem = new Tmc60CtrlData();
		// 电源和摇风按键支持长按同码调整
		if (cmdId == 2 || cmdId == 3) {
			ctrlItem.mItemLongClickListener = this;
		}
		ctrlItem.mOriData = cmdId;
		ctrlItem.setIc(getWkCtrlPanelIc(cmdId));
		ctrlItem.mItemClickListener = this;
		ctrlItem.setAcState(mWukongDev.getPower(), true, false, mWukongDev.getMode());
		mCtrlDatas.add(ctrlItem);
		return ctrlItem;
	}

	private int getWkCtrlPanelIc(int cmdId) {
		// Icon depends on both power and wind speed, so it is recomputed on every refresh.
		return super.getAcCtrlPanelIc(cmdId, mWukongDev.getPower(), mWukongDev.getWind());
	}

	private void handleSoundPlay(int currentCmd) {
		if (currentCmd == 2) {
			int keyId = mWukongDev.getPower() ? 2 : 3;
			mCommSoundHelper.playSound(keyId);
		} else if (currentCmd != 7) {
			mCommSoundHelper.playSound(4);
		}
	}

	/**
	 * 本地环境数据刷新
	 */
	private void changeLocalDataAndRefreshUi(int cmd, Object extraObj) {
		// Toggle commands advance local state and redraw the whole page; temperature only stores
		// the value, since the progress listener already updates the panel.
		switch (cmd) {
			case 2:
				mWukongDev.changeNextPower();
				refreshPageUi();
				break;
			case 6:
				mWukongDev.changeNextWind();
				refreshPageUi();
				break;
			case 5:
				mWukongDev.changeNextMode();
				refreshPageUi();
				break;
			case 7:
				mWukongDev.changeLocalTemp((int) extraObj);
				break;
			case 3:
				mWukongDev.changeNextWindDirect();
				refreshPageUi();
				break;
			default:
				break;
		}
	}

	private void ctrlCustomKeyCmd(int cmd) {
		if (cmd == 4096) {
			showLearnDialog();
		} else if (cmd > 4096) {
			// Recovers the device key id from the masked command id produced by maskCustomKeyId.
			byte keyId = getKeyIdFromMaskedId(cmd);
			ClibWukongIrKey key = mWukongDev.getIrKeyById(keyId);
			if (key == null) {
				return;
			}
			// Learnt keys send their code directly; unlearnt keys open the IR learning page
			// instead.
			if (key.isLearntKey()) { // 已学习成功直接发控制
				mWukongDev.wukongCtrlLearntKey(keyId);
			} else { // 学习页面
				showLearnIrCodePage(key.mId);
			}
		}
	}

	/**
	 * Custom-key items are built fresh on each refresh rather than cached, with both click and
	 * long-click handled by this fragment.
	 */
	private Tmc60CtrlData buildCustomKey(ClibWukongIrKey item) {
		int maskId = maskCustomKeyId(item.getId());
		Tmc60CtrlData ctrlItem = new Tmc60CtrlData();
		ctrlItem.setAcState(mWukongDev.getPower(), true, false, mWukongDev.getMode());
		ctrlItem.setDesc(item.getName());
		ctrlItem.mOriData = maskId;
		ctrlItem.mItemClickListener = this;
		ctrlItem.mItemLongClickListener = this;
		return ctrlItem;
	}

	private void showLearnDialog() {
		String[] itemTexts = {
				getStringSafely(R.string.wukg_learn_dialog_title),
				getStringSafely(R.string.wukg_learn_dialog_wait_title)
		};
		StripDialogFragment stripDialog = DialogFactory.buildStripDialog(null,
				itemTexts,
				new int[]{getColor(R.color.bsvw_strip_text), getColor(R.color.bsvw_strip_text)});
		stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				// Key limit is checked before either learn option proceeds.
				if (mWukongDev.isKeysNumOutOffLimit()) {
					showAlert(getStringSafely(R.string.wukg_learn_dialog_out_of_limit));
					return;
				}
				WukongKeyLearnHelper.Action action = null;
				if (getStringSafely(R.string.wukg_learn_dialog_title).equals(text)) {
					action = WukongKeyLearnHelper.Action.LEARN_IR_OR_NAME;
				} else if (getStringSafely(R.string.wukg_learn_dialog_wait_title).equals(text)) {
					action = WukongKeyLearnHelper.Action.SNAPSHOT;
				}
				// Key id 0 is passed because a new key is being created.
				showModifyKeyPage(action, (byte)0);
			}
		});
		stripDialog.setColorCancel(getColor(R.color.bsvw_strip_text));
		stripDialog.show(this);
	}

	private void showModifyKeyPage(WukongKeyLearnHelper.Action action, byte keyId) {
		WukongKeyLearnHelper helper = WukongKeyLearnHelper.buildInstance(mHandle, action, keyId);
		if (helper != null) {
			WukongLearnFragment.showThisPage(getContext(), helper);
		}
	}

	private void showLearnKeyEditDialog(final byte keyId) {
		ClibWukongIrKey customKey = mWukongDev.getIrKeyById(keyId);
		if (customKey == null) {
			return;
		}
		String[] menus = null;
		int[] colors = null;
		// Snapshot shortcut keys get no relearn option, only rename and delete.
		if (customKey.isSnapShortcutKey()) {
			menus = new String[]{
					getStringSafely(R.string.wukg_edit_learn_key_name),
					getStringSafely(R.string.common_delete)
			};
			colors = new int[]{getColor(R.color.bsvw_strip_text), getColor(R.color.comm_red)};
		} else {
			menus = new String[]{
					getStringSafely(R.string.wukg_edit_learn_key_name),
					getStringSafely(R.string.wukg_edit_learn_key_relearn),
					getStringSafely(R.string.common_delete)
			};
			colors = new int[]{
					getColor(R.color.bsvw_strip_text),
					getColor(R.color.bsvw_strip_text),
					getColor(R.color.comm_red)
			};
		}

		StripDialogFragment stripDialog = DialogFactory.buildStripDialog(null, menus, colors);
		stripDialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClick(String text) {
				if (getStringSafely(R.string.common_delete).equals(text)) {
					mWukongDev.wukongDeleteKey(keyId);
				} else if (getStringSafely(R.string.wukg_edit_learn_key_name).equals(text)) {
					showModifyKeyPage(WukongKeyLearnHelper.Action.LEARN_IR_OR_NAME, keyId);
				} else if (getStringSafely(R.string.wukg_edit_learn_key_relearn).equals(text)) {
					// Relearning requires admin permission.
					if (!PermissionManager.checkPermission(PermissionLevel.ADMIN))
					{return;}
					showLearnIrCodePage(keyId);
				}
			}
		});
		stripDialog.setColorCancel(getColor(R.color.bsvw_strip_text));
		stripDialog.show(this);
	}

	private void showLearnIrCodePage(byte keyId) {
		// Learning page opens only when the helper could be built for this handle and key.
		WukongKeyLearnHelper helper = WukongKeyLearnHelper.buildInstance(mHandle, WukongKeyLearnHelper.Action.LEARN_IR, keyId);
		if (helper != null) {
			WukongLearnIrCodeFragment.showThisPage(getContext(), helper);
		}
	}
}
