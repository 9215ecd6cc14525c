/*
 * Receives alarm events from the native event pipeline and turns them into local notifications.
 * register installs an AlarmEventHook on the event proc named wukit_ue_proc_thread and an
 * AlarmEventMapper on the shared event pump, both under fixed names so unregister can remove them.
 * handleEvent looks up the device by handle and may drop the event while a push registration
 * exists. Otherwise it asks the device, through one of three notify interfaces picked by event
 * type, for a NotificationMessage and hands it to LocalNotificationManager. One lazily created
 * instance is shared through getInstance.
 */
package com.galmevo.alarm.event;

import com.galmevo.alarm.impl.AlarmNotifyInterface;
import com.galmevo.alarm.impl.CommAlarmNotifyInterface;
import com.galmevo.alarm.impl.CommDevNotifyInterface;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.notification.LocalNotificationManager;
import com.galmevo.base.notification.NotificationMessage;
import com.galmevo.push.PushManager;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.dev.DevInterface;
import com.galmevo.wukit.event.BaseClibEventProc;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 告警事件处理程序
 *
 */
public final class AlarmEventHandler {
	/** 事件钩子名称 */
	private static final String SF_NAME_ALARM_EVENT_HOOK = "alarm.event.hook";
	/** 事件映射器名称 */
	private static final String SF_NAME_ALARM_EVENT_MAPPER = "alarm.event.mapper";

	/** 实例对象 */
	private static AlarmEventHandler sAlarmEventHandler;

	/** 告警钩子对象 */
	private AlarmEventHook mAlarmEventHook;
	/** 告警映射器对象 */
	private AlarmEventMapper mAlarmEventMapper;

	/**
	 * 设备告警事件处理
	 *
	 * @param intf 设备对象
	 */
	private void alarmEvent(DevInterface intf) {
		// A device that does not implement the interface produces only an error log and no
		// notification; the other two event methods follow the same pattern.
		if (intf instanceof AlarmNotifyInterface) {
			NotificationMessage msg =
					((AlarmNotifyInterface) intf).getAlarmNotifyMessage();
			pushAlarmEventNotify(msg);
		} else {
			printBaseDevLog(intf, "AlarmNotifyInterface");
		}
	}

	/**
	 * 设备通用告警事件处理
	 *
	 * @param intf 设备对象
	 */
	private void commAlarmEvent(DevInterface intf) {
		if (intf instanceof CommAlarmNotifyInterface) {
			NotificationMessage msg =
					((CommAlarmNotifyInterface) intf).getCommAlarmNotifyMessage();
			pushAlarmEventNotify(msg);
		} else {
			printBaseDevLog(intf, "CommAlarmNotifyInterface");
		}
	}

	private void commDevEvent(DevInterface intf, int subtype) {
		if (intf instanceof CommDevNotifyInterface) {
			NotificationMessage msg =
					((CommDevNotifyInterface) intf).getCommDevNotifyMessage(subtype);
			pushAlarmEventNotify(msg);
		} else {
			printBaseDevLog(intf, "CommDevNotifyInterface");
		}
	}

	/**
	 * 获取事件处理过程对象
	 *
	 * @return 事件处理过程对象
	 */
	private BaseClibEventProc getEventProc() {
		// Looked up on every register and unregister call rather than cached; a null result is
		// logged, and callers then skip only the hook step.
		BaseClibEventProc proc =
				ShareData.sClibEventDispatcher.findProc("wukit_ue_proc_thread");
		if (proc == null) {
			String msg = "Can not find BaseClibEventProc instance by name "
					+ "wukit_ue_proc_thread";
			Log.Clib.e(msg);
		}
		return proc;
	}

	/**
	 * 获取实例对象
	 *
	 * @return 实例对象
	 */
	public static AlarmEventHandler getInstance() {
		// Creates the instance on first call, with no locking around the check.
		if (sAlarmEventHandler == null) {
			sAlarmEventHandler = new AlarmEventHandler();
		}
		return sAlarmEventHandler;
	}

	/**
	 * 打印设备日志
	 *
	 * @param intf          设备对象
	 * @param instanceOfStr 接口类名称
	 */
	private void printBaseDevLog(DevInterface intf, String instanceOfStr) {
		if (intf == null) {
			Log.Clib.e("alarmEvent baseDev is null");
			return;
		}
		Log.Clib.e("alarmEvent baseDev not instanceOf " + instanceOfStr
				+ ", dev=" + intf.getClass().getName());
	}

	/**
	 * 推送告警事件通知
	 *
	 * @param msg 通知消息
	 */
	private void pushAlarmEventNotify(NotificationMessage msg) {
		if (msg != null) {
			LocalNotificationManager.getInstance().pushNotify(msg);
		} else {
			Log.Clib.e("notify message is null");
		}
	}

	/**
	 * 事件处理
	 *
	 * @param eventType 事件类型
	 * @param handle    设备句柄
	 * @param timeOfDay 事件参数
	 */
	void handleEvent(int eventType, int handle, int timeOfDay) {
		BaseDev dev = UiShareData.sApiFactory.getDev(handle);
		// The network gate applies only when a push registration id is present; without one, every
		// event goes straight to the dispatch switch.
		if (SysUtils.Text.isNotEmpty(PushManager.getInstance().getRegId())) {
			WifiDev wifiDev = null;
			if (dev instanceof WifiDev) {
				wifiDev = (WifiDev) dev;
			} else if (dev instanceof Slave) {
				int masterHandle = ((Slave) dev).getMasterHandle();
				BaseDev masterDev = UiShareData.sApiFactory.getDev(masterHandle);
				if (masterDev instanceof WifiDev) {
					wifiDev = (WifiDev) masterDev;
				}
			}
			// 已注册推送时，设备未局域网连接或网络检查返回true则不处理
			if (wifiDev != null) {
				// With a WifiDev found, the event is dropped when it is not LAN-connected or when
				// Clib.jniCheckNetwork returns true; only a LAN-connected device with that check
				// false reaches the dispatch.
				if (!wifiDev.isLanConnect()) {
					return;
				}
				boolean checkNetwork = Clib.jniCheckNetwork();
				if (checkNetwork) {
					return;
				}
			}
		}
		switch (eventType) {
			case AlarmEventMapper.CLIB_EVENT_ALARM:
				alarmEvent(dev);
				break;
			case AlarmEventMapper.CLIB_EVENT_COMM_ALARM:
			// Private alarms reuse the common alarm path and its CommAlarmNotifyInterface message.
			case AlarmEventMapper.CLIB_EVENT_PRIV_ALARM:
				commAlarmEvent(dev);
				break;
			case AlarmEventMapper.CLIB_EVENT_COMM_DEV:
				// The third argument is forwarded as the subtype that CommDevNotifyInterface uses
				// to build its message.
				commDevEvent(dev, timeOfDay);
				break;
			default:
				break;
		}
	}

	/**
	 * 注册事件
	 */
	public void register() {
		// 已经注册过告警，先解除注册
		unregister();

		// unregister runs first, so a second register call removes the hook and mapper by name
		// before adding them again and no duplicates build up; this depends on the constructor
		// using the same name constants.
		BaseClibEventProc proc = getEventProc();
		if (proc != null) {
			proc.addEventHook(mAlarmEventHook);
		}
		// The mapper is added even when the proc lookup failed, so events may be mapped while no
		// hook is installed.
		ShareData.sClibEventPump.addEventMapper(mAlarmEventMapper);
	}

	/**
	 * 解除注册
	 */
	public void unregister() {
		BaseClibEventProc proc = getEventProc();
		if (proc != null) {
			proc.removeEventHook(SF_NAME_ALARM_EVENT_HOOK);
		}
		ShareData.sClibEventPump.removeEventMapper(SF_NAME_ALARM_EVENT_MAPPER);
	}

	public AlarmEventHandler() {
		// These names must match the ones unregister removes by.
		mAlarmEventHook = new AlarmEventHook(SF_NAME_ALARM_EVENT_HOOK);
		mAlarmEventMapper = new AlarmEventMapper(SF_NAME_ALARM_EVENT_MAPPER);
	}
}
