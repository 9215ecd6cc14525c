package com.galmevo.wujia.view;

import android.content.Context;

/**
 * The speech guide page's voice wave: the same wave as the speech page draws.
 */
public class VoiceWaveView extends com.galmevo.speech.ui.view.VoiceWaveView {

    public VoiceWaveView(Context context) {
        super(context);
    }
}
