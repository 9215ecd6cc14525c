/*
 * Data for a linkage row that picks a circuit line. setExtraBundle records the device serials and
 * asks LnkgUiMediator for a CircuitCount, and the row counts as valid only once that is present. A
 * click opens the line page with the count's mutex style, maximum line, current value and request
 * code. The description is parsed from the serials, the current value and maxLine.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiBunder;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.CircuitCount;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeDHXFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路选择联动项数据.
 */
public class CmtyUiTypeDHXData extends CmtyUiTypeTextData implements LnkgUiBunder {

    /** 请求码 */
    public int requestCode;
    /** 当前选择线路值, 回显 */
    public int currentValue;
    /** 线路数 */
    public int maxLine = 0;

    /**
     * Set only by setExtraBundle, and only when the mediator returns a CircuitCount.
     * checkDataValid requires it before onItemClick reaches onClickItem, which dereferences it.
     */
    private CircuitCount mCircuitCount;
    /** 联动设备信息 */
    private List<Long> mDevSn;

    CmtyUiTypeDHXData(@NonNull BaseFragment fragment) {
        super(fragment);
        // Created up front so setExtraBundle can test isEmpty and addAll without a null check.
        mDevSn = new ArrayList<>();
    }

    @Override
    protected boolean checkDataValid() {
        // A row is valid only with a non-empty title, a fragment and a circuit count.
        if (SysUtils.Text.isEmpty(title)) {
            return false;
        } else if (mFragment == null) {
            return false;
        } else if (mCircuitCount == null) {
            return false;
        }
        return true;
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.DHX.ordinal();
    }

    @Override
    public void onClickItem(View v) {
        CmtyLnkgUiTypeDHXFragment.showThisPage(
                mFragment, configName, configIndex,
                mCircuitCount.getMutexStyle(),
                mCircuitCount.getMaxLine(),
                currentValue, requestCode);
    }

    @Override
    public boolean setExtraBundle(Bundle bundle) {
        super.setExtraBundle(bundle);
        // 首先拿到联动设备信息, 存在异常直接返回
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }
        long[] devSn = bundle.getLongArray("k.ui_type.dev_sn");
        if (devSn == null|| devSn.length <= 0) {
            return false;
        }
        // Serials are copied only on the first successful call; later bundles do not replace them.
        if (mDevSn.isEmpty()) {
            mDevSn.addAll(SysUtils.Arrays.asList(devSn));
        }
        // The request runs on every call. A result that is not a CircuitCount leaves any earlier
        // mCircuitCount in place, so the method can still return true.
        LnkgUiDataBase uiDataBase = LnkgUiMediator.getInstance().uiDataRequest(
                mDevSn, this, maxLine);
        if (uiDataBase instanceof CircuitCount) {
            mCircuitCount = (CircuitCount) uiDataBase;
        }
        return mCircuitCount != null;
    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // The description is rebuilt from the current value and line count each time the view data
        // updates.
        this.desc = LnkgUiMediator.getInstance().uiDataParse(
                mDevSn, getUiType(), currentValue, maxLine);
    }
}
