/*
 * Shows the settings page for a sensor slave device. initData binds the page's device as an
 * HmSensorSlave and reports whether that worked. provideItemData lists a device-control group
 * holding the ring item, then the common device-info items. The volume keys step the notification
 * and music streams together and refresh the page. releaseAll drops the device and releases media
 * playback before the base release.
 */
package com.galmevo.hmsensor.impl;

import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.galmevo.base.api.impl.Default60DevSettingImpl;
import com.galmevo.base.helper.CommRingHelper;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.hmsensor.R;
import com.galmevo.hmsensor.dev.HmSensorSlave;
import com.galmevo.view.recyview.BaseHolderData;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>6.0设备设置页面实现
 */
public class HmSensor60SettingImpl extends Default60DevSettingImpl {
    private HmSensorSlave mSensorSlave;

    @Override
    public boolean initData(@NonNull BaseFragment fragment) {
        super.initData(fragment);
        // Fails when the base class left no device or one of another type; mSensorSlave then keeps
        // its previous value, which is null on a fresh instance.
        if (mBaseDev != null && mBaseDev instanceof HmSensorSlave) {
            mSensorSlave = (HmSensorSlave) mBaseDev;
            return true;
        }
        return false;
    }

    @SuppressWarnings("all")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Both streams move by one step, so the ring and any media playback change together.
            // Returning true consumes the key so the base class does not also handle it.
            case KeyEvent.KEYCODE_VOLUME_UP:
                CommRingHelper.getInstance().addVolume(AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().addVolume(AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                CommRingHelper.getInstance().subVolume(AudioManager.STREAM_NOTIFICATION, 1);
                CommRingHelper.getInstance().subVolume(AudioManager.STREAM_MUSIC, 1);
                if (mBaseFragment != null) {
                    mBaseFragment.refreshPageUi();
                }
                return true;
        }

        // Keys other than volume up and down go to the base class unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public List<BaseHolderData> provideItemData(Void aVoid) {
        ArrayList<BaseHolderData> result = new ArrayList<>();

        // loadGroupItem returns the group it adds, so the ring item becomes its child. The control
        // group comes before the info items in the list.
        loadGroupItem(result, ThemeManager.getString(R.string.bsvw_dev_setting_device_control))
                .addChildData(buildCommRingItem());
        loadCommDevInfoItems(result, mSensorSlave);
        return result;
    }

    @Override
    public boolean releaseAll() {
        // The device reference is dropped and ring playback is released before the base release
        // runs.
        mSensorSlave = null;
        CommRingHelper.getInstance().releaseMediaPlay();
        return super.releaseAll();
    }
}
