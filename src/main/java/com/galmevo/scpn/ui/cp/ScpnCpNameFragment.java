/*
 * The final step of binding rules to a panel key. It reads the key id and the chosen rule ids from
 * its arguments and shows the key's current name, with the default name as a hint. On Complete it
 * first binds the rules through LnkgRuleBindInfo, then saves the typed name and closes. Only
 * admins can complete. A failed bind shows an alert and leaves the page open with the name
 * unchanged.
 */
package com.galmevo.scpn.ui.cp;

import android.view.View;
import android.widget.EditText;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgRuleBindInfo;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.scpn.R;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;

import java.util.ArrayList;

/**
 * 给按键命名并保存绑定：规则选择后打开，点完成时把选中的规则绑定到按键，并写入按键名字
 */
public class ScpnCpNameFragment extends BaseFragment {
    private ScpnCpSlave mSlave;
    private byte mKeyId;
    private ArrayList<Integer> mRuleIds;
    private EditText mEdtName;

    @Override
    protected void setContent() {
        setContentView(R.layout.scpn_cp_name_fragment);
    }

    @Override
    protected void initField() {
        // Both values are read under LnkgRuleBindInfo's argument keys. A missing rule list becomes
        // empty, so Complete then passes an empty list to bindKeyRules.
        mKeyId = mExtra.getByte(LnkgRuleBindInfo.ARG_KEY_ID);
        mRuleIds = mExtra.getIntegerArrayList(LnkgRuleBindInfo.ARG_RULE_IDS);
        if (mRuleIds == null) {
            mRuleIds = new ArrayList<>();
        }
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof ScpnCpSlave) {
            mSlave = (ScpnCpSlave) dev;
        }
        // The page's data counts as ready only when the handle resolves to a ScpnCpSlave.
        return mSlave != null;
    }

    @Override
    protected void initView() {
        setTitle(getStringSafely(R.string.scpn_cp_name_title));
        mEdtName = findViewById(R.id.scpn_cp_name_edit);
        // The hint shows the default name while the field is empty, so clearing the current name
        // reveals it.
        mEdtName.setHint(mSlave.getLocalDefaultKeyName(mKeyId));
        mEdtName.setText(mSlave.getKeyName(mKeyId));
        mCtrlBarHelper.addRightTextButton(R.string.bsvw_comm_complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickComplete();
            }
        });
    }

    private void onClickComplete() {
        // Without admin permission the tap does nothing here: there is no binding and no renaming.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        McbGwDev master = mSlave.getMaster();
        // With no master gateway, gateway serial 0 is passed. Any nonzero result is treated as a
        // failure.
        int ret = LnkgRuleBindInfo.bindKeyRules(master != null ? master.getSn() : 0, mSlave.getSn(), mKeyId, mRuleIds);
        if (ret != 0) {
            AlertToast.showAlert(this, getStringSafely(R.string.bsvw_comm_fail));
            return;
        }
        // The text is trimmed. An empty or all-space entry keeps the current name rather than
        // clearing it.
        String name = mEdtName.getText().toString().trim();
        if (!name.isEmpty()) {
            mSlave.setKeyName(mKeyId, name);
        }
        // Binding runs before naming, so a failed bind never changes the key's name.
        finish();
    }
}
