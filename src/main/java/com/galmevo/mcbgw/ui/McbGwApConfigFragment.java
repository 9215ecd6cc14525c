/*
 * Page for setting an S3 gateway's hotspot name and password. showThisPage opens it with the
 * gateway handle in the bundle, and initDatas accepts it only for a McbGwS3Dev, the type that has
 * jniCtrlApConfig. The save button leads to save, which checks admin permission, validates the
 * input, calls the native control and maps its code through KitRs.clibRsMap. The page closes on
 * success only.
 */
package com.galmevo.mcbgw.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.mcbgw.R;
import com.galmevo.mcbgw.dev.McbGwS3Dev;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * The gateway's WiFi hotspot: sets the entered name and password on the gateway.
 */
public class McbGwApConfigFragment extends BaseFragment {
    /** Shortest WPA password; an empty one means an open hotspot */
    private static final int MIN_PWD_LEN = 8;

    /**
     * The layout is a generic two-field input; initView relabels the fields as name and password.
     */
    private EditText mEdtSsid;
    private EditText mEdtPwd;

    public static void showThisPage(BaseFragment from, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        SimpleActivity.startFragment(from.getContext(), McbGwApConfigFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Other gateway types are rejected even if they are gateways, since only S3 has the
        // hotspot control.
        return dev instanceof McbGwS3Dev;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbgw_fragment_net_input);
    }

    @Override
    protected void initView() {
        // The shared input layout has no fixed labels, so both are set here.
        setTitle(R.string.mbgw_wifi_hotpot);
        ((TextView) findViewById(R.id.txt_mbgw_first_label)).setText(R.string.mbgw_ap_ssid);
        ((TextView) findViewById(R.id.txt_mbgw_second_label)).setText(R.string.mbgw_ap_pwd);
        mEdtSsid = findViewById(R.id.edt_mbgw_first);
        mEdtPwd = findViewById(R.id.edt_mbgw_second);
        Button btnSave = findViewById(R.id.btn_mbgw_save);
        setOnClickListener(btnSave);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v.getId() == R.id.btn_mbgw_save) {
            save();
        }
    }

    private void save() {
        // Without admin permission save returns without a message of its own here.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        // The name is trimmed but the password is not, so spaces in the password are kept and
        // counted; "  home  " is sent as "home".
        String ssid = mEdtSsid.getText().toString().trim();
        String pwd = mEdtPwd.getText().toString();
        // A name that is only spaces is empty after trimming and is refused too.
        if (SysUtils.Text.isEmpty(ssid)) {
            AlertToast.showAlert(ThemeManager.getString(R.string.mbgw_input_empty));
            return;
        }
        // An empty password passes as an open hotspot; 1 to 7 characters are refused, so "abc1234"
        // fails and "abc12345" passes. No upper length is checked here.
        if (!pwd.isEmpty() && pwd.length() < MIN_PWD_LEN) {
            AlertToast.showAlert(ThemeManager.getString(R.string.mbgw_pwd_short));
            return;
        }
        // The native result is mapped before the check; 0 means success.
        int ret = KitRs.clibRsMap(McbGwS3Dev.jniCtrlApConfig(mHandle, ssid, pwd));
        Log.Tools.i("control gateway ap config %s, ret = %d.", ssid, ret);
        // The page finishes only on success, so on failure the entered values stay for another
        // try.
        if (ret == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
            finish();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
