package com.galmevo.ch2o.dev;

/**
 * Home page actions of the formaldehyde sensor
 */
public interface McbCh2oMainPageInterface {
    /**
     * Refreshes the formaldehyde data
     *
     * @return true when the command was sent
     */
    boolean refreshCh2o();
}
