/*
 * Lists, for one user and one unlock type, the keys bound to that user and the loose keys that
 * could be bound, and a tap binds or unbinds a key. initDatas finds the user by create id on every
 * call, refreshPageUi filters the device's records into rows, and a row tap sends a bind or unbind
 * request. Kit events show their toasts and rebuild the list; they are received only between
 * onCompatResume and onCompatPause. The add button opens the enrolment page for the same user and
 * unlock type.
 */
package com.galmevo.htllock.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.htllock.R;
import com.galmevo.htllock.data.ClibBindParam;
import com.galmevo.htllock.data.ClibUserManage;
import com.galmevo.htllock.dev.HtlLockSlave;
import com.galmevo.htllock.helper.HtlLockHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.BaseRecyclerAdapter;
import com.galmevo.view.recyview.SimpleAdapterHelper;
import com.galmevo.view.recyview.data.SimpleNextData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Key binding page of one unlock type of a user: lists the keys bound to the user (tap to unbind) and the unbound keys
 * (tap to bind); a new key can also be enrolled for the user.
 * <p>Each record is a key; one whose parent index is its own index is a user, and a user with no name and no other keys is an unbound key.</p>
 */
public class HtlLockUserRelationFragment extends BaseFragment implements KitEventHandler {
    private static final String KEY_USER_CREATE_ID = "hr.k.user.create.id";
    private static final String KEY_LOCK_TYPE = "hr.k.lock.type";
    private static final String KEY_STATUS = "hr.k.status";

    private HtlLockSlave mSlave;
    private ClibUserManage mUser;
    private short mUserCreateId;
    private byte mLockType;
    /**
     * A value of 1 means the page was opened to add, and any other value means edit. It only
     * changes the title.
     */
    private int mStatus;
    private BaseRecyclerAdapter mAdapter;

    /**
     * @param userCreateId the user's create id
     * @param lockType unlock type: 1 fingerprint, 2 password, 3 card
     * @param status 1 add, 2 edit
     */
    public static void showThisPage(BaseFragment fragment, int handle, short userCreateId, byte lockType, int status) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bf.k.st", true);
        bundle.putInt("bf.k.handle", handle);
        bundle.putShort(KEY_USER_CREATE_ID, userCreateId);
        bundle.putByte(KEY_LOCK_TYPE, lockType);
        bundle.putInt(KEY_STATUS, status);
        SimpleActivity.startFragment(fragment.getContext(), HtlLockUserRelationFragment.class, bundle);
    }

    @Override
    protected void initField() {
        mUserCreateId = mExtra.getShort(KEY_USER_CREATE_ID);
        mLockType = mExtra.getByte(KEY_LOCK_TYPE);
        mStatus = mExtra.getInt(KEY_STATUS);
        if (mShowTitle) {
            mCtrlBarHelper.setTitle(ThemeManager.getString(mStatus == 1 ? R.string.bsvw_comm_add
                    : R.string.bsvw_comm_edit) + " " + HtlLockHelper.getLockTypeName(mLockType));
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.hlck_fragment_user_relation);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof HtlLockSlave)) {
            return false;
        }
        mSlave = (HtlLockSlave) dev;
        // mUser is cleared first, so a user removed since the last refresh makes this method
        // return false instead of keeping the stale record.
        mUser = null;
        ClibUserManage[] records = mSlave.getUserManages();
        if (records != null) {
            for (ClibUserManage record : records) {
                if (record.getCreateId() == mUserCreateId) {
                    mUser = record;
                }
            }
        }
        return mUser != null;
    }

    @Override
    protected void initView() {
        RecyclerView rcv = findViewById(R.id.hlck_rcv_keys);
        mAdapter = SimpleAdapterHelper.recyclerAdapter();
        rcv.setLayoutManager(new LinearLayoutManager(getContext()));
        rcv.setAdapter(mAdapter);
        setOnClickListener(findViewById(R.id.hlck_btn_new_key));
    }

    @Override
    public void refreshPageUi() {
        super.refreshPageUi();
        if (!initDatas()) {
            return;
        }
        List<BaseHolderData> list = new ArrayList<>();
        ClibUserManage[] records = mSlave.getUserManages();
        for (final ClibUserManage key : records) {
            // Drops invalid records, keys of other unlock types, and the user's own record, so the
            // user is never listed as its own key.
            if (!key.isDataValid() || key.getLockType() != mLockType
                    || key.getCreateId() == mUserCreateId) {
                continue;
            }
            // For example, a key record with parent index 3 counts as bound when this user's index
            // is 3.
            final boolean bound = key.getParentIndex() == mUser.getIndex();
            // unbound keys: lone records with no name and no other key bound to them
            if (!bound && !(key.isUser() && SysUtils.Text.isEmpty(key.getName()) && !hasKeys(records, key))) {
                continue;
            }
            SimpleNextData data = new SimpleNextData();
            // Rows are titled from the create id, which every listed key has; loose keys always
            // have an empty name because of the filter above.
            data.title = HtlLockHelper.parseLockTypeID(key.getCreateId());
            data.rightDesc = ThemeManager.getString(bound ? R.string.hlck_key_bound : R.string.hlck_key_free);
            data.mItemClickListener = new IItemClickListener<BaseHolderData>() {
                @Override
                public void onItemClick(View v, BaseHolderData d) {
                    // Both ids are converted with getRealCreateId. The user always goes first and
                    // the key second, for both binding and unbinding.
                    ClibBindParam param = new ClibBindParam(HtlLockHelper.getRealCreateId(mUser),
                            HtlLockHelper.getRealCreateId(key));
                    // bound was fixed when the row was built, so a tap acts on the state at the
                    // last refresh. Only a non-zero reply is reported here; events 1109 to 1112
                    // carry the bind and unbind outcome toasts.
                    int ret = bound ? mSlave.ctrlSetUnbind(param) : mSlave.ctrlSetBind(param);
                    if (ret != 0) {
                        AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
                    }
                }
            };
            list.add(data);
        }
        mAdapter.updateAndNotifyData(list);
    }

    /** Whether another key is bound to user */
    private static boolean hasKeys(ClibUserManage[] records, ClibUserManage user) {
        for (ClibUserManage record : records) {
            // The identity check excludes the record itself, whose own parent index would
            // otherwise match. Only valid records count.
            if (record != user && record.isDataValid() && record.getParentIndex() == user.getIndex()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v.getId() == R.id.hlck_btn_new_key) {
            // Enrols a new key of this page's unlock type for the same user.
            HtlLockAddUserFragment.showThisPage(this, mHandle, mUserCreateId, mLockType);
        }
    }

    @Override
    public void onKitEventReceived(int eventID, int handle, int err) {
        // Each of the ids 1109 to 1112 shows its own bind or unbind toast. Every event, listed or
        // not, then rebuilds the list.
        switch (eventID) {
            case 1109:
                AlertToast.showAlert(ThemeManager.getString(R.string.hlck_tip_bind_success));
                break;
            case 1110:
                AlertToast.showAlert(ThemeManager.getString(R.string.hlck_tip_bind_fail));
                break;
            case 1111:
                AlertToast.showAlert(ThemeManager.getString(R.string.hlck_tip_unbind_success));
                break;
            case 1112:
                AlertToast.showAlert(ThemeManager.getString(R.string.hlck_tip_unbind_fail));
                break;
            default:
                break;
        }
        refreshPageUi();
    }

    @Override
    public void onCompatResume() {
        super.onCompatResume();
        // Registers the same two id ranges as the control page for this device handle. They are
        // unregistered in onCompatPause.
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1100, 1199);
        ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 0, 99);
    }

    @Override
    public void onCompatPause() {
        super.onCompatPause();
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }
}
