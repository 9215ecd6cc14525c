/*
 * Gives linkage screens a scene panel's key list and turns a stored key value back into a key
 * name. Both paths look up a ScpnCpSlave from the first serial number in the list through the
 * shared API factory. Each key's custom name is used when set; otherwise the panel's local default
 * name is used. Clicks are not handled here, so onClickUiItem reports false.
 */
package com.galmevo.scpn.lnkg;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.decouple.lnkg.LnkgUiDataBase;
import com.galmevo.decouple.lnkg.LnkgUiDataGenerator;
import com.galmevo.decouple.lnkg.data.LnkgPanelInfo;
import com.galmevo.decouple.lnkg.data.LnkgPanelKey;
import com.galmevo.scpn.dev.cp.ScpnCpSlave;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**
 * 联动里场景面板按键的数据：面板的按键和名字，以及存下的按键值的文字
 */
public class LnkgPanelKeyGenerator implements LnkgUiDataGenerator {

    /**
     * Only the first serial is used. An empty list, or a device of any other class, gives null.
     */
    private static ScpnCpSlave getPanel(List<Long> devSnList) {
        if (SysUtils.Arrays.isEmpty(devSnList)) {
            return null;
        }
        BaseDev dev = UiShareData.sApiFactory.getDev((long) devSnList.get(0));
        return dev instanceof ScpnCpSlave ? (ScpnCpSlave) dev : null;
    }

    private static String getShowKeyName(ScpnCpSlave panel, byte keyId) {
        String name = panel.getKeyName(keyId);
        return SysUtils.Text.isEmpty(name) ? panel.getLocalDefaultKeyName(keyId) : name;
    }

    /**
     * @return 第一个面板的按键；面板不在或数据无效时为null
     */
    @Override
    public LnkgUiDataBase generatUiData(List<Long> devSnList, Object... extras) {
        ScpnCpSlave panel = getPanel(devSnList);
        if (panel == null || !panel.checkDataValid()) {
            return null;
        }
        LnkgPanelInfo info = new LnkgPanelInfo();
        info.mMaxKeys = panel.getKeyCount();
        // Key ids run from 1 to the key count inclusive, so a 4-key panel yields keys 1, 2, 3 and
        // 4.
        for (byte keyId = 1; keyId <= info.mMaxKeys; keyId++) {
            LnkgPanelKey key = new LnkgPanelKey();
            key.mKeyId = keyId;
            key.mName = getShowKeyName(panel, keyId);
            info.mKeys.add(key);
        }
        return info;
    }

    @Override
    public boolean onClickUiItem(@NonNull BaseFragment fragment, Bundle bundle, int requestCode) {
        return false;
    }

    /**
     * @return 按键值（values[0]）的按键名字
     */
    @Override
    public String parseUiValue(List<Long> devSnList, Integer... values) {
        ScpnCpSlave panel = getPanel(devSnList);
        // A missing panel, no values or a null first value all give the empty string rather than
        // null. Unlike generatUiData, the panel's data validity is not checked here.
        if (panel == null || values == null || values.length == 0 || values[0] == null) {
            return "";
        }
        // The Integer is unboxed and then narrowed to a byte, so only its low 8 bits pick the key:
        // a stored 3 names key 3.
        return getShowKeyName(panel, (byte) (int) values[0]);
    }
}
