package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * Loads the practice record page and publishes it as a LisChoAnsPagesEntity.
 */
public class LisReadPraRecPageViewModel extends
        BaseViewModel {

    public MutableLiveData<LisChoAnsPagesEntity> praRecPageEntityMutableLiveData = new MutableLiveData<>();
    private final MainPageInteract mainPageInteract;

    public LisReadPraRecPageViewModel(Application application) {
        super(application);
        this.mainPageInteract = new MainPageInteract(application);
    }

    public void startRequesPraRecPage(BaseParams params, DataLoadEntity loadEntity) {
        progressLiveData.setValue(true);
        // This is the same interact call as the answer-pages request in
        // LisReadChListPageViewModel, but this one parses it with praRecPageParser.
        mainPageInteract.startReqLisAnswerPages(new HttpCallBack(loadEntity, true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Progress turns off before parsing, so a parse exception leaves progress already
                // false and publishes nothing.
                progressLiveData.setValue(false);
                LisChoAnsPagesEntity choAnsPagesEntity = listenReadHttpParser.praRecPageParser(responseEntity);
                praRecPageEntityMutableLiveData.setValue(choAnsPagesEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                error(new Throwable());
            }
        }, params);
    }

}
