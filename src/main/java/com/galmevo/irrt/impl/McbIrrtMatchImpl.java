package com.galmevo.irrt.impl;

import com.galmevo.commonaircon.ui.match.impl.CmacCodeMatchInterface;

/**
 * The aircon code match of the gateway's IR repeaters.
 */
public class McbIrrtMatchImpl implements CmacCodeMatchInterface {
}
