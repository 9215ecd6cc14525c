package com.galmevo.push.huawei;

import com.galmevo.push.BasePush;
import com.galmevo.wukit.tools.Log;

/**
 * Huawei's push channel. The vendor's push service is not part of this build, so the channel cannot
 * give a token: registering reports it unavailable and PushManager falls back to Jiguang.
 */
public class HuaweiPush extends BasePush {

    @Override
    public boolean registerPush() {
        Log.Tools.d("Push      Huawei push service not available");
        return false;
    }

    @Override
    public void unRegisterPush() {
        // Never registered, nothing to stop.
    }
}
