/*
 * Lets a player component follow its host: once registered with a Lifecycle, onCreate, onResume
 * and onDestroy run on the matching lifecycle events.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 跟随页面生命周期的播放器部件
 */
public interface CtLiteracyClassDetailLifecycleObserver extends LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
