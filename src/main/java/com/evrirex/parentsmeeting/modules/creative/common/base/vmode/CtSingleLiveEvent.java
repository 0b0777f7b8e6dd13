/*
 * A MutableLiveData that delivers each set value at most once: setValue raises a pending flag, and
 * the wrapped observer forwards a value only if it can clear that flag. Because the flag is
 * shared, with several observers only the first one to run gets the value, and an observer that
 * subscribes again later does not get the old one.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.vmode;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 只通知一次的 LiveData：每次 setValue 只交给观察者一次，界面重建后不会再收到旧事件
 */
public class CtSingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    @MainThread
    public void call() {
        // Sends a null value, for events that carry no data such as Void.
        setValue(null);
    }
}
