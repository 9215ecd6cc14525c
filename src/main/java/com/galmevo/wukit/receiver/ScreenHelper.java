package com.galmevo.wukit.receiver;

/**
 * Screen state callbacks, given by {@link ScreenReceiver}.
 */
public class ScreenHelper {
    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
