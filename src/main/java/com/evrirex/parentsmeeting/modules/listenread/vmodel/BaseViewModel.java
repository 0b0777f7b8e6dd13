/*
 * Shared base for the module's view models. It exposes LiveData channels for errors and a progress
 * flag, and holds RxJava disposables that are released when the view model is cleared. Its error
 * helpers post the failure and turn progress off. Subclasses switch progress on before a request
 * and rely on these helpers when the request fails.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.parentsmeeting.modules.listenread.entity.NetErrorEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadHttpParser;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel extends AndroidViewModel {
    public MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    public MutableLiveData<NetErrorEntity> netErrorLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> progressLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> errorBooleanLiveData = new MutableLiveData<>();
    protected Disposable disposable;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    public ListenReadHttpParser listenReadHttpParser = new ListenReadHttpParser();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        cancel();
    }

    /**
     * The single disposable is disposed only if it is not already disposed, while the composite is
     * disposed regardless; after that, RxJava disposes anything later added to the composite.
     */
    private void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    protected void error(Throwable throwable) {
        // These helpers use postValue rather than setValue, so they may be called off the main
        // thread; observers get the value later on the main thread.
        errorLiveData.postValue(throwable);
        progressLiveData.postValue(false);
    }

    protected void error(NetErrorEntity throwable) {
        netErrorLiveData.postValue(throwable);
        progressLiveData.postValue(false);
    }
}
