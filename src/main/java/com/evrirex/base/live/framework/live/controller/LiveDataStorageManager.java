/*
 * Process-wide singleton that holds the current DataStorage and answers whether playback is active
 * by delegating to it.
 */
package com.evrirex.base.live.framework.live.controller;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;

/**
 * 直播间数据存储接口管理器<br/>
 * 全局单例，持有当前的数据存储器
 */
public class LiveDataStorageManager {

    private static volatile LiveDataStorageManager mInstance;

    private DataStorage mDataStorage;

    public static LiveDataStorageManager getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully constructed
        // instance.
        if (mInstance == null) {
            synchronized (LiveDataStorageManager.class) {
                if (mInstance == null) {
                    mInstance = new LiveDataStorageManager();
                }
            }
        }
        return mInstance;
    }

    private LiveDataStorageManager() {
    }

    public DataStorage getDataStorage() {
        return mDataStorage;
    }

    public void setDataStorage(DataStorage dataStorage) {
        mDataStorage = dataStorage;
    }

    public boolean isPlayback() {
        // Copying the field to a local means a concurrent setDataStorage(null) between the check
        // and the call cannot cause a NullPointerException; with no storage set this reports
        // false.
        DataStorage dataStorage = mDataStorage;
        if (dataStorage != null) {
            return dataStorage.isPlayback();
        }
        return false;
    }
}
