package com.galmevo.base.cmpg;

import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * A device setting page whose change the device answers with an OK or a fail event; without an
 * answer in time the change counts as failed.
 */
abstract class CmpgDevAnswerFragment extends BaseSingleEditFragment implements KitEventHandler, Runnable {
    /** The longest wait for the device's answer */
    private static final int ANSWER_TIMEOUT = 30 * 1000;

    private final int mOkEvent;
    private final int mFailEvent;

    CmpgDevAnswerFragment(int okEvent, int failEvent) {
        mOkEvent = okEvent;
        mFailEvent = failEvent;
    }

    /** The device got the change: waits for its answer. */
    protected void waitForAnswer() {
        showWaitDialog("");
        removePost(this);
        postDelay(this, ANSWER_TIMEOUT);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    protected abstract void onAnswerOk();

    /** The device refused the change or did not answer in time. */
    protected abstract void onAnswerFail();

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        if (event == mOkEvent) {
            stopWaiting();
            onAnswerOk();
        } else if (event == mFailEvent) {
            stopWaiting();
            onAnswerFail();
        }
    }

    /**
     * The device did not answer in time.
     */
    @Override
    public void run() {
        stopWaiting();
        onAnswerFail();
    }

    private void stopWaiting() {
        removePost(this);
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        dismissWaitDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removePost(this);
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }
}
