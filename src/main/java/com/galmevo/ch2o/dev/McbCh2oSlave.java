/*
 * Represents one formaldehyde (CH2O) sensor attached under a Macbee gateway, and serves its
 * readings to list rows, alarms, notifications, history records and speech control. Every reading
 * comes from the McbCh2oInfo snapshot passed to the constructor; getCh2oStat is the one way in,
 * returning null whenever part of that snapshot is missing, so each caller checks it before use.
 * Settings, history UI and history parser objects are built lazily on first request and then
 * reused. Commands to the device go through three native calls keyed by getHandle(), and each
 * reports success only when its mapped result code is 0.
 */
package com.galmevo.ch2o.dev;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.base.analysis.UserAnalysisAgent;
import com.galmevo.base.api.DevRanks;
import com.galmevo.base.api.impl.DefaultDevSettingImpl;
import com.galmevo.base.entity.EnhBitSet;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.base.push.PushMessage;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.ch2o.R;
import com.galmevo.ch2o.data.ClibCh2oHisItem;
import com.galmevo.ch2o.data.ClibCh2oStat;
import com.galmevo.ch2o.data.McbCh2oInfo;
import com.galmevo.ch2o.impl.Ch2oDev60SettingImpl;
import com.galmevo.ch2o.impl.Ch2oHisRecdParser;
import com.galmevo.ch2o.ui.Ch2oAlarm;
import com.galmevo.ch2o.ui.Ch2oTabFragment;
import com.galmevo.history.HistoryRecordAgent;
import com.galmevo.history.HistoryRecordDev;
import com.galmevo.history.HistoryRecordModule;
import com.galmevo.history.api.IHisRecdParser;
import com.galmevo.history.api.IHisRecdUI;
import com.galmevo.history.data.ClibMcbHisRecdItem;
import com.galmevo.history.data.HisRecdDataType;
import com.galmevo.mcbgw.McbSlaveType;
import com.galmevo.mcbgw.data.ClibMcbCommInfo;
import com.galmevo.mcbgw.dev.MacbeeSlave;
import com.galmevo.push.impl.CommPushNotifyInterface;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.protocol.speech.controller.SpeechData;
import com.galmevo.wukit.protocol.speech.controller.WuSpeechController;
import com.galmevo.wukit.protocol.speech.impl.ActionType;
import com.galmevo.wukit.protocol.speech.impl.ExecutorType;

public class McbCh2oSlave extends MacbeeSlave implements CommAlarmNotifyInterface, McbCh2oMainPageInterface,
		HistoryRecordDev<ClibMcbHisRecdItem>, CommPushNotifyInterface, WuSpeechController {
	/**
	 * Reused on every getSwipeActions call instead of allocating a new set, so callers get the
	 * same instance back each time.
	 */
	private EnhBitSet mSwipeBitSet = new EnhBitSet();
	/**
	 * Also passed to the superclass; every reader below still null-checks it and its sub-objects,
	 * because the constructor accepts null.
	 */
	public McbCh2oInfo mInfo;
	private DefaultDevSettingImpl mDevSettingImpl = null;
	private IHisRecdParser<ClibMcbHisRecdItem> mHisRecdParser = null;
	private IHisRecdUI<ClibMcbHisRecdItem> mHisRecdUI = null;

	public McbCh2oSlave(McbCh2oInfo info) {
		super(info);
		mInfo = info;
	}

	@Override
	protected ClibDevDigest getDigest() {
		return mInfo == null ? null : mInfo.mDigest;
	}

	@Override
	public String branchId() {
		// 如果是未绑定从设备， 就使用未绑定从设备的动作栈定义
		if(isUnBound())
			return "branch.MacbeeUnbindSlave";
		return McbCh2oBranchDev.sBranchId;
	}

	@Override
	public int getDevAttr() {
		return 0;
	}
	
	@Override
	public int ctrlDevAttr(@NonNull BaseFragment fragment, int attr, int val) {
		return 0;
	}

	@Override
	public @NonNull McbSlaveType getSlaveType() {
		return McbSlaveType.MCB_CH2O;
	}

	@Override
	public @NonNull DevRanks getDevRank() {
		return DevRanks.SENSOR_CH2O;
	}

	@Override
	public DefaultDevSettingImpl getDevSettingInterface() {
		// Created once, but the handle is set again on every call so the cached object follows the
		// slave's current handle.
		if (mDevSettingImpl == null) {
			mDevSettingImpl = new Ch2oDev60SettingImpl();
		}
		mDevSettingImpl.setHandle(getHandle());
		return mDevSettingImpl;
	}

	@Override
	public IHisRecdUI<ClibMcbHisRecdItem> getHisRecdUiInterface() {
		if (mHisRecdUI == null) {
			// The V2 and history-index flags are read only on first creation; later changes to
			// mInfo do not reach the cached UI object.
			mHisRecdUI = HistoryRecordModule.createNormalHisRecdUIImpl(
					getHandle(), mInfo != null && mInfo.isSupportMacbeeV2(),
					mInfo != null && mInfo.isSupportHisIndex(), HisRecdDataType.MCB_DETECT);
		}
		return mHisRecdUI;
	}

	@Override
	public IHisRecdParser<ClibMcbHisRecdItem> getHisRecdItemParser() {
		if (mHisRecdParser == null) {
			// Checks the agent's per-handle cache first, and creates and registers a parser under
			// this handle only if none exists.
			mHisRecdParser = HistoryRecordAgent.getInstance().getHisRecdParser(getHandle());
			if (mHisRecdParser == null) {
				mHisRecdParser = new Ch2oHisRecdParser();
				HistoryRecordAgent.getInstance().saveHisRecdParser(getHandle(), mHisRecdParser);
			}
		}
		return mHisRecdParser;
	}

	@Override
	public Class<ClibMcbHisRecdItem> getHisItemClass() {
		return ClibMcbHisRecdItem.class;
	}

	@Nullable
	@Override
	public String parseAlarmType(int alarmType, Object ext) {
		return Ch2oAlarm.parseAlarmType(alarmType);
	}

	@Nullable
	@Override
	public int[] getSupportAlarmType() {
		return Ch2oAlarm.getSupportAlarmTypes();
	}

	@Override
	public int hasAlarm() {
		// A threshold alarm takes precedence: 1 for over-threshold, 2 only for a low battery
		// without a value alarm, 0 otherwise or when the data is not valid.
		ClibCh2oStat stat = getCh2oStat();
		if (checkDataValid() && stat != null) {
			if (stat.isAlarm()) {
				return 1;
			} else if (UiUtils.Dev.isLowPowerAlarm(stat.getBattery())) {
				return 2;
			}
		}
		return 0;
	}

	@Override
	public boolean isSupportHisRecd() {
		return true;
	}

	@Nullable
	@Override
	public String parseAlarm(int maxLen) {
		ClibCh2oStat stat = getCh2oStat();
		if (!checkDataValid() || stat == null) {
			return null;
		}

		StringBuilder alarmBuild = new StringBuilder();
		int alarmNums = 0;
		if (stat.isAlarm()) {
			alarmBuild.append(ThemeManager.getString(R.string.ch20_alarm_value_exceed)).append("\n");
			alarmNums += 1;
		}
		if (UiUtils.Dev.isLowPowerAlarm(stat.getBattery())) {
			alarmBuild.append(ThemeManager.getString(R.string.bsvw_comm_alarm_power)).append("\n");
			alarmNums += 1;
		}

		if (alarmNums <= 0) {
			return null;
		}
		if (alarmNums > maxLen) {
			return ThemeManager.getString(R.string.bsvw_comm_alarm_multi);
		}

		// Drops the trailing newline; this is reached only when at least one line was appended, so
		// the length is never zero here.
		alarmBuild.setLength(alarmBuild.length() - 1);
		return alarmBuild.toString();
	}

	@Override
	public int getSmallIconRid() {
		return R.drawable.ch2o_colorful_dev_ic;
	}

	@Override
	public int getIconRid() {
		return R.drawable.ch2o_dev_icon;
	}

	@Override
	public int getIconRidInGwPage() {
		return R.drawable.ch2o_dev_icon_in_gw;
	}

	@Override
	public int getNameRid() {
		return R.string.ch2o_dev_name;
	}

	@Override
	public int getMajorColorRid() {
		// A zero status means no offline or battery state to show, so the normal main colour is
		// used.
		int status = getCommDevStatusRes(true);
		return status == 0 ? R.color.comm_main : status;
	}

	@Override
	public SpannableStringBuilder getMajorDesc(Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int status = getCommDevStatusRes(false);
		if (status == 0) {
			// 从设备在线
			ClibCh2oStat stat = getCh2oStat();
			if (stat != null && stat.isDataValid()) {
				if (stat.isAlarm()) {
					ssb.append(ThemeManager.getString(R.string.aicm_com_alarm_name));
				} else {
					ssb.append(ThemeManager.getString(R.string.bsvw_swipe_menu_defence));
				}
				ssb.append(" | ");
				ssb.append(stat.getDensityMgPerStere()).append("mg/m³");
			} else {
				ssb.append(ThemeManager.getString(R.string.bsvw_comm_online));
			}
		} else {
			// 显示离线，低电量，电量告警
			ssb.append(ThemeManager.getString(status));
		}
		ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getMajorColorRid())),
				0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	@NonNull
	@Override
	public CharSequence getShortDesc() {
		// Called with false for the status text resource here, and with true below for its colour
		// resource; 0 means online.
		int status = getShortDevStatusRes(false);

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (status == 0) {
			// 从设备在线
			ClibCh2oStat stat = getCh2oStat();
			if (stat != null && stat.isDataValid()) {
				ssb.append(stat.getDensityMgPerStere()).append("mg/m³");
			} else {
				ssb.append(ThemeManager.getString(R.string.bsvw_comm_online));
			}
		} else {
			// 显示离线，低电量，电量告警
			ssb.append(ThemeManager.getString(status));
		}
		ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getShortDevStatusRes(true))),
				0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	@Override
	public EnhBitSet getSwipeActions() {
		// Cleared first because the set is shared between calls, so only bit 17 stays set.
		mSwipeBitSet.clear();
		mSwipeBitSet.set(17);
		return mSwipeBitSet;
	}

	@Override
	public boolean gotoControlPage(Context context, boolean isSwipe) {
		if (!isSwipe) {
			return isSwipe;
		}

		ClibCh2oStat stat = getCh2oStat();
		if (stat == null || !stat.isDataValid()) {
		    AlertToast.showAlert(context, ThemeManager.getString(R.string.ch2o_refreshing_data));
			return false;
        }
        // Logged before the curve check, so the event is recorded even when the device version is
        // too low to open the page.
        UserAnalysisAgent.Dev.mcbCh2o(context);
		if (stat.isSupportCurve()) {
			// 支持曲线查看
			Ch2oTabFragment.showThisPage(context, getHandle(), false);
		} else {
			// 不支持曲线查看
		    AlertToast.showAlert(context, ThemeManager.getString(R.string.ch2o_dev_version_low_tips));
			return false;
		}
		return isSwipe;
	}

	@Override
	public boolean gotoHisRecdPage(Context context, ClibMcbHisRecdItem item) {
		ClibCh2oStat stat = getCh2oStat();
		if (stat == null || !stat.isDataValid()) {
            AlertToast.showAlert(context, ThemeManager.getString(R.string.ch2o_refreshing_data));
			return false;
        }
        UserAnalysisAgent.Dev.mcbCh2o(context);
		if (stat.isSupportCurve()) {
			// 支持曲线查看
			Ch2oTabFragment.showThisPage(context, getHandle(), true);
		} else {
			// 不支持曲线查看
			AlertToast.showAlert(context, ThemeManager.getString(R.string.ch2o_dev_version_low_tips));
			return false;
		}
		return true;
	}

	public boolean setAlarmPeriod(short alarmPeriod) {
		// The native result is mapped through KitRs.clibRsMap, and only a mapped 0 counts as
		// success.
		return KitRs.clibRsMap(jniSetAlarmPeriod(getHandle(), alarmPeriod)) == 0;
	}

	public boolean setThreshold(byte thTypeg, short thLvlg) {
		return KitRs.clibRsMap(jniSetThreshold(getHandle(), thTypeg, thLvlg)) == 0;
	}

	@Override
	public boolean refreshCh2o() {
		// Also the per-device step of McbCh2oBranchDev.refreshCh2o and of the speech refresh
		// action.
		return KitRs.clibRsMap(jniFlushCh2o(getHandle())) == 0;
	}

	/**
	 * Returns null rather than throwing when mInfo or its CH2O part is absent, which every caller
	 * in this class checks.
	 */
	public ClibCh2oStat getCh2oStat() {
		if (mInfo != null && mInfo.mCh2oInfo != null) {
			return mInfo.mCh2oInfo.mStat;
		}
		return null;
	}

	/**
	 * Returns the history array held in the snapshot, with the same null rule as getCh2oStat.
	 */
	public ClibCh2oHisItem[] getHistoryItems() {
		if (mInfo != null && mInfo.mCh2oInfo != null) {
			return mInfo.mCh2oInfo.mItems;
		}
		return null;
	}

	@Override
	public NotificationMessage getCommAlarmNotifyMessage() {
		// Stays null when mInfo is null, and the notification is still built with that null
		// message.
		String alarmstring = null;
        if (mInfo != null) {
            alarmstring = Ch2oAlarm.getCh2oAlarmString(
                    UiUtils.Dev.getDevShowName(this), mInfo.mCommAlarmInfo);
        }
        NotificationMessage.Builder builder = new NotificationMessage.Builder(this);
        builder.setMsg(alarmstring).setGotoPage(Ch2oTabFragment.class);
        return builder.create();
	}

	@Override
	public ClibMcbCommInfo getCommMcbInfo() {
		return mInfo == null ? null : mInfo.mCommonInfo;
	}

	@Override
	public @Nullable PushMessage getCommPushNotifyMessage() {
		// The push message carries only the handle and target page; it reads nothing from mInfo.
		PushMessage.Builder builder = new PushMessage.Builder(this);
		builder.setHandle(getHandle()).setGotoPage(Ch2oTabFragment.class);
		return builder.create();
	}

	@Override
	public @NonNull ExecutorType getSpeechExecutorType() {
		return ExecutorType.EXE_CH2O;
	}

	@Override
	public void speechControl(@NonNull SpeechData data) {
		if (data.hasAction(ActionType.ACTION_REFRESH)) {
			// Maps the boolean refresh result to 0 on success and -1 on failure for the speech
			// result.
			int errCode = (refreshCh2o() ? 0 : -1);
			data.addResult(this, ActionType.ACTION_REFRESH, errCode);
		}
	}

	@Override
	public int getMasterHandle() {
		// Falls back to 0 when the common gateway info is missing.
		if(mInfo != null && mInfo.mCommonInfo != null) {
			return mInfo.mCommonInfo.getMasterHandle();
		}
		else
			return 0;
	}

	/**
	 * Static natives take the device handle explicitly and return raw result codes that the
	 * wrappers above map.
	 */
	private static native int jniSetAlarmPeriod(int hand, short alarmPeriod);
	private static native int jniSetThreshold(int hand, byte thTypeg, short thLvlg);
	private static native int jniFlushCh2o(int hand);
}
