/*
 * Hands out a tag string per lifecycle owner, made from the epoch milliseconds at creation, that
 * exposure tracking uses to group views by page. Owners are keyed by their class name, so two live
 * instances of the same class share one tag and one observer entry. updateLifecycleTag stamps a
 * fresh time. The first time a class is seen, it also attaches an observer that drops that class's
 * entries on ON_DESTROY. getLifecycleTag returns the stored tag and creates one lazily if none
 * exists, but it attaches no observer.
 */
package com.xw.monitor.track;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;

public class LifecycleOwnerManager {

    private LifecycleOwnerManager() {
    }

    public static LifecycleOwnerManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Maps a class name to its tag, which is the string form of System.currentTimeMillis() taken
     * when the tag was made.
     */
    private HashMap<String, String> mViewTagPrefix = new HashMap<>();
    /**
     * Maps a class name to the observer registered for it. An entry means an ON_DESTROY observer
     * is already attached, which stops updateLifecycleTag from adding a second one.
     */
    private HashMap<String, LifecycleObserver> mObserverMap = new HashMap<>();

    private static class SingletonInstance {
        private static final LifecycleOwnerManager INSTANCE = new LifecycleOwnerManager();
    }

    public void updateLifecycleTag(LifecycleOwner tag) {
        String lifecycleName = getLifecycleName(tag);
        if (TextUtils.isEmpty(lifecycleName)) {
            return;
        }
        String lifecycleTime = String.valueOf(System.currentTimeMillis());
        mViewTagPrefix.put(lifecycleName, lifecycleTime);
        LifecycleObserver observer = mObserverMap.get(lifecycleName);
        if (observer == null) {
            LifecycleEventObserver eventObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        removeLifecycleOwner(tag);
                    }
                }
            };
            mObserverMap.put(lifecycleName, eventObserver);
            tag.getLifecycle().addObserver(eventObserver);
        }
    }

    /**
     * A null owner gives a null name. HashMap accepts the null key, so all null owners share a
     * single tag stored under it.
     */
    public String getLifecycleTag(LifecycleOwner tag) {
        String lifecycleName = getLifecycleName(tag);
        String lifecycleTag = mViewTagPrefix.get(lifecycleName);
        if (TextUtils.isEmpty(lifecycleTag)) {
            lifecycleTag = String.valueOf(System.currentTimeMillis());
            mViewTagPrefix.put(lifecycleName, lifecycleTag);
        }
        return lifecycleTag;
    }

    private void removeLifecycleOwner(LifecycleOwner tag) {
        String lifecycleName = getLifecycleName(tag);
        if (TextUtils.isEmpty(lifecycleName)) {
            return;
        }
        mViewTagPrefix.remove(lifecycleName);
        mObserverMap.remove(lifecycleName);
    }

    /**
     * Returns null for a null owner, otherwise the fully qualified class name, such as
     * com.example.HomeFragment.
     */
    private String getLifecycleName(LifecycleOwner tag) {
        String name = null;
        if (tag == null) {
            return name;
        }
        name = tag.getClass().getName();
        return name;
    }
}
