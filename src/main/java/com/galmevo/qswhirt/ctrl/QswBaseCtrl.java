/*
 * Pushes the shared ClibQswIrtLight state to the device through the native
 * QswIrtLightInfo.jniQswIrLightCtrl call, using the handle fixed at construction, and maps the
 * native return code through KitRs.clibRsMap. The subclasses shown edit mLight first and then call
 * sendQswLightCtrlCmd.
 */
package com.galmevo.qswhirt.ctrl;

import android.support.annotation.NonNull;

import com.galmevo.comm.light.data.BaseLight;
import com.galmevo.comm.light.impl.LightSendCmdInterface;
import com.galmevo.qswhirt.data.ClibQswIrtLight;
import com.galmevo.qswhirt.data.QswIrtLightInfo;
import com.galmevo.wukit.data.KitRs;
import com.galmevo.wukit.tools.JniUtil;

public class QswBaseCtrl implements LightSendCmdInterface {
    ClibQswIrtLight mLight;
    private int mHandle;

    public QswBaseCtrl(int handle , @NonNull ClibQswIrtLight light){
        mLight = light;
        mHandle = handle;
    }
    @Override
    public int sendLightCtrlCmd(byte serial, String mac, BaseLight lightData) {
        // The serial, mac and lightData arguments are ignored, so only the state already held in
        // mLight is sent.
        return sendQswLightCtrlCmd();
    }

    public int sendQswLightCtrlCmd(){
        // Power is forced on before every send, so any control command also switches the light on.
        mLight.setPower(true);
        return KitRs.clibRsMap(QswIrtLightInfo.jniQswIrLightCtrl(mHandle,
                JniUtil.toJniClassName(ClibQswIrtLight.class),
                mLight));
    }
}
