package com.galmevo.base.ui;

/**
 * 页面的退出方式：实现它的页面自行决定退出时回到哪里
 */
public interface QuitInterface {
    /** 退出当前页面 */
    void quit();
}
