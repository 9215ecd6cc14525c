package com.galmevo.lnkg.ui.data;

import android.support.annotation.NonNull;
import android.view.View;

import com.galmevo.base.ui.BaseFragment;

/**
 * 定时类联动清单项的基类, 子类打开定时页面.
 */
public abstract class CmtyUiTypeTimerData extends CmtyUiTypeTextData {

    CmtyUiTypeTimerData(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected boolean checkDataValid() {
        return mFragment != null;
    }

    /**
     * Common step before a subclass opens the timer page; there is none yet.
     */
    @Override
    public void onClickItem(View view) {
    }
}
