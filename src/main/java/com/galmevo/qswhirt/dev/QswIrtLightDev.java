/*
 * Specializes the infrared hub for hubs that also drive a light, reading the light state from a
 * second cast of the same device info. It reports and sets power itself and hands out Rgb or Wc
 * light controllers built from the device handle and the light object. setPower changes that
 * object before sending it down through JNI.
 */
package com.galmevo.qswhirt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.comm.light.impl.LightCtrlImplInterface;
import com.galmevo.comm.light.impl.LightPowerInterface;
import com.galmevo.comm.light.impl.LightRgbInterface;
import com.galmevo.comm.light.impl.LightWcInterface;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.ctrl.QswRgbLightCtrlImpl;
import com.galmevo.qswhirt.ctrl.QswWcLightCtrlImpl;
import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.qswhirt.ui.ctrl.light.QswTabFragment;
import com.galmevo.wukit.data.DevInfoInterface;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

import java.util.List;

public class QswIrtLightDev extends QswIrtDev implements LightCtrlImplInterface, LightPowerInterface {
    private QswIrtLightInfo mInfo;

    public QswIrtLightDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The info must pass both this cast and the parent's cast to QswIrtInfo, or construction
        // throws ClassCastException.
        mInfo = (QswIrtLightInfo) devInfo;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.QSW_LAMP;
    }

    @Override
    public <T> T getLightImpl(@NonNull Class<T> clazz) {
        // Returns null, whatever type is requested, when the device data is invalid or there is no
        // light data.
        if (!checkDataValid() || mInfo.mIrtLight == null) {
            return null;
        }

        // Each test asks whether the requested type is a supertype of the interface, and the first
        // match wins, so a type shared by several interfaces gets the power branch. Rgb and Wc
        // requests build a new controller on every call.
        if (clazz.isAssignableFrom(LightPowerInterface.class)) {
            return (T) this;
        } else if (clazz.isAssignableFrom(LightRgbInterface.class)) {
            return (T) new QswRgbLightCtrlImpl(getHandle(), mInfo.mIrtLight);
        } else if (clazz.isAssignableFrom(LightWcInterface.class)) {
            return (T) new QswWcLightCtrlImpl(getHandle(), mInfo.mIrtLight);
        }

        return null;
    }

    @Override
    public int getNameRid() {
        return R.string.wfir_dev_light_name;
    }

    @Override
    public boolean getPower() {
        return mInfo != null && mInfo.mIrtLight != null && mInfo.mIrtLight.getPower();
    }

    @Override
    public List<QswIrtConst.TypePackage> getSupportTypes() {
        return QswIrtConst.getTypeList(QswIrtConst.CID_AC, QswIrtConst.CID_TV, QswIrtConst.CID_STB,
                QswIrtConst.CID_BOX, QswIrtConst.CID_IPTV, QswIrtConst.CID_DVD,
                QswIrtConst.CID_AIR_CLEAN, QswIrtConst.CID_FAN, QswIrtConst.CID_PROJECTOR,
                QswIrtConst.CID_DIY);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean subCtrl) {
        if (subCtrl) {
            SimpleActivity.startFragment(context, QswTabFragment.class, getHandle());
        }
        return true;
    }

    @Override
    public int setPower(boolean on) {
        if (mInfo != null && mInfo.mIrtLight != null) {
            // The local light object is updated first because the JNI call sends that whole
            // object. The native result is mapped through KitRs, and -1 is returned when there is
            // no light data.
            mInfo.mIrtLight.setPower(on);
            return KitRs.clibRsMap(QswIrtLightInfo.jniQswIrLightCtrl(getHandle(), JniUtil.toJniClassName(ClibQswIrtLight.class),
                    mInfo.mIrtLight));
        }

        return -1;
    }
}
