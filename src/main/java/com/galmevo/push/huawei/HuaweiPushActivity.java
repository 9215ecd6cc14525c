/*
 * Handles a tap on a Huawei notification. The activity hosts an empty fragment and removes itself
 * from ActivityManager as soon as it is created. On resume it reads the device serials out of its
 * own intent URI, hands them to PushManager, then finishes.
 */
package com.galmevo.push.huawei;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galmevo.base.app.ActivityManager;
import com.galmevo.base.ui.BaseActivity;
import com.galmevo.push.PushManager;
import com.galmevo.wukit.tools.Log;

/**
 * 用来接收华为Push推送的消息承载Activity
 *
 */
public class HuaweiPushActivity extends BaseActivity {

    @Override
    protected void getExtraData() {
        super.getExtraData();
        mRootFragmentName = HuaweiPushFragment.class.getName();
        mExtraData.putBoolean("bf.k.st", false);
        mExtraData.putBoolean("bf.k.fbd.err.info", true);
        mExtraData.putBoolean("bf.k.nest.trans", true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = this.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
        Log.Tools.d("huawei Push"+"     onNotificationMessageClicked is called" +
                "   message : " + uri.toString());
        if (!TextUtils.isEmpty(uri)) {
            // Takes the text after the PUSH_DEV_SN key and one separator character, up to the next
            // ';'. For a key K in "...;K=123;..." this yields "123". If no ';' follows,
            // substring(0, -1) throws.
            String topSn = uri.substring(
                    uri.indexOf(PushManager.PUSH_DEV_SN) + PushManager.PUSH_DEV_SN.length() + 1);
            String sn = topSn.substring(0, topSn.indexOf(";"));
            String topMasterSn = uri.substring(
                    uri.indexOf(PushManager.PUSH_DEV_SN) + PushManager.PUSH_DEV_SN.length() + 1);
            String masterSn = topMasterSn.substring(0, topMasterSn.indexOf(";"));
            // Dispatches only when both cut values are non-empty.
            if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(masterSn)) {
                PushManager.getInstance().commNotifyEnterance(sn, masterSn, PushManager.TYPE_PHONE_HUAWEI);
            }
        }
        // Finishes on every path that reaches here, whether or not serials were found.
        finish();
    }
}
