/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: the engine that
 * understands a text on the server. The app never hands it a text, so it is never busy.
 */
package com.iflytek.cloud;

import android.content.Context;

public class TextUnderstander {
    private TextUnderstander() {
    }

    public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
        TextUnderstander understander = new TextUnderstander();
        if (listener != null) {
            listener.onInit(0);
        }
        return understander;
    }

    public boolean isUnderstanding() {
        return false;
    }

    public void cancel() {
    }
}
