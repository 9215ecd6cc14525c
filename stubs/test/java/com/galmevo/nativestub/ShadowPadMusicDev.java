package com.galmevo.nativestub;

import com.galmevo.padmusic.dev.PadMusicDev;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native library's stand-in for the pad music player's natives (not the real library): play,
 * pause and the song to play are commands, printed and accepted; they change nothing.
 */
@Implements(PadMusicDev.class)
public class ShadowPadMusicDev {

    @Implementation
    protected static int jniPadMusicPlay(int handle, boolean play) {
        return NativeStub.accept("PadMusicDev.jniPadMusicPlay", handle, play);
    }

    @Implementation
    protected static int jniPadMusicSetPlayObj(int handle, byte playObj, int musicId, int groupId, String objName) {
        return NativeStub.accept("PadMusicDev.jniPadMusicSetPlayObj", handle, playObj, musicId, groupId, objName);
    }
}
