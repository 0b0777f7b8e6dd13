/*
 * Shows one teacher's courses as a paged list inside a detail-page tab. The first page loads once
 * the tab is visible and has a context, triggered either from setUserVisibleHint or from
 * onViewCreated, and a non-null teacherDetailBll marks that a request has already been made. Each
 * request reports to the shared dataCallBack. It stores the first page, appends later pages while
 * advancing curPage, and switches the footer to no-more-data once the list reaches the server's
 * total. Empty results show an empty tip only while nothing has loaded; other failures show a
 * network error.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.RNewCourseCardItem;
import com.evrirex.parentsmeeting.modules.xesmall.business.TeacherDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherInfoEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.List;

public class TeacherCourseListFragment extends TeacherDetailBaseFragment {
    private View rootView;
    private RecyclerView rcyTeacherCourse;
    private SmartRefreshLayout srlRefresh;
    /**
     * page
     */
    public static final int INIT_PAGE_INDEX = 1;
    /**
     * Last page that was appended. It starts at 1 and grows only when a load-more succeeds, so a
     * failed load-more is retried with the same page number.
     */
    private int curPage = INIT_PAGE_INDEX;
    /**
     * 教师course信息对象
     */
    private List<CourseListItemEntity> courseListItemEntities;
    private RCommonAdapter<CourseListItemEntity> rCommonAdapter;
    private DataLoadView mLoadView;
    /**
     * Teacher id sent with each course request; initDataLazy sets it to an empty string when no
     * teacher info was passed.
     */
    private String teacherId;
    private TeacherDetailBll teacherDetailBll;
    private TeacherInfoEntity mTeacherInfoEntity;

    /**
     * Packs the tab and teacher info as serializable arguments so they come back with the
     * fragment; onCreate reads the teacher info.
     */
    public static TeacherCourseListFragment newInstance(TeacherDetailTabEntity tabEntity, TeacherInfoEntity teacherInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabinfo", tabEntity);
        /**teacher主体信息**/
        bundle.putSerializable("teacherInfo", teacherInfoEntity);
        TeacherCourseListFragment courseListFragment = new TeacherCourseListFragment();
        courseListFragment.setArguments(bundle);
        return courseListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTeacherInfoEntity = (TeacherInfoEntity) arguments.getSerializable("teacherInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the first inflated view, so a view recreated by the pager reuses it together with
        // the list already loaded into it.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_teacher_course, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initEvent and initData, because both use them.
        initView(view);
        initEvent();
        initData();
    }

    private void initEvent() {
        srlRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A pull on the footer asks for the page after curPage.
                requestCourseList(true);
            }
        });
    }

    private void initView(@NonNull View view) {
        rcyTeacherCourse = view.findViewById(R.id.rcy_teacher_course_list);
        srlRefresh = view.findViewById(R.id.srl_teacher_course_refresh);
        mLoadView = view.findViewById(R.id.mall_teacher_detail_course_loadingView);
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A retry after a failed load-more asks for the next page, not the loaded one.
                if (courseListItemEntities != null) {
                    mLoadView.showLoadingView();
                    requestCourseList(true);
                } else {
                    requestCourseList(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Pull-to-refresh and automatic load-more are turned off, so new pages load only when the
        // user pulls the footer.
        srlRefresh.setEnableRefresh(false);
        srlRefresh.setEnableAutoLoadMore(false);
        srlRefresh.setEnableNestedScroll(false);//不支持嵌套滚动
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts the first load when the tab becomes visible. A null teacherDetailBll means no
        // request has been made yet, and the context check skips calls that arrive before attach.
        if (isVisibleToUser) {
            if (teacherDetailBll == null) {
                if (getContext() != null) {
                    requestCourseList(false);
                }
            }
        }
    }

    private void initData() {
        // A tab made visible before it was attached had no context to load with.
        if (getUserVisibleHint() && teacherDetailBll == null) {
            requestCourseList(false);
        }
    }

    /**
     * Builds the helper only once, then reads the teacher id, using an empty string when no
     * teacher info was passed.
     */
    private void initDataLazy(){
        if(teacherDetailBll == null) {
            teacherDetailBll = new TeacherDetailBll(getContext());
        }
        teacherId = mTeacherInfoEntity == null ? "" : mTeacherInfoEntity.getTeacherId();
    }


    private void requestCourseList(boolean isLoadMore){
        initDataLazy();
        // With curPage 1, a first load asks for page 1 and a load-more asks for page 2. curPage
        // moves to 2 only in the success callback.
        int pageNum = curPage;
        if(isLoadMore) {
            ++pageNum;
        }
        if (!isLoadMore) {
            //刷新重新加载
            mLoadView.showLoadingView();
        }
        // The page number is sent as a string.
        teacherDetailBll.getTeacherCourse(teacherId, "" + pageNum, dataCallBack);
    }


    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // The loading view is hidden first, so it also clears on empty results. Nothing is
            // drawn unless both list views are bound.
            mLoadView.hideLoadingView();
            if (rcyTeacherCourse == null || srlRefresh == null) {
                return;
            }
            if (objects == null || objects.length == 0) {
                showErrorView(1, "");
                return;
            }
            CourseListEntity courseListEntity = (CourseListEntity) objects[0];
            // For a non-empty page, the first one becomes the list, and each later one is appended
            // and advances curPage.
            if (courseListEntity != null && courseListEntity.getCourseList() != null && !courseListEntity.getCourseList().isEmpty()) {
                List<CourseListItemEntity> courseList = courseListEntity.getCourseList();
                if(courseListItemEntities == null){
                    courseListItemEntities = courseList;
                }else {
                    ++curPage;
                    courseListItemEntities.addAll(courseList);
                }

                // The adapter and layout manager are set up once; later pages only refresh the
                // adapter's data.
                if(rCommonAdapter == null) {
                    rCommonAdapter = new RCommonAdapter<>(getContext(), courseListItemEntities);
                    //添加视图适配
                    rCommonAdapter.addItemViewDelegate(new RNewCourseCardItem());
                    rcyTeacherCourse.setLayoutManager(new LinearLayoutManager(getContext()));
                    rcyTeacherCourse.setAdapter(rCommonAdapter);
                }else {
                    rCommonAdapter.updateData(courseListItemEntities);
                }
                //设置是否显示
                if(rcyTeacherCourse.getVisibility() == View.GONE) {
                    rcyTeacherCourse.setVisibility(View.VISIBLE);
                }
                srlRefresh.finishLoadMore();
                // With a total of 25 and 20 items loaded, load-more stays on; at 25 items the
                // footer shows no more data.
                if(courseListEntity.getTotal() > courseListItemEntities.size()) {
                    srlRefresh.setNoMoreData(false);
                }else {
                    srlRefresh.finishLoadMoreWithNoMoreData();
                }
            }else {
                // An empty page ends the footer's loading; the empty tip appears only if nothing
                // was loaded before.
                srlRefresh.finishLoadMore();
                showErrorView(1, "");
                return;
            }

        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // Ends the footer's loading if the view is bound, then lets the status choose which
            // error view to show.
            super.onDataFail(errStatus, failMsg);
            if(srlRefresh != null) {
                srlRefresh.finishLoadMore();
            }
            showErrorView(errStatus, failMsg);
        }
    };

    private void showErrorView(int errStatus, String failMsg) {
        // Status 1 is what the empty cases above pass. It shows the empty tip only on a first load
        // with nothing on screen, and otherwise leaves the list as it is. Any other status shows a
        // network error carrying the server's message.
        if (errStatus == 1) {
            //首次无数据，提示加载空数据
            if(curPage == INIT_PAGE_INDEX && courseListItemEntities == null) {
                mLoadView.setDataIsEmptyTipResource("暂无课程");
                mLoadView.showErrorView(4, 2);
            }
        } else {
            mLoadView.setWebErrorTipResource(failMsg);
            mLoadView.showErrorView(1, 1);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
