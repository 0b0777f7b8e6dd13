/*
 * Holds a no-op RxJava Observer that only stores its subscription's Disposable, so subclasses can
 * override just the callbacks they need and cancel later.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RxjavaUtils {

    /**
     * 空实现的Observer，保存订阅的Disposable
     */
    public static class CommonRxObserver<T> implements Observer<T> {

        /**
         * Stays null until onSubscribe runs, so subclasses must check it before disposing.
         */
        protected Disposable disposable;

        @Override
        public void onSubscribe(Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public void onNext(T t) {

        }

        /**
         * Errors are dropped silently unless a subclass overrides this.
         */
        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onComplete() {

        }

    }
}
