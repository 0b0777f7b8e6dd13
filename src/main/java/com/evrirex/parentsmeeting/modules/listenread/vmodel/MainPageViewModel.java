/*
 * Loads the main page data for a grade through MainPageInteract, parses it into a
 * MainPageEntityNew and posts it on mainPageEntityMutableLiveData.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.MainPageEntityNew;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class MainPageViewModel extends BaseViewModel {


    public MutableLiveData<MainPageEntityNew> mainPageEntityMutableLiveData = new MutableLiveData<>();

    private final MainPageInteract mainPageInteract;

    public MainPageViewModel(Application application) {
        super(application);
        mainPageInteract = new MainPageInteract(application);
    }

    /**
     * isRequestAddProgress only decides whether progress is shown at the start. Success always
     * posts progress false, so a silent refresh still clears it. Failure and error replies go to
     * the inherited error().
     */
    public void startRequestMainPage(boolean isRequestAddProgress, int graId, DataLoadEntity loadEntity) {
        if (isRequestAddProgress) {
            progressLiveData.setValue(true);
        }
        mainPageInteract.startRequestMainPage(graId, new HttpCallBack(loadEntity,true) {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                MainPageEntityNew mainPageEntityNew = listenReadHttpParser.mainPageParserNew(response);
                mainPageEntityMutableLiveData.setValue(mainPageEntityNew);
                progressLiveData.setValue(false);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Error replies carry no Throwable, so an empty one is passed to error().
                error(new Throwable());
            }
        });
    }
}
