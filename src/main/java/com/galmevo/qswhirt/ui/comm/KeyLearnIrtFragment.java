/*
 * Puts an infrared device into learning mode for one key and reports the outcome. initView sends
 * the start command right away. Once that call is accepted, events 1752 and 1753 are registered
 * and a wait dialog is shown. Event 1752 with sequence 0 starts a 30-second timeout, and any other
 * sequence ends the page with a failure. Event 1753 carries the result and also ends the page.
 * Pressing back sends the same native call with its stop flag set. Device, key and ext-key flag
 * are static fields set by showThisPage before the fragment starts.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.commonaircon.ui.BaseLearnIrtFragment;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;

public class KeyLearnIrtFragment extends BaseLearnIrtFragment implements KitEventHandler {
    private static final int DEF_OVER_TIME = 30 * 1000;
    /**
     * Written by showThisPage before startFragment, so the latest call wins for every instance.
     */
    private static byte sKeyId;
    private static byte sDevId;
    private static boolean sIsExtKey;

    public static void showThisPage(@NonNull Context context, int handle, byte devId, byte keyId,
                                    boolean isExtKey) {
        sDevId = devId;
        sKeyId = keyId;
        sIsExtKey = isExtKey;
        SimpleActivity.startFragment(context, KeyLearnIrtFragment.class, handle);
    }

    @Override
    protected boolean initDatas() {
        // No device lookup is needed, because the native calls use only the handle and the static
        // ids.
        return true;
    }

    @Override
    protected void initField() {
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getStringSafely(R.string.wfir_key_learn_title));
        mTvDesc.setText(getStringSafely(R.string.wfir_key_learn_remind));
        // Learning starts as soon as the view is built, with no further user action.
        doStartCmd();
    }

    @Override
    public boolean onBackPressed() {
        // Sends the stop variant of the learn call before handing back to the base handling.
        doStopCmd();
        return super.onBackPressed();
    }

    @Override
    public void onKitEventReceived(int eventId, int clibHandle, int eventSeq) {
        UiUtils.Dev.logKitEvent(this, eventId, clibHandle, eventSeq);
        switch (eventId) {
            case 1752:
                dismissWaitDialog();
                // The wait dialog closes in every case. A sequence of 0 means learning began, so
                // the 30-second wait for a result starts only then.
                if (eventSeq == 0) {
                    postDelay(mOverTimeRunner, DEF_OVER_TIME);
                } else {
                    onStartLearnFailedEvent(eventSeq);
                }
                break;
            case 1753:
                onLearnResultEvent(eventSeq);
                break;
            default:
                break;
        }
    }

    private void onStartLearnFailedEvent(int errCode) {
        int rstId = -1;
        // Codes -36 and -10 get their own messages, and any other code gets the generic failure.
        // Every path cancels the timeout and closes the page.
        if (errCode == -36) {
            rstId = R.string.wfir_key_learn_fail_overflow;
        } else if (errCode == -10) {
            rstId = R.string.wfir_key_leanr_busy;
        } else {
            rstId = R.string.wfir_key_learn_fail;
        }
        showAlert(getStringSafely(rstId));
        removePost(mOverTimeRunner);
        finish();
    }

    private void onLearnResultEvent(int errCode) {
        // Only 0 counts as a successful learn.
        int rstId = errCode == 0 ? R.string.wfir_key_learn_success : R.string.wfir_key_learn_fail;
        showAlert(getStringSafely(rstId));
        removePost(mOverTimeRunner);
        finish();
    }

    private void doStartCmd() {
        // The second argument is false here; doStopCmd sends the same call with true.
        int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrKeyLearn(mHandle, false,
                sDevId, sKeyId, sIsExtKey));
        if (ret == 0) {
            registorEvent();
            showWaitDialog("");
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            finish();
        }
    }

    private void registorEvent() {
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1752);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1753);
    }

    private void doStopCmd() {
        int ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrKeyLearn(mHandle, true,
                sDevId, sKeyId, sIsExtKey));
        Log.Fragment.d("do stop cmd: ret=%d", ret);
    }

    /**
     * Runs 30 s after learning began with no result event. It closes the page without sending the
     * stop call.
     */
    private Runnable mOverTimeRunner = new Runnable() {
        @Override
        public void run() {
            showAlert(getStringSafely(R.string.wfir_key_learn_overtime));
            finish();
        }
    };
}
