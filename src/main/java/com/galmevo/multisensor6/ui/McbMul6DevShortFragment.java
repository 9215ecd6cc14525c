/*
 * Opens a shortcut page for a six-in-one sensor device over a parent fragment. On init, it builds
 * that device's IR slave and keeps it as the primary device. showThisPage packs the device handle
 * and the shortcut wrapper into the page arguments, and initDatas reads the handle back. Init
 * succeeds only when both the wrapper and the built slave are usable.
 */
package com.galmevo.multisensor6.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.commonaircon.impl.AcDevShortInterface;
import com.galmevo.commonaircon.ui.CmacOnOffDevShortFragment;
import com.galmevo.multisensor6.dev.McbMul6IrrtSlave;
import com.galmevo.multisensor6.dev.McbMul6Slave;

/**
 * 六合一设备快捷页面
 */
public class McbMul6DevShortFragment extends CmacOnOffDevShortFragment {
    public static void showThisPage(@NonNull BaseFragment parent, AcDevShortInterface wrapper) {
        // An invalid wrapper opens no page at all.
        if (!wrapper.isValid()) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("bf.k.handle", wrapper.getDevData().getHandle());
        args.putSerializable("ac.onoff.short", wrapper);
        showThisPage(parent, args, McbMul6DevShortFragment.class);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = UiShareData.sApiFactory.getDev(mHandle);
        if (dev instanceof McbMul6Slave) {
            McbMul6IrrtSlave devIface = ((McbMul6Slave) dev).buildIrrtSlave();
            if (devIface != null && updateDev(devIface)) {
                // 初始化成功保存下来，后续就能拿到
                mPrimeDev = devIface;
            }

            // mPrimeDev is set only if updateDev accepted the slave, but success here needs just a
            // non-null slave and a valid mAcShortImpl from the parent class.
            if (null != mAcShortImpl
                    && mAcShortImpl.isValid()
                    && null != devIface) {
                return true;
            }
        }
        return false;
    }
}
