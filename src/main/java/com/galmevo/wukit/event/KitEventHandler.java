package com.galmevo.wukit.event;

/**
 * Listener of app events, registered with {@link KitEventDispatcher}. Called on the main thread.
 */
public interface KitEventHandler {
    /**
     * @param event  app event code
     * @param handle handle the event is about (0 when it concerns no device)
     * @param err    error code or event argument
     */
    void onKitEventReceived(int event, int handle, int err);
}
