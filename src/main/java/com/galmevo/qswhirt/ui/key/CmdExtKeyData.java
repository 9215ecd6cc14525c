/*
 * Holds an int key code for an extended command and compares it against the constants declared
 * here. The codes pair up by tens: a value ending in 0 is marked as a button and the next value,
 * ending in 1, as a switch for the same feature. The value 0 is an ordinary key.
 */
package com.galmevo.qswhirt.ui.key;

public class CmdExtKeyData {
    public static final int COMM_KEY = 0;                              // 普通按钮
    public static final int AC_KEY_SLEEP = 10;                         // 按钮 = 睡眠
    public static final int AC_KEY_SLEEP_EXIST_STAT = 11;              // 切换 =  睡眠
    public static final int AC_KEY_DISPLAY = 20;                       // 按钮 = 显示
    public static final int AC_KEY_DISPLAY_EXIST_STAT = 21;            // 切换 = 显示
    public static final int AC_KEY_FORCE = 30;                         // 按钮 = 强风
    public static final int AC_KEY_FORCE_EXIST_STAT = 31;              // 切换 = 强风
    public static final int AC_KEY_ECO = 40;                           // 按钮 = 节能
    public static final int AC_KEY_ECO_EXIST_STAT = 41;                // 切换 = 节能
    public static final int AC_KEY_HEAT_TYPE = 50;                     // 按钮 = 制热
    public static final int AC_KEY_HEAT_TYPE_EXIST_STAT = 51;          // 切换 = 制热

    private int mKey;

    public CmdExtKeyData(int key) {
        mKey = key;
    }

    public int getKey() {
        return mKey;
    }

    public boolean isKey(int key) {
        return mKey == key;
    }
}
