package com.ixnezo.utils;

import android.content.Context;

import com.galmevo.base.helper.CommSoundHelper;

/**
 * Tap feedback of the older version's pages, played by the program's {@link CommSoundHelper}.
 */
public class SoundUtls {
    private CommSoundHelper mHelper;
    private boolean mSound = true;
    private boolean mVibrate = true;

    public void initAirPlugSoundPool(Context context) {
        mHelper = CommSoundHelper.getInstance();
    }

    /** Whether the page plays tones and vibrates. */
    public void setSoundAndViabrate(boolean sound, boolean vibrate) {
        mSound = sound;
        mVibrate = vibrate;
    }

    /** Plays a sound type of {@link CommSoundHelper}, as set here. */
    public void playSound(int soundType) {
        if (mHelper != null) {
            mHelper.playSound(soundType, mSound, mVibrate);
        }
    }
}
