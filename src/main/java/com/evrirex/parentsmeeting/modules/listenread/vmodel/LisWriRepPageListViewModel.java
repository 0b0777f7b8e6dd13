/*
 * Loads the page list for the LisWriRep exercise through MainPageInteract and publishes the parsed
 * entity on listenWriteRepPagesEntityMutableLiveData. Progress is switched on before the request
 * and is switched off here only in the success path. Failure and error replies go to the base
 * callback handling and then to the inherited error().
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisWriRepPageListViewModel extends BaseViewModel {
    /**
     * Receives each parsed page entity after the first two questions of its first paper have been
     * given fixed section titles.
     */
    public MutableLiveData<LisWriRepPageEntity> listenWriteRepPagesEntityMutableLiveData = new MutableLiveData<>();
    private MainPageInteract mainPageInteract;

    public LisWriRepPageListViewModel(@NonNull Application application) {
        super(application);
        mainPageInteract = new MainPageInteract(application);
    }

    public void startReqLisWriRepPages(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        progressLiveData.setValue(true);
        mainPageInteract.startReqLisAnswerPages(new HttpCallBack(dataLoadEntity,false) {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                LisWriRepPageEntity lisWriRepPageEntity = listenReadHttpParser.lisWriRepPagesParser(response);
                // Overwrites answerRuleTitle on questions 0 and 1 of paper 0 before posting, so
                // observers never see the parsed titles for those two questions. These reads by
                // index require the reply to hold at least one paper with at least two questions.
                lisWriRepPageEntity.paperList.get(0).questionInfo.get(0).answerRuleTitle="第一节，听后记录";
                lisWriRepPageEntity.paperList.get(0).questionInfo.get(1).answerRuleTitle="第二节，听后转述";
                listenWriteRepPagesEntityMutableLiveData.setValue(lisWriRepPageEntity);
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("print_test_info_onPmSuccess");
            }
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
                ListenReadConfig.logger.i("print_test_info_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // An error reply carries no Throwable, so an empty one is handed to error().
                error(new Throwable());
                ListenReadConfig.logger.i("print_test_info_onPmError"+responseEntity.getErrorMsg());
            }
        }, baseParams);
    }
}
