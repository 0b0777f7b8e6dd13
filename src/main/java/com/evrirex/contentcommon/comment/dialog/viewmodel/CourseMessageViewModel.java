/*
 * Holds state for the course message screen: the course id, origin and keyboard flag read from the
 * launching intent, a message count kept for callers, and the list of comment send configurations.
 * getVMCommentSendConfig raises the loading flag and asks BoardStore; either callback publishes a
 * list, empty on failure, and then clears the flag.
 */
package com.evrirex.contentcommon.comment.dialog.viewmodel;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.contentcommon.comment.dialog.entity.CommentRequest;
import com.evrirex.contentcommon.comment.dialog.entity.EvaluateSendConfig;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;

import java.util.ArrayList;
import java.util.List;

public class CourseMessageViewModel extends BaseViewModel {

    /**
     * Only stored and returned; no request in this class reads or changes it.
     */
    private int mMessageCount;
    private MutableLiveData<List<EvaluateSendConfig>> mSendConfigData = new MutableLiveData<>();

    /**
     * Filled only by getIntent; callers read it through getCommentRequest.
     */
    private CommentRequest mCommentRequest = new CommentRequest();

    public CourseMessageViewModel(@NonNull Application application) {
        super(application);
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public void setMessageCount(int mMessageCount) {
        this.mMessageCount = mMessageCount;
    }

    public LiveData<List<EvaluateSendConfig>> getSendConfigLiveData() {
        return mSendConfigData;
    }

    /**
     * 获得发送评论的配置
     */
    public void getVMCommentSendConfig() {
        // The loading flag is cleared in onConfigSuccess and onConfigFailure.
        mLoadLiveData.setValue(true);
        boardStore.getDataCommentSendConfig(new CtLiteracyFetchBack<ArrayList<EvaluateSendConfig>>() {
            @Override
            public void onDataSuccess(ArrayList<EvaluateSendConfig> evaluateSendConfigs) {
                onConfigSuccess(evaluateSendConfigs);
            }

            @Override
            public void onFail(String errorMessage) {
                onConfigFailure(errorMessage);
            }
        });
    }

    //#--- live data ---#
    public void onConfigSuccess(List<EvaluateSendConfig> list) {
        // The config is set before the loading flag is cleared, and setValue notifies observers in
        // call order, so an observer reacting to loading going false already has the new list.
        mSendConfigData.setValue(list);
        mLoadLiveData.setValue(false);
    }

    public void getIntent(Intent intent) {
        if (intent != null) {
            mCommentRequest.setCid(intent.getStringExtra("course_id"));
            mCommentRequest.setOrigin(intent.getStringExtra("course_type"));
            // show_keyboard defaults to false when the extra is missing; a null intent leaves the
            // request unchanged.
            mCommentRequest.setShowKeyboard(intent.getBooleanExtra("show_keyboard", false));
        }
    }

    public CommentRequest getCommentRequest() {
        return mCommentRequest;
    }

    public void onConfigFailure(String errorMessage) {
        // The error is reported through mErrorLiveData; the config data is cleared to an
        // empty list.
        mSendConfigData.setValue(new ArrayList<>());
        mErrorLiveData.setValue(errorMessage);
        mLoadLiveData.setValue(false);
    }


}
