/*
 * Shows the keys a device has learned as a selectable grid and stores the chosen key's id as the
 * item value. setExtraBundle must run first. It reads device serial numbers from the bundle, asks
 * LnkgUiMediator for their key data and keeps the returned key items. updateDataView then rebuilds
 * the grid from those items, and a tap on a cell stores and reports that key's id.
 */
package com.galmevo.lnkg.ui.data;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiMediator;
import com.galmevo.decouple.lnkg.data.LnkgKeyInfo;
import com.galmevo.decouple.lnkg.data.LnkgKeyItem;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习按键联动项: 设备已学习的按键由 {@link LnkgUiMediator} 按 ui type 提供, 选中按键的 id 为值.
 */
public class CmtyUiTypeIrtKeysData extends CmtyUiTypeGridData {
    /** 选中的按键 id */
    public int mValue;

    private final List<LnkgKeyItem> mKeyItems = new ArrayList<>();

    CmtyUiTypeIrtKeysData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.IRREPEATER_LEARNING_KEY.ordinal();
    }

    @Override
    public boolean setExtraBundle(Bundle bundle) {
        super.setExtraBundle(bundle);
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }
        // If there are no serial numbers, no request is made and the previous key items are kept,
        // because the clear comes after this check.
        long[] devSns = bundle.getLongArray("k.ui_type.dev_sn");
        if (SysUtils.Arrays.isEmpty(devSns)) {
            return false;
        }
        mKeyItems.clear();
        LnkgUiDataBase uiData = LnkgUiMediator.getInstance().uiDataRequest(SysUtils.Arrays.asList(devSns), this);
        if (uiData instanceof LnkgKeyInfo) {
            mKeyItems.addAll(((LnkgKeyInfo) uiData).getKeyItems());
        }
        // Returns false when the mediator gave no key info or an empty list, so the caller can
        // tell there is nothing to choose.
        return !mKeyItems.isEmpty();
    }

    @Override
    protected void updateDataView() {
        super.updateDataView();
        // The grid is rebuilt on every update from the current key items. Keys marked invalid are
        // left out.
        mGridItems.clear();
        for (LnkgKeyItem keyItem : mKeyItems) {
            if (keyItem.valid) {
                GridItem gridItem = new GridItem(keyItem.name);
                gridItem.setKeyId(keyItem.keyId);
                // A cell shows as selected only while the item is checked and its key id equals
                // mValue.
                gridItem.selected = isChecked() && keyItem.keyId == mValue;
                mGridItems.add(gridItem);
            }
        }
    }

    @Override
    protected void onSeltPosition(GridItem item) {
        mValue = item.getFullKeyId();
        invokeSetValue(mValue);
        notifyDataChanged();
    }
}
