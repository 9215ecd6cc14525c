package com.galmevo.bolt.dev;

/**
 * 门锁控制接口。
 */
public interface IMcbBoltCtrl {
    /**
     * 开关锁
     *
     * @param open true 开锁，false 关锁
     * @return 错误码，0 成功
     */
    int ctrlLock(boolean open);
}
