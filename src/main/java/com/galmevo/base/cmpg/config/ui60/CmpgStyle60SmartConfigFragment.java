/*
 * Runs the Wi-Fi provisioning screen. It reads the phone's current SSID, restores a remembered
 * password, checks the input, then runs a multi-config pass and, if that times out, an AP-config
 * pass through one SmartConfigHelper. Progress arrives as kit events, which are registered in
 * doStartConfig and unregistered in stopSearch or onDestroy, and onKitEventReceived sends each one
 * to the timer, failure, login, success or timeout handler. The AP pass needs the write-settings
 * permission; when it is missing, a dialog opens the settings page, and two flags let
 * onCompatResume continue only after the page has really stopped and come back.
 */
package com.galmevo.base.cmpg.config.ui60;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.R;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.cmpg.config.CmpgConfigTypeFragment;
import com.galmevo.base.cmpg.config.CmpgProbListFragment;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.MsgDialogFragment;
import com.galmevo.view.widget.ClearableEditText;
import com.galmevo.view.widget.RadarAnimView;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.smartconfig.SmartConfigDataBundle;
import com.galmevo.wukit.smartconfig.SmartConfigDevicesInterface;
import com.galmevo.wukit.smartconfig.SmartConfigHelper;
import com.galmevo.wukit.smartconfig.login.DeviceLoginImpl;
import com.galmevo.wukit.smartconfig.way.ApConfigImpl;
import com.galmevo.wukit.smartconfig.way.MultiConfigImpl;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 样式六：智能配网
 * [样式六：智能配网] > [样式六：配置中]
 */
public class CmpgStyle60SmartConfigFragment extends BaseFragment implements KitEventHandler {

	private Button mBtnSearch;
	private RadarAnimView mRav;
	private TextView mTvSsid;
	private ClearableEditText mCet;
	private EditText mEtPwd;
	private CheckBox mCbRmPw;

	private SmartConfigHelper mSmartConfigHelper;
	private DeviceLoginImpl mLoginImpl;

	private MultiConfigImpl multConfigImpl;
	private ApConfigImpl apConfigImpl;

	/**
	 * Names given to the two config implementations; isCurrentConfig compares the running config
	 * against the multi name to tell which pass is active.
	 */
	private static final String SF_DEF_MULT_CONFIG_NAME = "mult";
	private static final String SF_DEF_AP_CONFIG_NAME = "ap";

	/**
	 * Bytes handed to both config implementations. They come from the system SSID octets, or are
	 * rebuilt from the typed text in startConfig.
	 */
	private byte[] mSsidRaw;
	private String mSsid;
	private String mPassword;

	/**
	 * onCompatResume acts only when both flags are set: the first when the user taps through to
	 * the settings page, the second when this page then receives onStop.
	 */
	private boolean mTriggerOpenPermissionAct = false;
	private boolean mTriggerPageStop = false;

	private long mStartTime;

	/**
	 * Start from empty strings rather than null, so the focus and restore checks in initView begin
	 * with defined values.
	 */
	public CmpgStyle60SmartConfigFragment() {
		mStartTime = 0;
		mSsid = "";
		mPassword = "";
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.bsvw_layout_style60_smart_config);
	}

	@Override
	protected void initField() {

		multConfigImpl = new MultiConfigImpl(SF_DEF_MULT_CONFIG_NAME);
		apConfigImpl = new ApConfigImpl(SF_DEF_AP_CONFIG_NAME);

		mSmartConfigHelper = new SmartConfigHelper();
		mLoginImpl = new DeviceLoginImpl();
		// The same login object is kept in a field so showTimerCounter can ask it whether login is
		// in progress.
		mSmartConfigHelper.setConfigLoginImpl(mLoginImpl);

		// Keeps the screen on for the whole provisioning run.
		if (null != getActivity() && null != getActivity().getWindow()) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setErrorInfoEnable(false);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected boolean initDatas() {
		return true;
	}

	@Override
	protected void initView() {
		getBarHelper().setTitleBarNewStyle();
		mCtrlBarHelper.setTitle(getStringSafely(R.string.bsvw_config_search_device));

		mRav = (RadarAnimView) findViewById(R.id.sc_rav);

		mTvSsid = (TextView) findViewById(R.id.sc_tv_wifi_ssid);

		mCet = (ClearableEditText) findViewById(R.id.sc_cet_wifi_pwd);
		// Caps the password field at 64 characters and hides the length counter.
		mCet.setMaxLength(64);
		mCet.setShowLenLimit(false);

		mEtPwd = mCet.getInputEditView();

		mCbRmPw = (CheckBox) findViewById(R.id.sc_checkbox);
		mBtnSearch = (Button) findViewById(R.id.sc_btn_search);
		setOnClickListener(mBtnSearch);

		// 刷新wifi 名称
		refreshSsid();
		// 恢复保存信息
		restoreLocalRef();

		// refreshSsid runs before restoreLocalRef because the remembered password is looked up by
		// mSsid. Here the countdown in the radar centre stays hidden until doStartConfig shows it.
		mRav.setCenterViewVisible(false);

		// With no detected SSID, the keyboard opens on the SSID field, which refreshSsid left
		// focusable. Otherwise focus moves to the password, and the keyboard opens only when no
		// remembered password was filled in.
		if (mSsid == null || mSsid.trim().length() == 0) {
			UiUtils.View.tryShowSoftInput(getContext(), mTvSsid, 100);
		} else {
			mEtPwd.requestFocus();
			if (mPassword == null || mPassword.length() == 0) {
				UiUtils.View.tryShowSoftInput(getContext(), mEtPwd, 100);
			}
		}

		// The SSID view is cast to EditText, so the layout must declare it as an EditText or a
		// subclass.
		setFocusClickListener((EditText) mTvSsid);
		setFocusClickListener(mEtPwd);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops config and unregisters events here too, covering a page that is closed mid-search
		// without stopSearch having run.
		mSmartConfigHelper.stopConfig();
		stopAnim();
		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mTriggerPageStop = true;
	}

	@Override
	public void onCompatResume() {
		super.onCompatResume();
		// True only when the settings page was opened from the dialog and this page went through
		// onStop; a permission check then decides between the AP pass and showing the dialog
		// again.
		if (mTriggerOpenPermissionAct && mTriggerPageStop) {
			if (WuPermission.checkWriteSettings(getContext())) {
				startApConfig();
			} else {
				showWriteSettingDialog();
			}
		}
		// Both flags are cleared on every resume, so a later ordinary resume does not restart AP
		// config.
		mTriggerPageStop = false;
		mTriggerOpenPermissionAct = false;
	}

	@Override
	protected boolean isForbiddenErrInfo() {
		return true;
	}

	@Override
	protected void refreshPageUi(boolean reload) {
		super.refreshPageUi(reload);
		if (reload) {
			// A reload closes the earlier pages of the provisioning flow.
			ActivityManager.getInstance().finishSingleFragmentActivity(CmpgProbListFragment.class);
			ActivityManager.getInstance().finishSingleFragmentActivity(CmpgConfigTypeFragment.class);
		}
	}

	/*
	 * 设置edittext 的焦点和点击事件
	 *
	 * @param et
	 */
	private void setFocusClickListener(final EditText et) {
		// A tap makes only the tapped field focusable and clears focusability on the other one,
		// because refreshSsid may have made the SSID field non-focusable.
		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置焦点，切换
				if (et == mEtPwd) {
					mTvSsid.setFocusable(false);
					mTvSsid.setFocusableInTouchMode(false);
				} else {
					mEtPwd.setFocusable(false);
					mEtPwd.setFocusableInTouchMode(false);
				}
				et.setFocusable(true);
				et.setFocusableInTouchMode(true);
				et.requestFocus();
			}
		});
	}

	/**
	 * 恢复保存的信息
	 */
	private void restoreLocalRef() {
		// The password is stored per SSID and is restored only when the remember option was saved
		// as on; the cursor is then moved to the end of the text.
		boolean rmPw = ShareData.sAppConfigHelper.getSmartConfigPwdRemember();
		mCbRmPw.setChecked(rmPw);
		if (rmPw && mSsid != null) {
			String pwd = ShareData.sAppConfigHelper.getSmartConfigPwdSSID(mSsid);
			mEtPwd.setText(pwd);
			mEtPwd.setSelection(mEtPwd.getEditableText().length());
			mPassword = pwd;
		}
	}

	/**
	 * 保存信息
	 */
	private void saveLocalRef() {
		// Saves the checkbox state. The password is stored under the SSID only when remembering is
		// on, and a null password is stored as "". The values are also copied into the shared
		// SmartConfigDataBundle singleton for later pages.
		boolean isRmPw = mCbRmPw.isChecked();
		ShareData.sAppConfigHelper.setSmartConfigPwdRemember(isRmPw);
		if (isRmPw && mSsid != null) {
			ShareData.sAppConfigHelper.setSmartConfigPwdSSID(mSsid, null == mPassword ? "" : mPassword);
		}

		SmartConfigDataBundle bundle = SmartConfigDataBundle.getInstance();
		bundle.setSsidRaw(mSsidRaw);
		bundle.setSsid(mSsid);
		bundle.setPassword(mPassword);
	}

	/*
	 * 用作第一次配网
	 *
	 * @param ssid 路由器名称
	 *
	 * @param pwd 路由器密码
	 */
	protected void doFirstConfig(String ssid, String pwd) {
		// Ignores its arguments; startWifiConfig reads mSsidRaw and mPassword from the fields.
		startWifiConfig();
	}

	/**
	 * 开始配置
	 */
	private void doStartConfig() {
		// 计时开始
		mStartTime = System.currentTimeMillis();
		// 保存数据
		saveLocalRef();

		// 首次配置
		doFirstConfig(mSsid, mPassword);

		// 显示进度条，视具体需求而定
		mRav.setCenterViewVisible(true);
		// Shows the combined duration of both passes as the starting count, e.g. durations of 60
		// and 40 show 100. Events 0 and 300–399 are then registered for onKitEventReceived.
		mRav.setCenterText(String.valueOf(getTotalTime()));

		// 注册配网事件监听
		ShareData.sKitEventDispatcher.registerEvent(this, 0, 300, 399);
	}

	/**
	 * 校验输入并开始配置
	 */
	private void startConfig() {
		// 隐藏键盘
		UiUtils.View.tryHideSoftInput(getContext(), mEtPwd);
		// 权限校验
		if (!PermissionManager.checkPermission("bsvw_device_add")) {
			// Returns without any message when the device-add permission is missing.
			return;
		}
		// WIFI打开校验
		if (!SysUtils.Net.isWiFiEnable()) {
			showAlert(getStringSafely(R.string.bsvw_smart_config_check_wifi));
			return;
		}

		// wifi名称是否一样
		if (!mTvSsid.getText().toString().equals(mSsid)) {
			// If the user edited the SSID, the raw bytes are rebuilt from the text with the
			// platform default charset. Otherwise the system octets are kept unchanged.
			mSsid = mTvSsid.getText().toString();
			mSsidRaw = mSsid.getBytes();
		}

		mPassword = mEtPwd.getEditableText().toString();

		// A network that is not 2.4 GHz only shows an info dialog. An empty password asks for
		// confirmation, and confirming starts config through doStartConfig.
		if (!SysUtils.Net.is24GFreq(mSsid)) {
			showConfirWifiStatuDialog();
			return;
		}
		if (SysUtils.Text.isEmpty(mPassword)) {
			showNullWifiPwdConfirDialog();
			return;
		}

		doStartConfig();
	}

	/**
	 * 跳转成功页
	 */
	private void gotoNextPage(int handle) {
		// Shows a toast, then opens the success page with the device handle, which is 0 if no
		// device info arrived.
		showAlert(getStringSafely(R.string.bsvw_smart_config_success));
		CmpgStyle60ConfigSuccessFragment.showThisPage(getContext(), handle);
	}

	protected SmartConfigHelper getConfigHelper() {
		return mSmartConfigHelper;
	}

	/**
	 * 停止配置
	 */
	private void stopSearch() {
		// Undoes startSearchUi: re-enables the form and button, stops the animation and stops
		// receiving config events.
		mRav.setCenterViewVisible(false);
		mSmartConfigHelper.stopConfig();

		mBtnSearch.setEnabled(true);
		mBtnSearch.setText(getStringSafely(R.string.bsvw_smart_config_start));
		mEtPwd.setEnabled(true);
		mEtPwd.setFocusable(true);
		mCet.setCrossDelVisible(true);
		mEtPwd.setFocusableInTouchMode(true);

		mTvSsid.setEnabled(true);
		mCbRmPw.setEnabled(true);

		stopAnim();

		ShareData.sKitEventDispatcher.unRegisterEvent(this);
	}

	/**
	 * 配置失败
	 */
	private void onFailed() {
		// From Android O onward the failed page opens in the try-everything style; below that it
		// uses the normal style.
		UserAnalysisAgent.Count.smartConfigFail(getContext());

		int flag = CmpgStyle60ConfigFailedFragment.STYLE_NORMAL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			flag = CmpgStyle60ConfigFailedFragment.STYLE_TRY_EVERYTHING;
		}
		CmpgStyle60ConfigFailedFragment.showThisPage(getContext(), flag);
		stopSearch();
	}

	protected int getLeftTime(int passTime) {
		// During the multi pass, the AP duration is added because the AP pass may still follow,
		// e.g. a timer value of 20 with an AP duration of 60 shows 80. During the AP pass the
		// value is shown as it is.
		if (mSmartConfigHelper.isCurrentConfig(SF_DEF_MULT_CONFIG_NAME)) {
			return passTime + apConfigImpl.getDurationTime();
		} else {
			return passTime;
		}
	}

	protected int getTotalTime() {
		return multConfigImpl.getDurationTime() + apConfigImpl.getDurationTime();
	}

	/**
	 * 配置计时回调，显示剩余时间
	 */
	private void showTimerCounter(int passTime) {
		// The countdown is frozen while device login is in progress.
		if (mLoginImpl.isLogging()) {
			return;
		}
		mRav.setCenterText(String.valueOf(getLeftTime(passTime)));
	}

	/**
	 * 配置成功
	 */
	private void onSuccess(SmartConfigDevicesInterface configDevice) {
		// The handle stays 0 when either the device or its info is null.
		int handle = 0;
		DevInfoInterface devInfo = null;
		if (configDevice != null) {
			devInfo = configDevice.getDevInterface();
		}
		if (devInfo != null) {
			handle = devInfo.getHandle();
		}
		// Whole seconds since doStartConfig, e.g. 45300 ms gives 45.
		int time = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		// 事件统计
		UserAnalysisAgent.Count.smartConfigOk(getContext(), time);
		stopSearch();
		gotoNextPage(handle);
		finish();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v.getId() == R.id.sc_btn_search) {
			startConfig();
		}
	}

	private void startWifiConfig() {
		// The multi pass is the first attempt; the AP pass is started only from the timeout or
		// resume paths.
		multConfigImpl.setWifiSsidAndPwd(mSsidRaw, mPassword);
		mSmartConfigHelper.startConfig(multConfigImpl);

		startSearchUi();
	}

	private void startApConfig() {
		// The AP pass reuses the same SSID bytes and password as the multi pass.
		apConfigImpl.setWifiSsidAndPwd(mSsidRaw, mPassword);
		mSmartConfigHelper.startConfig(apConfigImpl);

		startSearchUi();
	}

	/*
	 * 开始搜索时页面ui的变化
	 */
	protected void startSearchUi() {
		// Locks the form while searching so the SSID and password cannot change mid-run.
		mBtnSearch.setEnabled(false);
		mBtnSearch.setText(getStringSafely(R.string.bsvw_config_searching_device));
		mEtPwd.setEnabled(false);
		mEtPwd.setFocusable(false);
		mCet.setCrossDelVisible(false);
		mTvSsid.setEnabled(false);
		mTvSsid.setFocusable(false);
		mCbRmPw.setEnabled(false);
		startAnim();
	}

	private void startAnim() {
		mRav.startRtAnim();
	}

	private void stopAnim() {
		// mRav is null if onDestroy runs before initView bound the views.
		if (mRav != null) {
			mRav.stopRtAnim();
		}
	}

	@Override
	public void onKitEventReceived(int eventId, int ec, int obj) {
		switch (eventId) {
			// For timer events, obj carries the time value shown in the countdown.
			case SmartConfigHelper.EVENT_CONFIG_TIMER:
				showTimerCounter(obj);
				break;
			case SmartConfigHelper.EVENT_CONFIG_FAILED:
				onFailed();
				break;
			case SmartConfigHelper.EVENT_CONFIG_LOGIN:
				// A login event hides the countdown and shows a notice.
				mRav.setCenterViewVisible(false);
				showAlert(getStringSafely(R.string.bsvw_config_next_login));
				break;
			case SmartConfigHelper.EVENT_CONFIG_OK:
				onSuccess(mSmartConfigHelper.getConfigDevice());
				break;
			case SmartConfigHelper.EVENT_CONFIG_TIMEOUT:
				// A timeout during the multi pass moves on to the AP pass, which needs
				// write-settings permission. A timeout during the AP pass counts as failure.
				if (mSmartConfigHelper.isCurrentConfig(SF_DEF_MULT_CONFIG_NAME)) {
					if (WuPermission.checkWriteSettings(getContext())) {
						startApConfig();
					} else {
						showWriteSettingDialog();
					}
				} else {
					onFailed();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 刷新当前wifiSSID
	 */
	private void refreshSsid() {
		// The SSID text is read only when the raw octets are available, and a null result becomes
		// "". A non-empty SSID makes the field non-focusable so it cannot be edited by accident.
		mSsidRaw = SysUtils.Net.getWiFiOctetSSID();
		if (null != mSsidRaw) {
			mSsid = SysUtils.Net.getWiFiSSID();
		}
		if (null == mSsid) {
			mSsid = "";
		}
		if (SysUtils.Text.isNotEmpty(mSsid)) {
			mTvSsid.setFocusable(false);
			mTvSsid.setFocusableInTouchMode(false);
		}
		mTvSsid.setText(mSsid);
	}

	/**
	 * 显示路由器密码确认对话框
	 */
	private void showNullWifiPwdConfirDialog() {
		// Confirming the empty-password dialog starts config as it is.
		DialogFactory.showPwdEmptyDialog(this, mSsid, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doStartConfig();
			}
		});
	}

	private void showConfirWifiStatuDialog() {
		// Information only; config is not started and the form stays editable.
		MsgDialogFragment dialog = DialogFactory.buildMsgDialog(
				getStringSafely(R.string.bsvw_smart_config_no_24g_wifi_remind), 0);
		dialog.setTitle(R.string.bsvw_comm_remind_tips);
		dialog.setNegativeMsg(R.string.bsvw_comm_well);
		dialog.show(this);
	}

	private void showWriteSettingDialog() {
		// The positive button sets the flag and opens the write-settings page, so onCompatResume
		// can continue on return. The negative button stops the search and reports failure.
		DialogFactory.showSimpleTipsDialog(this,
				ThemeManager.getString(R.string.bsvw_comm_remind_tips),
				ThemeManager.getString(R.string.bsvw_smart_config_write_settings_tips), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTriggerOpenPermissionAct = true;
						WuPermission.openWriteSettings(CmpgStyle60SmartConfigFragment.this);
					}
				},new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopSearch();
						showAlert(getStringSafely(R.string.bsvw_smart_config_fail));
					}
				});
	}
}
