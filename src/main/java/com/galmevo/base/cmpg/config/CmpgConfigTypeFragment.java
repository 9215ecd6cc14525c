/*
 * Builds the add-device list. When a non-zero serial is passed in, an entry for that device probed
 * on the LAN comes first, then the smart config entry. Both rows use this fragment as click
 * listener, and onItemClick tells them apart by comparing references with the two stored items.
 * The probed entry asks for a password and calls addDev with the stored serial. The smart config
 * entry calls CmpgSmartConfigFragment.showThisPage, which may open the probed list instead.
 */
package com.galmevo.base.cmpg.config;

import android.view.View;

import com.galmevo.base.R;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.cmpg.config.holder.ConfigTypeData;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-device page: the choice of config types. Smart config adds a new device; with the
 * serial of a device probed on the LAN, that device is added with its password.
 */
public class CmpgConfigTypeFragment extends BaseListFragment implements IItemClickListener<ConfigTypeData> {

    /** Serial of a device probed on the LAN, see ProbeDev#gotoControlPage */
    private static final String SF_KEY_SCAN_SN = "add.dev.scan.sn";

    /**
     * 0 when the extra is missing, which hides the probed-device row.
     */
    private long mScanSn;

    private ConfigTypeData mSmartConfigItem;
    /**
     * Stays null when no serial was passed, so onItemClick never matches it.
     */
    private ConfigTypeData mAddSnItem;

    @Override
    protected void initField() {
        mScanSn = mExtra.getLong(SF_KEY_SCAN_SN);
    }

    @Override
    protected boolean initDatas() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        getBarHelper().setTitleBarNewStyle();
        setTitle(R.string.bsvw_config_device);

        List<BaseHolderData> datas = new ArrayList<>();
        // Added first so the found device sits above the smart config row.
        if (mScanSn != 0) {
            mAddSnItem = buildItem(getStringSafely(R.string.bsvw_config_type_found),
                    getStringSafely(R.string.bsvw_config_type_found_desc,
                            UiUtils.Dev.getFormatNum(mScanSn)),
                    R.drawable.bsvw_config_type_found);
            datas.add(mAddSnItem);
        }
        mSmartConfigItem = buildItem(getStringSafely(R.string.bsvw_config_type_new),
                getStringSafely(R.string.bsvw_config_type_smart_desc), R.drawable.bsvw_config_type_smart);
        datas.add(mSmartConfigItem);
        updateListDatas(datas);
    }

    private ConfigTypeData buildItem(String title, String desc, int icRes) {
        ConfigTypeData data = new ConfigTypeData();
        data.mTitle = title;
        data.mDesc = desc;
        data.mIcRes = icRes;
        data.mItemClickListener = this;
        return data;
    }

    @Override
    public void onItemClick(View view, ConfigTypeData data) {
        // Compared by reference, as both items were built by this page.
        if (data == mSmartConfigItem) {
            CmpgSmartConfigFragment.showThisPage(this);
        } else if (data == mAddSnItem) {
            showAddDevDialog();
        }
    }

    /**
     * Asks for the device password and adds the probed device; the page closes once the add is
     * sent.
     */
    private void showAddDevDialog() {
        DialogFactory.showModifyPwdDialog(this, "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog hands the entered password over through the clicked view's tag.
                String pwd = (String) v.getTag();
                if (SysUtils.Text.isEmpty(pwd)) {
                    showAlert(getStringSafely(R.string.bsvw_passwd_empty));
                } else if (UiShareData.sApiFactory.addDev(mScanSn, pwd) == 0) {
                    finish();
                } else {
                    showAlert(getStringSafely(R.string.bsvw_comm_fail));
                }
            }
        });
    }
}
