package com.galmevo.community.data;

/**
 * <p>家庭成员.</p>
 * One member of a home, filled by the native library. A higher level has more rights.
 */
public class ClibCmntyMember {
    /** 普通成员 */
    public static final int LEVEL_NORMAL = 0;
    /** 管理员 */
    public static final int LEVEL_ADMIN = 1;
    /** 家庭的创建者 */
    public static final int LEVEL_OWNER = 2;

    public int      mId;        // 成员的用户id
    public String   mName;      // 成员名（昵称）
    public int      mLevel;     // 成员等级，LEVEL_*

    public static String[] memberSequence() {
        return new String[] {"mId", "mName", "mLevel"};
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean isOwner() {
        return mLevel == LEVEL_OWNER;
    }

    public boolean isAdmin() {
        return mLevel == LEVEL_ADMIN;
    }

    public boolean isNormalMember() {
        return mLevel == LEVEL_NORMAL;
    }
}
