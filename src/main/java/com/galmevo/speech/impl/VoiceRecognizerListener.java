package com.galmevo.speech.impl;

/**
 * 语音识别回调
 */
public interface VoiceRecognizerListener {
    /** 录音音量变化 */
    void onVolumeChanged(int volume);

    /** 开始录音 */
    void onStartRecord();

    /** 一次识别的完整文字, 可能为空 */
    void onResult(String result);

    /**
     * 识别出错, 错误码: -996 网络出错或超时, -997 无录音权限, -998 无网络, -999 没有说话, -1000 其他
     */
    void onRecognizerError(int errCode);

    /** 录音结束 */
    void onStopRecord();
}
