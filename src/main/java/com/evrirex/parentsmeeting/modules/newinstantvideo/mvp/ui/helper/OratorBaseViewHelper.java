/*
 * Base for helpers that manage one part of a page. onCreate(page) stores the page in mPage. Once
 * the helper is added to a Lifecycle with addObserver, the annotated no-op hooks run on create,
 * resume, pause and destroy for subclasses to override.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 页面中一块视图的帮助类：onCreate(page) 绑定页面；作为生命周期观察者时随页面创建、恢复、暂停和销毁
 */
public abstract class OratorBaseViewHelper<P> implements LifecycleObserver {
    protected P mPage;

    public void onCreate(P page) {
        mPage = page;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
