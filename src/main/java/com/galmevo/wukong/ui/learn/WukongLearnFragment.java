/*
 * Lets the user name an IR key and save it through the learn helper passed in the start bundle.
 * initField rebuilds the helper from mExtra, and initDatas refuses to open the page when that
 * fails. initView prefills the name from the device's key with the helper's id, and the save
 * button calls saveKey. For a new key (id 0) with action LEARN_IR_OR_NAME, a second helper with
 * action LEARN_IR is built on the same handle and the IR learning page is opened before this page
 * finishes.
 */
package com.galmevo.wukong.ui.learn;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.wukit.tools.system.SysUtils;
import com.galmevo.wukong.R;
import com.galmevo.wukong.data.ClibWukongIrKey;
import com.galmevo.wukong.dev.WukongDev;
import com.galmevo.wukong.event.WukongKeyLearnHelper;

/**
 * Key edit page: names a new or existing key and saves it (a snapshot key records the air
 * conditioner's state); a new IR key then goes on to the IR learning page.
 */
public class WukongLearnFragment extends BaseFragment {
    private WukongKeyLearnHelper mHelper;
    private EditText mEtName;
    private Button mBtnSave;

    /**
     * The helper travels as a Bundle, so the page can rebuild it from mExtra in initField.
     */
    public static void showThisPage(Context context, WukongKeyLearnHelper helper) {
        SimpleActivity.startFragment(context, WukongLearnFragment.class, helper.toBundle());
    }

    @Override
    protected void initField() {
        mHelper = WukongKeyLearnHelper.fromBundle(mExtra);
        setTitle(R.string.wukg_learn_dialog_title);
    }

    @Override
    protected boolean initDatas() {
        return mHelper != null;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.wukg_fragment_learn);
    }

    @Override
    protected void initView() {
        mEtName = (EditText) findViewById(R.id.wukg_et_key_name);
        mBtnSave = (Button) findViewById(R.id.wukg_btn_key_save);
        // A null key, or a key without a name, leaves the field empty.
        ClibWukongIrKey key = ((WukongDev) getBaseDev()).getIrKeyById(mHelper.getKeyId());
        if (key != null && key.getName() != null) {
            mEtName.setText(key.getName());
        }
        setOnClickListener(mBtnSave);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The base callback has already run for every view; only the save button goes on from
        // here.
        if (v != mBtnSave) {
            return;
        }
        String name = mEtName.getText().toString().trim();
        if (SysUtils.Text.isEmpty(name)) {
            showAlert(getStringSafely(R.string.bsvw_name_not_empty));
            return;
        }
        // Any result other than 0 counts as failure and keeps the page open so the user can try
        // again.
        if (mHelper.saveKey(name) != 0) {
            showAlert(getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        // A new IR key goes on to learn its IR code
        if (mHelper.getKeyId() == 0 && mHelper.getAction() == WukongKeyLearnHelper.Action.LEARN_IR_OR_NAME) {
            // When buildInstance returns null, no learning page opens, but the page still finishes
            // below.
            WukongKeyLearnHelper learnHelper = WukongKeyLearnHelper.buildInstance(mHandle,
                    WukongKeyLearnHelper.Action.LEARN_IR, (byte) 0);
            if (learnHelper != null) {
                WukongLearnIrCodeFragment.showThisPage(getContext(), learnHelper);
            }
        }
        // Reached both for a saved existing key and after the learning page was started.
        finish();
    }
}
