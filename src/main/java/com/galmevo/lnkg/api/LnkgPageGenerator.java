package com.galmevo.lnkg.api;

/**
 * Builds the linkage tab of the main page. The module installs one in LnkgShareData; pages ask it
 * to rebuild the tab when the home gets its first rule or loses its last one.
 */
public interface LnkgPageGenerator {
    /**
     * Hands an event to the generator.
     *
     * @return whether the generator consumed it
     */
    boolean callbackEvent(int eventId, Object data);

    /**
     * Registers the linkage tab, with the rule list when the home has rules, else the create list.
     *
     * @return whether a tab was registered
     */
    boolean generateLnkgPage(boolean hasLnkgRule);
}
