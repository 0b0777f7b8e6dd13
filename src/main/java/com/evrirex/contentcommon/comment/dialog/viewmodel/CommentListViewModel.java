/*
 * Pages through a course's comment list and keeps every loaded page in one growing list that views
 * observe. getArguments fills the shared request with course id, origin and sort type;
 * getVMCommentList sets the page and asks BoardStore, whose callback lands in onCommentListSuccess
 * or onCommentListFailure, both reading the direction of the latest call. The instance registers
 * on EventBus when built and stays registered until the owner calls onDestroy.
 */
package com.evrirex.contentcommon.comment.dialog.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.contentcommon.comment.dialog.entity.CommentInfo;
import com.evrirex.contentcommon.comment.dialog.entity.CommentList;
import com.evrirex.contentcommon.comment.dialog.entity.CommentRequest;
import com.evrirex.contentcommon.comment.interfaceback.CtLiteracyFetchBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListViewModel extends BaseViewModel {

    private CommentRequest mCommentListRequset = new CommentRequest();
    // #--- live data ---#
    private MutableLiveData<List<CommentInfo>> mCommentData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mNoMore = new MutableLiveData<>();
    private MutableLiveData<Boolean> mEmptyData = new MutableLiveData<>();
    private MutableLiveData<Integer> mScrollToPosition = new MutableLiveData<>();

    /**
     * Accumulated comments across pages; mCommentData is always set to this same list instance, so
     * observers receive the mutated list itself.
     */
    private List<CommentInfo> mData = new ArrayList<>();

    private int mCurrentPage = 1;
    private final int LIMIT_PAGE = 20; // 分页加载，每页数量20
    /**
     * Read by the callbacks to decide whether to clear the list on success and whether to roll
     * back the page on failure.
     */
    private int mDirection;//下拉刷新0 上拉加载1

    public CommentListViewModel(@NonNull Application application) {
        super(application);
        EventBus.getDefault().register(this);
        mCommentListRequset.setLimit(LIMIT_PAGE + "");
        mCommentListRequset.setPage(mCurrentPage + "");
    }

    public LiveData<List<CommentInfo>> getCommentLiveData() {
        return mCommentData;
    }

    public LiveData<Boolean> noMore() {
        return mNoMore;
    }

    public LiveData<Boolean> emptyData() {
        return mEmptyData;
    }

    public LiveData<Integer> getScrollToposition() {
        return mScrollToPosition;
    }


    /**
     * 获得评论列表
     *
     * @param direction 下拉刷新 0 上拉加载 1
     */
    public void getVMCommentList(int direction) {
        this.mDirection = direction;
        if (direction == 0) {
            mCurrentPage = 1;
        } else {
            mCurrentPage += 1;
        }
        mCommentListRequset.setPage(mCurrentPage + "");

        boardStore.getDataCommentList(mCommentListRequset.getOrigin(), mCommentListRequset.getCid(),
                mCommentListRequset.getSortType(), mCommentListRequset.getPage(), mCommentListRequset.getLimit(), new CtLiteracyFetchBack<CommentList>() {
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
        // The mid is kept in the shared request before the call; no callback is passed, so nothing
        // here reacts to the result of liking.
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
            mCommentListRequset.setSortType(bundle.getString("sort_type"));
            mCommentListRequset.setCid(bundle.getString("course_id"));
            mCommentListRequset.setOrigin(bundle.getString("course_type"));
        }
    }

    public CommentRequest getCommentRequset() {
        return mCommentListRequset;
    }

    private void notifyRefreshMessageCount(String msgCount) {
        Message message = Message.obtain();
        message.what = 101;
        message.obj = msgCount;
        EventBus.getDefault().post(message);
    }

    // #--- data ---#
    public void onCommentListSuccess(CommentList commentList) {
        mLoadLiveData.setValue(false);
        // A refresh drops every earlier page before appending, so pull-down always restarts from
        // one page of data.
        if (mDirection == 0) {
            mData.clear();
        }
        if (commentList != null && commentList.getList() != null && !commentList.getList().isEmpty()) {
            // With LIMIT_PAGE at 20, a page of 15 items marks the end, while a full page of 20
            // leaves more possible; if the next page then comes back empty, the else branch
            // reports no more because mData is no longer empty.
            if (commentList.getList().size() < LIMIT_PAGE) {
                // 最后一页
                mNoMore.setValue(true);
            } else {
                mNoMore.setValue(false);
            }
            // Each non-empty response broadcasts its message count on EventBus as a Message with
            // what 101 and the count string as obj.
            notifyRefreshMessageCount(commentList.getMsgCount());
            mData.addAll(commentList.getList());
            mCommentData.setValue(mData);
        } else {
            // Empty data is only reported when nothing was loaded before; an empty later page
            // marks the last page.
            if (mData.isEmpty()) {
                mEmptyData.setValue(true);
            } else {
                mNoMore.setValue(true);
            }
        }
    }

    public void onCommentListFailure(String errorMessage) {
        // Only a load-more rolls back, so a failed request for page 3 leaves mCurrentPage at 2 and
        // the next load-more asks for page 3 again; a refresh always restarts at 1.
        if (mDirection == 1) {
            mCurrentPage -= 1;
        }
        mErrorLiveData.setValue(errorMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        message.getData();
        if (message.what == 102) {
            // What 102 is posted by WriteCommentViewModel after a comment is sent; the entry is
            // prepended only when obj is a CommentInfo and the sort type is "1", otherwise
            // ignored.
            if (message.obj instanceof CommentInfo && "1".equals(mCommentListRequset.getSortType())) {
                CommentInfo commentInfo = (CommentInfo) message.obj;
                if (mData.isEmpty()) {
                    mData.add(commentInfo);
                } else {
                    mData.add(0, commentInfo);
                }
                mCommentData.setValue(mData);
                // 刷新到第1个位置
                mScrollToPosition.setValue(0);
            }
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
