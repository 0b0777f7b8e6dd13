/*
 * Shows one paged, pull-to-refresh list of comments. Its arguments go to its own view model, and
 * retryRefreshUI marks loading, requests with 0 and attaches observers for the list, no-more flag,
 * empty flag and scroll position. All observers are tied to the fragment's view lifecycle and
 * replaced on each retry. Pull-to-refresh requests with 0 and load-more with 1, and both feed the
 * same list observer. Like and unlike taps from the adapter go to the view model by comment id.
 */
package com.evrirex.contentcommon.comment.dialog.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.dialog.adapter.CourseCommentListAdpater;
import com.evrirex.contentcommon.comment.dialog.entity.CommentInfo;
import com.evrirex.contentcommon.comment.dialog.viewmodel.CommentListViewModel;
import com.evrirex.contentcommon.databinding.FragmentCourseMessageListBinding;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.util.List;

public class CourseMessageListFragment extends MVVMBaseFragment<CommentListViewModel, FragmentCourseMessageListBinding> implements OnRefreshListener, OnLoadMoreListener, CourseCommentListAdpater.OnItemClickListener {

    /**
     * Argument keys; the whole bundle is passed to the view model in initOthers.
     */
    public static final String COURSE_TYPE = "course_type";
    public static final String COURSE_ID = "course_id";
    public static final String SORT_TYPE = "sort_type";

    /**
     * 返回实例
     *
     * @param bundle 参数
     * @return
     */
    public static CourseMessageListFragment newInstance(Bundle bundle) {
        // Using setArguments lets the system restore the bundle when it re-creates the fragment.
        CourseMessageListFragment fragment = new CourseMessageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private CommentListViewModel mCommentListViewModel;
    private CourseCommentListAdpater mCourseCommentListAdpater;
    /**
     * Inflated again each time the view model reports empty data.
     */
    private View mEmptyView;
    /**
     * Created together with the adapter on the first list delivery; the scroll observer uses it.
     */
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected int onLayout() {
        return R.layout.fragment_course_message_list;
    }

    @Override
    protected void initViews() {
        mBinding.pullRefresh.setOnRefreshListener(this);
        mBinding.pullRefresh.setOnLoadMoreListener(this);
        mBinding.pullRefresh.setDisableContentWhenLoading(true);
        mBinding.pullRefresh.setDisableContentWhenRefresh(true);
    }


    @Override
    protected void initClicks() {

    }


    @Override
    protected void initOthers() {
        // Arguments must reach the view model before retryRefreshUI sends the first request.
        mCommentListViewModel.getArguments(getArguments());
        retryRefreshUI();

    }

    @Override
    protected View onLoad() {
        return mBinding.rlLoading;
    }

    @Override
    protected CommentListViewModel creatViewModel() {
        mCommentListViewModel = ViewModelProviders.of(this).get(CommentListViewModel.class);
        return mCommentListViewModel;
    }

    private void finishPullRefresh() {
        // Both are finished because a refresh and a load-more return through the same observers.
        mBinding.pullRefresh.finishLoadMore();
        mBinding.pullRefresh.finishRefresh();
    }

    @Override
    protected void erorRequst() {
        retryRefreshUI();
    }

    /**
     * 国在网络回调后刷新ui
     */
    private void retryRefreshUI() {
        //显示加载中
        mCommentListViewModel.getLoadLiveData().setValue(true);
        //请求数据
        mCommentListViewModel.getVMCommentList(0);
        //ui请求数据后更新数据
        mCommentListViewModel.getCommentLiveData().removeObservers(getViewLifecycleOwner());
        // Observers bound to getViewLifecycleOwner are dropped when the view is destroyed;
        // removeObservers keeps retries from adding duplicates.
        mCommentListViewModel.getCommentLiveData().observe(getViewLifecycleOwner(), new Observer<List<CommentInfo>>() {
            @Override
            public void onChanged(@Nullable List<CommentInfo> commentInfoList) {
                // The empty observer may have swapped the content for the empty view, so the
                // recycler view is put back once data arrives. The check matches by view id.
                if (!containsChildView(mBinding.pullRefresh, mBinding.rvComment)) {
                    mBinding.pullRefresh.setRefreshContent(mBinding.rvComment);
                }

                // Stops whichever spinner is running, refresh or load-more, before the list is
                // updated.
                finishPullRefresh();
                // The adapter is created once per list view. Later results only replace its data.
                if (mCourseCommentListAdpater == null || mBinding.rvComment.getAdapter() == null) {
                    mCourseCommentListAdpater = new CourseCommentListAdpater(commentInfoList, 2, mCommentListViewModel.getCommentRequset());
                    mCourseCommentListAdpater.setOnItemClickListener(CourseMessageListFragment.this);
                    mLinearLayoutManager = new LinearLayoutManager(getContext());
                    mBinding.rvComment.setLayoutManager(mLinearLayoutManager);
                    mBinding.rvComment.setAdapter(mCourseCommentListAdpater);
                } else {
                    // setData replaces the adapter's list with the one just delivered.
                    mCourseCommentListAdpater.setData(commentInfoList);
                }
            }
        });
        //设置已经加载完所有的数据
        mCommentListViewModel.noMore().removeObservers(getViewLifecycleOwner());
        mCommentListViewModel.noMore().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // true shows the no-more-data footer. false clears it, so load-more works again
                // after a refresh.
                if (aBoolean) {
                    mBinding.pullRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    mBinding.pullRefresh.setNoMoreData(false);
                }
            }
        });

        //请求数据为空
        mCommentListViewModel.emptyData().removeObservers(getViewLifecycleOwner());
        mCommentListViewModel.emptyData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The spinners are stopped even when the data is not empty.
                finishPullRefresh();
                if (aBoolean) {
                    // The empty layout replaces the list as content until the next list delivery
                    // puts the recycler view back.
                    mEmptyView = View.inflate(getContext(), R.layout.empty, null);
                    mBinding.pullRefresh.setRefreshContent(mEmptyView);
                }
            }
        });

        //设置滚动到指定位置
        mCommentListViewModel.getScrollToposition().removeObservers(getViewLifecycleOwner());
        mCommentListViewModel.getScrollToposition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Scrolls without animation to the position the view model posts.
                mLinearLayoutManager.scrollToPosition(integer);
            }
        });

    }

    /**
     * 判断控件中时都包含view
     *
     * @param viewGroup
     * @param view
     * @return
     */
    private boolean containsChildView(ViewGroup viewGroup, View view) {
        // Compares by id, not by instance, so any child with the same id counts as present.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i).getId() == view.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载更多的时候
     *
     * @param refreshlayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // 1 asks the view model for the next page.
        mCommentListViewModel.getVMCommentList(1);
    }

    /**
     * 刷新的时候
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 0 reloads from the start, the same call that retryRefreshUI makes.
        mCommentListViewModel.getVMCommentList(0);
    }

    @Override
    public void onDestroyView() {
        // Cleans up the view model before super; the view model itself is scoped to the fragment,
        // not its view.
        mCommentListViewModel.onDestroy();
        super.onDestroyView();
    }


    @Override
    public void like(String cid) {
        // Passes the tapped comment's id on; the view model sends the request.
        mCommentListViewModel.getVMLike(cid);
    }

    @Override
    public void unLike(String cid) {
        mCommentListViewModel.getVMUnlike(cid);
    }
}
