/*
 * Adapts one smart-plug record (WunengInfo) to the app's device interfaces: status and colour
 * text, swipe and speech actions, scene export, alarm and push messages, history, timers,
 * electricity and settings. Reads go through checkDataValid, which needs the base data plus a
 * valid mEplug, so missing or invalid plug state gives off, default or null results. Commands pass
 * getHandle() to static native calls and map their codes through KitRs.clibRsMap. Settings,
 * timer-extra and electricity helpers are created lazily, cached in fields and given the current
 * handle on each get, while the history UI and parser are shared per handle through
 * HistoryRecordAgent.
 */
package com.galmevo.wuneng.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.data.ClibDevErrInfo;
import com.galmevo.alarm.data.ClibDevErrItem;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.LauncherInterface;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.helper.LauncherHelper;
import com.galmevo.base.helper.WnEquipTypeHelper;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.electric.ElecCtrlInterface;
import com.galmevo.electric.ElectricDev;
import com.galmevo.electric.data.ElectricInfo;
import com.galmevo.electric.impl.CommUdpElecCtrl;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.timer.TimerDev;
import com.galmevo.timer.TimerExtraInterface;
import com.galmevo.timer.TimerInterface;
import com.galmevo.timer.TimerUiParser;
import com.galmevo.timer.data.ClibOnoffTimer;
import com.galmevo.timer.impl.BaseTimerExtraImpl;
import com.galmevo.timer.impl.OnOffTimerExtraImpl;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.ClibMsgConfig;
import com.galmevo.wukit.data.ClibWifiDevInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;
import com.galmevo.wukit.tools.JniUtil;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.bs_logic.BsLogicUtils;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wuneng.R;
import com.galmevo.wuneng.data.ClibWuneng;
import com.galmevo.wuneng.data.ClibWunengAlarmLimit;
import com.galmevo.wuneng.data.ClibWunengHisRecdItem;
import com.galmevo.wuneng.data.WunengInfo;
import com.galmevo.wuneng.impl.WunengAlarmInfo;
import com.galmevo.wuneng.impl.WunengDev60SettingImpl;
import com.galmevo.wuneng.impl.WunengHisRecdParser;
import com.galmevo.wuneng.impl.WunengHisRecdUIImpl;
import com.galmevo.wuneng.impl.WunengTimerUiParser;
import com.galmevo.wuneng.ui.WunengDevShortFragment;
import com.galmevo.wuneng.ui.WunengTabFragment;

/**
 * WunengDripDev extends this class and changes only its launcher and fallback icon drawables.
 */
public class WunengDev extends WifiDev
	implements
		CommAlarmNotifyInterface,
		LauncherInterface,
		ElectricDev,
		HistoryRecordDev<ClibWunengHisRecdItem>,
		CommPushNotifyInterface,
		TimerDev,
		SceneDev,
		WuSpeechController,
		IWunengCtrl
{
	/**
	 * Same object handed to the superclass; its mEplug, mElecricInfo, mTimerInfo and mErrInfo
	 * parts back the power, electricity, timer and alarm methods.
	 */
	private WunengInfo mInfo;
	private DefaultDevSettingImpl mDevSetting = null;
	private BaseTimerExtraImpl mWnTimerExtraImpl = null;
	private ElecCtrlInterface mElecCtrl;
	/**
	 * Reused result of getSwipeActions, cleared and refilled on every call, so a caller holding
	 * the set sees it change on the next call.
	 */
	private EnhBitSet mSwipeActions = new EnhBitSet();
	/**
	 * Cached from, or saved into, HistoryRecordAgent by handle, so other WunengDev objects with
	 * the same handle reuse this instance.
	 */
	private IHisRecdUI<ClibWunengHisRecdItem> mHisRecdUI = null;
	private IHisRecdParser<ClibWunengHisRecdItem> mHisRecdParser = null;

	public WunengDev(WunengInfo info) {
		super(info);
		this.mInfo = info;
	}

	@Override
	protected ClibWifiDevInfo getCommWifiInfo() {
		return mInfo != null ? mInfo.mCommonInfo : null;
	}

	@Override
	public ClibDevDigest getDigest() {
		return mInfo != null ? mInfo.mDigest : null;
	}

	@Override
	public String branchId() {
		return "branch.WunengDev";
	}

	@Override
	public boolean checkDataValid() {
		// Requires plug state that is present and reports isValid; isPowerOn and the LED, message
		// and reboot getters and setters all rely on this check.
		return super.checkDataValid() && mInfo != null
				&& mInfo.mEplug != null && mInfo.mEplug.isValid();
	}

	/**
	 * Gives 1 when on and 2 when off, OR'ed with 0x200, e.g. 0x201 for an on plug; ctrlDevAttr
	 * accepts the same 1 and 2 as its main argument.
	 */
	@Override
	public int getDevAttr() {
		// 基础属性
		int attr = (isPowerOn()) ? 1 : 2;
		// 支持控制
		attr |= 0x200;
		return attr;
	}

	@Override
	public int ctrlDevAttr(@NonNull BaseFragment fragment, int main, int sub) {
		switch (main) {
			case 1:
				return ctrlPower(true);
			case 2:
				return ctrlPower(false);
		}
		// Any main value other than 1 or 2 returns -2, and sub is never read.
		return -2;
	}

	@Override
	public boolean isSupportScene() {
		// 支持情景
		return true;
	}

	/**
	 * Exports the current power state as the scene config "onoff", 1 for on and 0 for off through
	 * mapOnoffToJson.
	 */
	@Override
	public SceneDevJson getSceneData() {
		SceneDevJson data = new SceneDevJson();
		// 设置默认配置信息
		data.setDeviceName("wuneng");
		// 设置当前设备SN信息
		data.setSn(getSn());
		// 生成对应的场景配置信息, 关联本Dev的开关状态
		data.setConfigs(SceneDevJson.buildConfig("onoff", mapOnoffToJson(isPowerOn())));
		return data;
	}

	public int getDevControlPageIconRid() {
		return WnEquipTypeHelper.getInstance().getEquipIcon(getSn());
	}

	/***************************** 语音控制 start *****************************/

	@NonNull
	@Override
	public ExecutorType getSpeechExecutorType() {
		return ExecutorType.EXE_WUNENG;
	}

	@Override
	public void speechControl(@NonNull SpeechData speechData) {

		// Only the power action is handled; the code returned by ctrlPower is recorded on
		// speechData against this device, and other actions get no result here.
		if (speechData.hasAction(ActionType.ACTION_POWER)) {
			int errCode = ctrlPower(speechData.getPower());
			speechData.addResult(this, ActionType.ACTION_POWER, errCode);
		}
	}

	/***************************** 语音控制 end *****************************/

	/***************************** 滑动操作 start *****************************/

	@Override
	public EnhBitSet getSwipeActions() {
		// 清空之前的可执行操作
		mSwipeActions.clear();

		// An offline device offers no power action; online, exactly one is set, 13 (turn off) when
		// the plug reports on, and 12 (turn on) otherwise, including invalid plug state, matching
		// the cases in doSwipeAction.
		if (isOnline()) {
			ClibWuneng wuEplug = mInfo.mEplug;

			if (wuEplug != null && wuEplug.isValid() && wuEplug.isOnoff()) {
				// 打开时才可以关闭
				mSwipeActions.set(13);
			} else {
				// 关闭时才可以打开
				mSwipeActions.set(12);
			}
		}

		// Action 17 is added in every state and reaches the superclass through doSwipeAction's
		// default branch.
		mSwipeActions.set(17);
		return mSwipeActions;
	}

	@Override
	public int doSwipeAction(@NonNull BaseFragment fragment, int action) {
		switch (action) {
			case 12:
				return ctrlPower(true);
			case 13:
				return ctrlPower(false);
			default:
				return super.doSwipeAction(fragment, action);
		}
	}

	/***************************** 滑动操作 end *****************************/

	@Override
	public int getIconRid() {
		// The equip-type icon looked up by serial number wins; 0 means no match and falls back to
		// the generic Wi-Fi drawable, as in the small icon and name getters below.
		int rid = getEquipIconRid();
		return rid != 0 ? rid : R.drawable.wung_dev_icon_wifi;
	}

	@Override
	public int getSmallIconRid() {
		int rid = getEquipColorfulIconRid();
		return rid != 0 ? rid : R.drawable.wung_colorful_dev_icon_wifi;
	}

	@Override
	public int getNameRid() {
		int rid = getEquipNameRid();
		return rid != 0 ? rid : R.string.wung_device_name;
	}

	int getEquipIconRid() {
		return WnEquipTypeHelper.getInstance().getEquipDevIconRid(getSn());
	}

	int getEquipColorfulIconRid() {
		return WnEquipTypeHelper.getInstance().getEquipColorfulDevIconRid(getSn());
	}

	int getEquipNameRid() {
		return WnEquipTypeHelper.getInstance().getEquipDevNameRid(getSn());
	}

	@NonNull
	@Override
	public DevRanks getDevRank() {
		return DevRanks.WUNENG;
	}

	@NonNull
	@Override
	public CharSequence getShortDesc() {
		// A non-zero short status resource from the base class takes precedence over the computed
		// power text.
		int statId = getShortDevStatusRes(false);
		if (statId != 0) {
			return ThemeManager.getString(statId);
		}

		StringBuilder str = new StringBuilder();
		if (checkDataValid()) {
			if (isPowerOn()) {
				// 获取功率信息
				ElectricInfo elecInterface = getElectricInterface();
				if (elecInterface != null) {
					// getCurPower is divided by 1000 before formatting, so a reading of 1500 is
					// formatted as 1.5.
					str.append(BsLogicUtils.Business.formatPower(elecInterface.getCurPower() / 1000f));
				}
			} else {
				str.append(ThemeManager.getString(R.string.wung_device_off));
			}
		} else {
			str.append(ThemeManager.getString(R.string.bsvw_comm_connecting));
		}

		return str.toString();
	}

	@Override
	public SpannableStringBuilder getMajorDesc(Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// 0 means no communication status to show; any other value is rendered by
		// parseCommDevStatusText instead of the power text.
		int commStatus = getCommDevStatusRes(false);
		if (commStatus == 0) {
			// 设备状态连接成功
			if (checkDataValid()) {
				if (isPowerOn()) {
					builder.append(context.getString(R.string.wung_device_on));
					// 当前功率仅在设备开启后显示
					ElectricInfo elecInterface = getElectricInterface();
					if (elecInterface != null) {
						// Load is appended only while on and only when electricity info exists,
						// after a " | " separator.
						builder.append(" | ").append(ThemeManager.getString(R.string.wung_device_load)).append(" ");
						String curPower = BsLogicUtils.Business.formatPower(elecInterface.getCurPower() / 1000f);
						builder.append(curPower);
					}
				} else {
					builder.append(context.getString(R.string.wung_device_off));
				}
			} else {
				builder.append(context.getString(R.string.bsvw_comm_connecting));
			}
		} else {
			builder.append(parseCommDevStatusText(commStatus));
		}
		// The whole text gets the getMajorColorRid colour, so status, power and error text share
		// one colour.
		builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
										0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	@Override
	public int getMajorColorRid() {
		// A communication status colour is used first; otherwise the theme title colour when data
		// is valid, or the offline colour when it is not.
		int statusResId = getCommDevStatusRes(true);
		if (statusResId == 0) {
			statusResId = checkDataValid() ?
					UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_theme_item_title,
							com.galmevo.base.R.color.comm_black_85) :
					UiShareData.sThemeManager.getThemeResId(com.galmevo.base.R.styleable.CustomTheme_color_dev_offline,
							com.galmevo.base.R.color.comm_offline_color);
		}
		return statusResId;
	}

	@Nullable
	@Override
	public NotificationMessage getCommAlarmNotifyMessage() {
		// Only the first pushed error item is used; an empty array, a null item or a type failing
		// WunengHisRecdParser.checkTypeValid yields no notification and one log line.
		ClibDevErrInfo errInfo = mInfo.mErrInfo;
		ClibDevErrItem errItem = errInfo == null ? null
				: ((errInfo.mPushErrItems != null && errInfo.mPushErrItems.length > 0)
						? errInfo.mPushErrItems[0] : null);
		if (errItem != null && WunengHisRecdParser.checkTypeValid(errItem.getErrType())) {
			// Action and on/off flag decoded from the item's error data feed the type description
			// below.
			WunengAlarmInfo wnAlarm = new WunengAlarmInfo(errItem.getErrData());

			NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
			StringBuilder msg = new StringBuilder();
			msg.append(UiUtils.Dev.getDevShowName(this));
			msg.append(WunengHisRecdParser.getDevTypeDesc(errItem.getErrType(), wnAlarm.getAction(), wnAlarm.isOnOff()));
			// Types below 50 also get the type message appended after the description.
			if (errItem.getErrType() < 50) {
				msg.append(WunengHisRecdParser.getDevTypeMsg(errItem.getErrType()));
			}
			// Tapping the notification opens WunengTabFragment on its history record tab.
			builder.setHandle(getHandle())
					.setGotoPage(WunengTabFragment.class)
					.setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_history_record))
					.setMsg(msg.toString());
			return builder.create();
		}
		// 无需显示推送消息
		Log.Fragment.e("wuneng sn[" + getSn() + "] push err item is null");
		return null;
	}

	@Nullable
	@Override
	public int[] getSupportAlarmType() {
		return null;
	}

	@Nullable
	@Override
	public String parseAlarm(int alarmType) {
		return null;
	}

	/**
	 * 插座告警信息解析为日志信息<br/>
	 * 尝试解析为插座报警列表信息，如果失败则解析为插座历史信息
	 */
	@Nullable
	@Override
	public String parseAlarmType(int alarmType, Object errData) {
		// 尝试解析为插座报警类型
		String wnRecdMsg = WunengHisRecdParser.getDevTypeMsg(alarmType);
		// A non-empty alarm-type message is wrapped in the alarm format string; otherwise the type
		// is described as a history entry with action 1 and off.
		if (!SysUtils.Text.isEmpty(wnRecdMsg)) {
			return ThemeManager.getString(R.string.wung_alarm_type_format, wnRecdMsg);
		}
		// 尝试解析为历史记录信息
		return WunengHisRecdParser.getDevTypeDesc(alarmType, (byte) 1, false);
	}

	@Override
	public int hasAlarm() {
		return 0;
	}

	@Override
	public Class<ClibWunengHisRecdItem> getHisItemClass() {
		return ClibWunengHisRecdItem.class;
	}

	@Override
	public boolean isSupportHisRecd() {
		return mInfo != null ? mInfo.isSupportHisRecd() : false;
	}

	@Override
	public boolean gotoControlPage(Context ctx, boolean anim) {
		// Only the animated path opens the page, first logging an analytics event and forcing a
		// dictionary query on mInfo; anim false does nothing and returns false.
		if (anim) {
			// 点击插座打点
			UserAnalysisAgent.Dev.wifi86wuneng(ctx);
			ShareData.sExtDataManager.forceQueryDict(this.mInfo);
			// 跳转到 Tab 组件显示
			WunengTabFragment.showThisPage(ctx, getHandle(), false);
			return true;
		}
		return false;
	}

	@Override
	public boolean showControlPage(BaseFragment from, boolean anim) {
		// With animation the short control fragment is shown; otherwise the base implementation
		// runs with anim false.
		if (anim) {
			CmpgDevShortFragment.showThisPage(from, getHandle(), WunengDevShortFragment.class);
			return true;
		}
		return super.showControlPage(from, false);
	}

	@Override
	public boolean gotoHisRecdPage(Context ctx, ClibWunengHisRecdItem record) {
		// Tab 组件内切换到历史记录页面
		WunengTabFragment.showThisPage(ctx, getHandle(), true);
		return true;
	}

	@Override
	public void createLauncher(@NonNull String name) {
		LauncherHelper.showCreateToast(new LauncherHelper(name, R.drawable.wung_ic_launcher_drawable,
				new LauncherHelper.Builder()
						.setDeviceSn(getSn())).create());
	}

	@Override
	public void loadLauncher(Context ctx) {
		// A launcher shortcut takes the animated path, so it opens the full control page.
		gotoControlPage(ctx, true);
	}
	
	/** 开关控制接口 */
	private static native int jniCtrlPower(int handle, boolean bOnoff);

	@Override
	public int ctrlPower(boolean bOnoff) {
		// Native result codes go through KitRs.clibRsMap; the LED, message and reboot control
		// methods below follow the same pattern.
		return KitRs.clibRsMap(jniCtrlPower(getHandle(), bOnoff));
	}

	@Nullable
	@Override
	public PushMessage getCommPushNotifyMessage() {
		PushMessage.Builder builder = new PushMessage.Builder(this);
		// Unlike the alarm notification, no message text is set; only the handle and the history
		// record tab are.
		builder.setHandle(getHandle())
				.setGotoPage(WunengTabFragment.class)
				.setGotoTabItemName(ThemeManager.getString(R.string.bsvw_tab_history_record));
		return builder.create();
	}

	@Override
	public ElectricInfo getElectricInterface() {
		return mInfo != null ? mInfo.mElecricInfo : null;
	}

	@Override
	public boolean isSupportElectric() {
		ElectricInfo elecInterface = getElectricInterface();
		// Electricity support needs both the info object and its isSupport flag.
		return elecInterface != null && elecInterface.isSupport();
	}

	@Override
	public ElecCtrlInterface getElecCtrlInterface() {
		// Created once, but the handle is set on every call so the cached controller follows the
		// current handle; settings and timer extras work the same way.
		if (mElecCtrl == null) {
			mElecCtrl = new CommUdpElecCtrl();
		}
		mElecCtrl.setHandle(getHandle());
		return mElecCtrl;
	}
	
	@Override
	public boolean isPowerOn() {
		// Invalid or missing plug state reads as off.
		return checkDataValid() ? mInfo.mEplug.isOnoff() : false;
	}

	private int mapOnoffToJson(boolean onoff) {
		return onoff ? 1 : 0;
	}

	@Override
	public DefaultDevSettingImpl getDevSettingInterface() {
		if (mDevSetting == null) {
			mDevSetting = new WunengDev60SettingImpl();
		}
		mDevSetting.setHandle(getHandle());
		return mDevSetting;
	}

	@Override
	public IHisRecdUI<ClibWunengHisRecdItem> getHisRecdUiInterface() {
		// The agent is checked first so an instance saved for this handle is reused; only when
		// none exists is a new one created and saved; the parser getter below works the same way.
		if (mHisRecdUI == null) {
			// 从历史记录代理中获得并赋值
			mHisRecdUI = HistoryRecordAgent.getInstance().getHisRecdUI(getHandle());
			if (mHisRecdUI == null) {
				mHisRecdUI = new WunengHisRecdUIImpl(getHandle());
				HistoryRecordAgent.getInstance().saveHisRecdUI(getHandle(), mHisRecdUI);
			}
		}
		return mHisRecdUI;
	}

	@Override
	public IHisRecdParser<ClibWunengHisRecdItem> getHisRecdItemParser() {
		if (mHisRecdParser == null) {
			// 从历史记录代理中获得并赋值
			mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
			if (mHisRecdParser == null) {
				mHisRecdParser = new WunengHisRecdParser();
				HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
			}
		}
		return mHisRecdParser;
	}

	@Override
	public TimerUiParser getTimerParser() {
		// A new parser is built on every call, unlike the cached helpers.
		return new WunengTimerUiParser();
	}

	@Override
	public TimerInterface getTimerInterface() {
		// The timer info is given the current handle before being returned; null when no timer
		// data exists.
		if (mInfo != null && mInfo.mTimerInfo != null) {
			mInfo.mTimerInfo.setDevHandle(getHandle());
			return mInfo.mTimerInfo;
		}
		return null;
	}

	@Override
	public TimerExtraInterface getTimerExtraInterface() {
		if (mWnTimerExtraImpl == null) {
			mWnTimerExtraImpl = new OnOffTimerExtraImpl();
		}
		mWnTimerExtraImpl.setHandle(getHandle());
		return mWnTimerExtraImpl;
	}

	/** 删除定时器 */
	public static native int jniTimerDel(int handle, short sn);

	/** 设置定时器 */
	public static native int jniTimerSet(int handle, String jnidCls, ClibOnoffTimer timer);

	protected static native int jniConfigAlarmLimit(int handle, String jnidCls, ClibWunengAlarmLimit alarmLimit);

	protected static native int jniConfigLcdMask(int handle, byte mask);

	protected static native int jniCtrlLoadThreshold(int handle, boolean bOnoff, int threshold);

	protected static native int jniCtrlCurrentThreshold(int handle, boolean bOnoff, int threshold);

	/***************************** LED灯相关 **********************************/

	public boolean isSupportLedCtrl() {
		// LED getters and setters only read and write the cached plug state; sending a change to
		// the device is done by ctrlLedPower and ctrlLed2Power.
		return checkDataValid() ? mInfo.mEplug.isSupportLedCtrl() : false;
	}

	public boolean isSupportLed2Ctrl() {
		return checkDataValid() ? mInfo.mEplug.isSupportLed2Ctrl() : false;
	}

	public byte getLedOnOff() {
		return checkDataValid() ? mInfo.mEplug.getLedOnOff() : 0;
	}

	public void setLedOnOff(byte onOff) {
		if (checkDataValid()) {
			mInfo.mEplug.setLedOnOff(onOff);
		}
	}

	public byte getLed2OnOff() {
		// With invalid data the second LED reports 2, while the first reports 0.
		return checkDataValid() ? mInfo.mEplug.getLed2OnOff() : 2;
	}

	public void setLed2OnOff(byte onOff) {
		if (checkDataValid()) {
			mInfo.mEplug.setLed2OnOff(onOff);
		}
	}

	public int ctrlLedPower(byte onoff) {
		return KitRs.clibRsMap(jniCtrlLedPower(getHandle(), onoff));
	}

	public int ctrlLed2Power(byte onoff) {
		return KitRs.clibRsMap(jniCtrlLed2Power(getHandle(), onoff));
	}

	private static native int jniCtrlLedPower(int handle, byte onoff);

	private static native int jniCtrlLed2Power(int handle, byte onoff);

	/***************************** 消息配置相关 *******************************/

	public boolean isSupportMsgConfig() {
		return checkDataValid() ? mInfo.mEplug.isSupportMsgConfig() : false;
	}

	@Nullable
	public ClibMsgConfig getMsgConfig() {
		return checkDataValid() ? mInfo.mEplug.getMsgConfig() : null;
	}

	public int ctrlMsgConfig(ClibMsgConfig cfg) {
		// The native call receives the JNI class name of ClibMsgConfig along with the object.
		return KitRs.clibRsMap(jniMsgConfig(getHandle(), JniUtil.toJniClassName(ClibMsgConfig.class), cfg));
	}

	private static native int jniMsgConfig(int handle, String className, ClibMsgConfig cfg);

	/***************************** 重启行为配置相关 *****************************/

	public boolean isSupportRebootAction() {
		return checkDataValid() ? mInfo.mEplug.isSupportRebootAction() : false;
	}

	public byte getRebootActionType() {
		// Returns 0 when data is invalid; the setter below changes only the cached state, while
		// ctrlRebootAction sends the value to the device.
		return checkDataValid() ? mInfo.mEplug.getRebootActionType() : 0;
	}

	public void setRebootActionType(byte rebootActionType) {
		if (checkDataValid()) {
			mInfo.mEplug.setRebootActionType(rebootActionType);
		}
	}

	public int ctrlRebootAction(byte actionType) {
		return KitRs.clibRsMap(jniRebootActionType(getHandle(), actionType));
	}

	private static native int jniRebootActionType(int handle, byte rebootActionType);
}
