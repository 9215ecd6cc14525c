/*
 * Specializes the infrared hub for a light variant whose state lives in a separately typed light
 * object. It ranks the device as a lamp, names it as a light and opens a dedicated tab page for
 * control.
 */
package com.galmevo.qswhirt.dev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galmevo.base.api.DevRanks;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.qswhirt.R;
import com.galmevo.qswhirt.data.ClibQswIrtJpLight;
import com.galmevo.qswhirt.data.QswIrtConst;
import com.galmevo.qswhirt.data.QswIrtLightJpInfo;
import com.galmevo.qswhirt.ui.ctrl.jplight.QswJpLightTabFragment;
import com.galmevo.wukit.data.DevInfoInterface;

import java.util.List;

public class QswIrtLightJpDev extends QswIrtDev {
    private QswIrtLightJpInfo mInfo;

    public QswIrtLightJpDev(DevInfoInterface devInfo) {
        super(devInfo);
        // The info must pass both this cast and the parent's cast to QswIrtInfo, or construction
        // throws ClassCastException.
        mInfo = (QswIrtLightJpInfo) devInfo;
    }

    @NonNull
    @Override
    public DevRanks getDevRank() {
        return DevRanks.QSW_LAMP;
    }

    public ClibQswIrtJpLight getJpLight() {
        // Null when the info is missing or holds no light object.
        if (mInfo != null) {
            return mInfo.mIrtLight;
        }
        return null;
    }

    @Override
    public int getNameRid() {
        return R.string.wfir_dev_light_name;
    }

    @Override
    public List<QswIrtConst.TypePackage> getSupportTypes() {
        // The lamp category itself is left out of the remote types offered here.
        return QswIrtConst.getTypeList(QswIrtConst.CID_AC, QswIrtConst.CID_TV, QswIrtConst.CID_STB,
                QswIrtConst.CID_BOX, QswIrtConst.CID_IPTV, QswIrtConst.CID_DVD,
                QswIrtConst.CID_AIR_CLEAN, QswIrtConst.CID_FAN, QswIrtConst.CID_PROJECTOR,
                QswIrtConst.CID_DIY);
    }

    @Override
    public boolean gotoControlPage(Context context, boolean subCtrl) {
        if (subCtrl) {
            // The page opens only when subCtrl is set, yet true is returned either way.
            SimpleActivity.startFragment(context, QswJpLightTabFragment.class, getHandle());
        }
        return true;
    }
}
