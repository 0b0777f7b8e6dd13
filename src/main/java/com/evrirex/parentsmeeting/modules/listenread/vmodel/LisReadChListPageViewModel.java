/*
 * Drives the listen-read choice list page with three requests made through MainPageInteract. Each
 * successful response is parsed by the inherited listenReadHttpParser and set on its own LiveData.
 * Each request first sets the inherited progressLiveData to true and sets it back to false only
 * after a successful parse. On failure, each request calls error() instead, passing an empty
 * Throwable when the server returned an error response. Only the list request hands dataLoadEntity
 * to HttpCallBack; the lock request uses the no-argument callback, and the answer-pages request
 * passes only the flag.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * @description :听读看选择列表页面
 */
public class LisReadChListPageViewModel extends BaseViewModel {

    /**
     * Holds the parsed list page, which is also written to the debug log on each success.
     */
    public MutableLiveData<LisReadListPageEntity> listenChoosePageEntityMutableLiveData = new MutableLiveData<>();
    /**
     * Holds the lock information returned by startRequestLockInfo.
     */
    public MutableLiveData<LisReadItemPageEntity> listenChooseItemLockMutableLiveData = new MutableLiveData<>();
    /**
     * Receives the parsed answer pages from startReqLisChooAnsPages.
     */
    public MutableLiveData<LisAnswerPageEntity> lisChoResPageAnswerAgainEntityMutableLiveData = new MutableLiveData<>();
    private final MainPageInteract mainPageInteract;

    public LisReadChListPageViewModel(Application application) {
        super(application);
        this.mainPageInteract = new MainPageInteract(application);
    }

    public void startRequestChooseListPage(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        // progressLiveData is one flag shared by all three requests, so the first request to
        // succeed sets it to false for all of them.
        progressLiveData.setValue(true);
        mainPageInteract.startRequestChooseListPage(new HttpCallBack(dataLoadEntity, true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisReadListPageEntity listenChoosePageEntity = listenReadHttpParser.lisReadListPageParser(responseEntity);
                // Logging calls toString() on the parsed entity before it is published, so the
                // entity must be non-null for the value to reach observers.
                Log.d("----->", listenChoosePageEntity.toString());
                listenChoosePageEntityMutableLiveData.setValue(listenChoosePageEntity);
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
                error(new Throwable());
            }
        }, baseParams);
    }

    /**
     * Uses the no-argument HttpCallBack. A server error goes to super.onPmError and then to
     * error().
     */
    public void startRequestLockInfo(BaseParams baseParams) {
        progressLiveData.setValue(true);
        // The callback is built without dataLoadEntity or a flag, unlike the other two requests
        // here.
        mainPageInteract.startRequestChooseItemLock(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisReadItemPageEntity listenAnswerPageEntity = listenReadHttpParser.listenChooseItemLockParser(responseEntity);
                listenChooseItemLockMutableLiveData.setValue(listenAnswerPageEntity);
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
                error(new Throwable());
            }
        }, baseParams);
    }

    public void startReqLisChooAnsPages(BaseParams params, DataLoadEntity dataLoadEntity) {

        this.progressLiveData.setValue(true);
        // Uses the interactor's answer-pages request, the same one LisReadPraRecPageViewModel
        // calls with a different parser.
        mainPageInteract.startReqLisAnswerPages(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisAnswerPageEntity listenAnswerPageEntity = listenReadHttpParser.lisAnswerAnsPagesParser(responseEntity);
                lisChoResPageAnswerAgainEntityMutableLiveData.setValue(listenAnswerPageEntity);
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
                // An empty Throwable stands for a server error response, which carries no
                // exception of its own.
                error(new Throwable());
                ListenReadConfig.logger.i("print_cho_ans_res_onPmError" + responseEntity.getErrorMsg());
            }
        }, params);
    }
}
