package com.galmevo.base.msg;

/**
 * A message passed between the app's own pages (see BaseFragment.handleLocalMessage): an action
 * name and an int argument whose meaning the action gives.
 */
public class Message {
    /** Action name, such as BaseTabFragment.LOCAL_ACTION_UPDATE_BS_TAB */
    public String mAction;
    /** First argument, such as the index of the tab to update */
    public int mArg1;
}
