/*
 * Keeps its parent's learned-key grid unchanged. It differs only in reporting the ordinal of
 * WUKONG_LEARNING_KEY as its ui type.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.lnkg.parse.LnkgManifestCfgItemV2;

/**
 * 悟空学习按键联动项, 按键由该 ui type 的生成器提供.
 */
public class CmtyUiTypeWkKeysData extends CmtyUiTypeIrtKeysData {

    CmtyUiTypeWkKeysData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public int getUiType() {
        return LnkgManifestCfgItemV2.UiType.WUKONG_LEARNING_KEY.ordinal();
    }
}
