package com.galmevo.timer.impl;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.timer.TimerExtraInterface;

/**
 * Keeps the device's handle and the edit page for a device's own timer rows.
 */
public abstract class BaseTimerExtraImpl implements TimerExtraInterface {
    protected int mHandle;
    /** The open edit page, null once it closed */
    protected BaseFragment mBaseFragment;

    @Override
    public void setHandle(int handle) {
        mHandle = handle;
    }

    @Override
    public boolean initData(@NonNull BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        return true;
    }

    @Override
    public boolean releaseAll() {
        mBaseFragment = null;
        return true;
    }
}
