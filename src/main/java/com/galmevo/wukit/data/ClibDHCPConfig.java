/*
 * Carries one validity flag for the gateway's DHCP configuration, named in memberSequence for
 * native copying.
 */
package com.galmevo.wukit.data;

/**
 * <p>网关的内网(DHCP)配置.</p>
 */
public class ClibDHCPConfig implements Cloneable {
    public boolean     mDataValid;

    public static String[] memberSequence() {
        return new String[] {"mDataValid"};
    }

    @Override
    public ClibDHCPConfig clone() throws CloneNotSupportedException {
        // Shallow copy is complete, because the one field is a primitive boolean.
        return (ClibDHCPConfig) super.clone();
    }

    public boolean isDataValid() {
        return mDataValid;
    }

    public void setDataValid(boolean dataValid) {
        mDataValid = dataValid;
    }
}
