package com.galmevo.wukit.tools.https;

import com.galmevo.wukit.tools.Log;

/**
 * Result of an https request, delivered on the main thread: onStart, then onSuccess or onError,
 * then onFinish.
 */
public abstract class CallBack<T> {

    public void onStart() {
    }

    public abstract void onSuccess(T result);

    public void onError(Throwable throwable) {
        Log.Http.e("Request failed : %s.", throwable);
    }

    public void onFinish() {
    }
}
