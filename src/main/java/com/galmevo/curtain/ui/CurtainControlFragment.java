package com.galmevo.curtain.ui;

import com.galmevo.curtain.ui.ui60.CurtainControl60Fragment;

/**
 * The curtain's control page on its own, without the tab host (the device page opened without
 * its parameters): the same controls as the control tab.
 */
public class CurtainControlFragment extends CurtainControl60Fragment {
}
