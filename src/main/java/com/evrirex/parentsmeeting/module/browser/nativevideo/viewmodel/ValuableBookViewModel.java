/*
 * Holds an Android ViewModel scoped to the Application whose one Integer LiveData lets observers
 * share a callback status value; it starts with no value set.
 */
package com.evrirex.parentsmeeting.module.browser.nativevideo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class ValuableBookViewModel extends AndroidViewModel {
    public MutableLiveData<Integer> callBackStatus;
    public ValuableBookViewModel(@NonNull Application application) {
        super(application);
        callBackStatus = new MutableLiveData<>();
    }
}
