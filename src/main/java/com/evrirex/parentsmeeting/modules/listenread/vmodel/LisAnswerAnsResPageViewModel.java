/*
 * View model that loads an answer page, submits answers and fetches an answer result, publishing
 * each outcome on its own LiveData. The result fetch handles business codes 101 to 104 itself.
 * Codes 102 to 104 are passed on as an AnswerResEntity carrying the code, while 101 schedules
 * another fetch two seconds later as long as the static CustomDialog.count is above zero. The
 * count lives in static fields shared across instances, set by any call that passes a value other
 * than -1; retries pass -1. Clearing the view model stops pending retries.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.CommonSubmitEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisAnswerAnsResPageViewModel extends BaseViewModel {

    public MutableLiveData<LisAnswerPageEntity> lisChoResPageEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<AnswerResEntity> lisAnswerResPageEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<LisAnswerPageEntity> lisChoResPageAnswerAgainEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> subMitMutableLiveData = new MutableLiveData<>();
    private MainPageInteract mainPageInteract;
    /**
     * Created on the first retry; a Handler built with no looper argument binds to the looper of
     * the thread that first schedules a retry.
     */
    private Handler retryHandler;
    /**
     * Set in onCleared and checked by getInfoAgain, so no new retry is posted after the view model
     * is gone.
     */
    private boolean cleared;

    public LisAnswerAnsResPageViewModel(@NonNull Application application) {
        super(application);
        mainPageInteract = new MainPageInteract(application);

    }

    /**
     * Holds the params from the latest call to startReqAnswerAnsResPage1, and each retry
     * overwrites it again.
     */
    public BaseParams baseParams;
    /**
     * Static, so every instance shares this value and it outlives any one view model; it is copied
     * into CustomDialog.count whenever a caller passes a count other than -1.
     */
    public static int countNumber = 12;

    /**
     * 获取填空选择页面
     */
    public void startReqLisChooAnsPages(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        // setValue must run on the main thread, so this method has to be called from there.
        progressLiveData.setValue(true);
        mainPageInteract.startReqLisAnswerPages(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisAnswerPageEntity lisAnswerPageEntity = listenReadHttpParser.lisAnswerAnsPagesParser(responseEntity);
                // The parsed page is published on lisChoResPageAnswerAgainEntityMutableLiveData,
                // so observers of this request must watch that field.
                lisChoResPageAnswerAgainEntityMutableLiveData.setValue(lisAnswerPageEntity);
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LisAnswerAnsResPageViewModel.this.error(error);
                ListenReadConfig.logger.i("print_cho_ans_res_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors carry no throwable, so an empty Throwable is posted and the server
                // message reaches only the log.
                LisAnswerAnsResPageViewModel.this.error(new Throwable());
                ListenReadConfig.logger.i("print_cho_ans_res_onPmError" + responseEntity.getErrorMsg());
            }
        }, baseParams);
    }

    /**
     * 提交答案 requestTag为1时忽略返回结果
     */
    public void startReqAnswerSubmit(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        progressLiveData.setValue(true);
        mainPageInteract.startReqAnswerSubmit(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // requestTag 1 only clears progress and returns before any other live data update.
                if (baseParams.requestTag == 1) {
                    progressLiveData.setValue(false);
                    return;
                }
                CommonSubmitEntity commonSubmitEntity = listenReadHttpParser.answerOrReportingSubmit(responseEntity);
                // A null parse result and any msg other than "ok" both publish "no", so observers
                // only ever see one of two strings.
                if (commonSubmitEntity != null) {
                    if (commonSubmitEntity.msg.equals("ok")) {
                        subMitMutableLiveData.setValue("ok");
                    } else {
                        subMitMutableLiveData.setValue("no");
                    }
                } else {
                    subMitMutableLiveData.setValue("no");
                }
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("startReqAnswerSubmit 0 Success");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LisAnswerAnsResPageViewModel.this.error(error);
                ListenReadConfig.logger.i("startReqAnswerSubmit 0 Failure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                LisAnswerAnsResPageViewModel.this.error(new Throwable());
                ListenReadConfig.logger.i("startReqAnswerSubmit 0 PmError" + responseEntity.getErrorMsg());
            }
        }, baseParams);
    }

    /**
     * 获取答案结果，业务码101时延迟重试
     *
     * @param baseParams
     */
    public void startReqAnswerAnsResPage1(final BaseParams baseParams, int countNumber1, DataLoadEntity dataLoadEntity) {
        this.baseParams = baseParams;
        // A value of -1 keeps the current count; retries from getInfoAgain pass -1 so
        // CustomDialog.count is not reset. For example, a first call with 12 sets both statics to
        // 12, and later retries leave them untouched.
        if (countNumber1 != -1) {
            countNumber = countNumber1;
            CustomDialog.count = countNumber;
        }

        // Unlike the other requests here, progress is not switched on before this one, yet success
        // and the handled error codes still switch it off.
        mainPageInteract.startReqAnswerAnsResPage(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AnswerResEntity answerResEntity = listenReadHttpParser.lisAnswerAnsResPageParser(responseEntity);
                lisAnswerResPageEntityMutableLiveData.setValue(answerResEntity);
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("startReqAnswerAnsResPage1  00");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LisAnswerAnsResPageViewModel.this.error(error);
                ListenReadConfig.logger.i("startReqAnswerAnsResPage_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Codes 104, 103 and 102 are each passed on as a result entity holding that code
                // and the server message, so the observer decides what to show; super.onPmError is
                // not called for them.
                if (104 == responseEntity.getBusinessCode()) {
                    AnswerResEntity answerResEntity = new AnswerResEntity();
                    answerResEntity.businessErrorCode = 104;
                    answerResEntity.businessErrorMsg = responseEntity.getErrorMsg();
                    lisAnswerResPageEntityMutableLiveData.setValue(answerResEntity);
                    progressLiveData.setValue(false);
                } else if (103 == responseEntity.getBusinessCode()) {
                    AnswerResEntity answerResEntity = new AnswerResEntity();
                    answerResEntity.businessErrorCode = 103;
                    answerResEntity.businessErrorMsg = responseEntity.getErrorMsg();
                    lisAnswerResPageEntityMutableLiveData.setValue(answerResEntity);
                    progressLiveData.setValue(false);
                } else if (102 == responseEntity.getBusinessCode()) {
                    AnswerResEntity answerResEntity = new AnswerResEntity();
                    answerResEntity.businessErrorCode = 102;
                    answerResEntity.businessErrorMsg = responseEntity.getErrorMsg();
                    lisAnswerResPageEntityMutableLiveData.setValue(answerResEntity);
                    progressLiveData.setValue(false);
                } else if (101 == responseEntity.getBusinessCode()) {
                    // For 101 with CustomDialog.count above zero, another fetch is scheduled two
                    // seconds out and businessErrorCode -1 is published, distinct from the final
                    // 101. For example, with count 3 a retry is posted and observers get -1; once
                    // the count is zero or below, 101 itself is published.
                    if (CustomDialog.count > 0) {
                        getInfoAgain(baseParams);
                        AnswerResEntity answerResEntity = new AnswerResEntity();
                        answerResEntity.businessErrorCode = -1;
                        answerResEntity.businessErrorMsg = responseEntity.getErrorMsg();
                        lisAnswerResPageEntityMutableLiveData.setValue(answerResEntity);
                        progressLiveData.setValue(false);
                    } else {
                        AnswerResEntity answerResEntity = new AnswerResEntity();
                        answerResEntity.businessErrorCode = 101;
                        answerResEntity.businessErrorMsg = responseEntity.getErrorMsg();
                        lisAnswerResPageEntityMutableLiveData.setValue(answerResEntity);
                        progressLiveData.setValue(false);
                    }
                } else {
                    // Any other code falls back to the base handling, plus an empty Throwable on
                    // errorLiveData.
                    super.onPmError(responseEntity);
                    LisAnswerAnsResPageViewModel.this.error(new Throwable());
                }
                ListenReadConfig.logger.i("startReqAnswerAnsResPage_onPmError" + responseEntity.getErrorMsg());
            }
        }, baseParams);
    }


    /**
     * 再获取数据
     */
    private void getInfoAgain(final BaseParams baseParams) {
        // No retry is posted once the view model is cleared, so a response that arrives after
        // onCleared cannot restart the loop.
        if (cleared) {
            return;
        }
        if (retryHandler == null) {
            retryHandler = new Handler();
        }
        // The retry calls startReqAnswerAnsResPage1 again with the same params and -1, so fetching
        // repeats every two seconds while the server keeps answering 101 and the count stays above
        // zero.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startReqAnswerAnsResPage1(baseParams, -1, null);
            }
        }, 2000L);
    }

    @Override
    protected void onCleared() {
        // super first disposes the subscriptions; then the flag blocks new retries, and
        // removeCallbacksAndMessages(null) drops any retry already queued.
        super.onCleared();
        cleared = true;
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }
}
