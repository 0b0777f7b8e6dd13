/*
 * View model for an answer-result screen that issues three requests through MainPageInteract:
 * fetching the result, fetching details after answering again, and submitting answers. Each
 * response is parsed with the inherited listenReadHttpParser and published on its own LiveData,
 * while failures go through the base error helpers. The result fetch here has no business-code
 * handling and no retry. A successful submit publishes "ok" without reading the response body.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadAnswerAgainEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisAnswerAnsResViewModel extends BaseViewModel {

    public MutableLiveData<AnswerResEntity> lisAnswerResPageEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<LisReadAnswerAgainEntity> lisChoResPageAnswerAgainEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> subMitMutableLiveData = new MutableLiveData<>();
    /**
     * Created once in the constructor and shared by all three requests.
     */
    private MainPageInteract mainPageInteract;

    public LisAnswerAnsResViewModel(@NonNull Application application) {
        super(application);
        mainPageInteract = new MainPageInteract(application);

    }

    public void startReqAnswerAnsResPage1(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        // Progress is switched on before the request; success switches it off directly, and both
        // failure callbacks do so through the base error helpers.
        progressLiveData.setValue(true);
        mainPageInteract.startReqAnswerAnsResPage(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AnswerResEntity answerResEntity = listenReadHttpParser.lisAnswerAnsResPageParser(responseEntity);
                lisAnswerResPageEntityMutableLiveData.setValue(answerResEntity);
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("startReqAnswerAnsResPage 11");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LisAnswerAnsResViewModel.this.error(error);
                ListenReadConfig.logger.i("startReqAnswerAnsResPage_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Every server error, whatever its business code, ends as an empty Throwable on
                // errorLiveData, and its message is only logged.
                super.onPmError(responseEntity);
                LisAnswerAnsResViewModel.this.error(new Throwable());
                ListenReadConfig.logger.i("startReqAnswerAnsResPage_onPmError" + responseEntity.getErrorMsg());
            }
        }, baseParams);
    }


    /**
     * 再次答题后，获取对应的答案详情
     *
     * @param baseParams
     */
    public void startReqAnswerAgain(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        // This request never switches progress on, and its success path leaves progressLiveData
        // untouched.
        mainPageInteract.startReqAnswerAgain(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisReadAnswerAgainEntity lisReadAnswerAgainEntity = listenReadHttpParser.lisChoAnsResPageAnswerAgain(responseEntity);
                lisChoResPageAnswerAgainEntityMutableLiveData.setValue(lisReadAnswerAgainEntity);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LisAnswerAnsResViewModel.this.error(error);
                // Besides the base error helper, failure sets errorBooleanLiveData, which only
                // this request sets in this class.
                errorBooleanLiveData.setValue(true);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                LisAnswerAnsResViewModel.this.error(new Throwable());
                errorBooleanLiveData.setValue(true);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmError" + responseEntity.getErrorMsg());
            }
        }, baseParams);
    }


    /**
     * 提交答案
     */
    public void startReqAnswerSubmit(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        progressLiveData.setValue(true);
        mainPageInteract.startReqAnswerSubmit(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success is reported as "ok" without parsing the response, so any successful
                // response counts as submitted.
                subMitMutableLiveData.setValue("ok");
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("startReqAnswerSubmit Success");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LisAnswerAnsResViewModel.this.error(error);
                ListenReadConfig.logger.i("startReqAnswerSubmit Failure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                LisAnswerAnsResViewModel.this.error(new Throwable());
                ListenReadConfig.logger.i("startReqAnswerSubmit PmError" + responseEntity.getErrorMsg());
            }
        }, baseParams);
    }

}
