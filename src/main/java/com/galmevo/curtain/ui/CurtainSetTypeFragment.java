/*
 * Asks how the curtain opens and what its motor drives, then sends both with curtainTypeSet.
 * initView preselects the radio buttons from the current curtain data. The OK button maps the
 * choices back to 0 or 1. On success it opens CurtainTab60Fragment for the same handle and closes
 * this page. On failure it alerts and stays.
 */
package com.galmevo.curtain.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.curtain.R;
import com.galmevo.curtain.data.ClibCurtain;
import com.galmevo.curtain.dev.CurtainDev;
import com.galmevo.curtain.ui.ui60.CurtainTab60Fragment;

/**
 * Curtain type setup, shown before the control page while the type is not set: how the curtain
 * opens (left-right or up-down) and whether the motor drives the curtain or the screen.
 */
public class CurtainSetTypeFragment extends BaseFragment {
    private RadioGroup mRgOpening;
    private RadioGroup mRgProperty;
    private CurtainDev mDev;

    @Override
    protected void setContent() {
        setContentView(R.layout.crtn_set_type_fragment);
    }

    @Override
    protected void initField() {
        setTitle(R.string.crtn_set_type_title);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof CurtainDev)) {
            return false;
        }
        mDev = (CurtainDev) dev;
        return true;
    }

    @Override
    protected void initView() {
        mRgOpening = findViewById(R.id.rg_crtn_opening);
        mRgProperty = findViewById(R.id.rg_crtn_property);
        // No device or no data leaves both groups at their first choices.
        ClibCurtain curtain = mDev != null ? mDev.getCurtainData() : null;
        // Only mType 1 selects up-down; 0 and any unset value select left-right.
        mRgOpening.check(curtain != null && curtain.mType == 1 ? R.id.rb_crtn_opening_ud : R.id.rb_crtn_opening_lr);
        // Only mProperty 1 selects the screen; anything else selects the curtain.
        mRgProperty.check(curtain != null && curtain.isScreen() ? R.id.rb_crtn_property_screen : R.id.rb_crtn_property_curtain);
        setOnClickListener(findViewById(R.id.btn_crtn_type_ok));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v.getId() != R.id.btn_crtn_type_ok || mDev == null) {
            return;
        }
        // Up-down sends 1 and left-right 0; the drive choice maps the same way, screen 1 and
        // curtain 0.
        byte type = (byte) (mRgOpening.getCheckedRadioButtonId() == R.id.rb_crtn_opening_ud ? 1 : 0);
        byte property = (byte) (mRgProperty.getCheckedRadioButtonId() == R.id.rb_crtn_property_screen ? 1 : 0);
        // A non-zero result keeps the user here to try again, and the tab page is not opened.
        if (mDev.curtainTypeSet(type, property) != 0) {
            showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
            return;
        }
        Bundle bundle = new Bundle();
        // mHandle is passed on so the tab page opens the same device.
        bundle.putInt("bf.k.handle", mHandle);
        bundle.putBoolean("bf.k.st", true);
        // Single top, so an open tab page of this class is reused.
        SimpleActivity.startFragmentSingleTop(getContext(), CurtainTab60Fragment.class, bundle);
        // Closes this page so that going back does not return to the type setup.
        finish();
    }
}
