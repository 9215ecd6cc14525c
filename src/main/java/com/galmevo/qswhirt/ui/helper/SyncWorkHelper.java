/*
 * Runs a Woker's onWork on RxJava's io scheduler and hands its result or exception to onFinally or
 * onError on the Android main thread. doSyncWork sets the starting flag before scheduling and
 * clears it just before either callback. isStarting therefore reads true from the moment
 * doSyncWork returns until the outcome is delivered.
 */
package com.galmevo.qswhirt.ui.helper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 一个同步执行的工具类。
 */
public final class SyncWorkHelper {

    /**
     * 定义一个同步任务，即一个同步执行的工作流程。
     * @param <T>  执行结果的返回数据类型
     */
    public static abstract class Woker<T> {
        /**
         * Written by doSyncWork on the calling thread, then again on the main thread when the work
         * ends.
         */
        private boolean mStarting = false;

        /**
         * 是否已经开始执行了
         *
         * @return {@code true}表示工作已经开始
         */
        public final boolean isStarting() {
            return mStarting;
        }

        /**
         * 设置是否开始执行
         *
         * @param starting 开始标志
         */
        void setStarting(boolean starting) {
            mStarting = starting;
        }

        /**
         * 实际工作流程
         *
         * @return T
         */
        public abstract T onWork();

        /**
         * 工作完成回调，{@link #onError(Throwable)}未调用时此函数会被调用，
         * 且在主线程中调用，因此可以进行一些UI方面的操作和调用
         *
         * @param data 工作结果
         */
        public abstract void onFinally(T data);

        /**
         * 工作过程中抛出异常的处理回调
         *
         * @param ex 异常对象
         */
        public void onError(Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 同步执行一个workflow。
     * 工作在IO线程开始，在主线程完成。
     *
     * @param wk 实现了要执行的工作流程的对象
     * @param <T> 执行结果的返回数据类型
     */
    public static <T> void doSyncWork(final Woker<T> wk) {
        // The flag is set before subscribing, so a caller checking isStarting right after this
        // call already sees true.
        wk.setStarting(true);
        Observable.create(new ObservableOnSubscribe<T>() {

            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    // Only one value is emitted and onComplete is never signalled, which is why
                    // the observer's onComplete is empty. In RxJava 2 a null result from onWork
                    // becomes a NullPointerException delivered to onError, so onFinally never
                    // receives null.
                    emitter.onNext(wk.onWork());
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<T>() {

                    @Override
                    public void onNext(T value) {
                        // The flag is cleared before the callback, so isStarting already reads
                        // false inside onFinally and onError.
                        wk.setStarting(false);
                        wk.onFinally(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        wk.setStarting(false);
                        wk.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
