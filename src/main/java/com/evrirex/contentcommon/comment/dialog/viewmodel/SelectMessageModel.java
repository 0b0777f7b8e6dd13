/*
 * Loads the recommended comments for one course and forwards like, unlike and the jump to
 * CourseMessageActivity, all using the course id and origin that getArguments puts into one shared
 * request. A successful load first posts an EventBus Message with what 200 and no payload, then
 * publishes the whole CommentList; a failure only sets mErrorResponse to true, and the error text
 * is not passed on.
 */
package com.evrirex.contentcommon.comment.dialog.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.contentcommon.comment.dialog.entity.CommentList;
import com.evrirex.contentcommon.comment.dialog.entity.CommentRequest;
import com.evrirex.contentcommon.comment.dialog.ui.CourseMessageActivity;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;

import org.greenrobot.eventbus.EventBus;

public class SelectMessageModel extends BaseViewModel {

    private CommentRequest mCommentListRequset = new CommentRequest();
    // #--- live data ---#
    private MutableLiveData<CommentList> mCommentData = new MutableLiveData<>();
    /**
     * Boolean error signal of its own, separate from the base class's error string LiveData, which
     * this class never sets.
     */
    private MutableLiveData<Boolean> mErrorResponse = new MutableLiveData<>();

    public SelectMessageModel(@NonNull Application application) {
        super(application);

    }

    public MutableLiveData<CommentList> getCommentData() {
        return mCommentData;
    }

    public MutableLiveData<Boolean> getErrorResponse() {
        return mErrorResponse;
    }

    //列表
    public void getVMRecommended() {

        // No page or limit is sent, so the result is a single response held as one CommentList.
        boardStore.getRecommended(mCommentListRequset.getOrigin(), mCommentListRequset.getCid(), new CtLiteracyFetchBack<CommentList>() {
            @Override
            public void onDataSuccess(CommentList commentList) {
                onCommentListSuccess(commentList);
            }

            @Override
            public void onFail(String errorMessage) {
                onCommentListFailure(errorMessage);
            }
        });
    }

    /**
     * 点赞
     */
    public void getVMLike(String mid) {
        // Like and unlike store the mid in the shared request and pass no callback, so their
        // results are not observed here.
        mCommentListRequset.setMid(mid);
        boardStore.getDataLike(mCommentListRequset.getOrigin(), mCommentListRequset.getCid(), mCommentListRequset.getMid());
    }

    /**
     * 取消赞
     */
    public void getVMUnlike(String mid) {
        mCommentListRequset.setMid(mid);
        boardStore.getDataUnlike(mCommentListRequset.getOrigin(), mCommentListRequset.getCid(), mCommentListRequset.getMid());
    }

    public void getArguments(Bundle bundle) {
        if (bundle != null) {
            mCommentListRequset.setCid(bundle.getString("course_id"));
            mCommentListRequset.setOrigin(bundle.getString("course_type"));
        }
    }

    public CommentRequest getCommentRequest() {
        return mCommentListRequset;
    }


    public void onCommentListSuccess(CommentList commentList) {
        Message message = Message.obtain();
        message.what = 200;
        EventBus.getDefault().post(message);
        mCommentData.setValue(commentList);
    }

    public void onCommentListFailure(String errorMessage) {
        mErrorResponse.setValue(true);
    }

    public void startCourseMesssageActivity(Activity activity,boolean isShowSoftInput) {
        // getArguments must run first so the activity receives this course's id and origin.
        CourseMessageActivity.start(activity, mCommentListRequset.getCid(), mCommentListRequset.getOrigin(), isShowSoftInput);
    }
}
