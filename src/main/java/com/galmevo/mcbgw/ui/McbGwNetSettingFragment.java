/*
 * A two-field input page that sends one network setting to an S3 gateway. The setting type from
 * the bundle picks the title and both field labels in initView. The save button runs save, which
 * checks admin permission, trims both fields and passes them with the type to jniCtrlNetConfig.
 * The native result is mapped through KitRs.clibRsMap: zero closes the page, and anything else
 * shows a failure toast and keeps the input.
 */
package com.galmevo.mcbgw.ui;

import android.os.Bundle;
import android.view.View;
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
 * The gateway's network setting. Type 1: LAN (gateway address and subnet mask); 2: wired WAN (account and password; an empty account means automatic);
 * 3: WiFi WAN (name and password of the upstream WiFi).
 */
public class McbGwNetSettingFragment extends BaseFragment {
    /**
     * Bundle key for the setting type: showThisPage writes it and initField reads it.
     */
    private static final String KEY_NET_TYPE = "mbgw.k.net.type";
    /** LAN */
    public static final int TYPE_LAN = 1;
    /** Wired WAN */
    public static final int TYPE_WAN_WIRED = 2;
    /** WiFi WAN */
    public static final int TYPE_WAN_WIFI = 3;

    /**
     * One of the TYPE_ constants; save casts it to byte and sends it as the device's setting type.
     */
    private int mNetType;
    private EditText mEdtFirst;
    private EditText mEdtSecond;

    public static void showThisPage(BaseFragment from, int handle, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", handle);
        bundle.putInt(KEY_NET_TYPE, type);
        SimpleActivity.startFragment(from.getContext(), McbGwNetSettingFragment.class, bundle);
    }

    @Override
    protected void initField() {
        // Defaults to TYPE_LAN when the bundle lacks the key.
        mNetType = mExtra.getInt(KEY_NET_TYPE, TYPE_LAN);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        // Only checks the device's type and keeps no reference to it; save addresses the gateway
        // by mHandle.
        return dev instanceof McbGwS3Dev;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.mbgw_fragment_net_input);
    }

    @Override
    protected void initView() {
        TextView txtFirst = findViewById(R.id.txt_mbgw_first_label);
        TextView txtSecond = findViewById(R.id.txt_mbgw_second_label);
        mEdtFirst = findViewById(R.id.edt_mbgw_first);
        mEdtSecond = findViewById(R.id.edt_mbgw_second);
        switch (mNetType) {
            case TYPE_WAN_WIRED:
                setTitle(R.string.mbgw_outside_net_config);
                txtFirst.setText(R.string.mbgw_wan_account);
                txtSecond.setText(R.string.mbgw_wan_pwd);
                break;
            case TYPE_WAN_WIFI:
                setTitle(R.string.mbgw_outside_net_config);
                txtFirst.setText(R.string.mbgw_wan_wifi_ssid);
                txtSecond.setText(R.string.mbgw_wan_wifi_pwd);
                break;
            // Covers TYPE_LAN and any other value with the LAN labels, while save still sends
            // mNetType as it is.
            default:
                setTitle(R.string.mbgw_inside_net_config);
                txtFirst.setText(R.string.mbgw_lan_ip);
                txtSecond.setText(R.string.mbgw_lan_mask);
                break;
        }
        // Clicks on the save button reach baseViewOnClickListerCallBack through the base class.
        setOnClickListener(findViewById(R.id.btn_mbgw_save));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v.getId() == R.id.btn_mbgw_save) {
            save();
        }
    }

    private void save() {
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        // Both fields are trimmed, so a field of spaces counts as empty in the check below.
        String first = mEdtFirst.getText().toString().trim();
        String second = mEdtSecond.getText().toString().trim();
        // the wired WAN account may be empty (automatic); the others need the first field
        if (mNetType != TYPE_WAN_WIRED && SysUtils.Text.isEmpty(first)) {
            AlertToast.showAlert(ThemeManager.getString(R.string.mbgw_input_empty));
            return;
        }
        // The second field may be empty for every type; a WiFi WAN with a name and an empty
        // password, for example, is sent as is.
        int ret = KitRs.clibRsMap(McbGwS3Dev.jniCtrlNetConfig(mHandle, (byte) mNetType, first, second));
        Log.Tools.i("control gateway net config type %d, ret = %d.", mNetType, ret);
        if (ret == 0) {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_apply_success_tips));
            // Closes the page only when the mapped result is 0.
            finish();
        } else {
            AlertToast.showAlert(ThemeManager.getString(R.string.bsvw_comm_fail));
        }
    }
}
