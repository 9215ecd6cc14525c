/*
 * Reuses the fixed key grid of the TV item under its own ui type, with a key list that has no
 * TV/AV key.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 机顶盒遥控按键联动项: 与电视按键相同, 没有 TV/AV 键.
 */
public class CmtyUiTypeStbKeysData extends CmtyUiTypeTvKeysData {

    CmtyUiTypeStbKeysData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.STB_KEY.ordinal();
    }

    /**
     * The parent assigns key ids by position. Here power gets 1, while on the TV grid it gets 2,
     * so the same id names a different key in each.
     */
    @Override
    protected List<GridItem> buildKeys() {
        return new ArrayList<>(Arrays.asList(GridItem.buildKeyPower(), GridItem.buildKeyVolUp(),
                GridItem.buildKeyMute(), GridItem.buildKeyChUp(), GridItem.buildKeyVolDown(),
                GridItem.buildKeyChDown()));
    }
}
