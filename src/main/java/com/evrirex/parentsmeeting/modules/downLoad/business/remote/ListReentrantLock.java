/*
 * Wraps a ReentrantLock so every lock and unlock writes a debug log with the caller's method name.
 * lock logs after acquiring and unlock logs before releasing, so both log lines are written while
 * the lock is held.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import com.evrirex.lib.log.Loger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载队列的锁，加锁和解锁时记下调用的方法
 */
public class ListReentrantLock {
    private static final String TAG = "ListReentrantLock";
    private final ReentrantLock lock = new ReentrantLock();

    public void lock(String method) {
        lock.lock();
        Loger.d(TAG, "lock:method=" + method);
    }

    public void unlock(String method) {
        Loger.d(TAG, "unlock:method=" + method);
        lock.unlock();
    }
}
