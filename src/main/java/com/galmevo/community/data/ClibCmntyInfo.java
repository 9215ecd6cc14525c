package com.galmevo.community.data;

/**
 * <p>家庭（社区）信息.</p>
 * One home of the logged-in user, filled by the native library.
 */
public class ClibCmntyInfo {
    public int                  mHandle;            // 家庭句柄
    public int                  mId;                // 家庭id
    public String               mName;              // 家庭名
    public boolean              mIsOnline;          // 家庭是否在线
    public boolean              mApprovalEnable;    // 加入家庭是否需要审批
    public String               mShareCode;         // 最近一次申请到的分享码
    public int[]                mDevHandles;        // 家庭中设备的句柄
    public ClibCmntyMember[]    mMembers;           // 家庭成员
    public ClibCmntyLabel[]     mLabels;            // 家庭的标签

    public static String[] memberSequence() {
        return new String[] {"mHandle", "mId", "mName", "mIsOnline", "mApprovalEnable",
                "mShareCode", "mDevHandles", "mMembers", "mLabels"};
    }
}
