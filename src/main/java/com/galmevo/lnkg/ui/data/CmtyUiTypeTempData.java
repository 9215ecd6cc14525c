/*
 * A wheel item that reports the picked temperature together with tempType. The caller sets
 * tempType, and nothing here changes it.
 */
package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;

/**
 * 温度选择联动项, 值为 [温度, 温度类型].
 */
public class CmtyUiTypeTempData extends CmtyUiTypeWheelData {
    /** 温度类型 */
    public int tempType;

    CmtyUiTypeTempData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected void invokeWheelValue() {
        invokeSetValue(currentValue, tempType);
    }
}
