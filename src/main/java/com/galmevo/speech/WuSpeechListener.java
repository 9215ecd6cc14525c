package com.galmevo.speech;

import android.support.annotation.NonNull;

import com.galmevo.speech.data.ResultData;

/**
 * 语音管理器 {@link WuSpeechRecognizer} 的回调: 录音状态, 识别出的文字和语音反馈.
 */
public interface WuSpeechListener {
    /** 录音音量变化 */
    void onVolumeChanged(int volume);

    /** 开始录音, 用户可以说话了 */
    void onStart();

    /** 录音结束, 开始识别 */
    void onEnd();

    /** 反馈语音播放完成 */
    void onEndOfSpeech();

    /** 识别出错 */
    void onError(int error, String errorMsg);

    /** 给用户的反馈(播放前回调) */
    void onTalkResult(@NonNull ResultData result);

    /** 识别出的用户语句 */
    void onTextResult(String result);
}
