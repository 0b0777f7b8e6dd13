/*
 * Base for the comment view models: holds a loading flag and an error-message LiveData that
 * subclasses set and screens observe through the getters, and builds its own BoardStore from the
 * application context in the constructor, which the subclasses use for their requests.
 */
package com.evrirex.contentcommon.comment.dialog.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.contentcommon.comment.dialog.store.BoardStore;

public class BaseViewModel extends AndroidViewModel {

    protected MutableLiveData<Boolean> mLoadLiveData = new MutableLiveData<>();
    protected MutableLiveData<String> mErrorLiveData = new MutableLiveData<>();

    protected BoardStore boardStore;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        boardStore = new BoardStore(BaseApplication.getContext());
    }

    public MutableLiveData<Boolean> getLoadLiveData() {
        return mLoadLiveData;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return mErrorLiveData;
    }
}
