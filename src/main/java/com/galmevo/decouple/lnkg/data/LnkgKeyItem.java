package com.galmevo.decouple.lnkg.data;

/**
 * One key of a device, as a linkage key grid shows it.
 */
public class LnkgKeyItem {
    /** 按键id, 高字节为按键状态 */
    public short keyId;
    /** 按键名称 */
    public String name;
    /** 按键是否可用 */
    public boolean valid;
}
