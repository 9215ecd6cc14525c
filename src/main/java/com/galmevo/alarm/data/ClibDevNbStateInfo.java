/*
 * An NB lock state record that declares no fields of its own, names mType and mTime as its
 * members, and clones to its own type.
 */
package com.galmevo.alarm.data;

/*
*  NB锁状态信息
*/
public class ClibDevNbStateInfo extends ClibDevBaseAlarmInfo {

    public static String[] memberSequence() {
        return new String[] {"mType", "mTime"};
    }

    @Override
    public ClibDevNbStateInfo clone() throws CloneNotSupportedException {
        return (ClibDevNbStateInfo) super.clone();
    }
}
