package com.galmevo.lnkg.ui;

import com.galmevo.lnkg.ui.home.CmtyLnkgHomeRuleListFragment;

/**
 * The linkage tab's rule list when the tab carries its own title buttons (share, add): the home's
 * rules by type, to run, enable, disable, edit, delete and sort, as
 * {@link CmtyLnkgHomeRuleListFragment} shows them.
 */
public class CmtyLnkgRuleListFragment extends CmtyLnkgHomeRuleListFragment {
}
