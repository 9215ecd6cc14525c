/*
 * Shows a fixed grid of TV remote keys and stores the chosen key's id as the value. The grid is
 * built once, with ids given by position. Each later update only refreshes which cell is selected.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电视遥控按键联动项. 按键固定, 按键 id 为其在网格中的位置加 1, 选中按键的 id 为值.
 */
public class CmtyUiTypeTvKeysData extends CmtyUiTypeGridData {
    /** 选中的按键 id */
    public int mValue;

    CmtyUiTypeTvKeysData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.TV_KEY.ordinal();
    }

    /**
     * 网格中的按键, 按显示顺序
     */
    protected List<GridItem> buildKeys() {
        return new ArrayList<>(Arrays.asList(GridItem.buildKeyTvAv(), GridItem.buildKeyPower(),
                GridItem.buildKeyVolUp(), GridItem.buildKeyMute(), GridItem.buildKeyChUp(),
                GridItem.buildKeyVolDown(), GridItem.buildKeyChDown()));
    }

    @Override
    protected void updateDataView() {
        super.updateDataView();
        // The grid is built only while it is empty, so ids stay stable across updates. Subclasses
        // change the keys by overriding buildKeys.
        if (mGridItems.isEmpty()) {
            mGridItems.addAll(buildKeys());
            for (int i = 0; i < mGridItems.size(); i++) {
                // Ids start at 1: the first key from buildKeys gets 1, and on the TV grid the
                // seventh gets 7.
                mGridItems.get(i).setKeyId((short) (i + 1));
            }
        }
        for (GridItem item : mGridItems) {
            item.selected = isChecked() && item.keyId == mValue;
        }
    }

    @Override
    protected void onSeltPosition(GridItem item) {
        mValue = item.getFullKeyId();
        invokeSetValue(mValue);
        notifyDataChanged();
    }
}
