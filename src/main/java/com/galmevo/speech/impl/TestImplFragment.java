/*
 * Runs one spoken exchange on screen. The fragment speaks a greeting, listens once, echoes the
 * recognised words back after a delay, then speaks a farewell and closes. mStat works with the
 * speak-finished callback, so each spoken phrase decides what happens once it ends. The voice
 * object comes from VoiceFactory in initField and is released when the page finishes or is
 * destroyed.
 */
package com.galmevo.speech.impl;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.speech.R;
import com.galmevo.wukit.tools.system.SysUtils;

public class TestImplFragment extends BaseFragment {
	private TextView mTv;

	private VoiceInterface xunfeiVoice;

	/**
	 * Stage whose speech is playing; onSpeakFinish reads it to choose the next step.
	 */
	private enum Status{
		starting, working, stopping
	}

	private Status mStat = Status.starting;

	private void doStartRecognize(){
		xunfeiVoice.startRecognize();
		// Set after recognition starts, so the next finished speech (the echo or an error prompt)
		// moves on to the farewell.
		mStat = Status.working;
	}

	private void doWorkFinish(){
		postStopWords();
	}
	private void doExit(){
		finish();
	}

	public static void showThisPage(@NonNull BaseFragment fragment, int reqCode) {
		SimpleActivity.startFragment(fragment.getContext(), TestImplFragment.class, reqCode);
	}

	private void postSpeak(final String words) {
		// The 2000 ms delay separates the user's line from the robot's echo; setText replaces the
		// user's line rather than adding to it.
		postDelay(new Runnable() {
			@Override
			public void run() {
				mTv.setText("Robot:" + words + "\n");
				xunfeiVoice.startTalk(words);
			}
		}, 2000);
	}

	private void postStartWords() {
		mStat = Status.starting;
		post(new Runnable() {
			@Override
			public void run() {
				String words = getStringSafely(R.string.spch_feedback_speak);
				mTv.setText("Robot:" + words + "\n");
				xunfeiVoice.startTalk(words);
			}
		});
	}

	private void postStopWords() {
		mStat = Status.stopping;
		post(new Runnable() {
			@Override
			public void run() {
				String words = getStringSafely(R.string.spch_feedback_exit);
				mTv.setText("Robot:" + words + "\n");
				xunfeiVoice.startTalk(words);
			}
		});
	}

	@Override
	protected boolean initDatas() {
		return true;
	}

	@Override
	protected void initField() {
		xunfeiVoice = VoiceFactory.generatePadVoiceImpl();
		xunfeiVoice.setRecognizerListener(new VoiceRecognizerListener() {
			@Override
			public void onVolumeChanged(int volume) {

			}

			@Override
			public void onStartRecord() {

			}

			@Override
			public void onResult(String result) {
				if (SysUtils.Text.isEmpty(result)) {
					// Spoken directly rather than through postSpeak, and mStat stays working, so
					// the farewell follows when this prompt ends.
					xunfeiVoice.startTalk(ThemeManager.getString(R.string.spch_feedback_no_speech));
				} else {
					mTv.setText("User:" + result + "\n");
					postSpeak(result);
				}
			}

			@Override
			public void onRecognizerError(int errCode) {
				int errMsg;
				// error codes as mapped by XunfeiVoiceImpl
				switch (errCode) {
					case -999:
						errMsg = R.string.spch_feedback_no_speech;
						break;
					case -996:
						errMsg = R.string.spch_feedback_falt_network;
						break;
					case -998:
						errMsg = R.string.spch_feedback_no_network;
						break;
					case -997:
						errMsg = R.string.spch_feedback_no_record_permission;
						break;
					default:
						errMsg = R.string.spch_feedback_sorry;
						break;
				}
				String msg = ThemeManager.getString(errMsg);
				postSpeak(msg);
			}

			@Override
			public void onStopRecord() {

			}
		});

		xunfeiVoice.setVoiceSpeakListener(new VoiceSpeakListener() {
			@Override
			public void onSpeakStart() {

			}

			@Override
			public void onSpeakError(int errCode) {

			}

			@Override
			public void onSpeakFinish() {
				// Example: the greeting ends in starting, so recognition begins; the echo ends in
				// working, so the farewell is posted; the farewell ends in stopping, so the page
				// finishes.
				switch (mStat) {
					case starting:
						doStartRecognize();
						break;
					case working:
						doWorkFinish();
						break;
					case stopping:
						doExit();
						break;
				}
			}
		});

		// The posted greeting writes to mTv, so initView must have set it by the time the post
		// runs.
		postStartWords();
	}

	@Override
	protected void initView() {
		mTv = (TextView) findViewById(R.id.tv);
	}

	@Override
	public void onCompatPause() {
		super.onCompatPause();
		// Releases early when the page is closing; onDestroy also releases.
		if (isFinishing()) {
			xunfeiVoice.releaseVoice();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		xunfeiVoice.releaseVoice();
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.spch_test_fragment);
	}
}
