/*
 * Drives one voice round: the speech SDK recognizer collects spoken text, the text goes to a
 * SpeechResultDispatcher for semantic handling, and the dispatcher's feedback, or a localized
 * error message, is spoken back through the local PcmPlayer or the SDK synthesizer. A single
 * TimeoutHandler guards recognition and synthesis with 15-second messages. They are rearmed on
 * recognizer and synthesizer progress and, when one fires, a quoted message goes to the
 * WuSpeechListener and all pending work is cancelled. mLastSource and mSoundPlayListener are
 * shared between the synthesis callbacks and the timeout handler, and WuSpeechListener calls are
 * skipped while no listener is set.
 */
package com.galmevo.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.speech.data.ResultData;
import com.galmevo.speech.dispatcher.OnSpeechFeedback;
import com.galmevo.speech.dispatcher.SpeechResultDispatcher;
import com.galmevo.speech.semantic.SemanticEngine;
import com.galmevo.speech.utils.PcmPlayer;
import com.galmevo.wukit.protocol.speech.data.word.SpeechItem;
import com.galmevo.wukit.tools.Log;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.TextUnderstander;

import iflytek.speech.util.JsonParser;

import java.util.List;

/**
 * 语音管理器（识别、合成、语义结果分发）
 */
public class WuSpeechRecognizer {

    /** 合成超时 */
    private static final int MSG_SYNTHESIZE_TIMEOUT = 0xFFDD;
    /** 语义理解超时 */
    private static final int MSG_UNDERSTAND_TIMEOUT = 0xFFDC;
    /** 语音识别到底没结果超时 */
    private static final int MSG_RECOGNIZE_TIMEOUT = 0xFFDE;
    /** 播放音频超时 */
    private static final int MSG_SYNTHESIZE_SOUND_TIMEOUT = 0xFFDF;

    /**
     * 讯飞结果码
     */
    private static final int XF_RC_SUCCESS = 0;
    /**
     * Error codes compared in the recognizer's onError; each of these three is answered with its
     * own localized spoken feedback instead of the SDK description.
     */
    private static final int XF_RC_NO_SPEECH = 10118;
    private static final int XF_RC_NO_NETWORK = 20001;
    private static final int XF_RC_NO_RECORD_PERMISSION = 20006;

    /** 每间隔适当时间上传数据 */
    private static final int UPLOAD_INTERVAL = 10 * 1000;
    /** 请求超时 */
    private static final int REQUEST_TIMEOUT = 15 * 1000;

    /**
     * 本地音频播放的反馈
     */
    public interface SoundPlayListener {
        /** 开始播放 */
        void onStart();

        /** 播放完成 */
        void onFinish();

        /** 播放超时 */
        void onTimeout();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 讯飞识别器           语音识别                           ///////////////
    ///////////////////////////////////////////////////////////////////////////
    private SpeechRecognizer mXfRecognizer;
    /**
     * Accumulates recognized text across the onResult callbacks of one round; it is emptied only
     * in startListening, so a round starts from an empty buffer only when begun through that
     * method.
     */
    private StringBuffer mResultBuffer;
    /**
     * Recognizer callbacks forward start, end, volume and errors to WuSpeechListener, collect
     * results into mResultBuffer and keep the no-result timeout alive until the last result
     * arrives.
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            if (mWuSpeechListener != null) {
                mWuSpeechListener.onStart();
            }
        }

        @Override
        public void onEndOfSpeech() {
            mTimeoutHandler.removeMessages(MSG_RECOGNIZE_TIMEOUT);
            // Rearm the 15 000 ms no-result timer from the end of speech; removing first keeps a
            // single pending MSG_RECOGNIZE_TIMEOUT, so if no final result or error follows within
            // 15 s the handler reports a timeout and cancels everything.
            mTimeoutHandler.sendEmptyMessageDelayed(MSG_RECOGNIZE_TIMEOUT, REQUEST_TIMEOUT);// 不管有无结果，先启动到底没结果超时

            if (mWuSpeechListener != null) {
                mWuSpeechListener.onEnd();
            }
        }

        @Override
        public void onError(SpeechError xfError) {
            // An error ends the round, so the no-result timer is dropped and no timeout message
            // follows the error feedback.
            mTimeoutHandler.removeMessages(MSG_RECOGNIZE_TIMEOUT);

            int errorCode = xfError.getErrorCode();
            String errorDescription = xfError.getErrorDescription();

            // The listener is told first; the three known codes are then spoken as localized
            // feedback and return early, which also skips the log line, while any other code
            // speaks the SDK description if non-empty and is logged.
            if (mWuSpeechListener != null) {
                mWuSpeechListener.onError(errorCode, errorDescription);
            }

            // start 第三方错误信息翻译-----------------------------
            if (errorCode == XF_RC_NO_SPEECH) {
                speechSynthesize(ThemeManager.getString(R.string.spch_feedback_no_speech));
                return;
            }
            else if (errorCode == XF_RC_NO_RECORD_PERMISSION) {
                speechSynthesize(ThemeManager.getString(R.string.spch_feedback_no_record_permission));
                return;
            }
            else if (errorCode == XF_RC_NO_NETWORK) {
                speechSynthesize(ThemeManager.getString(R.string.spch_feedback_no_network));
                return;
            }
            else if (!TextUtils.isEmpty(errorDescription)) {
                speechSynthesize(errorDescription);
            }
            // end 第三方错误信息翻译-----------------------------

            Log.Speech.e(xfError.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // do nothing
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each callback carries one JSON fragment parsed to plain text, and empty fragments
            // are not appended; fragments "turn on" and " the light" build "turn on the light" by
            // the time isLast arrives.
            String text = JsonParser.parseIatResult(results.getResultString());
            if (!TextUtils.isEmpty(text)) {
                mResultBuffer.append(text);
            }

            mTimeoutHandler.removeMessages(MSG_RECOGNIZE_TIMEOUT);
            // Any result, even an empty one, pushes the no-result deadline another 15 000 ms
            // forward.
            mTimeoutHandler.sendEmptyMessageDelayed(MSG_RECOGNIZE_TIMEOUT, REQUEST_TIMEOUT);// 不管有无结果，先启动到底没结果超时

            if (isLast) {
                mTimeoutHandler.removeMessages(MSG_RECOGNIZE_TIMEOUT);
                String resultWords = mResultBuffer.toString();
                // On the final result the timer is cleared; an empty buffer is answered with the
                // no-speech feedback, otherwise the full text is shown and dispatched through
                // handleTextResult.
                if (TextUtils.isEmpty(resultWords)) {
                    speechSynthesize(ThemeManager.getString(R.string.spch_feedback_no_speech));
                }
                else {
                    handleTextResult(resultWords);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if (mWuSpeechListener != null) {
                mWuSpeechListener.onVolumeChanged(volume);
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 讯飞合成器           语音合成                           ///////////////
    ///////////////////////////////////////////////////////////////////////////
    private SpeechSynthesizer mSpeechSynthesizer;
    private WuSpeechListener mWuSpeechListener;
    private String mLastSource;

    /**
     * Synthesis latency statistics: mSynthesizeStart is stamped right after startSpeaking, and
     * onSpeakBegin adds the elapsed time to total and counts tryTimes; latencies of 300 and 500 ms
     * give total 800, tryTimes 2 and a logged average of 400.0.
     */
    private long mSynthesizeStart = 0;
    private long total = 0;
    private int tryTimes;
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            if (mSoundPlayListener != null) {
                mSoundPlayListener.onStart();
            }

            long cost = System.currentTimeMillis() - mSynthesizeStart;
            Log.Speech.d("Synthesize cost:" + cost);
            tryTimes++;
            total += cost;
            Log.Speech.d("合成" + tryTimes + "次平均耗时：" + (total * 1.0f / tryTimes));
        }

        @Override
        public void onSpeakPaused() {
            // do nothing
        }

        @Override
        public void onSpeakProgress(int progress, int beginPos, int endPos) {
            // 音频播放时不断更新超时Message
            if (progress > 0 && progress < 100) {
                // While audio is mid-playback (progress 1 to 99) the pending timeout is removed,
                // the sound-play one when a sound-play listener is set and otherwise the synthesis
                // one, and a fresh MSG_SYNTHESIZE_TIMEOUT carrying mLastSource is posted for 15
                // 000 ms, so the deadline counts from the latest progress report.
                if (mSoundPlayListener != null) {
                    mTimeoutHandler.removeMessages(MSG_SYNTHESIZE_SOUND_TIMEOUT);
                }
                else {
                    mTimeoutHandler.removeMessages(MSG_SYNTHESIZE_TIMEOUT);
                }

                Message timeout = mTimeoutHandler.obtainMessage(MSG_SYNTHESIZE_TIMEOUT, mLastSource);
                mTimeoutHandler.sendMessageDelayed(timeout, REQUEST_TIMEOUT);
            }

            // 播放结束取消超时计时
            if (progress == 100) {
                // At 100 percent the same timeout type is removed so finished playback is not
                // reported as a timeout.
                if (mSoundPlayListener != null) {
                    mTimeoutHandler.removeMessages(MSG_SYNTHESIZE_SOUND_TIMEOUT);
                }
                else {
                    mTimeoutHandler.removeMessages(MSG_SYNTHESIZE_TIMEOUT);
                }
            }
        }

        @Override
        public void onSpeakResumed() {
            // do nothing
        }

        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
            // do nothing
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Completion, with or without an error, clears the pending timeout and then notifies
            // at most one party: a set sound-play listener gets onFinish and is cleared so later
            // synthesis reports to WuSpeechListener, otherwise WuSpeechListener gets
            // onEndOfSpeech.
            if (mSoundPlayListener != null) {
                mTimeoutHandler.removeMessages(MSG_SYNTHESIZE_SOUND_TIMEOUT);
            }
            else {
                mTimeoutHandler.removeMessages(MSG_SYNTHESIZE_TIMEOUT);
            }
            Log.Speech.d("onCompleted" + (error == null ? "" : ", error:" + error.getPlainDescription(true)));
            if (mSoundPlayListener != null) {
                mSoundPlayListener.onFinish();
                clearSoundPlaySettings();
            }
            else if (mWuSpeechListener != null) {
                mWuSpeechListener.onEndOfSpeech();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // do nothing
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // 讯飞语义理解器       语义理解                           ///////////////
    ///////////////////////////////////////////////////////////////////////////
    private TextUnderstander mXfTextUnderstander;

    // 超时Handler
    private TimeoutHandler mTimeoutHandler;

    // 本地音频管理器
    private PcmPlayer mLocalSoundPlayer;

    // 语义结果分发器
    private SpeechResultDispatcher mDispatcher;

    /**
     * Builds the understander, recognizer and synthesizer through WuSpeechFactory, then the
     * timeout handler; Handler's no-argument constructor binds to the calling thread's Looper, so
     * construction needs a thread with one, and every timeout message is handled on that thread.
     */
    public WuSpeechRecognizer(Context context) {
        initXfUnderstander(context);
        initXfRecognizer(context);
        initXfSynthesizer(context);

        mTimeoutHandler = new TimeoutHandler();

        mLocalSoundPlayer = PcmPlayer.getInstance(context);

        // The dispatcher calls back with its semantic result; the words it last handled are shown
        // quoted before the result is spoken, and mDispatcher is read only when the callback runs,
        // after the field has been assigned.
        mDispatcher = new SpeechResultDispatcher(new OnSpeechFeedback() {
            @Override
            public void feedback(@NonNull ResultData data) {
                showUserText(mDispatcher.getLastWords());
                speechSynthesize(data);
            }
        });
    }

    private void clearSoundPlaySettings() {
        mSoundPlayListener = null;
    }

    private void initXfRecognizer(Context context) {
        // Created here so startListening can reset it with setLength(0) at the start of each
        // round.
        mResultBuffer = new StringBuffer();
        mXfRecognizer = WuSpeechFactory.createXfRecognizer(context);
    }

    private void initXfSynthesizer(Context context) {
        mSpeechSynthesizer = WuSpeechFactory.createXfSynthesizer(context);
    }

    private void initXfUnderstander(Context context) {
        mXfTextUnderstander = WuSpeechFactory.createXfTextUnderstander(context);
    }

    private boolean isListening() {
        // False when the recognizer was not created.
        return mXfRecognizer != null && mXfRecognizer.isListening();
    }

    private SoundPlayListener mSoundPlayListener;
    public void setImportItems(List<SpeechItem> items) {
        mDispatcher.setImportItems(items);
    }

    private void showUserText(String text) {
        if (mWuSpeechListener != null) {
            // Wraps the text in Chinese quotation marks before passing it on, so hello becomes
            // “hello”; nothing is built when no listener is set.
            StringBuffer sb = new StringBuffer("“");
            sb.append(text);
            sb.append("”");
            mWuSpeechListener.onTextResult(sb.toString());
        }
    }

    /**
     * 语音合成（处理过语义结果的反馈）
     */
    private void speechSynthesize(ResultData resultData) {
        // A null result is ignored, so nothing is shown or spoken.
        if (resultData == null) {
            return;
        }
        mLastSource = resultData.getResultWords();

        if (mWuSpeechListener != null) {
            mWuSpeechListener.onTalkResult(resultData);
        }

        // Local playback is tried first with the result words; when playSound returns true the SDK
        // synthesizer is not started and no synthesis timeout is armed.
        if (mLocalSoundPlayer.playSound(mLastSource, null)) {
            return;
        }

        // Arm the 15 000 ms synthesis timeout before starting the SDK, carrying the words so the
        // handler can show them if playback never completes; onSpeakProgress and onCompleted rearm
        // or clear it.
        Message timeout = mTimeoutHandler.obtainMessage(MSG_SYNTHESIZE_TIMEOUT, mLastSource);
        mTimeoutHandler.sendMessageDelayed(timeout, REQUEST_TIMEOUT);

        mSpeechSynthesizer.startSpeaking(mLastSource, mSynListener);
        mSynthesizeStart = System.currentTimeMillis();
    }

    /**
     * 语音合成（不经过语义）
     */
    private void speechSynthesize(String source) {
        // Used for error and timeout feedback that bypasses the dispatcher; empty text is ignored,
        // and the listener receives the text already wrapped in quotation marks.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        mLastSource = source;

        if (mWuSpeechListener != null) {
            mWuSpeechListener.onTalkResult(new ResultData("“" + mLastSource + "”"));
        }

        if (mLocalSoundPlayer.playSound(mLastSource, null)) {
            return;
        }

        Message timeout = mTimeoutHandler.obtainMessage(MSG_SYNTHESIZE_TIMEOUT, source);
        mTimeoutHandler.sendMessageDelayed(timeout, REQUEST_TIMEOUT);

        mSpeechSynthesizer.startSpeaking(source, mSynListener);
        mSynthesizeStart = System.currentTimeMillis();
    }

    /**
     * 取消所有正在执行的语音操作
     */
    public void cancelAllRequest() {
        // Stops the recognizer, cancels understanding and stops both playback paths; removing
        // every pending message last means no timeout of any type fires after the cancel, so a
        // sound-play listener receives no onTimeout either.
        if (mXfRecognizer != null && mXfRecognizer.isListening()) {
            mXfRecognizer.stopListening();
        }
        if (mXfTextUnderstander != null && mXfTextUnderstander.isUnderstanding()) {
            mXfTextUnderstander.cancel();
        }
        stopSpeak();

        mTimeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Also the public entry for text that did not come from the recognizer: the text is shown
     * quoted, then dispatched, and any spoken feedback arrives through the dispatcher callback set
     * in the constructor.
     */
    public void handleTextResult(String textResult) {
        // 1.显示用户语音
        showUserText(textResult);
        // 2.处理语义结果
        mDispatcher.handleSpeechResult(textResult);
    }

    /**
     * 释放所有的语音资源
     */
    public void release() {
        // The whole teardown is gated on mLocalSoundPlayer, which the constructor sets; the local
        // audio is released before pending requests are cancelled and the SemanticEngine is
        // released.
        if (mLocalSoundPlayer != null) {
            mLocalSoundPlayer.releaseAudio();
            cancelAllRequest();
            SemanticEngine.release();
        }
    }

    public void setWuSpeechListener(WuSpeechListener listener) {
        mWuSpeechListener = listener;
    }

    /**
     * 开始监听
     */
    public void startListening() {
        // Clears text left from a previous round before starting; the 15 000 ms no-result timer
        // starts at once and is rearmed by onEndOfSpeech and onResult.
        mResultBuffer.setLength(0);
        mXfRecognizer.startListening(mRecoListener);

        mTimeoutHandler.sendEmptyMessageDelayed(MSG_RECOGNIZE_TIMEOUT, REQUEST_TIMEOUT);
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        // Only stops when the recognizer exists and is listening.
        if (isListening()) {
            mXfRecognizer.stopListening();
        }
    }

    /**
     * 停止合成
     */
    public void stopSpeak() {
        // The SDK synthesizer is stopped only while it is speaking, but the local player is told
        // to stop whenever it exists.
        if (mSpeechSynthesizer != null && mSpeechSynthesizer.isSpeaking()) {
            mSpeechSynthesizer.stopSpeaking();
        }
        if(mLocalSoundPlayer != null) {
            mLocalSoundPlayer.stopPlay();
        }
    }

    /**
     * 语音超时处理
     */
    @SuppressLint("HandlerLeak")
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj holds the text for synthesis timeouts and is null for messages sent empty,
            // such as the recognize timeout, whose branch never reads source.
            String source = (String) msg.obj;
            switch (msg.what) {
                // 语义理解超时，直接处理文本结果
                case MSG_UNDERSTAND_TIMEOUT:
                    if (!TextUtils.isEmpty(source)) {
                        handleTextResult(source);
                    }
                    break;
                // 合成音频超时，取消所有的语音操作
                case MSG_SYNTHESIZE_TIMEOUT:
                {
                    // The text whose playback did not finish is shown quoted as the talk result
                    // before all work is cancelled.
                    String showMsg = source;
                    if (!TextUtils.isEmpty(showMsg)
                            && mWuSpeechListener != null) {
                        StringBuffer sb = new StringBuffer("“");
                        sb.append(showMsg);
                        sb.append("”");
                        mWuSpeechListener.onTalkResult(new ResultData(sb.toString()));
                    }
                    cancelAllRequest();
                }
                    break;
                case MSG_SYNTHESIZE_SOUND_TIMEOUT:
                {
                    // Reported only while a sound-play listener is set; it is cleared after
                    // onTimeout and any further pending message of this type is removed, so this
                    // timeout is reported once.
                    if(mSoundPlayListener != null) {
                        mSoundPlayListener.onTimeout();
                        clearSoundPlaySettings();

                        removeMessages(MSG_SYNTHESIZE_SOUND_TIMEOUT);
                    }
                }
                    break;
                // 用户说话到底没有结果超时
                case MSG_RECOGNIZE_TIMEOUT:
                {
                    // Shows the localized timeout text quoted and cancels everything, which also
                    // stops the recognizer if it is still listening.
                    String showMsg = ThemeManager.getString(R.string.spch_feedback_timeout);
                    if (!TextUtils.isEmpty(showMsg)
                            && mWuSpeechListener != null) {
                        StringBuffer sb = new StringBuffer("“");
                        sb.append(showMsg);
                        sb.append("”");
                        mWuSpeechListener.onTalkResult(new ResultData(sb.toString()));
                    }
                    cancelAllRequest();
                }
                    break;
            }
        }
    }
}
