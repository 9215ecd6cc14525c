package com.galmevo.speech.impl;

/**
 * 语音接口: 识别用户的语音, 播放给用户的语句. 由 {@link VoiceFactory} 生成.
 */
public interface VoiceInterface {
    /** 停止识别和播放, 释放语音资源 */
    void releaseVoice();

    void setRecognizerListener(VoiceRecognizerListener listener);

    void setVoiceSpeakListener(VoiceSpeakListener listener);

    /** 开始识别 */
    void startRecognize();

    /** 播放语句 */
    void startTalk(String msg);

    /** 停止识别 */
    void stopRecognize();

    /** 停止播放 */
    void stopTalk();
}
