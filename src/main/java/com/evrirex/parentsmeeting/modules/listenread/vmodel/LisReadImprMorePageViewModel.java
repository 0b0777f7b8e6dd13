/*
 * Loads the improve-more page with one request made through MainPageInteract. The response is
 * parsed by the inherited listenReadHttpParser into an ImproveMoreEntity and published on
 * improveMoreEntityMutableLiveData. Progress is set before the request and cleared only after a
 * successful parse. Transport failures and server error responses both go to the inherited
 * error(); a server error passes an empty Throwable.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.ImproveMoreEntity;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisReadImprMorePageViewModel extends BaseViewModel {

    /**
     * Set only after a successful parse, so a failed request leaves the previous value in place.
     */
    public MutableLiveData<ImproveMoreEntity> improveMoreEntityMutableLiveData = new MutableLiveData<>();
    private final MainPageInteract mainPageInteract;

    public LisReadImprMorePageViewModel(Application application) {
        super(application);
        this.mainPageInteract = new MainPageInteract(application);
    }

    public void startRequesImprMorePage(BaseParams improMoreReqJson, DataLoadEntity dataLoadEntity) {
        progressLiveData.setValue(true);
        // improMoreReqJson is sent as the request parameters, and only the flag is passed to
        // HttpCallBack.
        mainPageInteract.startRequestImproMorePage(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ImproveMoreEntity improveMoreEntity = listenReadHttpParser.lisReadImprMorePageParser(responseEntity);
                improveMoreEntityMutableLiveData.setValue(improveMoreEntity);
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
                // A server error response has no exception of its own, so an empty Throwable is
                // passed to error().
                error(new Throwable());
            }
        }, improMoreReqJson);
    }
}
