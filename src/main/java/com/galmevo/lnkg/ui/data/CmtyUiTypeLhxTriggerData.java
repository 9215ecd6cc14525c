/*
 * Shows a text row whose description comes from device serial numbers and a current value, and a
 * tap opens a separate page to edit that value. setExtraBundle must run first: it records the
 * serials and asks the mediator for a circuit count. checkDataValid fails until a circuit count
 * has been obtained.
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
import com.galmevo.lnkg.ui.CmtyLnkgUiTypeDhxTriggerFragment;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 空开脱扣
 *
 */
public class CmtyUiTypeLhxTriggerData extends CmtyUiTypeTextData implements LnkgUiBunder {
    private CircuitCount mCircuitCount;
    private List<Long> mDevSn = new ArrayList<>();
    public int requestCode;

    public int currentValue;

    CmtyUiTypeLhxTriggerData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        if (SysUtils.Text.isEmpty(title)) {
            return false;
        }

        if (mFragment == null) {
            return false;
        }

        if (mCircuitCount == null){
            return false;
        }

        return true;

    }

    @Override
    protected void updateViewData() {
        super.updateViewData();
        // desc is rebuilt from the serials, this row's ui type and currentValue, so it follows
        // whatever currentValue holds at refresh time.
        desc = LnkgUiMediator.getInstance().uiDataParse(
                mDevSn, getUiType(), this.currentValue);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.LHX_TRIGGER.ordinal();
    }

    @Override
    public void onClickItem(View view) {
        // Passes the circuit count's maximum line and the current value to the page, together with
        // requestCode.
        CmtyLnkgUiTypeDhxTriggerFragment.showThisPage(mFragment, configName, configIndex,
                mCircuitCount.getMaxLine(), currentValue, requestCode);
    }

    @Override
    public boolean setExtraBundle(Bundle bundle) {
        super.setExtraBundle(bundle);
        if (null == bundle || bundle.isEmpty()) {
            return false;
        }

        long[] devSns = bundle.getLongArray("k.ui_type.dev_sn");
        if (devSns == null || devSns.length <= 0) {
            return false;
        }

        // Serials are taken only from the first bundle that carries them; later bundles with other
        // serials do not replace the list.
        if (mDevSn.isEmpty()) {
            mDevSn.addAll(SysUtils.Arrays.asList(devSns));
        }

        LnkgUiDataBase data = LnkgUiMediator.getInstance().uiDataRequest(mDevSn, this);
        if (data instanceof CircuitCount) {
            mCircuitCount = (CircuitCount) data;
        }

        // True only when the mediator returned a CircuitCount, which checkDataValid also requires.
        return mCircuitCount != null;
    }
}
