/*
 * Splits the speech page into two parts. The View only displays recording state, recognized text,
 * replies and lists. The Presenter owns the speech resources and turns user actions into calls on
 * them.
 */
package com.galmevo.speech.ui;

import com.galmevo.view.recyview.BaseHolderData;

import java.util.List;

/**
 * 语音控制页面 ({@link SpeechCtrlFragment}) 与 {@link SpeechCtrlPresenter} 之间的约定
 */
public interface SpchCtrlContract {

    interface View {
        /**
         * Takes the general MVPPresenter type, so without a cast the view can only call start.
         */
        void setPresenter(MVPPresenter presenter);

        /** 开始录音 */
        void onStartRecord();

        void onVolumeChanged(int volume);

        /** 录音结束, 等待结果 */
        void onStopRecord();

        /** 识别出用户的语句 */
        void onTextResult(String text);

        /** 给用户的反馈 */
        void onTalkResult(String result);

        /**
         * Takes no arguments, so the view gets no error detail.
         */
        void onSpeechError();

        /** 显示默认的语音指令提示 */
        void showDefTips();

        void showHelpDevList(List<BaseHolderData> datas);

        /** 显示对话列表 */
        void onUpdateTalkMsg(List<BaseHolderData> datas);

        /** 退出页面 */
        void exit();
    }

    interface Presenter extends MVPPresenter {
        void handleShowHelp();

        /** 初始化语音资源 */
        void initSpeechUtility();

        /** 开始录音 */
        void onStartSpeech();

        /** 停止录音 */
        void onStopSpeech();

        /** 停止播放 */
        void onStopSynthesize();

        /** 释放语音资源 */
        void releaseSpeechUtility();
    }
}
