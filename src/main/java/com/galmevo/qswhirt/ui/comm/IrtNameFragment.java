/*
 * Lets the user type a name for an infrared remote or one of its extra keys, and creates or
 * renames it according to the action passed in the arguments. The starter methods build the
 * Bundle, initField reads it back, and initDatas loads the existing remote or key for the two
 * modify actions. onClickOk sends the native add-or-modify call. When that call returns 0, the
 * page registers for kit events, shows a wait dialog and starts a 6-second timeout. A success
 * event finishes the page after a 2-second delay, while a failure event or the timeout only closes
 * the dialog, so the user can try again.
 */
package com.galmevo.qswhirt.ui.comm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrt;
import com.galmevo.qswhirt.data.ClibQswIrtExtKey;
import com.galmevo.qswhirt.data.QswIrtInfo;
import com.galmevo.qswhirt.dev.QswIrtDev;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.event.KitEventHandler;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

public class IrtNameFragment extends BaseSingleEditFragment implements KitEventHandler {
    // add or mod rmt
    public static final int ACTION_CREATE_RMT = 0;
    /**
     * Remote actions (0 create, 1 modify) and key actions (2, 3) are read back from the "action"
     * argument. They choose the title, the hint, the native call and which events are registered.
     */
    public static final int ACTION_MODIFY_RMT = 1;
    // add or mod key
    public static final int ACTION_CREATE_KEY = 2;
    public static final int ACTION_MODIFY_KEY = 3;

    private static final int DEF_NAME_MAX = 15;
    /**
     * Delay in ms between a success event and the success alert followed by finish.
     */
    private static final int DEF_POST_SUCCESS = 2000;
    // 6秒超时时间
    private static final int DEF_OVER_TIME = 6 * 1000;
    /**
     * One of the ACTION_* codes, set in initField.
     */
    private int mAction;
    private ClibQswIrt mIrt;
    private ClibQswIrtExtKey mIrtExtKey;
    // starter param
    private byte mDevId;
    private byte mKeyId;
    private byte mCid;
    private int mRid; // 获得的rid
    private String mBrand; // 选定的品牌

    /**
     * Used for the key actions. It carries no c_id, r_id or brand, so those fields read as 0, 0
     * and the empty-string default.
     */
    public static Bundle buildBundle(int action, int handle, byte devId, byte keyId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("action", action);
        bundle.putByte("dev_id", devId);
        bundle.putByte("key_id", keyId);
        return bundle;
    }

    /**
     * Used for creating a remote. No dev_id or key_id is stored, so both read as 0, and the chosen
     * brand is passed through unchanged.
     */
    public static Bundle buildCreateRmtBundle(int handle, byte cid, int rid, String brand) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("action", ACTION_CREATE_RMT);
        bundle.putByte("c_id", cid);
        bundle.putInt("r_id", rid);
        bundle.putString("brand", brand);
        return bundle;
    }

    /**
     * No brand is stored here because onClickOk takes it from the remote found in initDatas.
     */
    public static Bundle buildModifyRmtBundle(int handle, byte devId, byte cid, int rid) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt("action", ACTION_MODIFY_RMT);
        bundle.putByte("dev_id", devId);
        bundle.putByte("c_id", cid);
        bundle.putInt("r_id", rid);
        return bundle;
    }

    public static void showThisPage(@NonNull Context context, Bundle bundle) {
        SimpleActivity.startFragment(context, IrtNameFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof QswIrtDev)) {
            return false;
        }
        // Renaming a remote needs the existing remote, because onClickOk reads its brand. If no
        // remote with mDevId is found, the method returns false.
        if (mAction == ACTION_MODIFY_RMT) {
            ClibQswIrt irt = ((QswIrtDev) dev).findIrtById(mDevId);
            if (irt != null) {
                mIrt = irt;
            }
            return mIrt != null;
        }
        // The same check for renaming a key, looked up by device id and key id.
        if (mAction == ACTION_MODIFY_KEY) {
            ClibQswIrtExtKey key = ((QswIrtDev) dev).findIrtKey(mDevId, mKeyId);
            if (key != null) {
                mIrtExtKey = key;
            }
            return mIrtExtKey != null;
        }
        // The create actions need nothing loaded beforehand.
        return super.initDatas();
    }

    @Override
    protected void initField() {
        super.initField();
        mCtrlBarHelper.setTitleBarNewStyle();

        mAction = mExtra.getInt("action");
        mDevId = mExtra.getByte("dev_id");
        mKeyId = mExtra.getByte("key_id");
        mCid = mExtra.getByte("c_id");
        mRid = mExtra.getInt("r_id");
        mBrand = mExtra.getString("brand", "");
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getTitleByAction());
        // The name is capped at 15 characters, and the field starts empty even when renaming.
        mClearableLinedEditText.setMaxLength(DEF_NAME_MAX);
        mClearableLinedEditText.setShowLenLimit(true);
        mClearableLinedEditText.setAlwaysShowCrossDel(true);
        mClearableLinedEditText.setHint(getHintText());
        mClearableLinedEditText.setInputText("");
        UiUtils.View.tryShowSoftInput(getContext(), mClearableLinedEditText.getInputEditView(), 50);
    }

    @Override
    public void onClickOk(String inputText) {
        if (SysUtils.Text.isEmpty(inputText)) {
            showAlert(getStringSafely(R.string.bsvw_name_not_empty));
            return;
        }
        // An unknown action leaves -1, which falls into the failure alert below.
        int ret = -1;
        switch (mAction) {
            case ACTION_CREATE_RMT:
                // Creating passes the brand picked earlier, while renaming passes the existing
                // remote's brand. Both go through the same native call.
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyDev(mHandle, mDevId, mCid,
                        inputText, mBrand, mRid));
                break;
            case ACTION_MODIFY_RMT:
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyDev(mHandle, mDevId, mCid,
                        inputText, mIrt.getBrand(), mRid));
                break;
            case ACTION_CREATE_KEY:
            // Creating and renaming a key share one native call.
            case ACTION_MODIFY_KEY:
                ret = KitRs.clibRsMap(QswIrtInfo.jniQswIrAddOrModifyExtKey(mHandle, mDevId, mKeyId, inputText));
                break;
            default:
                break;
        }
        Log.Fragment.d("action=%d, did=%d, kid=%d, cid=%d, rid=%d, name=%s, brand%s ret=%d",
                mAction, mDevId, mKeyId, mCid, mRid, inputText, mBrand, ret);
        // A result of 0 only means the request was accepted, because the outcome arrives later as
        // a kit event. That is why events are registered before the wait dialog and the 6-second
        // timeout start.
        if (ret == 0) {
            registorEvent();
            showWaitDialog("");
            postDelay(mOverTimeRunner, DEF_OVER_TIME);
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }

    @Override
    public void onKitEventReceived(int eventId, int clibHandle, int eventSeq) {
        UiUtils.Dev.logKitEvent(this, eventId, clibHandle, eventSeq);
        // Events 4 and 1749 count as success, and 1750 and 1751 as failure. On a failure, an
        // eventSeq of -36 picks an overflow message: the remote one for 1750, the key one for
        // 1751. Any other value shows the generic failure text.
        switch (eventId) {
            case 4:
            case 1749:
                doSuccessEvent();
                break;
            case 1750:
            case 1751:
                int rstId = R.string.bsvw_comm_fail;
                if (eventSeq == -36) {
                    if (eventId == 1750) {
                        rstId = R.string.wfir_rmt_add_overflow;
                    } else {
                        rstId = R.string.wfir_key_add_overflow;
                    }
                }
                showAlert(getStringSafely(rstId));
                // A failure keeps the page open. The timeout is cancelled and the dialog closed so
                // the name can be edited and sent again.
                removePost(mOverTimeRunner);
                dismissWaitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * removeAllPost cancels the pending timeout before the delayed success runner is posted.
     * Unregistering stops further events from reaching the page during the 2-second wait.
     */
    private void doSuccessEvent() {
        removeAllPost();
        postDelay(mPostSuccessRunner, DEF_POST_SUCCESS);
        ShareData.sKitEventDispatcher.unRegisterEvent(this);
    }

    private String getTitleByAction() {
        int id = -1;
        switch (mAction) {
            case ACTION_CREATE_RMT:
                id = R.string.wfir_rmt_create;
                break;
            case ACTION_MODIFY_RMT:
                id = R.string.wfir_strip_rename_rmt;
                break;
            case ACTION_CREATE_KEY:
                id = R.string.wfir_key_create;
                break;
            case ACTION_MODIFY_KEY:
                id = R.string.wfir_strip_rename_key;
                break;
            default:
                break;
        }
        if (id != -1) {
            return getStringSafely(id);
        }
        return "";
    }

    private String getHintText() {
        int id;
        if (mAction == ACTION_CREATE_KEY || mAction == ACTION_MODIFY_KEY) {
            id = R.string.wfir_key_name;
        } else {
            id = R.string.wfir_rmt_name;
        }
        return getStringSafely(id);
    }

    /**
     * Create-remote listens for 1749 and 1750, and create-key for 4 and 1751. Both modify actions
     * listen only for 4, so a rename gets no failure event and otherwise ends in the timeout.
     */
    private void registorEvent() {
        if (mAction == ACTION_CREATE_RMT) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1749);
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1750);
        } else if (mAction == ACTION_CREATE_KEY) {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 1751);
        } else {
            ShareData.sKitEventDispatcher.registerEvent(this, mHandle, 4);
        }

    }

    /**
     * Runs 2 s after a success event: it shows the applied alert and closes the page.
     */
    private Runnable mPostSuccessRunner = new Runnable() {
        @Override
        public void run() {
            showAlert(getStringSafely(R.string.bsvw_comm_apply_success_tips));
            finish();
        }
    };

    /**
     * Runs 6 s after an accepted request that got no result event. It closes the dialog but leaves
     * the page open and the events registered.
     */
    private Runnable mOverTimeRunner = new Runnable() {
        @Override
        public void run() {
            showAlert(getStringSafely(R.string.wfir_over_time));
            removePost(mOverTimeRunner);
            dismissWaitDialog();
        }
    };
}
