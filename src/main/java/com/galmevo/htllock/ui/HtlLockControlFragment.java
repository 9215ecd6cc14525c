/*
 * Shows one lock's state, its battery level, its last temporary password and its users, and offers
 * setting a temporary password and adding a user. initDatas resolves the device from the handle,
 * initView wires the views and the two buttons, and refreshPageUi fills everything from the
 * device's current data. While the page is resumed it listens for two event id ranges for this
 * device, and every event it receives rebuilds the whole page. onCompatPause drops that
 * registration, so the page does not refresh while paused.
 */
package com.galmevo.htllock.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibHtlLockSetPin;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.PwdInputDialogFragment;
import com.galmevo.view.dialog.fragment.StripDialogFragment;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock control page: state, battery, temporary password, user list (a tap opens the user detail) and adding a user.
 */
public class HtlLockControlFragment extends BaseFragment implements KitEventHandler {
    private HtlLockSlave mSlave;

    private TextView mTxtState;
    private TextView mTxtBattery;
    private TextView mTxtTempPwd;
    /**
     * Holds the user rows; each refresh replaces the adapter's whole list.
     */
    private BaseRecyclerAdapter mUserAdapter;

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_control);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof HtlLockSlave) {
            mSlave = (HtlLockSlave) dev;
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        mTxtState = findViewById(R.id.hlck_txt_state);
        mTxtBattery = findViewById(R.id.hlck_txt_battery);
        mTxtTempPwd = findViewById(R.id.hlck_txt_temp_pwd);
        RecyclerView rcvUsers = findViewById(R.id.hlck_rcv_users);
        mUserAdapter = SimpleAdapterHelper.recyclerAdapter();
        rcvUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvUsers.setAdapter(mUserAdapter);
        setOnClickListener(findViewById(R.id.hlck_btn_temp_pwd), findViewById(R.id.hlck_btn_new_user));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        // The device is looked up again on every refresh. If the handle no longer resolves to a
        // lock slave, the previously shown values are left untouched.
        if (!initDatas()) {
            return;
        }
        mTxtState.setText(mSlave.getMajorDesc(getContext()));
        mTxtBattery.setText(ThemeManager.getString(R.string.hlck_battery_format, mSlave.getBattery()));
        ClibHtlLockSetPin pin = mSlave.getLastPin();
        // The "none" text is shown both when there is no pin record and when the record has no
        // pin.
        mTxtTempPwd.setText(pin == null || pin.mPin == null ? ThemeManager.getString(R.string.hlck_temp_pwd_none)
                : ThemeManager.getString(R.string.hlck_temp_pwd_format, pin.mPin));

        List<BaseHolderData> list = new ArrayList<>();
        ClibUserManage[] users = mSlave.getUserManages();
        if (users != null) {
            for (final ClibUserManage user : users) {
                // Records that are not users are skipped, so the detail page can only be opened
                // for users.
                if (!user.isUser()) {
                    continue;
                }
                SimpleNextData data = new SimpleNextData();
                data.title = user.getShowName();
                // An id type of 1 is shown as administrator; every other value is shown as an
                // ordinary user.
                data.desc = ThemeManager.getString(user.getIdType() == 1 ? R.string.hlck_role_admin : R.string.hlck_role_user);
                data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                    @Override
                    public void onItemClick(View v, BaseHolderData d) {
                        // The listener captures the user record as it was at this refresh. Each
                        // later refresh builds new listeners with fresh records.
                        HtlLockUserDetailFragment.showThisPage(HtlLockControlFragment.this, mHandle, user);
                    }
                };
                list.add(data);
            }
        }
        mUserAdapter.updateAndNotifyData(list);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The offline check runs before either button's action, so neither dialog opens while the
        // lock is offline.
        if (!mSlave.isOnline()) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_device_offline));
            return;
        }
        int id = v.getId();
        if (id == R.id.hlck_btn_temp_pwd) {
            showTempPwdDialog();
        } else if (id == R.id.hlck_btn_new_user) {
            showAddUserDialog();
        }
    }

    /** Sets the temporary password (6 digits) */
    private void showTempPwdDialog() {
        final PwdInputDialogFragment dialog = DialogFactory.buildInputPwdDialog(
                ThemeManager.getString(R.string.hlck_temp_pwd));
        dialog.setNegativeMsg(R.string.bsvw_comm_cancel);
        dialog.setPositiveMsg(R.string.bsvw_comm_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports whether every digit has been entered. An incomplete entry
                // shows a length hint and sends nothing.
                if (!dialog.isInputFinished()) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.hlck_l12_numb_pwd_no_length));
                    return;
                }
                ClibHtlLockSetPin pin = new ClibHtlLockSetPin();
                pin.mPin = dialog.getCurrentValue();
                // Only a failed send is reported here; success shows no toast. The displayed
                // password changes only when a later refresh reads the device's last pin.
                if (mSlave.ctrlSetPin(pin) != 0) {
                    AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                }
            }
        });
        dialog.show(this);
    }

    /** Chooses the new user's unlock type and opens the add-user page */
    private void showAddUserDialog() {
        final String[] texts = new String[] {
                HtlLockHelper.getLockTypeName(HtlLockHelper.LOCK_TYPE_FINGER),
                HtlLockHelper.getLockTypeName(HtlLockHelper.LOCK_TYPE_PWD),
                HtlLockHelper.getLockTypeName(HtlLockHelper.LOCK_TYPE_CARD),
        };
        StripDialogFragment dialog = DialogFactory.buildStripDialog(
                ThemeManager.getString(R.string.hlck_l12_add_user), texts, null);
        dialog.setShowCancel(true);
        dialog.setItemClickListener(new StripDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // same order as HtlLockAddUserFragment's ACTION_TYPE_FINGER, PWD, NFC
                for (int i = 0; i < texts.length; i++) {
                    // The picked text is matched back to its position in the list. This gives
                    // action 1 for fingerprint, 2 for password and 3 for card; for example,
                    // tapping the password entry opens the add-user page with 2.
                    if (texts[i].equals(text)) {
                        HtlLockAddUserFragment.showThisPage(HtlLockControlFragment.this, mHandle,
                                (short) -1, i + 1);
                    }
                }
            }
        });
        dialog.show(this);
    }

    @Override
    public void onKitEventReceived(int eventID, int handle, int err) {
        // The event id and error are ignored: any event in the registered ranges triggers a full
        // refresh.
        refreshPageUi();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Both id ranges are registered for this device handle on every resume. The registration
        // is paired with the unregister call in onCompatPause.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1100, 1199);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }
}
