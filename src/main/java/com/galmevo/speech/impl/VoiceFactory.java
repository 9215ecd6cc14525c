/*
 * Supplies VoiceInterface instances from two replaceable generators: a default one, and a pad one
 * whose recognizer comes from createAutoStopXfRecognizer. Each generate call initialises the
 * speech utility with ShareData.sAppContext before it constructs XunfeiVoiceImpl, so that context
 * must be set first.
 */
package com.galmevo.speech.impl;

import com.galmevo.speech.WuSpeechFactory;
import com.galmevo.speech.WuSpeechUtility;
import com.galmevo.wukit.ShareData;

public class VoiceFactory {

	public static VoiceInterface generateAppVoiceImpl() {
		return sAppImpl.generate();
	}

	public static VoiceInterface generatePadVoiceImpl() {
		return sPadImpl.generate();
	}

	public static void setAppVoiceGenerate(VoiceGenerateInterface appGen) {
		// A null generator is ignored and the current one is kept.
		if (appGen != null) {
			sAppImpl = appGen;
		}
	}

	public static void setPadVoiceGenerate(VoiceGenerateInterface padGen) {
		if (padGen != null) {
			sPadImpl = padGen;
		}
	}

	private static VoiceGenerateInterface sAppImpl = new VoiceGenerateInterface() {
		@Override
		public VoiceInterface generate() {
			WuSpeechUtility.createUtility(ShareData.sAppContext);
			return new XunfeiVoiceImpl();
		}
	};
	private static VoiceGenerateInterface sPadImpl = new VoiceGenerateInterface() {
		@Override
		public VoiceInterface generate() {
			WuSpeechUtility.createUtility(ShareData.sAppContext);
			return new XunfeiVoiceImpl(WuSpeechFactory.createAutoStopXfRecognizer(
					ShareData.sAppContext));
		}
	};

	/**
	 * 生成实例接口.
	 */
	public interface VoiceGenerateInterface {
		VoiceInterface generate();
	}
}
