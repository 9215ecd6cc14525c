package com.galmevo.base.helper;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

/**
 * Feedback of the app's controls: a short tone for each sound type and a short vibration, each
 * while the user has it on (voice and vibrate settings).
 * <p>Sound types: 1 a general tap, 2 power on, 3 power off, 4 a choice or step, 6 a remote key,
 * 7 a light key, 8 a light slider step, 11 a wheel step, 13 an alarm (with a longer vibration).
 */
public final class CommSoundHelper {
    private static final int TONE_VOLUME = 80;
    private static final int TONE_MS = 80;
    private static final int ALARM_TONE_MS = 1000;
    private static final long VIBRATE_MS = 30;
    private static final long ALARM_VIBRATE_MS = 800;
    private static final int SOUND_ALARM = 13;

    private static CommSoundHelper sInstance;

    private boolean mAudio;
    private boolean mVibrator;
    private ToneGenerator mToneGenerator;

    private CommSoundHelper() {
        mAudio = ShareData.sUserConfigHelper.getVoiceEnable();
        mVibrator = ShareData.sUserConfigHelper.getVibrateEnable();
    }

    public static synchronized CommSoundHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CommSoundHelper();
        }
        return sInstance;
    }

    /** Turns the tones on or off. */
    public void setAudio(boolean audio) {
        mAudio = audio;
    }

    /** Turns the vibration on or off. */
    public void setVibrator(boolean vibrator) {
        mVibrator = vibrator;
    }

    /**
     * Plays the tone of a sound type and vibrates, as the settings allow.
     */
    public void playSound(int soundType) {
        playSound(soundType, true, true);
    }

    /**
     * Plays the tone of a sound type and/or vibrates, each only if asked and on in the settings.
     *
     * @param withAudio   whether to play the tone
     * @param withVibrate whether to vibrate
     */
    public void playSound(int soundType, boolean withAudio, boolean withVibrate) {
        boolean alarm = soundType == SOUND_ALARM;
        if (withAudio && mAudio) {
            ToneGenerator generator = getToneGenerator();
            if (generator != null) {
                generator.startTone(getTone(soundType), alarm ? ALARM_TONE_MS : TONE_MS);
            }
        }
        if (withVibrate && mVibrator) {
            SysUtils.Vibrator.Vibrate(alarm ? ALARM_VIBRATE_MS : VIBRATE_MS);
        }
    }

    /** Only vibrates, if vibration is on. */
    public void playVibrator() {
        if (mVibrator) {
            SysUtils.Vibrator.Vibrate(VIBRATE_MS);
        }
    }

    private synchronized ToneGenerator getToneGenerator() {
        if (mToneGenerator == null) {
            try {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, TONE_VOLUME);
            } catch (RuntimeException e) {
                // The system has no tone player free; this tap stays silent.
                Log.Tools.w("no tone generator: %s", e.getMessage());
            }
        }
        return mToneGenerator;
    }

    private static int getTone(int soundType) {
        switch (soundType) {
            case 2:
                return ToneGenerator.TONE_PROP_ACK;
            case 3:
                return ToneGenerator.TONE_PROP_NACK;
            case 4:
                return ToneGenerator.TONE_DTMF_1;
            case 6:
                return ToneGenerator.TONE_DTMF_6;
            case 7:
                return ToneGenerator.TONE_DTMF_7;
            case 8:
                return ToneGenerator.TONE_DTMF_8;
            case 11:
                return ToneGenerator.TONE_DTMF_0;
            case SOUND_ALARM:
                return ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD;
            default:
                return ToneGenerator.TONE_PROP_BEEP;
        }
    }
}
