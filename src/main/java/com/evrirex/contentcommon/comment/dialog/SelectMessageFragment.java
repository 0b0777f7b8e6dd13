/*
 * Comment preview panel for a course, built on MVVMBaseFragment with SelectMessageModel as its
 * view model. creatViewModel fetches the model and keeps a reference that initClicks and
 * initOthers then use. initOthers passes the course arguments to the model, requests the comments
 * and observes both the comment list and the error flag. Two throttled buttons log a click through
 * XrsBury and open the course message activity, the one flag differing between them. The fragment
 * is the adapter's item listener, so like and unlike taps are forwarded to the model by comment
 * id.
 */
package com.evrirex.contentcommon.comment.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding2.view.RxView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.dialog.adapter.CourseCommentListAdpater;
import com.evrirex.contentcommon.comment.dialog.entity.CommentInfo;
import com.evrirex.contentcommon.comment.dialog.entity.CommentList;
import com.evrirex.contentcommon.comment.dialog.ui.MVVMBaseFragment;
import com.evrirex.contentcommon.comment.dialog.viewmodel.SelectMessageModel;
import com.evrirex.contentcommon.databinding.FragmentSelectMessageBinding;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 聊两句
 */
public class SelectMessageFragment extends MVVMBaseFragment<SelectMessageModel, FragmentSelectMessageBinding> implements CourseCommentListAdpater.OnItemClickListener {
    /**
     * Bundle keys filled by newInstance and read back when the arguments are given to the model in
     * initOthers.
     */
    public static final String COURSE_ID = "course_id";
    public static final String COURSE_TYPE = "course_type";
    private CourseCommentListAdpater mCourseCommentListAdpater;
    /**
     * Assigned in creatViewModel. The click handlers and initOthers dereference it, so they depend
     * on creatViewModel having run first.
     */
    private SelectMessageModel mMessageModel;

    public static SelectMessageFragment newInstance(String courseId, String type) {
        SelectMessageFragment selectMessageFragment = new SelectMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_ID, courseId);
        bundle.putString(COURSE_TYPE, type);
        selectMessageFragment.setArguments(bundle);
        return selectMessageFragment;
    }

    @Override
    protected void erorRequst() {

    }

    @Override
    protected int onLayout() {
        return R.layout.fragment_select_message;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initClicks() {
        // 防抖
        RxView.clicks(mBinding.imgWriteComment).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The click is logged with the cid and origin from the model's comment request
                // before the activity is opened.
                XrsBury.clickBury(SelectMessageFragment.this.getString(R.string.comment_click_02_03_037), mMessageModel.getCommentRequest().getCid(), mMessageModel.getCommentRequest().getOrigin());
                mMessageModel.startCourseMesssageActivity(mActivity, true);
            }
        });

        RxView.clicks(mBinding.tvAllComment).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // This log also carries the message count, read from the comment LiveData's
                // current value.
                XrsBury.clickBury(SelectMessageFragment.this.getString(R.string.comment_click_02_03_035), mMessageModel.getCommentRequest().getCid(), mMessageModel.getCommentRequest().getOrigin(), mMessageModel.getCommentData().getValue().getMsgCount());
                // Same call as the write button but with false instead of true.
                mMessageModel.startCourseMesssageActivity(mActivity, false);
            }
        });
    }

    @Override
    protected void initOthers() {
        // Arguments go in before the request is issued, so getVMRecommended sees the course id and
        // type.
        mMessageModel.getArguments(getArguments());
        mMessageModel.getVMRecommended();

        mMessageModel.getCommentData().observe(this, new Observer<CommentList>() {
            @Override
            public void onChanged(@Nullable CommentList commentList) {
                // The loading view is shown when data arrives and hidden in the error observer
                // below.
                mBinding.rlLoading.setVisibility(View.VISIBLE);
                List<CommentInfo> list = commentList.getList();
                mBinding.tvMessageCount.setText(commentList.getMsgCount());
                // A null or empty list only hides the all-comments entry; the adapter is not
                // updated, so rows shown earlier stay in the RecyclerView.
                if (list == null || list.isEmpty()) {
                    mBinding.tvAllComment.setVisibility(View.GONE);
                } else {
                    mBinding.tvAllComment.setVisibility(View.VISIBLE);
                    // The adapter and layout manager are set up on the first non-empty list only;
                    // later lists are handed to setData on the same adapter.
                    if (mCourseCommentListAdpater == null) {
                        mCourseCommentListAdpater = new CourseCommentListAdpater(list, 1, mMessageModel.getCommentRequest());
                        // Registers this fragment so the adapter's like and unlike callbacks reach
                        // the model.
                        mCourseCommentListAdpater.setOnItemClickListener(SelectMessageFragment.this);
                        mBinding.rvComment.setLayoutManager(new LinearLayoutManager(getContext()));
                        mBinding.rvComment.setAdapter(mCourseCommentListAdpater);
                    } else {
                        mCourseCommentListAdpater.setData(list);
                    }
                }
            }
        });

        mMessageModel.getErrorResponse().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                mBinding.rlLoading.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected View onLoad() {
        // Returns the same loading view that the observers show and hide.
        return mBinding.rlLoading;
    }

    @Override
    protected SelectMessageModel creatViewModel() {
        mMessageModel = ViewModelProviders.of(this).get(SelectMessageModel.class);
        return mMessageModel;
    }

    @Override
    public void like(String commentId) {
        // Only the comment id is passed on; the request itself is made by the model's getVMLike.
        mMessageModel.getVMLike(commentId);
    }

    @Override
    public void unLike(String commentId) {
        // Mirrors like, going through getVMUnlike.
        mMessageModel.getVMUnlike(commentId);
    }
}
