package com.galmevo.base.api;

import android.content.Context;

import java.util.List;

/**
 * A set of several devices shown as one.
 *
 * @param <T> the type of the devices in the set
 */
public interface MultSetDev<T> {
    /** 集合中的设备 */
    List<T> getDevList();

    /** 集合中的设备数 */
    int getDevSize();

    /** 集合描述的类型 */
    int getDescType();

    /** 集合的描述 */
    String getGroupDesc(Context context);
}
