/*
 * Drives the result page of the LisWriRep exercise. It fetches the result and, while the server
 * answers with business code 101, asks again every two seconds; it also sends the answer-again,
 * answer-submit and listen-after-submit requests. Each request reports on its own LiveData:
 * lisChoResPageEntityMutableLiveData gets the result or a business-error placeholder, answer-again
 * gets "ok", and the two submits get "ok" or "no". The poll counter is the static countNumber
 * together with CustomDialog.count, so its state outlives any one instance. onCleared cancels
 * pending polls.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.CommonSubmitEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepResPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisWriRepResPageViewModel extends BaseViewModel {
    /**
     * Carries either a parsed result or an empty entity whose businessErrorCode is 104, 103, 102
     * or 101, or -1 when a retry has been scheduled.
     */
    public MutableLiveData<LisWriRepResPageEntity> lisChoResPageEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> lisChoResPageAnswerAgainEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> subMitMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> subMitMutableLiveData2 = new MutableLiveData<>();
    private MainPageInteract mainPageInteract;
    /**
     * Created on the first retry and bound to the looper of the thread that calls getInfoAgain.
     */
    private Handler retryHandler;
    /**
     * Set in onCleared so that no new retry is posted after the view model is gone.
     */
    private boolean cleared;
    /**
     * Static, so every instance shares it. It is reset only when a caller passes a dialogNumber
     * other than -1, and it is decremented on each 101 reply.
     */
    public static int countNumber = 12;
    public LisWriRepResPageViewModel(@NonNull Application application) {
        super(application);
        mainPageInteract = new MainPageInteract(application);
    }

    /**
     * A dialogNumber of -1 leaves both counters as they are; the scheduled retries call back in
     * this way. Any other value resets countNumber and CustomDialog.count. This request does not
     * switch progress on, but each handled reply switches it off.
     */
    public void startReqLisWriRepPages(BaseParams baseParams,int dialogNumber, DataLoadEntity dataLoadEntity) {
        if (dialogNumber != -1) {
            countNumber = dialogNumber;
            CustomDialog.count = countNumber;
        }
        mainPageInteract.startReqWriRepResPage(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                LisWriRepResPageEntity lisChoResPageEntity = listenReadHttpParser.lisWriRepResPageParser(response);
                lisChoResPageEntityMutableLiveData.setValue(lisChoResPageEntity);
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
                // Codes 104, 103 and 102 are end states. Each posts an empty entity carrying the
                // code and the server message, and base onPmError is not called for them.
                if (104 == responseEntity.getBusinessCode()) {
                    LisWriRepResPageEntity lisWriRepPageEntity = new LisWriRepResPageEntity();
                    lisWriRepPageEntity.businessErrorCode = 104;
                    lisWriRepPageEntity.businessErrorMsg = responseEntity.getErrorMsg();
                    lisChoResPageEntityMutableLiveData.setValue(lisWriRepPageEntity);
                    progressLiveData.setValue(false);
                } else if (103 == responseEntity.getBusinessCode()) {
                    LisWriRepResPageEntity lisWriRepPageEntity = new LisWriRepResPageEntity();
                    lisWriRepPageEntity.businessErrorCode = 103;
                    lisWriRepPageEntity.businessErrorMsg = responseEntity.getErrorMsg();
                    lisChoResPageEntityMutableLiveData.setValue(lisWriRepPageEntity);
                    progressLiveData.setValue(false);
                } else if (102 == responseEntity.getBusinessCode()) {
                    LisWriRepResPageEntity lisWriRepPageEntity = new LisWriRepResPageEntity();
                    lisWriRepPageEntity.businessErrorCode = 102;
                    lisWriRepPageEntity.businessErrorMsg = responseEntity.getErrorMsg();
                    lisChoResPageEntityMutableLiveData.setValue(lisWriRepPageEntity);
                    progressLiveData.setValue(false);
                } else if (101 == responseEntity.getBusinessCode()) {
                    // Code 101 means the result is not ready yet. Example: dialogNumber 12 sets
                    // both counters to 12. While CustomDialog.count stays above 0, each 101
                    // schedules another request 2 s later and posts a -1 placeholder; at 0 a final
                    // entity with code 101 is posted and polling stops. This class sets
                    // CustomDialog.count but never lowers it; it lowers only countNumber.
                    --countNumber;
                    if (CustomDialog.count >0) {
                        getInfoAgain(baseParams);
                        LisWriRepResPageEntity lisWriRepPageEntity = new LisWriRepResPageEntity();
                        lisWriRepPageEntity.businessErrorCode = -1;
                        lisWriRepPageEntity.businessErrorMsg = responseEntity.getErrorMsg();
                        lisChoResPageEntityMutableLiveData.setValue(lisWriRepPageEntity);
                        progressLiveData.setValue(false);
                    } else {
                        LisWriRepResPageEntity lisWriRepPageEntity = new LisWriRepResPageEntity();
                        lisWriRepPageEntity.businessErrorCode = 101;
                        lisWriRepPageEntity.businessErrorMsg = responseEntity.getErrorMsg();
                        lisChoResPageEntityMutableLiveData.setValue(lisWriRepPageEntity);
                        progressLiveData.setValue(false);
                    }
                } else {
                    // Any other code falls back to the base handling and the shared error path.
                    super.onPmError(responseEntity);
                    error(new Throwable());
                }
                // Runs for every error reply, including the business codes handled above.
                ListenReadConfig.logger.i("print_cho_ans_res_onPmError"+responseEntity.getErrorMsg());
            }

        }, baseParams);
    }

    /**
     * Schedules one repeat of startReqLisWriRepPages with the same params after 2000 ms. It passes
     * -1 so the counters are not reset and null as the load entity.
     */
    private void getInfoAgain(BaseParams baseParams1) {

        // After onCleared nothing is posted, so a late 101 reply cannot restart the loop.
        if (cleared) {
            return;
        }
        if (retryHandler == null) {
            retryHandler = new Handler();
        }
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startReqLisWriRepPages(baseParams1, -1, null);
            }
        }, 2000);
    }

    @Override
    protected void onCleared() {
        cleared = true;
        if (retryHandler != null) {
            // A null token removes every pending retry runnable on this handler.
            retryHandler.removeCallbacksAndMessages(null);
        }
        super.onCleared();
    }


    /**
     * Posts "ok" and clears progress on success, although progress is not switched on here.
     * Failure and error replies also set errorBooleanLiveData to true.
     */
    public void startReqAnswerAgain(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        mainPageInteract.startReqAnswerAgain1(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                lisChoResPageAnswerAgainEntityMutableLiveData.setValue("ok");
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
                errorBooleanLiveData.setValue(true);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                error(new Throwable());
                errorBooleanLiveData.setValue(true);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmError"+responseEntity.getErrorMsg());
            }
        }, baseParams);
    }

    /**
     * Shows progress, then posts "ok" on subMitMutableLiveData when the parsed submit entity's msg
     * is "ok". It posts "no" for a null entity or any other msg.
     */
    public void startReqAnswerSubmit(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        progressLiveData.setValue(true);
        mainPageInteract.startReqAnswerSubmit(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {
                // With requestTag 1 the response is ignored; only the progress turned on above is
                // cleared.
                if (baseParams.requestTag == 1) {
                    progressLiveData.setValue(false);
                    return;
                }
                CommonSubmitEntity commonSubmitEntity = listenReadHttpParser.answerOrReportingSubmit(response);
                if (commonSubmitEntity != null && commonSubmitEntity.msg.equals("ok")) {
                    subMitMutableLiveData.setValue("ok");
                } else {
                    subMitMutableLiveData.setValue("no");
                }
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("startReqAnswerSubmit 1 Success");
            }
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
                ListenReadConfig.logger.i("startReqAnswerSubmit 1 Failure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                error(new Throwable());
                ListenReadConfig.logger.i("startReqAnswerSubmit 1 PmError"+responseEntity.getErrorMsg());
            }
        }, baseParams);
    }


    /**
     * Follows the same flow as startReqAnswerSubmit without the requestTag shortcut. It reports on
     * subMitMutableLiveData2, so observers can tell the two submits apart.
     */
    public void startReqListenAfterSubmit(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        progressLiveData.setValue(true);
        mainPageInteract.startReqListenAfterSubmit(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity response) throws Exception {

                CommonSubmitEntity commonSubmitEntity = listenReadHttpParser.answerOrReportingSubmit(response);
                if (commonSubmitEntity != null && commonSubmitEntity.msg.equals("ok")) {
                    subMitMutableLiveData2.setValue("ok");
                } else {
                    subMitMutableLiveData2.setValue("no");
                }
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("startReqListenAfterSubmit Success");
            }
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
                ListenReadConfig.logger.i("startReqListenAfterSubmit Failure");

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                error(new Throwable());
                ListenReadConfig.logger.i("startReqListenAfterSubmit Error"+responseEntity.getErrorMsg());
            }
        }, baseParams);
    }
}
