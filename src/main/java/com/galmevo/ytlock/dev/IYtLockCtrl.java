package com.galmevo.ytlock.dev;

/**
 * 门锁控制接口，返回值为错误码，0 表示成功。
 */
public interface IYtLockCtrl {
    /** 修改开锁密码 */
    int modifyPassword(int oldPwd, int newPwd);

    /** 创建开锁密码 */
    int createPassword(int newPwd);

    /** 布防/撤防 */
    int setGuard(boolean isGuard);

    /**
     * 开关锁
     *
     * @param isDoorOpen true 开锁
     * @param type 开锁密码，关锁为 0
     */
    int setLock(boolean isDoorOpen, int type);
}
