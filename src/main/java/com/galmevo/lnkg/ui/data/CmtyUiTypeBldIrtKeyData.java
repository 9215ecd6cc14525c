/*
 * Data for a linkage row that picks a remote-control key. setExtraBundle stores the linked device
 * serials from a bundle. A click sends the first serial, the config name and index, and the
 * request code through LnkgUiMediator. updateViewData asks the mediator to turn the device list,
 * remote id and key id into the row's description.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiBunder;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 遥控器按键联动项数据
 */
public class CmtyUiTypeBldIrtKeyData extends CmtyUiTypeTextData implements LnkgUiBunder {

    public static final String KEY_HANDLE = "bf.k.handle";

    /** 请求码 */
    public int requestCode;

    /** 遥控器id */
    public int remoterId;
    /** 按键id */
    public int keyId;
    /**
     * Filled only by setExtraBundle; onClickItem uses only the first serial.
     */
    private List<Long> mDevSn;

    public CmtyUiTypeBldIrtKeyData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        return true;
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.BLD_IRT_KEY.ordinal();
    }

    @Override
    public void onClickItem(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_lnk", true);
        // With no serials, the method returns before anything is opened, so the click does
        // nothing.
        if (!SysUtils.Arrays.isEmpty(mDevSn)) {
            bundle.putLong("dev_sn", mDevSn.get(0));
        } else {
            return;
        }
        bundle.putString("k.ui_type.config", configName);
        bundle.putInt("k.ui_index.config", configIndex);
        bundle.putInt("request_code", requestCode);
        LnkgUiMediator.getInstance().onItemClick(
                this, mFragment, bundle, requestCode);
    }

    @Override
    public boolean checkChoseStateValid() {
        // Both ids must be positive; for example remoterId 3 with keyId 0 is rejected.
        if (remoterId <= 0) {
            return false;
        } else if (keyId <= 0) {
            return false;
        }
        return super.checkChoseStateValid();
    }

    @Override
    public boolean setExtraBundle(Bundle bundle) {
        super.setExtraBundle(bundle);
        // 首先拿到联动设备信息, 存在异常直接返回
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }
        // Returns false for a null or empty bundle, or for a missing or empty serial array.
        final long[] devSn = bundle.getLongArray("k.ui_type.dev_sn");
        if (devSn == null || devSn.length <= 0) {
            return false;
        }
        mDevSn = SysUtils.Arrays.asList(devSn);
        return !mDevSn.isEmpty();
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // The description shown for the row is rebuilt from the serials and the two ids each time
        // the view data updates.
        this.desc = LnkgUiMediator.getInstance().uiDataParse(
                mDevSn, getUiType(), remoterId, keyId);
    }

}
