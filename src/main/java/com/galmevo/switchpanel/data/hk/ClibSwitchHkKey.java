/*
 * Holds the configuration of one mutual-control key and is exchanged with native code. clone is a
 * shallow copy through Object.clone.
 */
package com.galmevo.switchpanel.data.hk;

/**
 * 互控开关面板的一个互控按键配置，由底层填写，也作为配置命令的参数交给底层
 */
public class ClibSwitchHkKey implements Cloneable {

    @Override
    public ClibSwitchHkKey clone() throws CloneNotSupportedException {
        return (ClibSwitchHkKey) super.clone();
    }
}
