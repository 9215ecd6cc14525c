/*
 * Renames the current device. initDatas takes the base device and accepts only a WukongDev.
 * initView prefills the field with the device's shown name, and save sends the trimmed name
 * through modifyDevName, closing on 0 and alerting otherwise. The page reuses the key-learn
 * layout's name field and save button.
 */
package com.galmevo.wukong.ui.match;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukong.R;
import com.galmevo.wukong.dev.WukongDev;

/**
 * Edit device info page (opened by event 1408 after matching): the device's name, saved through
 * modifyDevName.
 */
public class WukongEditInfoFragment extends BaseFragment {
    private BaseDev mDev;
    private EditText mEtName;
    private Button mBtnSave;

    /**
     * Only the handle and the title flag are passed; the device itself is obtained later in
     * initDatas through getBaseDev.
     */
    public static void showThisPage(Context context, int handle, boolean showTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putBoolean("bf.k.st", showTitle);
        SimpleActivity.startFragment(context, WukongEditInfoFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        mDev = getBaseDev();
        // instanceof also fails for null, so a missing device or one of another kind stops the
        // page from opening.
        return mDev instanceof WukongDev;
    }

    @Override
    protected void initField() {
        setTitle(R.string.wukg_device_name);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wukg_fragment_learn);
    }

    @Override
    protected void initView() {
        mEtName = (EditText) findViewById(R.id.wukg_et_key_name);
        mBtnSave = (Button) findViewById(R.id.wukg_btn_key_save);
        mEtName.setText(UiUtils.Dev.getDevShowName(mDev));
        setOnClickListener(mBtnSave);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v != mBtnSave) {
            return;
        }
        // Trimming makes a name of only spaces count as empty.
        String name = mEtName.getText().toString().trim();
        if (SysUtils.Text.isEmpty(name)) {
            showAlert(getStringSafely(R.string.bsvw_name_not_empty));
            return;
        }
        // 0 is success; on failure the page stays open with the typed name so it can be saved
        // again.
        if (mDev.modifyDevName(name) == 0) {
            finish();
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
        }
    }
}
