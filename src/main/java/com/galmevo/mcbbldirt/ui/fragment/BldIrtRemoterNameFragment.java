package com.galmevo.mcbbldirt.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.galmevo.base.ui.BaseSingleEditFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbbldirt.R;
import com.galmevo.mcbbldirt.data.McbBldIrtInfo;
import com.galmevo.mcbbldirt.helper.BldHelper;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Names a new remote of the IR repeater (after its code is matched, or a custom remote) and
 * creates it on the device.
 */
public class BldIrtRemoterNameFragment extends BaseSingleEditFragment {
    private byte mCategory;

    /**
     * Opens the page that names a new remote; the callers create one (action 0, devId 0, keyId 0).
     *
     * @param category category of the remote
     * @param name     the name shown first, null for none
     */
    public static void showThisPage(Context context, int handle, byte action, byte category,
                                    byte devId, short keyId, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putByte(BldHelper.BUNDLE_KEY_TYPE, category);
        bundle.putString(BldHelper.BUNDLE_KEY_DEV_NAME, name);
        SimpleActivity.startFragment(context, BldIrtRemoterNameFragment.class, bundle);
    }

    @Override
    protected void initField() {
        super.initField();
        mCategory = mExtra.getByte(BldHelper.BUNDLE_KEY_TYPE, (byte) 2);
        setTitle(getStringSafely(R.string.bldirt_remoter_name_title));
        mCtrlBarHelper.setTitleBarNewStyle();
    }

    @Override
    protected void initView() {
        super.initView();
        mClearableLinedEditText.setInputText(SysUtils.Text.stringNotNull(
                mExtra.getString(BldHelper.BUNDLE_KEY_DEV_NAME)));
    }

    @Override
    public void onClickOk(String input) {
        if (SysUtils.Text.isEmpty(input)) {
            AlertToast.showAlert(getStringSafely(R.string.bldirt_remoter_name_alert));
            return;
        }
        if (KitRs.clibRsMap(McbBldIrtInfo.jniCreateIrtDev(mHandle, mCategory, input)) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        finish();
    }
}
