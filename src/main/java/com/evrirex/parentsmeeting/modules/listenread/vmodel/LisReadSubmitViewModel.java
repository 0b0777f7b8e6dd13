/*
 * Handles the submit side of listen-read: answer submissions, an audio upload to cloud storage,
 * and two further submits, each publishing to its own LiveData. startReqChoSubmit can be called
 * once per answer, and lastOne marks the final call, the only one that shows progress and
 * publishes its parsed result. upLoadToAliyun uses its own progress flag. It moves the upload
 * listener's callbacks onto the activity's UI thread before touching LiveData, because setValue
 * must run on the main thread. startReqAnswerSubmit and startReqListenAfterSubmit both publish the
 * fixed string "OK" to the same subMitMutableLiveData, so an observer cannot tell which one
 * finished. Every request and the upload send their failures to the inherited error().
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisReadSubmitViewModel extends
        BaseViewModel {

    /**
     * Receives the parsed submit string, which only the call with lastOne true sets.
     */
    public MutableLiveData<String> lisChoAnsPagesSubmitMutableLiveData = new MutableLiveData<>();
    /**
     * Receives the cloud result of a finished upload.
     */
    public MutableLiveData<XesCloudResult> xesCloudResultMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> subMitMutableLiveData = new MutableLiveData<>();
    /**
     * Upload progress, kept apart from progressLiveData so that an upload and a request do not
     * clear each other's indicator.
     */
    public MutableLiveData<Boolean> progressAliyunLiveData = new MutableLiveData<>();

    private MainPageInteract mainPageInteract;
    Application application;

    public LisReadSubmitViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        this.mainPageInteract = new MainPageInteract(application);
    }

    /**
     * @param lastOne 为 true 时显示进度并发布提交结果
     */
    public void startReqChoSubmit(BaseParams params, HttpRequestParams headParams,
                                  DataLoadEntity dataLoadEntity, boolean lastOne) {
        // For example, submitting three answers with lastOne false, false, true turns progress on
        // only at the third call and publishes only that call's result; the first two calls only
        // log.
        if (lastOne) {
            progressLiveData.setValue(true);
        }
        mainPageInteract.startReqChoSubmit(new HttpCallBack(dataLoadEntity, true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String jsonParse = listenReadHttpParser.choSubmitParser(responseEntity);
                if (lastOne) {
                    lisChoAnsPagesSubmitMutableLiveData.setValue(jsonParse);
                    progressLiveData.setValue(false);
                }
                ListenReadConfig.logger.i("print_answerOpt_onPmSuccess:" + jsonParse);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failure goes to error() whatever lastOne is, so a failure on an earlier answer
                // still reaches the page.
                error(error);
                ListenReadConfig.logger.i("print_answerOpt_onPmFailure:" + error.getMessage());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                error(new Throwable());
                ListenReadConfig.logger.i("print_answerOpt_onPmError" + responseEntity.getErrorMsg());
            }
        }, params, headParams);
    }

    public void upLoadToAliyun(Context context, String uploadPath) {
        // The cast requires context to be a FragmentActivity and throws ClassCastException
        // otherwise; the activity is used only for runOnUiThread.
        FragmentActivity activity = (FragmentActivity) context;
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(uploadPath);
        // Type 2 and the microphone cloud directory are the same for every upload made through
        // this method.
        uploadEntity.setType(2);
        uploadEntity.setCloudPath(CloudDir.MICROPHONE);
        // setValue is called on the calling thread, so this method must be called from the main
        // thread.
        progressAliyunLiveData.setValue(true);
        mainPageInteract.startUploadToAliyun(context, uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int ratio) {

            }

            @Override
            public void onError(XesCloudResult result) {
                // On error the upload progress is cleared and error() is called. No result is
                // published.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressAliyunLiveData.setValue(false);
                        error(new Throwable());
                    }
                });
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // Posting to the UI thread lets setValue run on the main thread whatever thread
                // the listener is called from.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xesCloudResultMutableLiveData.setValue(result);
                        progressAliyunLiveData.setValue(false);
                    }
                });
            }
        });
    }

    public void startReqAnswerSubmit(BaseParams params, DataLoadEntity loadEntity) {
        progressLiveData.setValue(true);
        mainPageInteract.startReqAnswerSubmit(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The parsed value is discarded, but the parse still runs first, so a parse
                // exception stops "OK" from being published and leaves progress on.
                listenReadHttpParser.answerOrReportingSubmit(responseEntity);
                subMitMutableLiveData.setValue("OK");
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("startReqAnswerSubmit Success");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                error(error);
                ListenReadConfig.logger.i("startReqAnswerSubmit Failure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                error(new Throwable());
                ListenReadConfig.logger.i("startReqAnswerSubmit PmError" + responseEntity.getErrorMsg());
            }
        }, params);
    }

    public void startReqListenAfterSubmit(BaseParams params, DataLoadEntity loadEntity) {
        progressLiveData.setValue(true);
        mainPageInteract.startReqListenAfterSubmit(new HttpCallBack(true) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                listenReadHttpParser.answerOrReportingSubmit(responseEntity);
                // Publishes to the same field as startReqAnswerSubmit, so an observer receives
                // "OK" for either request.
                subMitMutableLiveData.setValue("OK");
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
                ListenReadConfig.logger.i("startReqListenAfterSubmit Error" + responseEntity.getErrorMsg());
            }
        }, params);
    }
}
