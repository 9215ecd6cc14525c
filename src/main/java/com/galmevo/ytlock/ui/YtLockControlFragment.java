/*
 * Control page for a lock slave: four buttons unlock, lock, arm and disarm the device, and a
 * central image shows whether the door is open. Every command goes through
 * mCommCmdHandler.onHappened with KEY_GUARD or KEY_LOCK. Its doAction calls sendGuardCmd or
 * sendLockCmd, which issue the device call and retint the buttons at once. Device events prompt
 * the handler to refresh, and its doRefresh clears the pending-lock flags, reloads mSlave and
 * redraws the page. Unlocking needs a saved password: without one, the set-password page is opened
 * for a result, and the returned password is used to unlock.
 */
package com.galmevo.ytlock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.helper.CommSoundHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.PwdInputDialogFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.common.CommCmdHandler;
import com.galmevo.ytlock.R;
import com.galmevo.ytlock.dev.YtLockSlave;

public class YtLockControlFragment extends BaseFragment implements KitEventHandler {

	// 布防/撤防命令的 key
	private static final int KEY_GUARD = 1;
	// 开关锁命令的 key
	private static final int KEY_LOCK = 2;

	private YtLockSlave mSlave;

	private ImageView mIvLockStatusImg;	// 中间开关锁图片

	private LinearLayout mLlCtrlUnlock; // 解锁 按钮所在的 LinearLayout
	private ImageView mIvCtrlUnlock; 	// 解锁按钮左侧图标
	private TextView mTvCtrlUnlock; 	// 解锁按钮文字

	private LinearLayout mLlCtrlLock; 	// 上锁 按钮所在的 LinearLayout
	private ImageView mIvCtrlLock; 		// 上锁按钮左侧图标
	private TextView mTvCtrlLock;		// 上锁按钮文字

	private LinearLayout mLlCtrlUnguard;// 撤防按钮所在的 LinearLayout
	private ImageView mIvCtrlUnguard;	// 撤防按钮左侧图标
	private TextView mTvCtrlUnguard;	// 撤防按钮文字

	private LinearLayout mLlCtrlGuard; 	// 布防按钮所在的 LinearLayout
	private ImageView mIvCtrlGuard; 	// 布防按钮左侧图标
	private TextView mTvCtrlGuard; 		// 布防按钮文字

	private int mColorGray; 			// 区别于背景的颜色
	private int mColorRed;				// red
	private int mColorGreen;			// green

	/**
	 * Only a successful sendLockCmd sets these flags and only doRefresh clears them, so further
	 * lock or unlock taps are refused until the page refreshes.
	 */
	private boolean mIsLocking = false;		// true即表示正在执行上锁动作, 不允许立即开锁, 避免开关锁冲突。
	private boolean mIsUnLocking = false;	// true即表示正在执行开锁动作, 不允许立即上锁, 避免开关锁冲突。

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int id = v.getId();
		if (R.id.ylck_ctr_unlock_ll == id) { // 开锁
			onClickLock(true);
		} else if (R.id.ylck_ctr_lock_ll == id) { // 关锁
			onClickLock(false);
		} else if (R.id.ylck_ctr_unguard_ll == id) { // 撤防(关闭布防)
			onClickGuard(false);
		} else if (R.id.ylck_ctr_guard_ll == id) { // 布防(打开布防)
			onClickGuard(true);
		}
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.ylck_fragment_control);
	}

	@Override
	protected void initView() {
		mIvLockStatusImg = (ImageView) findViewById(R.id.ylck_status_iv);
		mLlCtrlUnlock = (LinearLayout) findViewById(R.id.ylck_ctr_unlock_ll);
		mIvCtrlUnlock = (ImageView) findViewById(R.id.ylck_ctr_unlock_iv);
		mTvCtrlUnlock = (TextView) findViewById(R.id.ylck_ctr_unlock_tv);
		mLlCtrlLock = (LinearLayout) findViewById(R.id.ylck_ctr_lock_ll);
		mIvCtrlLock = (ImageView) findViewById(R.id.ylck_ctr_lock_iv);
		mTvCtrlLock = (TextView) findViewById(R.id.ylck_ctr_lock_tv);
		mLlCtrlUnguard = (LinearLayout) findViewById(R.id.ylck_ctr_unguard_ll);
		mIvCtrlUnguard = (ImageView) findViewById(R.id.ylck_ctr_unguard_iv);
		mTvCtrlUnguard = (TextView) findViewById(R.id.ylck_ctr_unguard_tv);
		mLlCtrlGuard = (LinearLayout) findViewById(R.id.ylck_ctr_guard_ll);
		mIvCtrlGuard = (ImageView) findViewById(R.id.ylck_ctr_guard_iv);
		mTvCtrlGuard = (TextView) findViewById(R.id.ylck_ctr_guard_tv);

		mColorGreen = ThemeManager.getColor(R.color.comm_green);
		// 取主题的图标着色, 没有时使用默认灰色
		mColorGray = UiShareData.sThemeManager.getColor(
				R.styleable.CustomTheme_color_theme_icon_tint,
				ThemeManager.getColor(R.color.comm_gray));
		mColorRed = ThemeManager.getColor(R.color.comm_red);

		// 设置点击监听器
		setOnClickListener(mLlCtrlUnlock, mLlCtrlLock, mLlCtrlUnguard, mLlCtrlGuard);
	}

	@Override
	protected void initField() {
	}

	@Override
	protected boolean initDatas() {
		// The device must be both a HistoryRecordDev and a YtLockSlave; otherwise false is
		// returned and mSlave keeps its previous value.
		BaseDev baseDev = UiShareData.sApiFactory.getDev(mHandle);
		if (baseDev == null || !(baseDev instanceof HistoryRecordDev) || !(baseDev instanceof YtLockSlave)) {
			return false;
		}
		mSlave = (YtLockSlave) baseDev;
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置密码页面返回保存的密码
		if (-1 == resultCode && data != null) {
			// -1 is the standard RESULT_OK value and any request code is accepted; the password
			// returned under "k.save.pwd" (0 if absent) is sent straight away as an unlock
			// command.
			int password = data.getIntExtra("k.save.pwd", 0);
			mCommCmdHandler.onHappened(KEY_LOCK, new CmdLockData(true, password));
		}
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// Registration happens on resume and is removed in onCompatPause, so events reach
		// onKitEventReceived only between resume and pause.
		ShareData.sKitEventDispatcher.registerEvent(this,
				mHandle, 0, 99);
		ShareData.sKitEventDispatcher.registerEvent(this, mHandle,
				1300, 1399);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onKitEventReceived(int eventID, int handle, int param) {
		UiUtils.Dev.logKitEvent(this, eventID, handle, param);

		// Events 1 to 4 ask the handler for a refresh. A wrong password (1304) forces an immediate
		// refresh before the alert. A missing password (1306) only alerts.
		switch (eventID) {
			case 1:
			case 2:
			case 3:
			case 4:
				mCommCmdHandler.doCmdRefresh();
				break;
			case 1304: // 密码错误
				mCommCmdHandler.doRefreshNow();
				showAlert(getStringSafely(R.string.ylck_ctrl_bad_password));
				break;
			case 1306: // 未设置密码
				showAlert(getStringSafely(R.string.ylck_ctrl_no_set_pwd));
				break;
		}
	}

	@Override
	public void refreshPageUi() {
		super.refreshPageUi();
		// The image follows the door state, the guard buttons follow isGuard, and the lock buttons
		// are reset to green on every refresh.
		refreshLockStatus();		// 刷新门锁状态图片
		refreshCtrlGuardStatus();	// 刷新布防状态
		refreshCtrlNoLockStatus();	// 刷新开关锁状态
	}

	/**
	 * 点击了布防撤防的操作
	 *
	 * @param guard 是否为布防操作
	 */
	private void onClickGuard(boolean guard) {
		if (mSlave == null) {
			return;
		}
		// A request that matches the current guard state only shows an alert and sends nothing;
		// otherwise an alert and a prompt sound come before the command.
		boolean isGuard = mSlave.isGuard();
		if (guard) {
			// 如果已经是布防状态，弹出提示
			if (isGuard) {
				String str = getStringSafely(R.string.ylck_ctrl_status_guard);
				showAlert(str);
				return;
			}
			String str = getStringSafely(R.string.ylck_ctrl_guard);
			showAlert(str);
			// 播放提示音
			CommSoundHelper.getInstance().playSound(7);
		} else {
			// 如果已经是撤防状态，弹出提示
			if (!isGuard) {
				String str = getStringSafely(R.string.ylck_ctrl_status_unguard);
				showAlert(str);
				return;
			}
			String str = getStringSafely(R.string.ylck_ctrl_unguard);
			showAlert(str);
			// 播放提示音
			CommSoundHelper.getInstance().playSound(7);
		}
		// 发送设置布防/撤防的命令
		mCommCmdHandler.onHappened(KEY_GUARD, guard);
	}

	/**
	 * 点击开关锁
	 *
	 * @param unlock 是否为解锁操作
	 */
	private void onClickLock(boolean unlock) {
		if (mSlave == null) {
			return;
		}
		// Either pending flag blocks both directions, so after a lock tap even an unlock tap is
		// refused until doRefresh clears the flag.
		if (mIsLocking) {
			showAlert(getStringSafely(R.string.ylck_ctrl_status_locking));
			return;
		}
		if (mIsUnLocking) {
			showAlert(getStringSafely(R.string.ylck_ctrl_status_unlocking));
			return;
		}

		// 开锁
		if (unlock) {
			// Without a saved password, the set-password page opens with request code 0;
			// onActivityResult then unlocks with the password it returns.
			if (!mSlave.isSavedPwd()) {
				Bundle data = new Bundle();
				data.putInt("bf.k.handle", mHandle);
				SimpleActivity.startFragmentForResult(this, YtLockSetPasswordFragment.class, data, 0);
			} else {
				// 显示输入密码对话框
				showInputPasswordDialog();
			}
		} else { // 上锁
			// Locking sends no password, so 0 is used.
			mCommCmdHandler.onHappened(KEY_LOCK, new CmdLockData(false, 0));
		}
	}

	/**
	 * 刷新是否布防
	 */
	private void refreshCtrlGuardStatus() {
		if (mSlave == null) {
			return;
		}
		// The button that would change the current state is red, and the button matching the
		// current state is gray.
		if (mSlave.isGuard()) {
			// 撤防
			mIvCtrlUnguard.setColorFilter(mColorRed);
			mTvCtrlUnguard.setTextColor(mColorRed);
			// 布防
			mIvCtrlGuard.setColorFilter(mColorGray);
			mTvCtrlGuard.setTextColor(mColorGray);
		} else { // 不在布防状态 (撤防状态)
			// 撤防
			mIvCtrlUnguard.setColorFilter(mColorGray);
			mTvCtrlUnguard.setTextColor(mColorGray);
			// 布防
			mIvCtrlGuard.setColorFilter(mColorRed);
			mTvCtrlGuard.setTextColor(mColorRed);
		}
	}

	/**
	 * 接收开关锁状态刷新(通常是由于开关锁按钮触发的指令, 用户体验上需要立刻作出响应)
	 *
	 * @param unlock 是否是开锁
     */
	private void refreshCtrlLockState(boolean unlock) {
		// 开锁
		if (unlock) {
			// Only the pressed button is grayed; the next page refresh turns it green again
			// through refreshCtrlNoLockStatus.
			mIvCtrlUnlock.setColorFilter(mColorGray);
			mTvCtrlUnlock.setTextColor(mColorGray);
		} else { // 上锁
			mIvCtrlLock.setColorFilter(mColorGray);
			mTvCtrlLock.setTextColor(mColorGray);
		}
	}

	/**
	 * 刷新开关锁状态
	 */
	private void refreshCtrlNoLockStatus() {
		// 解锁
		mIvCtrlUnlock.setColorFilter(mColorGreen);
		// Both lock buttons turn green on every refresh regardless of door state; only sendLockCmd
		// grays one while a command is pending.
		mTvCtrlUnlock.setTextColor(mColorGreen);
		// 上锁
		mIvCtrlLock.setColorFilter(mColorGreen);
		mTvCtrlLock.setTextColor(mColorGreen);
	}

	/**
	 * 刷新设备状态图片
	 */
	private void refreshLockStatus() {
		if (mSlave == null) {
			return;
		}
		// The image follows isDoorOpen rather than the pending flags, so it changes only when the
		// device state is re-read.
		if (mSlave.isDoorOpen()) {
			mIvLockStatusImg.setImageResource(R.drawable.ylck_img_ctrl_unlock);
		} else {
			mIvLockStatusImg.setImageResource(R.drawable.ylck_img_ctrl_locked);
		}
	}

	/**
	 * 发送设置布防/撤防的命令
	 *
	 * @param guard true -- 布防，false -- 撤防
	 * @return 命令发送失败返回false，否则返回true
	 */
	private boolean sendGuardCmd(boolean guard) {
		if (mSlave == null) {
			return false;
		}
		// After a call that returns 0, the button colors are recomputed from isGuard.
		int errCode = mSlave.setGuard(guard);
		if (errCode == 0) {
			// 发送命令后立即刷新按钮的显示状态
			refreshCtrlGuardStatus();
		}

		Log.Activity.d("DEBUG ret = " + errCode + ", onOff = " + guard);
		return true;
	}

	/**
	 * 发送开关锁命令
	 *
	 * @param cmdLock 开关锁操作数据(onOff 为 true 表示开锁)
	 * @return 命令发送失败返回false，否则返回true
	 */
	private boolean sendLockCmd(CmdLockData cmdLock) {
		if (mSlave == null || cmdLock == null) {
			return false;
		}
		// A return of 0 with onOff true (unlock) sets mIsUnLocking, and with false sets
		// mIsLocking, then grays the pressed button; a nonzero errCode leaves the flags and colors
		// unchanged.
		int errCode = mSlave.setLock(cmdLock.onOff, cmdLock.password);
		if (errCode == 0) {
			// 发送命令后立即刷新按钮的显示状态
			mIsLocking = !cmdLock.onOff;
			mIsUnLocking = cmdLock.onOff;
			refreshCtrlLockState(cmdLock.onOff);
		}

		Log.Activity.d("DEBUG ret = " + errCode + ", onOff = " + cmdLock.onOff);
		return true;
	}

	private void showInputPasswordDialog() {
		final PwdInputDialogFragment mPwdInputDialog =
				DialogFactory.buildInputPwdDialog(getStringSafely(R.string.ylck_ctrl_input_pwd_dialog_title));
		// Auto-dismiss is off so that an incomplete entry can be reported while the dialog stays
		// open; the dialog closes only after the unlock command is issued.
		mPwdInputDialog.setAutoDismiss(false);
		mPwdInputDialog.setNegativeMsg(R.string.common_cancel);
		mPwdInputDialog.setPositiveMsg(R.string.bsvw_comm_ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 密码没有输入完整时提示
						if (!mPwdInputDialog.isInputFinished()) {
							String msg = getStringSafely(R.string.ylck_set_pwd_not_input_finished);
							showAlert(msg);
							return;
						}

						// 发起开锁指令
						int passwordNum = mPwdInputDialog.getPasswordNumber();
						mCommCmdHandler.onHappened(KEY_LOCK, new CmdLockData(true, passwordNum));

						mPwdInputDialog.dismiss();
					}
				});
		mPwdInputDialog.show(this);
	}

	/**
	 * 操作开关锁的封装类
	 */
	private class CmdLockData {
		boolean onOff; 	// 是否是开锁的操作
		int password;	// 输入的密码数字

		CmdLockData(boolean onOff, int password) {
			this.onOff = onOff;
			this.password = password;
		}
	}

	/**
	 * Clicks, dialog input and activity results all send commands through onHappened. doAction
	 * dispatches by key and casts data, so KEY_GUARD must carry a Boolean and KEY_LOCK a
	 * CmdLockData.
	 */
	private CommCmdHandler mCommCmdHandler = new CommCmdHandler() {

		@Override
		public void doAction(int key, boolean enter, Object data) {
			switch (key) {
				case KEY_GUARD:
					boolean guard = (Boolean) data;
					sendGuardCmd(guard);
					break;
				case KEY_LOCK:
					CmdLockData cmdLock = (CmdLockData) data;
					sendLockCmd(cmdLock);
					break;
			}
		}

		@Override
		public void doRefresh() {
			// Clearing both flags here re-enables the lock buttons. initDatas then re-fetches the
			// device by handle, and the page redraws only if it is still active.
			mIsLocking = false;
			mIsUnLocking = false;
			if (initDatas() && isPageActive()) {
				refreshPageUi(false);
			}
		}
	};

}
