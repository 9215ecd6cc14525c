package com.galmevo.push.oppo;

import com.galmevo.push.BasePush;
import com.galmevo.wukit.tools.Log;

/**
 * OPPO's push channel. The vendor's push service is not part of this build, so the channel cannot
 * give a token: registering reports it unavailable and PushManager falls back to Jiguang.
 */
public class OPush extends BasePush {

    @Override
    public boolean registerPush() {
        Log.Tools.d("Push      OPPO push service not available");
        return false;
    }

    @Override
    public void unRegisterPush() {
        // Never registered, nothing to stop.
    }
}
