/*
 * Routes plugin events by string key through one main-thread LiveData per key, kept in a static
 * map. register creates the key's StickLiveData on first use and attaches the caller's observer
 * wrapped in a StickObserver. onEvent pushes data to that LiveData, and unregister looks up the
 * wrapper by the caller's observer to detach it. A per-LiveData version counter, bumped on every
 * set, lets each wrapper tell fresh events from the value LiveData replays on attach, so only
 * sticky observers see events sent before they registered.
 */
package com.evrirex.base.live.framework.event;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginEventBus {

    /**
     * One entry per event key; an entry exists only after a register call and is removed when any
     * owner that registered under that key is destroyed.
     */
    private static Map<String, StickLiveData<PluginEventData>> eventMap = new ConcurrentHashMap<>();
    /**
     * Maps each caller's observer to the StickObserver actually attached, across all keys;
     * registering the same observer again overwrites the earlier wrapper.
     */
    private static Map<Observer, Observer> observerObserverMap = new ConcurrentHashMap<>();

    public static void register(LifecycleOwner lifecycleOwner, String eventKey, Observer<PluginEventData> observer, boolean isStick) {
        StickLiveData<PluginEventData> liveData = eventMap.get(eventKey);
        if (liveData == null) {
            liveData = new StickLiveData<>(eventKey);
            eventMap.put(eventKey, liveData);
        }

        liveData.observe(lifecycleOwner, observer, isStick);
    }

    public static void register(LifecycleOwner lifecycleOwner, String eventKey, Observer<PluginEventData> observer) {
        register(lifecycleOwner, eventKey, observer, false);
    }

    /**
     * Without an entry for the key the event is dropped, so events sent before the first register,
     * or after an ON_DESTROY removed the key, reach nobody, sticky or not.
     */
    public static void onEvent(String eventKey, PluginEventData eventdata) {
        StickLiveData<PluginEventData> liveData = eventMap.get(eventKey);
        if (liveData != null) {
            liveData.setValue(eventdata);
        }
    }

    public static void unregister(String eventKey, Observer<PluginEventData> observer) {
        StickLiveData<PluginEventData> liveData = eventMap.get(eventKey);
        if (liveData != null && observer != null) {
            Observer remove = observerObserverMap.remove(observer);
            if(remove !=null){
                liveData.removeObserver(remove);
            }

        }
    }

    public static class StickLiveData<T> extends MutableLiveData<T> {

        public int mVersion;
        public T data;
        private String eventKey;

        public StickLiveData(String eventKey) {
            this.eventKey = eventKey;
        }

        @Override
        public void postValue(T value) {
            mVersion++;
            super.postValue(value);
        }

        public static <T> void postSetValue(StickLiveData<T> liveData, T data) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            sMainHandler.post(SetValueRunnable.create(liveData, data));
        }

        @Override
        public void setValue(T value) {
            // Off the main thread the value is posted to the main looper instead, so data and
            // mVersion are written only on the main thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                mVersion++;
                data = value;
                super.setValue(value);
            } else {

                StickLiveData.postSetValue(this, value);
            }
        }

        private static Handler sMainHandler;


        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer, boolean isStick) {

            // On ON_DESTROY the whole key entry is removed, not just this observer; observers of
            // other owners stay on the removed LiveData and no longer get onEvent calls, while the
            // next register creates a fresh one.
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        eventMap.remove(eventKey);
                    }
                }
            });
            // The wrapper snapshots mVersion here, before super.observe triggers LiveData's replay
            // of the current value.
            StickObserver stickObserver = new StickObserver<>(StickLiveData.this, isStick, observer);
            observerObserverMap.put(observer, stickObserver);

            super.observe(owner, stickObserver);
        }
    }


    private static class SetValueRunnable<T> implements Runnable {

        private final StickLiveData<T> liveData;
        private final T data;

        private SetValueRunnable(@NonNull StickLiveData<T> liveData, T data) {
            this.liveData = liveData;
            this.data = data;
        }


        @Override
        public void run() {
            liveData.mVersion++;
            liveData.setValue(data);
        }

        public static <T> SetValueRunnable<T> create(@NonNull StickLiveData<T> liveData, T data) {
            return new SetValueRunnable<>(liveData, data);
        }

    }

    public static class StickObserver<T> implements Observer {

        private StickLiveData mLiveData;
        private boolean isStick;
        private Observer observer;
        private int lastVersion;

        public StickObserver(StickLiveData liveData, boolean isStick, Observer<T> observer) {
            this.mLiveData = liveData;
            this.isStick = isStick;
            this.observer = observer;
            this.lastVersion = liveData.mVersion;
        }


        @Override
        public void onChanged(Object o) {
            // No new version since this observer attached: replay the last value only for sticky observers
            if (lastVersion >= mLiveData.mVersion) {
                if (isStick && mLiveData.data != null) {
                    observer.onChanged(mLiveData.data);
                }
                return;

            }
            // Example: the wrapper attached at version 3 and a set moves mVersion to 4; 3 < 4, so
            // the value is delivered and lastVersion becomes 4, making a later replay at version 4
            // count as stale.
            this.lastVersion = mLiveData.mVersion;
            observer.onChanged(o);
        }
    }
}
