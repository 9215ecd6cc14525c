package com.galmevo.speech.ui;

/**
 * MVP 中的 Presenter
 */
public interface MVPPresenter {
    /** 开始工作 */
    void start();
}
