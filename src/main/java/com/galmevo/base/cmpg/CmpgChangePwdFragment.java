/*
 * Sends a new password to the device named by a handle, then waits for the device's answer through
 * CmpgDevAnswerFragment. An empty input or a nonzero mapped result from the native call fails at
 * once and leaves the page open. Otherwise event 7 shows success and closes the page, while event
 * 8 or the timeout shows failure.
 */
package com.galmevo.base.cmpg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;

import com.galmevo.base.R;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Changes the password of a WiFi device.
 */
public class CmpgChangePwdFragment extends CmpgDevAnswerFragment {
    /** The password change event */
    private static final int EVENT_MODIFY_PWD_OK = 7;
    /**
     * The fail event id, handed to the base class together with the OK id.
     */
    private static final int EVENT_MODIFY_PWD_FAIL = 8;
    /**
     * The edit view accepts at most this many characters.
     */
    private static final int PWD_MAX_LEN = 32;

    public CmpgChangePwdFragment() {
        super(EVENT_MODIFY_PWD_OK, EVENT_MODIFY_PWD_FAIL);
    }

    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle data = new Bundle();
        // The handle goes under "bf.k.handle", the key from which the device pages read their
        // device.
        data.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), CmpgChangePwdFragment.class, data);
    }

    @Override
    protected boolean initDatas() {
        // False when the handle names no device.
        return getBaseDev() != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.bsvw_change_pwd);
        mClearableLinedEditText.setHint(R.string.bsvw_comm_password);
        mClearableLinedEditText.setMaxLength(PWD_MAX_LEN);
        // The password variation hides the typed characters.
        mClearableLinedEditText.getInputEditView().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClickOk(String input) {
        if (SysUtils.Text.isEmpty(input)) {
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_passwd_empty));
            return;
        }
        // The mapped result is 0 only when the request was sent; any other value fails here
        // without waiting.
        int ret = KitRs.clibRsMap(Clib.jniModifyPassword(mHandle, input));
        if (ret != 0) {
            Log.Fragment.e("modify pwd failed, ret=%d", ret);
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_change_pwd_fail));
            return;
        }
        // Reached only after a successful send, so the wait dialog and the timeout start only
        // then.
        waitForAnswer();
    }

    @Override
    protected void onAnswerOk() {
        AlertToast.showAlert(this, getStringSafely(R.string.bsvw_change_pwd_ok));
        finish();
    }

    @Override
    protected void onAnswerFail() {
        // The page stays open, so the user can try again.
        AlertToast.showAlert(this, getStringSafely(R.string.bsvw_change_pwd_fail));
    }
}
