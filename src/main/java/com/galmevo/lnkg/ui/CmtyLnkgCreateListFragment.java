package com.galmevo.lnkg.ui;

import com.galmevo.lnkg.ui.home.CmtyLnkgHomeCreateListFragment;

/**
 * The linkage tab's create list when the tab carries its own title buttons: the templates to make
 * a rule from and the custom and timer rule entries, as {@link CmtyLnkgHomeCreateListFragment}
 * shows them. Its showThisPage opens the create list as a page of its own.
 */
public class CmtyLnkgCreateListFragment extends CmtyLnkgHomeCreateListFragment {
}
