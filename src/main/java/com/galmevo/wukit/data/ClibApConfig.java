/*
 * Carries one validity flag for the gateway hotspot configuration, named in memberSequence for
 * native copying.
 */
package com.galmevo.wukit.data;

/**
 * <p>网关的WiFi热点配置.</p>
 */
public class ClibApConfig implements Cloneable {
    public boolean     mDataValid;

    public static String[] memberSequence() {
        return new String[] {"mDataValid"};
    }

    @Override
    public ClibApConfig clone() throws CloneNotSupportedException {
        // Shallow copy suffices here: the only field is a primitive boolean.
        return (ClibApConfig) super.clone();
    }

    public boolean isDataValid() {
        return mDataValid;
    }

    public void setDataValid(boolean dataValid) {
        mDataValid = dataValid;
    }
}
