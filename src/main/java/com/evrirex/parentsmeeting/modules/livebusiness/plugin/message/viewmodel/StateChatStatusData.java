package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * The chat state as live data: each change is posted with its tag to the observers on the main
 * thread (postValue keeps only the last of changes posted before the main thread runs, hence the
 * view model spaces its updates).
 */
public class StateChatStatusData<T> extends MutableLiveData<StatusData<T>> {

    public void postChange(T data, int type) {
        postValue(new StatusData<>(data, type));
    }
}
