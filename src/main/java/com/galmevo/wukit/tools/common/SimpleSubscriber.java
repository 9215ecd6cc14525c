package com.galmevo.wukit.tools.common;

import com.galmevo.wukit.tools.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer with empty callbacks, so a subscriber overrides only the ones it needs. An error
 * that is not handled is logged.
 */
public abstract class SimpleSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.Tools.e("Subscriber error : %s.", e);
    }

    @Override
    public void onComplete() {
    }
}
