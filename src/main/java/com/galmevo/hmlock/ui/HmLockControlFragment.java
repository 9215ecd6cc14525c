/*
 * Shows the lock's open or closed state, battery percentage and the names of valid users, and
 * opens the create-user page from its button. While resumed it is registered for kit events on its
 * handle. Events 1 to 4 re-read the device and redraw; all events are logged. Each redraw rebuilds
 * the user text from scratch through McbHmLockSlave.parseUserName.
 */
package com.galmevo.hmlock.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.hmlock.R;
import com.galmevo.hmlock.data.ClibHmLockUser;
import com.galmevo.hmlock.dev.McbHmLockSlave;
import com.galmevo.hmlock.theme.HmLockThemeProvider;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

/**
 * Lock control page: shows the lock state, battery and user list; creates password users.
 */
public class HmLockControlFragment extends BaseFragment implements KitEventHandler {
    private McbHmLockSlave mSlave;

    private TextView mTxtLock;
    private TextView mTxtBattery;
    private TextView mTxtUsers;
    private Button mBtnCreateUser;

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof McbHmLockSlave)) {
            return false;
        }
        mSlave = (McbHmLockSlave) dev;
        return true;
    }

    @Override
    protected void initField() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hmck_fragment_control);
    }

    @Override
    protected void initView() {
        mTxtLock = (TextView) findViewById(R.id.hmck_txt_lock);
        mTxtBattery = (TextView) findViewById(R.id.hmck_txt_battery);
        mTxtUsers = (TextView) findViewById(R.id.hmck_txt_users);
        mBtnCreateUser = (Button) findViewById(R.id.hmck_btn_create_user);
        mTxtUsers.setBackgroundResource(HmLockThemeProvider.getProvider().getUserItemBgRid());
        setOnClickListener(mBtnCreateUser);
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registered on resume and removed on pause, so a paused page gets no events.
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
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Re-reads the device for the handle before redrawing. If it is no longer a
                // McbHmLockSlave, nothing is redrawn and mSlave keeps the old object.
                if (initDatas()) {
                    refreshPageUi();
                }
                break;
        }
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        checkDevOffline(mSlave);
        mTxtLock.setText(mSlave.isLockOpen() ? R.string.hmck_lock_open : R.string.hmck_lock_close);
        // The raw battery value plus %; 0% when the lock has no state.
        mTxtBattery.setText(mSlave.getBattery() + "%");
        // one row per valid user
        StringBuilder users = new StringBuilder();
        ClibHmLockUser[] lockUsers = mSlave.getLockUsers();
        if (lockUsers != null) {
            for (ClibHmLockUser user : lockUsers) {
                // Invalid slots are skipped, and each valid user adds its name and a newline. For
                // example, two users give "A\nB\n", which is trimmed to "A\nB".
                if (user.isValid()) {
                    users.append(McbHmLockSlave.parseUserName(mSlave, user.mId)).append('\n');
                }
            }
        }
        // An empty builder, from no users or none valid, shows the empty-list text instead.
        mTxtUsers.setText(users.length() == 0 ? getString(R.string.hmck_user_empty) : users.toString().trim());
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnCreateUser) {
            // Passes this fragment and the handle so the create-user page works on the same lock.
            HmLockCreateUserFragment.showThisPage(this, mHandle);
        }
    }
}
