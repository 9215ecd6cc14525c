/*
 * Takes the text scanned from a linkage device's QR code and parses it as JSON. On the user's
 * confirmation it hands the code's type, random and data fields to the native authorisation call.
 * showThisPage packs the raw text into the arguments, initDatas parses it into mQrInfo, and the
 * confirm handler reads that parsed object.
 */
package com.galmevo.community.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.community.R;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;

/**
 * 授权登录: a linkage device showed a QR code ({"type":..,"random":..,"data":..}); once the user
 * confirms, the device is let log in with this account.
 */
public class CmtyAuthLoginFragment extends BaseFragment {
    private static final String KEY_QR_RESULT = "k.qr.result";

    private JSONObject mQrInfo;
    private View mBtnConfirm;
    private View mBtnCancel;

    public static void showThisPage(Context context, String qrResult) {
        Bundle args = new Bundle();
        args.putString(KEY_QR_RESULT, qrResult);
        SimpleActivity.startFragment(context, CmtyAuthLoginFragment.class, args);
    }

    @Override
    protected boolean initDatas() {
        // A parse error and a null result are handled the same way: mQrInfo ends null, the
        // invalid-code toast shows, and false is returned to the base class.
        try {
            mQrInfo = JSON.parseObject(mExtra.getString(KEY_QR_RESULT));
        } catch (JSONException e) {
            mQrInfo = null;
        }
        if (mQrInfo == null) {
            AlertToast.showAlert(getStringSafely(R.string.cmty_auth_login_invalid));
        }
        return mQrInfo != null;
    }

    @Override
    protected void initField() {
        setTitle(getStringSafely(R.string.cmty_auth_login));
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.cmty_fragment_auth_login);
    }

    @Override
    protected void initView() {
        mBtnConfirm = findViewById(R.id.cmty_auth_login_confirm);
        mBtnCancel = findViewById(R.id.cmty_auth_login_cancel);
        setOnClickListener(mBtnConfirm, mBtnCancel);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        if (v == mBtnCancel) {
            finish();
        } else if (v == mBtnConfirm) {
            // The native result goes through KitRs.clibRsMap and only 0 counts as success. On
            // success the ok toast shows and the page closes. On any other value the common
            // failure toast shows and the page stays open, so the user can confirm again or
            // cancel.
            int ret = KitRs.clibRsMap(CmntyUserInfo.jniAuthLoginDev(mQrInfo.getString("type"),
                    mQrInfo.getString("random"), mQrInfo.getString("data")));
            AlertToast.showAlert(getStringSafely(ret == 0 ? R.string.cmty_auth_login_ok : R.string.bsvw_comm_fail));
            if (ret == 0) {
                finish();
            }
        }
    }
}
