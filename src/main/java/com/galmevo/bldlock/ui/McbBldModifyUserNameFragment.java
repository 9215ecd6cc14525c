/*
 * Renames one lock user. initField reads the user id and the current name from the extras, and
 * initView prefills an input capped at 24 characters. onClickOk writes the new name to the
 * dictionary keyed by the device serial and closes the screen only when the write succeeds.
 */
package com.galmevo.bldlock.ui;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.bldlock.R;
import com.galmevo.bldlock.dev.McbBldLockSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.protocol.dict.DictUtils;

public class McbBldModifyUserNameFragment extends BaseSingleEditFragment {

    public static final String KEY_USER_ID = "bldlock.k.user_id";
    public static final String KEY_USER_NAME = "bldlock.k.user_name";

    private McbBldLockSlave mcbBldLockSlave;

    private int mUserId;
    private String mName;


    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (!(dev instanceof McbBldLockSlave)) {
            return false;
        }

        mcbBldLockSlave = (McbBldLockSlave) dev;
        return mcbBldLockSlave != null;
    }

    @Override
    protected void initField() {
        super.initField();
        setTitle(getString(R.string.bsvw_modify_name));
        // A missing id falls back to 0.
        mUserId = mExtra.getInt(KEY_USER_ID, 0);
        mName = mExtra.getString(KEY_USER_NAME);
    }

    @Override
    protected void initView() {
        super.initView();
        mClearableLinedEditText.setMaxLength(24);
        mClearableLinedEditText.setShowLenLimit(true);
        mClearableLinedEditText.setHint(R.string.bldl_input_name_hint);
        mClearableLinedEditText.getInputEditView().setText(mName);
    }

    @Override
    public void onClickOk(String str) {
        // Rejects only null or empty text, so a name made of spaces passes and is saved as typed.
        mName =  mClearableLinedEditText.getInputText();
        if (mName == null || mName.isEmpty()) {
            AlertToast.showAlert(this, getString(R.string.bsvw_name_not_empty));
            return;
        }

        // Stores the name under the user id within the device's default dictionary key, together
        // with the device reset count; the code treats a return of 0 as success.
        int ret = ShareData.sExtDataManager.setDictValue(DictUtils.getDefaultKey(mcbBldLockSlave.getSn()),
                mUserId, mName, UiUtils.Dev.getDevResetNum(mHandle));
        // On failure the screen stays open with the typed text; only success shows the
        // confirmation toast and finishes.
        if (ret != 0) {
            AlertToast.showAlert(getString(R.string.bsvw_comm_fail));
        } else {
            AlertToast.showAlert(getContext(), ThemeManager.getString(R.string.bldl_modify_user_success));
            finish();
        }
    }
}
