/*
 * Adapts a body-sensor slave under a gateway to the app's device framework: alarms, notifications,
 * list descriptions, swipe and attribute control, scenes, speech and history records. Every status
 * read goes through mInfo and its mSensor block, and falls back to false or 0 when the sensor data
 * is absent. Control commands (guard on/off and alarm interval) go to jniMacbeeSlaveCommCtrl with
 * a type byte, and the native result is mapped through KitRs.clibRsMap. Settings, history parsing
 * and pages are handed to the companion classes BodySensor60SettingImpl, BodySensorHisRecdParser
 * and InductionTabFragment.
 */
package com.galmevo.mcbbodysensor.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.dev.ClibAlarm;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.shortcut.CmpgDevShortFragment;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.mcbbodysensor.R;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbbodysensor.data.BodySensorInfo;
import com.galmevo.mcbbodysensor.impl.BodySensorHisRecdParser;
import com.galmevo.mcbbodysensor.dev.impl.BdsrCtrlInterface;
import com.galmevo.mcbbodysensor.impl.BodySensor60SettingImpl;
import com.galmevo.mcbbodysensor.ui.BodySensorShortFragment;
import com.galmevo.mcbbodysensor.ui.InductionTabFragment;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.lnkg.SceneDev;
import com.galmevo.wukit.protocol.lnkg.SceneDevJson;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

public class BodySensorSlave extends MacbeeSlave implements CommAlarmNotifyInterface, BdsrCtrlInterface,
		CommPushNotifyInterface, SceneDev, WuSpeechController, HistoryRecordDev<ClibMcbHisRecdItem> {
	/**
	 * Control type bytes passed as the fourth argument of jniMacbeeSlaveCommCtrl: guard on/off
	 * here, alarm interval below.
	 */
	private static final byte TYPE_CTRL_GUARD = 1;
	private static final byte TYPE_CTRL_FREQ = 2;
	/**
	 * Shared with the parent through the constructor; may be null, so every accessor checks it
	 * before reading mSensor, mCommonInfo, mDigest or mAlarmTime.
	 */
	protected BodySensorInfo mInfo;
	/**
	 * Created lazily by getDevSettingInterface and reused afterwards.
	 */
	private DefaultDevSettingImpl mDevSetting;

	public BodySensorSlave(BodySensorInfo sensorInfo) {
		super(sensorInfo);
		this.mInfo = sensorInfo;
	}

	@Override
	@NonNull
	public DevRanks getDevRank() {
		return DevRanks.SENSOR_BODY;
	}

	@Override
	public int hasAlarm() {
		// Low battery is the only alarm this method reports, and only when checkDataValid passes;
		// 2 signals an alarm and 0 signals none.
		if (checkDataValid()) {
			// 检查是否电量过低
			if (UiUtils.Dev.isLowPowerAlarm(getBatteryValue())) {
				// 有报警
				return 2;
			}
		}
		return 0;
	}

	@Nullable
	@Override
	public String parseAlarm(int alarmValue) {
		// Looks only at the current battery level, so the text matches what hasAlarm reports at
		// the same moment.
		if (checkDataValid()) {
			// 检查是否电量过低
			if (UiUtils.Dev.isLowPowerAlarm(getBatteryValue())) {
				return ThemeManager.getString(R.string.bsvw_comm_alarm_power);
			}
		}

		return null;
	}

	@Nullable
	@Override
	public String parseAlarmType(int type, Object detail) {
		return ClibAlarm.parseCommAlarmType(type);
	}

	@Nullable
	@Override
	public int[] getSupportAlarmType() {
		// Fixed pair of supported common alarm type codes, returned as a fresh array on each call.
		int[] types = new int[2];
		types[0] = 10;
		types[1] = 14;
		return types;
	}

	@Override
	public NotificationMessage getCommAlarmNotifyMessage() {
		String alarmTypeString = null;
		// With no info the message text stays null, but a message that opens InductionTabFragment
		// is still built.
		if (mInfo != null) {
			alarmTypeString = ClibAlarm.getCommAlarmString(UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo);
		}

		NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
		builder.setMsg(alarmTypeString).setGotoPage(InductionTabFragment.class);
		return builder.create();
	}

	@Nullable
	@Override
	public PushMessage getCommPushNotifyMessage() {
		PushMessage.Builder builder = new PushMessage.Builder(this);
		builder.setHandle(getHandle()).setGotoPage(InductionTabFragment.class);
		return builder.create();
	}

	@Override
	public int getIconRid() {
		return R.drawable.bdsr_dev_ic;
	}

	@Override
	public int getSmallIconRid() {
		return R.drawable.bdsr_colorful_dev_icon;
	}

	@Override
	public EnhBitSet getSwipeActions() {
		EnhBitSet bitSet = new EnhBitSet();
		bitSet.set(17);
		return bitSet;
	}

	@Override
	public int doSwipeAction(@NonNull BaseFragment fragment, int actionId) {
		switch (actionId) {
		// Swipe ids 6 and 7 arm and disarm the guard; any other id goes to the parent class.
		case 6:
			return setGuard(true);
		case 7:
			return setGuard(false);
		default:
			break;
		}
		// 最后如果没有做任何事, 交给父类处理
		return super.doSwipeAction(fragment, actionId);
	}

	public boolean isSupportBattery() {
		return true;
	}

	@Override
	public int getDevAttr() {
		// Attribute 4 means armed and 8 means disarmed, matching the ids ctrlDevAttr accepts; with
		// no sensor data the guard reads false, so this returns 8.
		return getGuardState() ? 4 : 8;
	}

	@Override
	public int ctrlDevAttr(@NonNull BaseFragment fragment, int attrId, int subId) {
		switch (attrId) {
		case 0x04:
			return setGuard(true);
		case 0x08:
			return setGuard(false);
		default:
			break;
		}
		// -2 is returned for any attribute other than arm or disarm.
		return -2;
	}

	@Override
	public int getMasterHandle() {
		return mInfo != null && mInfo.mCommonInfo != null ? mInfo.mCommonInfo.mMasterHandle : 0;
	}

	@Override
	public ClibMcbCommInfo getCommMcbInfo() {
		return mInfo != null ? mInfo.mCommonInfo : null;
	}

	@Override
	public ClibDevDigest getDigest() {
		return mInfo != null ? mInfo.mDigest : null;
	}

	@Override
	public DefaultDevSettingImpl getDevSettingInterface() {
		// One settings object per slave; the handle is set again on every call so it always
		// reflects the current getHandle().
		if (mDevSetting == null) {
			mDevSetting = new BodySensor60SettingImpl();
		}
		mDevSetting.setHandle(getHandle());
		return mDevSetting;
	}

	@Override
	public boolean gotoControlPage(Context context, boolean makeDefaultAction) {
		// Only the default action opens the induction page and logs an analytics event; otherwise
		// false lets the caller choose another route.
		if (makeDefaultAction) {
			UserAnalysisAgent.Dev.mcbBodySensor(context);
			InductionTabFragment.showThisPage(context, getHandle(), false);
			return true;
		}
		
		return false;
	}

	@Override
	@NonNull
	public McbSlaveType getSlaveType() {
		return McbSlaveType.BODY_SENSOR;
	}

	public boolean isClibHumanSensorOk() {
		return mInfo != null && mInfo.mSensor != null;
	}

	public boolean getGuardState() {
		if (isClibHumanSensorOk()) {
			return mInfo.mSensor.mGuardEnable;
		} else {
			return false;
		}
	}

	public BodySensorInfo getBodySensorInfo() {
		return mInfo;
	}

	@Override
	public int setGuard(boolean guardEnable) {
		// Sends 1 or 0 as the value with TYPE_CTRL_GUARD. The cached mGuardEnable is not changed
		// here; setGuardState updates it separately.
		byte value = guardEnable ? (byte) 0x01 : (byte) 0x00;
		return KitRs.clibRsMap(jniMacbeeSlaveCommCtrl(getHandle(), (byte) 0, (byte) 0, TYPE_CTRL_GUARD, value));
	}

	public void setGuardState(boolean guardState) {
		if (isClibHumanSensorOk()) {
			mInfo.mSensor.mGuardEnable = guardState;
		}
	}
	
	public byte getBatteryValue() {
		if (isClibHumanSensorOk()) {
			// Raw battery byte used by the low-power checks; 0 when no sensor data is present.
			return mInfo.mSensor.mBattary;
		}
		return 0;
	}
	
	@Override
	public int getIconRidInGwPage() {
		return R.drawable.bdsr_dev_ic_in_gw;
	}
	
	@Override
	public int getNameRid() {
		return R.string.bdsr_dev_name;
	}

	@Override
	@NonNull
	public CharSequence getShortDesc() {
		// A common device status such as offline takes priority; only when it yields 0 does the
		// text fall back to armed or disarmed.
		int resIdDesc = getShortDevStatusRes(false);
		if (resIdDesc == 0) {
			resIdDesc = getGuardState() ? R.string.bsvw_swipe_menu_defence : R.string.bsvw_swipe_menu_offence;
		}
		return ThemeManager.getString(resIdDesc);
	}

	@Override
	public SpannableStringBuilder getMajorDesc(Context context) {
		SpannableStringBuilder spb = new SpannableStringBuilder();
		// Uses the same fallback as getShortDesc, but with the full status resource. The whole
		// string is colored with getMajorColorRid.
		int resIdDesc = getCommDevStatusRes(false);
		if (resIdDesc == 0) {
			resIdDesc = getGuardState() ? R.string.bsvw_swipe_menu_defence : R.string.bsvw_swipe_menu_offence;
		}
		spb.append(ThemeManager.getString(resIdDesc));
		spb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())), 0, spb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spb;
	}

	@Override
	public int getMajorColorRid() {
		// The status color resource wins when present; otherwise the main color is used.
		int resIdColor = getCommDevStatusRes(true);
		if (resIdColor == 0) {
			resIdColor = R.color.comm_main;
		}
		return resIdColor;
	}

	@Override
	public String branchId() {
		// Unbound slaves report a separate branch id, so they are handled apart from bound body
		// sensors.
		if (isUnBound()) {
			return "branch.MacbeeUnbindSlave";
		} else {
			return "branch.BodySensorSlave";
		}
	}

	@Override
	public boolean isSupportScene() {
		return true;
	}

	@Override
	public SceneDevJson getSceneData() {
		McbGwDev master = getMaster();
		// Scene data needs the gateway's serial number, so no scene entry is produced without a
		// master.
		if (master == null) {
			return null;
		}

		SceneDevJson sceneDev = new SceneDevJson();
		sceneDev.setDeviceName("body sensor");
		sceneDev.setSn(master.getSn(), getSn()); // 自身是mcb， master就是网关
		// Guard state is exported under the "garrison" key as 1 when armed and 0 when disarmed.
		sceneDev.setConfigs(SceneDevJson.buildConfig("garrison",
				mapGuardStateToJson(getGuardState())));

		return sceneDev;
	}

	private int mapGuardStateToJson(boolean state) {
		return state ? 1 : 0;
	}

	@Override
	public boolean showControlPage(BaseFragment fragment, boolean makeDefaultAction) {
		// With valid data the compact short-control page opens; otherwise the parent decides what
		// to show.
		if (checkDataValid()) {
			CmpgDevShortFragment.showThisPage(fragment, getHandle(), BodySensorShortFragment.class);
			return true;
		}
		return super.showControlPage(fragment, makeDefaultAction);
	}

	public int getDetectedCount() {
		if (isClibHumanSensorOk()) {
			return mInfo.mSensor.mDetectedCount;
		}
		return 0;
	}

	public int getAlarmIntervalTime() {
		// Stored interval in seconds, or 0 when no alarm-time block exists. The settings page
		// raises values below 5 to 5.
		if (mInfo != null && mInfo.mAlarmTime != null) {
			return mInfo.mAlarmTime.mTimeInterval;
		}
		return 0;
	}

	public int setIntervalTime(int time) {
		// 以5秒为单位下发
		byte intervalTime = (byte) (time / 5);
		int rec = jniMacbeeSlaveCommCtrl(getHandle(), (byte) 0, (byte) 0, TYPE_CTRL_FREQ,
				intervalTime);

		return KitRs.clibRsMap(rec);
	}
	
	public boolean isSupportRcu() {
		return mInfo != null && mInfo.isSupportHotelRcu();
	}

	@Override
	@NonNull
	public ExecutorType getSpeechExecutorType() {
		return ExecutorType.EXE_BODYSENSOR;
	}

	@Override
	public void speechControl(@NonNull SpeechData data) {
		// Only the security action is handled: the speech power flag arms or disarms, and the
		// mapped result code is recorded against this device.
		if (data.hasAction(ActionType.ACTION_SECURITY)) {
			boolean power = data.getPower();
			int ret = setGuard(power);
			data.addResult(this, ActionType.ACTION_SECURITY, ret);
		}
	}

	@Override
	public boolean isSupportHisRecd() {
		return true;
	}

	@Override
	public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
		// History UI is built for detection-type MCB records of this handle; the two false flags
		// are passed through unchanged to the module factory.
		return HistoryRecordModule.createNormalHisRecdUIImpl(getHandle(), false, false, HisRecdDataType.MCB_DETECT);
	}

	@Override
	public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
		return new BodySensorHisRecdParser();
	}

	@Override
	public Class<ClibMcbHisRecdItem> getHisItemClass() {
		return ClibMcbHisRecdItem.class;
	}

	@Override
	public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
		// Any history item opens the induction page with the last flag true, unlike
		// gotoControlPage, which passes false.
		InductionTabFragment.showThisPage(context, getHandle(), true);
		return true;
	}
}
