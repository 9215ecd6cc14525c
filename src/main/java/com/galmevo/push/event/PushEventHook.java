package com.galmevo.push.event;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.push.PushConfigManager;
import com.galmevo.push.PushManager;
import com.galmevo.push.data.ClibApnsMultiResult;
import com.galmevo.wukit.data.DevStateInfo;
import com.galmevo.wukit.event.ClibEventHook;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Keeps the devices' push registrations in step with the library's events, on the kit's event
 * thread: a device whose state arrives is registered for this phone's push token, and the push
 * servers' answers move each device's registration status on.
 */
public class PushEventHook extends ClibEventHook {
    public static final String NAME = "push.event.hook";

    /** Library event: the state of a device changed (pages get it as app event 4) */
    public static final int EVENT_DEV_STATE = 4;
    /** Library event: the push servers answered; the answers are read with ClibApnsMultiResult */
    public static final int EVENT_PUSH_RESULT = 2085;

    public PushEventHook() {
        super(NAME);
        registerCareEvent(0, EVENT_DEV_STATE);
        registerCareEvent(0, EVENT_PUSH_RESULT);
    }

    @Override
    public boolean procEvent(int event, int handle, int result) {
        // Without a token there is nothing to register the devices for.
        if (SysUtils.Text.isEmpty(PushManager.getInstance().getRegId())) {
            return false;
        }
        PushConfigManager manager = PushManager.getInstance().getmPpushConfigManager();
        if (event == EVENT_DEV_STATE) {
            BaseDev dev = UiShareData.sApiFactory.getDev(handle);
            DevStateInfo stateInfo = dev != null ? dev.getStateInfo() : null;
            if (stateInfo != null && stateInfo.mNetworkState != null && dev.isOnline()) {
                manager.addRegisterMsg(handle, stateInfo.mNetworkState.mDispatchIp);
            }
        } else if (event == EVENT_PUSH_RESULT) {
            ClibApnsMultiResult pushResult = new ClibApnsMultiResult();
            if (pushResult.getMultiPushResult() == 0
                    && pushResult.mDevSns != null && pushResult.mResults != null) {
                int count = Math.min(pushResult.mDevSns.length, pushResult.mResults.length);
                for (int i = 0; i < count; i++) {
                    manager.filterPushEvent(pushResult.mResults[i], pushResult.mDevSns[i]);
                }
            }
        }
        // Other hooks and the app's pages still get the event.
        return false;
    }
}
