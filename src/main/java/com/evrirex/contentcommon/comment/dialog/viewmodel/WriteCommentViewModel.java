/*
 * Sends one comment's text for the course set by getArguments and reports the outcome through a
 * single WriteComment LiveData. getVMWriteComment raises the loading flag before calling
 * BoardStore; success clears it, publishes the server's WriteComment and posts an EventBus Message
 * with what 102 carrying the user object and its JSON under "send_comment", which
 * CommentListViewModel uses to prepend the comment. A null response and a failed call both end in
 * onWriteCommentFailure.
 */
package com.evrirex.contentcommon.comment.dialog.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.contentcommon.comment.dialog.entity.CommentRequest;
import com.evrirex.contentcommon.comment.dialog.entity.WriteComment;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;

import org.greenrobot.eventbus.EventBus;

public class WriteCommentViewModel extends BaseViewModel {

    private CommentRequest mCommentListRequset = new CommentRequest();
    /**
     * Hides the base field but is initialized to the same LiveData object, so setting it here
     * reaches observers of getLoadLiveData.
     */
    protected MutableLiveData<Boolean> mLoadLiveData = super.mLoadLiveData;

    // #--- live data ---#
    private MutableLiveData<WriteComment> mWriteCommentLiveData = new MutableLiveData<>();

    public WriteCommentViewModel(@NonNull Application application) {
        super(application);

    }

    public MutableLiveData<WriteComment> getWriteCommentLiveData() {
        return mWriteCommentLiveData;
    }

    /**
     * 写评论
     *
     * @param message
     */
    public void getVMWriteComment(String message) {
        mLoadLiveData.setValue(true);
        // The text is stored in the shared request and read back from it for the call.
        mCommentListRequset.setMessage(message);
        boardStore.getDataWriteComment(mCommentListRequset.getOrigin(), mCommentListRequset.getCid(),
                mCommentListRequset.getMessage(), new CtLiteracyFetchBack<WriteComment>() {
                    @Override
                    public void onDataSuccess(WriteComment writeComment) {
                        onWriteCommentSuccess(writeComment);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        onWriteCommentFailure(errorMessage);
                    }
                });
    }

    public void getArguments(Bundle bundle) {
        if (bundle != null) {
            mCommentListRequset.setCid(bundle.getString("course_id"));
            mCommentListRequset.setOrigin(bundle.getString("course_type"));
        }
    }

    public void onWriteCommentSuccess(WriteComment writeComment) {
        if (writeComment != null) {
            mLoadLiveData.setValue(false);
            mWriteCommentLiveData.setValue(writeComment);
            Message message = Message.obtain();
            message.what = 102;
            message.obj = writeComment.getUser();
            Bundle bundle = new Bundle();
            bundle.putString("send_comment", GSONUtil.toJson(writeComment.getUser()));
            message.setData(bundle);
            EventBus.getDefault().post(message);
        } else {
            onWriteCommentFailure("服务端返回为null");
        }
    }

    public void onWriteCommentFailure(String errorMessage) {
        // Failure publishes a fresh WriteComment with only its fail flag set, so an observer tells
        // the two outcomes apart by that flag; the error text is not carried into it.
        WriteComment writeComment = new WriteComment();
        writeComment.setFail(true);
        mLoadLiveData.setValue(false);
        mWriteCommentLiveData.setValue(writeComment);
    }

}
