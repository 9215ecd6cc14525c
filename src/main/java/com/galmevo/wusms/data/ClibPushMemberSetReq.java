/*
 * Groups recipient entries under one home id. Members are set either as a single entry or from a
 * list, and each call replaces the previous array. Clone copies the array and every entry, so
 * edits to a copy's entries leave the source unchanged.
 */
package com.galmevo.wusms.data;

import android.support.annotation.NonNull;

import com.galmevo.wukit.tools.system.SysUtils;

import java.util.List;

/**短信告警接收电话号码集合*/
public class ClibPushMemberSetReq implements Cloneable {
    public int mHomeId;                 // home id
    public ClibPushMemItemReq[] mMembers;  // 电话号码集合

    public ClibPushMemberSetReq(int homeId) {
        mHomeId = homeId;
    }

    public static String[] memberSequence() {
        return new String[]{"mHomeId", "mMembers"};
    }

    @Override
    protected ClibPushMemberSetReq clone() throws CloneNotSupportedException {
        ClibPushMemberSetReq another = (ClibPushMemberSetReq) super.clone();
        if (mMembers != null) {
            another.mMembers = mMembers.clone();

            for (int i = 0; i < mMembers.length; ++i) {
                another.mMembers[i] = mMembers[i].clone();
            }
        }
        return another;
    }

    /**
     * The entry is stored by reference in a new one-element array.
     */
    public void setMembers(@NonNull ClibPushMemItemReq phoneConfigItem) {
        this.mMembers = new ClibPushMemItemReq[1];
        this.mMembers[0] = phoneConfigItem;
    }

    public void setMembers(@NonNull List<ClibPushMemItemReq> items) {
        this.mMembers = SysUtils.Arrays.toArray(items);
    }
}
