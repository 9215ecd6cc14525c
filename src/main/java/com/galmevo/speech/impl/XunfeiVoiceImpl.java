/*
 * Adapts the iflytek recognizer and synthesizer to VoiceInterface. Recognition results arrive in
 * pieces, are joined in mResultBuffer, and go to the VoiceRecognizerListener once as a whole;
 * errors are translated to the negative codes that listener expects. Speech output tries the local
 * PcmPlayer first and falls back to the synthesizer, and both paths report start and finish to the
 * same VoiceSpeakListener. Both listeners must be set before startRecognize and startTalk, which
 * otherwise only log and return.
 */
package com.galmevo.speech.impl;

import android.os.Bundle;

import com.galmevo.speech.WuSpeechFactory;
import com.galmevo.speech.WuSpeechUtility;
import com.galmevo.speech.utils.PcmPlayer;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import iflytek.speech.util.JsonParser;

/**
 * 语音实现类
 */
public class XunfeiVoiceImpl implements VoiceInterface{
	private static final int XF_RC_NO_NETWORK = 20001;
	private static final int XF_RC_ERR_NET = 10114;
	private static final int XF_RC_ERR_OVER_TIME = 20002;
	private static final int XF_RC_NO_SPEECH = 10118;
	private static final int XF_RC_NO_RECORD_PERMISSION = 20006;
	private SpeechRecognizer mXfRecognizer;
	private SpeechSynthesizer mXfSpeech;
	private StringBuffer mResultBuffer;

	private VoiceRecognizerListener mRecognizerListener;
	private VoiceSpeakListener mSpeakListener;

	private PcmPlayer mPcmPlayer;

	public XunfeiVoiceImpl(){
		// Uses the plain recognizer from WuSpeechFactory; VoiceFactory passes an auto-stop
		// recognizer to the other constructor for its pad generator.
		this(WuSpeechFactory.createXfRecognizer(ShareData.sAppContext));
	}

	public XunfeiVoiceImpl(SpeechRecognizer xfRecognizer) {
		mXfRecognizer = xfRecognizer;
		mResultBuffer = new StringBuffer();
		// 得到播放的单例实现类
		mPcmPlayer = PcmPlayer.getInstance(ShareData.sAppContext);
		// 得到语音合成接口
		mXfSpeech = WuSpeechFactory.createXfSynthesizer(ShareData.sAppContext);
	}

	/**
	 * 语音模块不在使用需要释放内存泄露
	 */
	@Override
	public void releaseVoice() {
		// Stops listening, cancels the recognizer session, silences both output paths, then
		// releases the speech utility that VoiceFactory's generators create.
		stopRecognize();
		mXfRecognizer.cancel();
		stopTalk();
		WuSpeechUtility.releaseUtility();
	}

	@Override
	public void setRecognizerListener(VoiceRecognizerListener listener) {
		if (listener != null) {
			mRecognizerListener = listener;
			Log.Tools.d("set recognizer");
		}else{
			Log.Tools.e("VoiceRecognizerListener is null");
		}
	}
	@Override
	public void setVoiceSpeakListener(VoiceSpeakListener listener) {
		if (listener != null) {
			mSpeakListener = listener;
			Log.Tools.d("do set talk listener");
		} else {
			Log.Tools.e("set talk listener is null");
		}
	}
	@Override
	public void startRecognize() {
		if (mRecognizerListener != null) {
			// Clears text left by an earlier session that never delivered its last piece, so it
			// cannot prefix the new result.
			mResultBuffer.setLength(0);
			int ret = mXfRecognizer.startListening(mXfListener);
			Log.Tools.d("ret = %d", ret);
		}else {
			Log.Tools.e("mRecognizerListener is null");
		}
	}
	@Override
	public void startTalk(String msg) {
		if (mSpeakListener == null) {
			Log.Tools.e("VoiceRecognizerListener is null");
			return;
		}
		if (SysUtils.Text.isEmpty(msg)) {
			Log.Tools.e("msg is empty");
			return;
		}
		// If playSound returns true, the local player handles msg and reports through
		// mLocalSoundListener; otherwise the synthesizer speaks it and reports through
		// mSynListener.
		if (mPcmPlayer.playSound(msg, mLocalSoundListener)) {
			Log.Tools.d("use local player");
		}else{
			mXfSpeech.startSpeaking(msg, mSynListener);
			Log.Tools.d("use xf player");
		}
	}
	@Override
	public void stopRecognize() {
		mXfRecognizer.stopListening();
		Log.Tools.d("do stop recognize");
	}
	@Override
	public void stopTalk() {
		// Both outputs are stopped because either one may be active.
		mPcmPlayer.stopPlay();
		mXfSpeech.stopSpeaking();
		Log.Tools.d("do stop talk");
	}


	/**
	 * 讯飞语音
	 */
	private RecognizerListener mXfListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.Tools.d(" ");
			mRecognizerListener.onVolumeChanged(volume);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// 解析xf生成的json
			String text = JsonParser.parseIatResult(result.getResultString());
			Log.Tools.d("xfResult=%s last=%b", text, isLast);
			// Example: pieces "hello" and then "world" with isLast true deliver "helloworld" once,
			// and the buffer is emptied for the next utterance.
			mResultBuffer.append(text);
			if(isLast) {
				mRecognizerListener.onResult(mResultBuffer.toString());
				mResultBuffer.setLength(0);
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onError(SpeechError error) {
			int errCode = error.getErrorCode();
			Log.Tools.e("speech error: %s : %d", error.toString(), errCode);
			mRecognizerListener.onRecognizerError(mapXfSpeechErrCode(errCode));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Log.Tools.d(" ");
			mRecognizerListener.onStopRecord();
		}

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Log.Tools.d(" ");
			mRecognizerListener.onStartRecord();
		}

		// maps xf error codes to the codes handled by VoiceRecognizerListener
		private int mapXfSpeechErrCode(int xfErrCode) {
			// The network error and the timeout both become -996; any code not listed returns
			// -1000, which TestImplFragment sends to its default message.
			switch (xfErrCode) {
				case XF_RC_ERR_NET:
					return -996;
				case XF_RC_ERR_OVER_TIME:
					return -996;
				case XF_RC_NO_NETWORK:
					return -998;
				case XF_RC_NO_SPEECH:
					return -999;
				case XF_RC_NO_RECORD_PERMISSION:
					return -997;
			}
			return -1000;
		}
	};

	/**
	 * Relays the local player's start and finish to the caller's speak listener.
	 */
	private PcmPlayer.SoundPlayListener mLocalSoundListener = new PcmPlayer.SoundPlayListener(){

		@Override
		public void onFinish() {
			Log.Tools.d("local");
			mSpeakListener.onSpeakFinish();
		}

		@Override
		public void onStart() {
			Log.Tools.d("local");
			mSpeakListener.onSpeakStart();
		}
	};
	/**
	 * 讯飞合成回调
	 */
	private SynthesizerListener mSynListener = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakBegin() {
			Log.Tools.d("xf");
			mSpeakListener.onSpeakStart();
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		// Finish is reported whatever SpeechError is passed, so an error still advances a caller
		// that is waiting on onSpeakFinish.
		@Override
		public void onCompleted(SpeechError arg0) {
			Log.Tools.d("xf");
			mSpeakListener.onSpeakFinish();
		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

		}
	};
}
