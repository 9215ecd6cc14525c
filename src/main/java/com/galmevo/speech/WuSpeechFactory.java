/*
 * Static factory for the iFlytek speech objects. Both recognizers come from one helper and differ
 * only in the VAD_ENABLE parameter. The synthesizer and text understander are created with no init
 * listener.
 */
package com.galmevo.speech;

import android.content.Context;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.TextUnderstander;

/**
 * 创建讯飞的语音引擎. 调用前需先 {@link WuSpeechUtility#createUtility(Context)}.
 */
public final class WuSpeechFactory {

    /**
     * Private so that no instances are made.
     */
    private WuSpeechFactory() {
    }

    /**
     * 按住说话的识别器: 不自动检测说话结束, 调用 stopListening 时结束.
     */
    public static SpeechRecognizer createXfRecognizer(Context context) {
        return createRecognizer(context, false);
    }

    /**
     * 自动结束的识别器: 检测到用户说完话时自动结束.
     */
    public static SpeechRecognizer createAutoStopXfRecognizer(Context context) {
        return createRecognizer(context, true);
    }

    public static SpeechSynthesizer createXfSynthesizer(Context context) {
        return SpeechSynthesizer.createSynthesizer(context, null);
    }

    public static TextUnderstander createXfTextUnderstander(Context context) {
        return TextUnderstander.createTextUnderstander(context, null);
    }

    private static SpeechRecognizer createRecognizer(Context context, boolean autoStop) {
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, null);
        // VAD_ENABLE is the only parameter set here, as "1" or "0"; all other parameters keep the
        // SDK defaults.
        recognizer.setParameter(SpeechConstant.VAD_ENABLE, autoStop ? "1" : "0");
        return recognizer;
    }
}
