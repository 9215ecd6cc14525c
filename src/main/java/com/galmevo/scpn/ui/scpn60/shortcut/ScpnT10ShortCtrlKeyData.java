/*
 * Adds nothing to ScpnKeyData; the constructor hands the key id, key count and RecyclerView
 * straight to it.
 */
package com.galmevo.scpn.ui.scpn60.shortcut;

import android.support.v7.widget.RecyclerView;

import com.galmevo.scpn.ui.data.ScpnKeyData;

/**
 * 场景面板快捷页的一个按键：与控制页按键相同的数据和显示
 */
public class ScpnT10ShortCtrlKeyData extends ScpnKeyData {

    public ScpnT10ShortCtrlKeyData(byte keyId, int keyCount, RecyclerView recyclerView) {
        super(keyId, keyCount, recyclerView);
    }
}
