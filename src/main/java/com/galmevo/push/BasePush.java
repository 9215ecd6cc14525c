package com.galmevo.push;

/**
 * One push channel of the phone (a vendor's or Jiguang's). {@link PushManager} picks one,
 * registers it, and its token comes back through {@link PushManager#setRegId(String, int)}.
 */
public abstract class BasePush {

    /**
     * Starts the channel.
     *
     * @return true when the registration was requested; false when the channel is not available,
     * so that PushManager falls back to another one
     */
    public abstract boolean registerPush();

    /**
     * Stops the channel.
     */
    public abstract void unRegisterPush();
}
