package com.galmevo.commonaircon.ui.match.impl;

/**
 * The code match of an IR air-conditioner remote, as a device hands it out
 * ({@link CmacCodeMatchImpl#getCodeMatchInterface()}). The match page starts the match through the
 * aircon module's native.
 */
public interface CmacCodeMatchInterface {
}
