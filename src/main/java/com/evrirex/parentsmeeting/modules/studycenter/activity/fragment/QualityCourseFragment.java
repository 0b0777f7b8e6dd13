/*
 * Shows a vertical course list inside a pull-to-refresh scroll view and loads it page by page
 * through CourseBll. initView wires up the views and must run before initData. initData builds the
 * adapter once and starts the first refresh. Pull-down and refreshData restart from page 1, while
 * pull-up requests the page held in mPageIndex. Every request reports to getListDataCallBack,
 * which stops the pull indicator and then uses mPageIndex to choose between replacing the rows,
 * appending rows, or showing the empty or error state.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseFragment;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CourseItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class QualityCourseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Load modes for loadData: REFRESH resets paging to page 1, while LOADMORE requests whatever
     * page mPageIndex already holds.
     */
    private static final int FLAG_LOADDATA_LOADMORE = 1;
    private static final int FLAG_LOADDATA_REFRESH = 2;
    /**
     * Holds the root layout and the tips for the loading, empty and error states. It is created in
     * initData, so refreshData and loadData need initData to have run first.
     */
    private PageDataLoadEntity mPageDataLoadEntity;

    private CourseBll mCourseBll;
    private PullToRefreshNestedScrollView mPullView;
    private RecyclerView mRecyclerView;
    private RCommonAdapter mCourseAdapter;
    /**
     * The list given to the adapter when it is created; later changes go through
     * mCourseAdapter.getDatas().
     */
    private List<CourseEntity> entities = new ArrayList<>();

    /**
     * Starts at 1 and rises by one for each non-empty page, so after pages 1 and 2 have loaded it
     * holds 3.
     */
    private int mPageIndex = 1; // 即将要查的页码

    public static QualityCourseFragment newInstance() {
        return new QualityCourseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView because initView and initData look up their views from it.
        mView = inflater.inflate(R.layout.fragment_sc_quality_course, container, false);
        return mView;
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_quality_course_main_list);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the enclosing pull-to-refresh scroll view does the
        // scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mPullView = (PullToRefreshNestedScrollView) mView.findViewById(R.id.sv_quality_course_pull_refresh_view);
        mPullView.getRefreshableView().setId(R.id.insv_pull_to_refresh);
        mPullView.setOnRefreshListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter works as a done-once flag: later calls find it set and do nothing, which
        // keeps the rows already loaded.
        if (mCourseAdapter == null) {
            mCourseBll = new CourseBll(mContext);
            mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.rl_quality_course_root, 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor();

            mCourseAdapter = new RCommonAdapter<CourseEntity>(mContext, entities);
            mCourseAdapter.addItemViewDelegate(0, new CourseItem(mContext));
            mRecyclerView.setAdapter(mCourseAdapter);

            // The first load passes isFirst as true so the loading state is shown while page 1 is
            // fetched.
            loadData(FLAG_LOADDATA_REFRESH, true);
        }
    }

    /**
     * First switches the page from any empty or error state back to content, then reloads page 1.
     * showProgressBar is passed as isFirst, so the loading style appears only when it is true.
     */
    public void refreshData(boolean showProgressBar) {
        PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
        loadData(FLAG_LOADDATA_REFRESH, showProgressBar);
    }

    /**
     * Only a refresh resets mPageIndex, and only an initial refresh shows the loading style.
     * Load-more requests the current mPageIndex unchanged.
     */
    private void loadData(int mLoadDataFlag, boolean isFirst) {
        if (mLoadDataFlag == FLAG_LOADDATA_REFRESH) {
            mPageIndex = 1;
            if (isFirst) {
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
            }
        }
        // Every argument except mPageIndex is the same on each request. The result arrives in
        // getListDataCallBack.
        mCourseBll.getCourseList(mPageDataLoadEntity, "0", "10000", mPageIndex, "0", getListDataCallBack);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(FLAG_LOADDATA_REFRESH, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(FLAG_LOADDATA_LOADMORE, false);
    }

    /**
     * Shared by refresh and load-more. It reads mPageIndex at response time to tell which kind of
     * request finished.
     */
    AbstractBusinessDataCallBack getListDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // The indicator is stopped before anything else, so it also stops when objData is
            // empty and nothing else happens.
            mPullView.onRefreshComplete();
            if (objData.length > 0) {
                StudyCenterMainEntity mainEntity = (StudyCenterMainEntity) objData[0];
                List<CourseEntity> list = mainEntity.list;
                // Page 1 means a refresh, so the old rows are cleared first. An empty first page
                // shows the empty tip and returns before mPageIndex changes.
                if (mPageIndex == 1) {
                    mCourseAdapter.getDatas().clear();
                    mCourseAdapter.notifyDataSetChanged();
                    if (list == null || list.isEmpty()) {
                        PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
                        return;
                    }
                }
                if (list != null && !list.isEmpty()) {
                    // mPageIndex advances only when a page brings rows. If page 3 comes back
                    // empty, the index stays 3 and the next pull-up asks for page 3 again.
                    mPageIndex++;
                    mCourseAdapter.getDatas().addAll(list);
                    mCourseAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            mPullView.onRefreshComplete();
            // A failure on page 1 replaces the whole page with the error view. A failure on a
            // later page keeps the loaded rows and shows failMsg as a toast.
            if (mPageIndex == 1) {
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError());
            } else {
                XesToastUtils.showToast(failMsg);
            }
        }
    };
}
