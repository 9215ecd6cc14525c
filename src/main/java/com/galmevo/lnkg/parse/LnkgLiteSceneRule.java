package com.galmevo.lnkg.parse;

import com.galmevo.wukit.tools.system.CloneUtil;

/**
 * The lite rule a scene panel key runs: a {@link LnkgLiteAdvRule} saved without "if", as its
 * trigger lives in the {@link LnkgPanelRule} that names it.
 */
public class LnkgLiteSceneRule extends LnkgLiteAdvRule {
    private static final long serialVersionUID = CloneUtil.serialVersionUID();
}
