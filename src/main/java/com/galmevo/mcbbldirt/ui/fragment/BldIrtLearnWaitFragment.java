/*
 * Learns one remote key. initView registers for event 1753 on the handle and asks the device to
 * start learning; if the start fails, the page shows an alert and closes at once. Event 1753 ends
 * the wait with a success or failure alert and closes the page. mLearning links these paths to
 * onDestroy, which unregisters and stops the learning only while it is still running.
 */
package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Learns one key of a remote: the repeater waits for the key pressed on the real remote; the page
 * closes with the result (event 1753), and leaving it stops the learning.
 */
public class BldIrtLearnWaitFragment extends BaseFragment implements KitEventHandler {
    private byte mDevId;
    private byte mKeyId;
    private String mName;
    /** Learning was started and has not ended */
    private boolean mLearning;

    public static void showThisPage(Context context, int handle, byte devId, short keyId, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(BldHelper.BUNDLE_KEY_DEV_ID, devId);
        bundle.putShort(BldHelper.BUNDLE_KEY_KEY_ID, keyId);
        bundle.putString(BldHelper.BUNDLE_KEY_KEY_NAME, name);
        SimpleActivity.startFragment(context, BldIrtLearnWaitFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initField() {
        mDevId = mExtra.getByte(BldHelper.BUNDLE_KEY_DEV_ID, (byte) 0);
        // The key id arrives as a short and is narrowed here, so only its low 8 bits are used;
        // 300, for example, becomes 44.
        mKeyId = (byte) mExtra.getShort(BldHelper.BUNDLE_KEY_KEY_ID, (short) 0);
        mName = SysUtils.Text.stringNotNull(mExtra.getString(BldHelper.BUNDLE_KEY_KEY_NAME));
        setTitle(getStringSafely(R.string.irrt_key_relearn));
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bld_learn_wait);
    }

    @Override
    protected void initView() {
        TextView tip = findViewById(R.id.txt_learn_tip);
        tip.setText(SysUtils.Format.formatText(getStringSafely(R.string.bldirt_learn_tip), mName));
        // Registered before the start call, so an end event that follows the start at once is
        // still delivered.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1753);
        // mLearning is true only when the mapped result is 0.
        mLearning = KitRs.clibRsMap(McbBldIrtInfo.jniLearnIrtKey(mHandle, mDevId, mKeyId, (byte) 0, mName)) == 0;
        if (!mLearning) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            finish();
        }
    }

    @Override
    public void onKitEventReceived(int event, int handle, int error) {
        // 1753: the learning ended, error 0 when the key was learnt
        if (event == 1753) {
            // Cleared before finish so that onDestroy does not stop a learning that has already
            // ended.
            mLearning = false;
            showAlert(getStringSafely(error == 0 ? R.string.bldirt_learn_success : R.string.bsvw_comm_fail));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
        // Leaving while still waiting, for example by going back, stops the learning on the
        // device.
        if (mLearning) {
            McbBldIrtInfo.jniStopLearnKey(mHandle);
        }
        super.onDestroy();
    }
}
