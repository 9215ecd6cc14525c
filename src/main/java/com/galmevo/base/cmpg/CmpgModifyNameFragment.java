/*
 * Renames the device behind the handle it is opened with. The edit box starts with the device's
 * shown name. On OK the text is trimmed, checked for emptiness and for admin permission, and only
 * then passed to modifyDevName. A non-zero return shows a failure toast and leaves the page open.
 * A zero return finishes at once for a non-WiFi device, while a WiFi device's outcome comes later
 * through onAnswerOk or onAnswerFail. Only onModified closes the page, after a success toast.
 */
package com.galmevo.base.cmpg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.R;
import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.WifiDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.Clib;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Renames a device. A WiFi device answers the new name with an event, so the page waits for it;
 * another device's rename is done once its modifyDevName returns 0.
 */
public class CmpgModifyNameFragment extends CmpgDevAnswerFragment {
    /** The WiFi device's answers to a new name */
    private static final int EVENT_MODIFY_NAME_OK = 5;
    private static final int EVENT_MODIFY_NAME_FAIL = 6;

    /**
     * Set in initDatas, which returns false when getBaseDev gives null; initView and onClickOk
     * then use this field without checking it again.
     */
    private BaseDev mBaseDev;

    public CmpgModifyNameFragment() {
        // Hands the success and failure event codes (5 and 6) to the base class.
        super(EVENT_MODIFY_NAME_OK, EVENT_MODIFY_NAME_FAIL);
    }

    public static void showThisPage(@NonNull BaseFragment from, int handle) {
        Bundle data = new Bundle();
        data.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), CmpgModifyNameFragment.class, data);
    }

    @Override
    protected boolean initDatas() {
        mBaseDev = getBaseDev();
        return mBaseDev != null;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.bsvw_modify_name);
        mClearableLinedEditText.setHint(R.string.bsvw_name_desc);
        // The device's limit counts the name's bytes.
        mClearableLinedEditText.setMaxLength(Clib.jniGetMaxNameLen(mHandle, 0), true);
        mClearableLinedEditText.setInputText(UiUtils.Dev.getDevShowName(mBaseDev));
        UiUtils.View.tryShowSoftInput(getContext(), mClearableLinedEditText.getInputEditView(), 100);
    }

    @Override
    public void onClickOk(String input) {
        // Surrounding spaces are dropped, so input of only spaces becomes empty and is refused by
        // the next check; null input stays null.
        String name = input != null ? input.trim() : null;
        if (SysUtils.Text.isEmpty(name)) {
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_name_not_empty));
            return;
        }
        // Without admin permission the click returns with no toast from this page and nothing is
        // sent.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        // The trimmed name is sent; the name shown in the box is not updated here.
        int ret = mBaseDev.modifyDevName(name);
        if (ret != 0) {
            Log.Fragment.e("modify name failed, handle=%d, ret=%d", mHandle, ret);
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_comm_settings_nickname_fail));
            return;
        }
        // A non-WiFi device gets no answer event, so a zero return already counts as success; a
        // WiFi device must wait for event 5 or 6.
        if (!(mBaseDev instanceof WifiDev)) {
            onModified();
            return;
        }
        waitForAnswer();
    }

    @Override
    protected void onAnswerOk() {
        onModified();
    }

    /**
     * A failure event shows a toast but does not finish, so the user can edit the name and press
     * OK again.
     */
    @Override
    protected void onAnswerFail() {
        AlertToast.showAlert(this, getStringSafely(R.string.bsvw_comm_settings_nickname_fail));
    }

    private void onModified() {
        AlertToast.showAlert(this, getStringSafely(R.string.bsvw_modify_name_ok));
        finish();
    }
}
