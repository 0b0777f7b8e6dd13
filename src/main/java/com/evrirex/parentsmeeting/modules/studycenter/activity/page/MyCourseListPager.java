/*
 * Shows a paged list of course entries in a RecyclerView inside a pull-to-refresh scroll view,
 * filtered by grade id, subject id and the course status passed in. Each request goes through
 * CourseBll.getCourseList with the current page index, and getListDataCallBack appends the
 * returned page and advances the index. Pull-down and the refresh methods clear the list and start
 * again at page 1, while pull-up asks for the next page. When nothing has loaded, an empty result
 * shows a no-data layout whose button opens the home course tab, and a failure shows the full-page
 * error state instead of a toast.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CourseItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshNestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班课
 *
 */
public class MyCourseListPager extends BasePager<StudyCourseTaskEntity> implements PullToRefreshBase.OnRefreshListener2 {

    private static final int FLAG_LOADDATA_LOADMORE = 1;
    private static final int FLAG_LOADDATA_REFRESH = 2;
    private PullToRefreshNestedScrollView mPullView;
    private RecyclerView mRecyclerView;
    private RCommonAdapter mCourseAdapter;
    private List<CourseEntity> entities = new ArrayList<>();

    /**
     * Next page to request. It starts at 1 and is reset to 1 by every refresh.
     */
    private long mPageIndex = 1;
    private String mGradeId = "";
    private String mSubjectId = "";
    private String mCouStatus;
    private PageDataLoadEntity mPageDataLoadEntity;
    AbstractBusinessDataCallBack getListDataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {

            // Stops the pull spinner first, whatever the response holds.
            mPullView.onRefreshComplete();
            PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
            // With no payload nothing else changes, so the list and page index stay as they were.
            if (objData.length > 0) {
                StudyCenterMainEntity entity = (StudyCenterMainEntity) objData[0];
                List<CourseEntity> mList = entity.list;
                // An empty page shows the no-data layout only when nothing is loaded yet. An empty
                // load-more page keeps the rows already shown.
                if (mList == null || mList.isEmpty()) {
                    if (mCourseAdapter.getDatas().isEmpty()) {
                        mNoDataLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    mNoDataLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Prefers the server's page number. For example, curPage 3 makes the next
                    // request page 4, and a curPage of 0 or less just adds 1 to the local index.
                    if (entity.curPage > 0) {
                        mPageIndex = entity.curPage + 1;
                    } else {
                        mPageIndex++;
                    }
                    // New rows are appended, so a refresh depends on loadData having cleared the
                    // list before the request.
                    mCourseAdapter.getDatas().addAll(mList);
                    mCourseAdapter.notifyDataSetChanged();

                }
            }


        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            mPullView.onRefreshComplete();

            // If nothing is shown yet, the failure replaces the page with the error state.
            // Otherwise the existing rows stay and only a toast appears.
            if (mCourseAdapter.getDatas().isEmpty()) {
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataError());
            } else {
                showToast(failMsg);
            }

        }
    };
    private View mNoDataLayout;
    private CourseBll mCourseBll;

    public MyCourseListPager(Context context, CourseBll mCourseBll, String couStatus) {
        super(context);
        this.mCourseBll = mCourseBll;
        this.mCouStatus = couStatus;
        initData();
    }


    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_sc_all_course_list, null);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_sc_course_list);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the surrounding pull-to-refresh scroll view does the
        // scrolling for the whole list.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mPullView = (PullToRefreshNestedScrollView) mView.findViewById(R.id.prnsv_sc_course_pull_refresh_view);
        mPullView.getRefreshableView().setId(R.id.insv_pull_to_refresh);
        mPullView.setOnRefreshListener(this);

        mNoDataLayout=mView.findViewById(R.id.ll_all_course_no_data_layout);
        Button button=mView.findViewById(R.id.btn_all_course_no_data_select_course);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MainEnter.gotoHomeCourseTab(mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mView;
    }

    @Override
    public void initData() {

        // Only the first call builds the load-state entity and adapter, and later calls do
        // nothing. It uses mView and mRecyclerView, so initView must have run first.
        if (mCourseAdapter == null) {
            mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.rl_sc_all_course_group, 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center).setOverrideBackgroundColor();
            mCourseAdapter = new RCommonAdapter<>(mContext, entities);
            mCourseAdapter.addItemViewDelegate(0, new CourseItem(mContext));
            mRecyclerView.setAdapter(mCourseAdapter);
        }

    }

    /**
     * 年级、学科id获取数据
     */
    public void refreshData(boolean isShowLoading, String gradeId, String subjectId) {
        // Reloads only when grade or subject actually changed, with TextUtils.equals treating two
        // nulls as equal. Since both start as "", a first call with two empty ids loads nothing,
        // and forceRefreshData covers that case.
        if (!TextUtils.equals(mGradeId, gradeId) || !TextUtils.equals(mSubjectId, subjectId)) {
            mGradeId = gradeId;
            mSubjectId = subjectId;
            PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
            loadData(FLAG_LOADDATA_REFRESH, isShowLoading);
        }
    }

    public void forceRefreshData(boolean isShowLoading) {

        PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
        loadData(FLAG_LOADDATA_REFRESH, isShowLoading);


    }

    private void loadData(int loadType, boolean isShowLoading) {
        // A refresh restarts at page 1 and empties the adapter before the request, so the
        // callback's append begins from an empty list. The loading style is shown only when asked
        // for.
        if (loadType == FLAG_LOADDATA_REFRESH) {
            mPageIndex = 1;
            mCourseAdapter.getDatas().clear();
            mCourseAdapter.notifyDataSetChanged();
            if (isShowLoading) {
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
            }
        }
        // A load-more request reuses the page index left by the last successful response.
        mCourseBll.getCourseList(mPageDataLoadEntity, mGradeId, mSubjectId, mPageIndex, mCouStatus, getListDataCallBack);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always refreshes without the full loading style, since the pull view shows its
        // own spinner.
        loadData(FLAG_LOADDATA_REFRESH, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up fetches the next page and appends it.
        loadData(FLAG_LOADDATA_LOADMORE, false);
    }

}
