/*
 * Reuses its parent's learned-key grid unchanged. It differs only in the ui type it reports, the
 * ordinal of MUL_6IN1_IRT_KEY.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;

/**
 * 6合1红外转发器学习按键联动项, 按键由该 ui type 的生成器提供.
 */
public class CmtyUiType6In1IrtKeysData extends CmtyUiTypeIrtKeysData {

    CmtyUiType6In1IrtKeysData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.MUL_6IN1_IRT_KEY.ordinal();
    }
}
