/*
 * A page where the user names a new home and creates it through the native library. Tapping the
 * create button hides the keyboard, trims the name and rejects it when empty. It then calls the
 * library: a mapped result of 0 shows a success toast and closes the page, and any other result
 * shows a generic failure toast and leaves the page open for another try.
 */
package com.galmevo.community.ui.menu;

import android.view.View;
import android.widget.Button;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.view.edit.ClearableLinedEditText;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * 新建家庭: the user names a new home, which the library creates for him.
 */
public class CmtyCreateCommunityFragment extends BaseFragment {
    /**
     * The length limit set on the name field below.
     */
    private static final int MAX_NAME_LEN = 32;

    private ClearableLinedEditText mEdtName;
    private Button mBtnCreate;

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_create_community));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_layout_create_community);
    }

    @Override
    protected void initView() {
        mEdtName = (ClearableLinedEditText) findViewById(R.id.cmty_create_community_name);
        mBtnCreate = (Button) findViewById(R.id.cmty_create_community_ok);
        mEdtName.setHint(R.string.cmty_community_name_hint);
        mEdtName.setMaxLength(MAX_NAME_LEN);
        setOnClickListener(mBtnCreate);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // Clicks on any view other than the create button are left to the base handler called
        // above.
        if (v != mBtnCreate) {
            return;
        }
        UiUtils.View.tryHideSoftInput(getContext(), v);
        // Trimmed so a name of only spaces counts as empty: "  " becomes "" and is rejected below.
        String name = mEdtName.getInputText().trim();
        if (SysUtils.Text.isEmpty(name)) {
            AlertToast.showAlert(getStringSafely(R.string.cmty_community_name_empty));
            return;
        }
        // The library's raw result is mapped to a KitRs code; only 0 counts as created.
        if (KitRs.clibRsMap(CmntyUserInfo.jniCreateCmnty(name)) != 0) {
            AlertToast.showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        AlertToast.showAlert(getStringSafely(R.string.cmty_create_community_ok));
        finish();
    }
}
