package com.galmevo.lnkg.ui;

import com.galmevo.lnkg.ui.home.CmtyLnkgHomePageFragment;

/**
 * The home's device list page of the theme styles other than dark and light: the devices and the
 * linkage scenes of the home, as {@link CmtyLnkgHomePageFragment} shows them.
 */
public class CmtyLnkgDevListFragment extends CmtyLnkgHomePageFragment {
}
