/*
 * Keeps its parent's learned-key grid unchanged. It differs only in reporting the ordinal of
 * EHWUKONG_LEANING_KEY as its ui type.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;

/**
 * 悟空(底座)学习按键联动项, 按键由该 ui type 的生成器提供.
 */
public class CmtyUiTypeWkBsKeysData extends CmtyUiTypeIrtKeysData {

    CmtyUiTypeWkBsKeysData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.EHWUKONG_LEANING_KEY.ordinal();
    }
}
