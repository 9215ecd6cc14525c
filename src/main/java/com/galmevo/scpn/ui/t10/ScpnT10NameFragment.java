package com.galmevo.scpn.ui.t10;

import com.galmevo.scpn.ui.cp.ScpnCpNameFragment;

/**
 * T10面板按键的命名页：与中心集控面板相同
 */
public class ScpnT10NameFragment extends ScpnCpNameFragment {
}
