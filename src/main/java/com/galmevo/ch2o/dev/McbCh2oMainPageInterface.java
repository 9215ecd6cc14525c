package com.galmevo.ch2o.dev;

/**
 * 甲醛检测仪主页操作接口
 */
public interface McbCh2oMainPageInterface {
    /**
     * 刷新甲醛数据
     *
     * @return true 命令下发成功
     */
    boolean refreshCh2o();
}
