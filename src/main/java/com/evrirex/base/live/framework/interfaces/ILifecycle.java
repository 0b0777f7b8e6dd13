/*
 * Lets page components add and remove lifecycle observers and reach the page's Lifecycle.
 */
package com.evrirex.base.live.framework.interfaces;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

public interface ILifecycle {
    /**
     * 为当前页面添加一个观察者
     */
    void addObserver(@NonNull LifecycleObserver observer);

    /**
     * 移除当前页面的一个观察者
     */
    void removeObserver(@NonNull LifecycleObserver observer);

    /**
     * Returns a Lifecycle, not a LifecycleOwner.
     */
    Lifecycle getLifecycleOwner();
}
