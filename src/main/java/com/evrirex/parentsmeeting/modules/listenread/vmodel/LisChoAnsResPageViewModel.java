/*
 * Backs the choice-answer result page with two network requests made through MainPageInteract.
 * Each successful response is parsed by the inherited listenReadHttpParser and published on its
 * own LiveData for the page to observe. startReqLisChooAnsPages shows progress through the
 * inherited progressLiveData and clears it only on success. startReqAnswerAgain shows no progress
 * but raises the inherited errorBooleanLiveData when it fails. Both failure paths call the
 * inherited error(); when the server answered with an error response, they pass an empty
 * Throwable.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadAnswerAgainEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisChoAnsResPageViewModel extends BaseViewModel {

    private MainPageInteract mainPageInteract;
    /**
     * Receives the parsed result page. It is set only on success, so observers get no new value
     * when the request fails.
     */
    public MutableLiveData<LisChoResPageEntity> lisChoResPageEntityMutableLiveData = new MutableLiveData<>();
    /**
     * Receives the parsed answer-again result, separately from the result page above.
     */
    public MutableLiveData<LisReadAnswerAgainEntity> lisChoResPageAnswerAgainEntityMutableLiveData = new MutableLiveData<>();

    public LisChoAnsResPageViewModel(@NonNull Application application) {
        super(application);
        this.mainPageInteract = new MainPageInteract(application);
    }

    public void startReqLisChooAnsPages(BaseParams params, DataLoadEntity dataLoadEntity) {

        // Progress goes on before the request and is set back to false only in onPmSuccess. The
        // failure paths call error() and do not touch progressLiveData themselves.
        this.progressLiveData.setValue(true);
        mainPageInteract.startReqChoAnsResPage(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisChoResPageEntity listenAnswerPageEntity = listenReadHttpParser.lisChoAnsResPageParser(responseEntity);
                lisChoResPageEntityMutableLiveData.setValue(listenAnswerPageEntity);
                progressLiveData.setValue(false);

                ListenReadConfig.logger.i("print_cho_ans_res_onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A server error response carries no Throwable, so an empty one is created to use
                // the same error() path as a transport failure.
                error(new Throwable());
                ListenReadConfig.logger.i("print_cho_ans_res_onPmError" + responseEntity.getErrorMsg());
            }
        }, params);
    }

    public void startReqAnswerAgain(BaseParams params, DataLoadEntity dataLoadEntity) {
        mainPageInteract.startReqAnswerAgain(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisReadAnswerAgainEntity listenAnswerPageEntity = listenReadHttpParser.lisChoAnsResPageAnswerAgain(responseEntity);
                lisChoResPageAnswerAgainEntityMutableLiveData.setValue(listenAnswerPageEntity);

                ListenReadConfig.logger.i("print_cho_ans_res_onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
                // Unlike the page request, this failure also sets errorBooleanLiveData, which
                // gives the page a separate flag for a failed answer-again request.
                errorBooleanLiveData.setValue(true);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                error(new Throwable());
                errorBooleanLiveData.setValue(true);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmError" + responseEntity.getErrorMsg());
            }
        }, params);
    }


}
