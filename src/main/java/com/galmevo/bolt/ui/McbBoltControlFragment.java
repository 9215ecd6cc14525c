/*
 * Runs the lock's control page. initDatas binds the slave, and the page listens to kit events for
 * its handle only while resumed. Events 1 to 4 rebind the slave and redraw door, lock, guard and
 * battery state. The four buttons call ctrlLock or ctrlGuard, and the page shows an alert only
 * when the call returns a nonzero code. initDatas must bind mSlave before refreshPageUi or a
 * click, because both use it without a null check.
 */
package com.galmevo.bolt.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bolt.R;
import com.galmevo.bolt.dev.McbBoltSlave;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * Lock control page: shows door, lock and guard state and battery; unlock, lock, arm, disarm.
 */
public class McbBoltControlFragment extends BaseFragment implements KitEventHandler {
    private McbBoltSlave mSlave;

    private TextView mTxtDoor;
    private TextView mTxtLock;
    private TextView mTxtGuard;
    private TextView mTxtBattery;
    private Button mBtnOpen;
    private Button mBtnClose;
    private Button mBtnGuard;
    private Button mBtnUnguard;

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof McbBoltSlave)) {
            return false;
        }
        mSlave = (McbBoltSlave) dev;
        return true;
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.bolt_fragment_control);
    }

    @Override
    protected void initView() {
        mTxtDoor = (TextView) findViewById(R.id.bolt_txt_door);
        mTxtLock = (TextView) findViewById(R.id.bolt_txt_lock);
        mTxtGuard = (TextView) findViewById(R.id.bolt_txt_guard);
        mTxtBattery = (TextView) findViewById(R.id.bolt_txt_battery);
        mBtnOpen = (Button) findViewById(R.id.bolt_btn_open);
        mBtnClose = (Button) findViewById(R.id.bolt_btn_close);
        mBtnGuard = (Button) findViewById(R.id.bolt_btn_guard);
        mBtnUnguard = (Button) findViewById(R.id.bolt_btn_unguard);
        setOnClickListener(mBtnOpen, mBtnClose, mBtnGuard, mBtnUnguard);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registration on resume pairs with unRegisterEvent on pause, so events reach the page
        // only while it is showing.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void onKitEventReceived(int event, int handle, int err) {
        UiUtils.Dev.logKitEvent(this, event, handle, err);
        // Other event codes are logged but change nothing.
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 4:
                // device objects are made anew each time, so fetch again before refreshing
                initDatas();
                // The refresh runs only after the slave has been fetched again, so it reads the
                // new device object.
                refreshPageUi();
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // checkDevOffline runs before the state is read.
        checkDevOffline(mSlave);
        mTxtDoor.setText(mSlave.isDoorOpen() ? R.string.bolt_door_open : R.string.bolt_door_close);
        mTxtLock.setText(mSlave.isLockOpen() ? R.string.bolt_lock_open : R.string.bolt_lock_close);
        mTxtGuard.setText(mSlave.isGuard() ? R.string.bolt_defence : R.string.bolt_offence);
        // The raw battery byte gets a percent sign, so 80 shows as "80%".
        mTxtBattery.setText(mSlave.getBattery() + "%");
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Each button branch sets rc; any other view returns before the result check.
        int rc;
        if (v == mBtnOpen) {
            rc = mSlave.ctrlLock(true);
        } else if (v == mBtnClose) {
            rc = mSlave.ctrlLock(false);
        } else if (v == mBtnGuard) {
            rc = mSlave.ctrlGuard(true);
        } else if (v == mBtnUnguard) {
            rc = mSlave.ctrlGuard(false);
        } else {
            return;
        }
        // A 0 result shows nothing here, and any other code shows the generic failure alert.
        if (rc != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
