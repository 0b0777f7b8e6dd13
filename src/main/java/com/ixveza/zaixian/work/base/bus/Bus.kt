/*
 * Lifecycle-aware message bus. Each channel name maps to one lazily created MutableLiveData, and
 * observers are attached through their LifecycleOwner, so LiveData removes them when it is
 * destroyed.
 */
package com.ixveza.zaixian.work.base.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 按频道名分发消息的总线，每个频道是一份 LiveData，观察者随页面生命周期注册和移除
 */
object Bus {

    private val channels = HashMap<String, MutableLiveData<Any>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> observe(channel: String, owner: LifecycleOwner, observer: Observer<T>) {
        val liveData = channels.getOrPut(channel) { MutableLiveData() }
        // Unchecked cast: the channel holds Any, so the observer's T must match what is posted to
        // that channel.
        liveData.observe(owner, observer as Observer<Any>)
    }
}
