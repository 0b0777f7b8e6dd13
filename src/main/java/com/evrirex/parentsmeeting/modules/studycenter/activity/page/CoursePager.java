/*
 * Builds the study center course screen: a pull-to-refresh scroll view holding header widgets and
 * a RecyclerView of courses, all filled from one main data payload fetched through CourseBll. The
 * constructor calls initData, which creates the business object and load-state entity, starts the
 * first load and binds the adapter. Later loads come from pull gestures or refreshData and pass
 * through a time-based throttle. Results arrive in getListDataCallBack, which sets each widget's
 * visibility from the payload fields and refills the course list. When a load fails with no
 * network, a lazily inflated error view managed by NoNetworkHandle is shown.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.listener.OnAlphaTouchListener;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.AllCourseListActivity;
import com.evrirex.parentsmeeting.modules.studycenter.activity.CourseActivateCartActivity;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CourseFootItem;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CourseItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ContinueReportInfoEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.widget.ContinueReportView;
import com.evrirex.parentsmeeting.modules.studycenter.widget.CourseListTaskHeaderView;
import com.evrirex.parentsmeeting.modules.studycenter.widget.ECardInfoView;
import com.evrirex.parentsmeeting.modules.studycenter.widget.ExperienceCourseView;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class CoursePager extends BasePager<CourseEntity> {

    /**
     * Neither flag changes the request itself; loadData compares against the refresh flag only to
     * decide whether the full-page loading style is shown.
     */
    private static final int FLAG_LOADDATA_LOADMORE = 1;
    private static final int FLAG_LOADDATA_REFRESH = 2;

    private RecyclerView mRecyclerView;
    private RCommonAdapter mCourseAdapter;
    private PageDataLoadEntity mPageDataLoadEntity;

    private CourseBll mCourseBll;
    private NestedScrollView mNestedScrollView;
    private PullToRefreshNestedScrollView mPullToRefreshNestedScrollView;
    private OnScrollListener mListener;

    private ImageView mSelectEnglishView;
    private ContinueReportView mContinueReportView;
    private ExperienceCourseView mExperienceCourseView;
    private ECardInfoView eCardInfoView;
    private View mMyCourse;
    private CourseListTaskHeaderView mTaskHeaderView;
    private View mContentLayout;
    private View mNoDataLayout;
    private View mExpNoDataLayout;
    private StudyCenterMainEntity.ExperienceCourse mExperienceCourse;

    private NoNetworkHandle mNoNetworkHandle;


    /**
     * Handed to the adapter as its data list when the adapter is built in initData.
     */
    private List<StudyCourseTaskEntity> entities = new ArrayList<>();

    /**
     * initData runs inside the constructor and touches mView and mRecyclerView, so the layout must
     * already be inflated by the time this line returns from super.
     */
    public CoursePager(Context context) {
        super(context);

        initData();
    }

    /**
     * Passes isFirst as false, so a call made within the configured delay after the last success
     * only ends the refresh indicator and sends no request.
     */
    public void refreshData() {
        loadData(FLAG_LOADDATA_REFRESH, false);
    }

    /**
     * The listener receives every scroll change of the inner NestedScrollView; passing null stops
     * the forwarding, because the scroll callback checks for null first.
     */
    public void setScrollListener(OnScrollListener onScrollListener) {
        mListener = onScrollListener;
    }

    /**
     * Inflates the layout, wires click and refresh handlers and looks up the header widgets that
     * the data callback later fills; returns the root so the base pager can host it.
     */
    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_sc_main_course_list, null);

        mContentLayout = mView.findViewById(R.id.rl_sc_main_course_root);
        mNoDataLayout = mView.findViewById(R.id.main_course_no_data_layout);
        mExpNoDataLayout = mView.findViewById(R.id.exp_course_no_data_layout);
        Button noDataSelectCourse = (Button) mView.findViewById(R.id.main_course_no_data_select_course);
        noDataSelectCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainEnter.gotoHomeCourseTab(mContext);
            }
        });
        Button expNoDataBtn = (Button) mView.findViewById(R.id.exp_course_no_data_toget);
        expNoDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(BaseApplication.getContext().getResources().getString(R.string.study_click_03_01_011));
                // The button acts only for a type 1 experience course, which is also the case in
                // which the callback shows this layout. For any other state the click is recorded
                // and nothing opens.
                if (mExperienceCourse != null && mExperienceCourse.type == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mExperienceCourse.url);
                    EvriRexRouter.startModule(mContext,"/module/Browser",bundle);
                }
            }
        });
        mPullToRefreshNestedScrollView = (PullToRefreshNestedScrollView) mView.findViewById(R.id.sv_sc_main_pull_refresh_view);
        mPullToRefreshNestedScrollView.setOnPullRefreshScrollListener(new PullToRefreshNestedScrollView.OnPullRefreshScrollListener() {
            @Override
            public void onPullRefreshScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
        mPullToRefreshNestedScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PullToRefreshNestedScrollView.InternalNestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PullToRefreshNestedScrollView.InternalNestedScrollView> refreshView) {
                // A pull gesture counts as a non-first refresh, so the delay throttle applies to
                // it.
                loadData(FLAG_LOADDATA_REFRESH, false);
            }
        });

        mNestedScrollView = mPullToRefreshNestedScrollView.getRefreshableView();
        // Starts the page scrolled to the top.
        mNestedScrollView.smoothScrollTo(0, 0);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mListener != null) {
                    mListener.onScrollViewScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_sc_main_list);
        // Nested scrolling is turned off so the outer NestedScrollView does the scrolling while
        // the list lays out all its rows inside it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mSelectEnglishView = (ImageView) mView.findViewById(R.id.iv_sc_main_select_english);

        mContinueReportView = (ContinueReportView) mView.findViewById(R.id.crv_continue_report_group);
        // Stays hidden until a payload carries a continueRemind entry.
        mContinueReportView.setVisibility(View.GONE);
        mExperienceCourseView = (ExperienceCourseView) mView.findViewById(R.id.ecv_experience_group);
        eCardInfoView = (ECardInfoView) mView.findViewById(R.id.crv_ecard_group);

        mMyCourse = mView.findViewById(R.id.tv_sc_my_study_service);
        mMyCourse.setOnTouchListener(new OnAlphaTouchListener());
        // The alpha touch listener dims the view while it is pressed. The click records two
        // analytics events and then opens the full course list.
        mMyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_01_010));
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1101001));
                Intent intent = new Intent(mContext,AllCourseListActivity.class);
                mContext.startActivity(intent);
            }
        });
        mTaskHeaderView = (CourseListTaskHeaderView) mView.findViewById(R.id.clthv_task_group);
        return mView;

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The adapter doubles as an init flag, so repeated calls do nothing after the first one.
        if (mCourseAdapter == null) {
            mCourseBll = new CourseBll(mContext);
            // The entity is tied to the content root and supplies the error and empty tips. The
            // same instance is passed to every request and to NoNetworkHandle.
            mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.rl_sc_main_course_root, 1)
                    .setWebErrorTip(R.string.web_error_tip_default).setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor();

            // This is the only call with isFirst true, so it skips the throttle and shows the
            // full-page loading style.
            loadData(FLAG_LOADDATA_REFRESH, true);
            mCourseAdapter = new RCommonAdapter<StudyCourseTaskEntity>(mContext, entities);
            // The view type keys must match CourseEntity.viewType. The callback sets 2 on the
            // footer entity it appends, so CourseFootItem draws it.
            mCourseAdapter.addItemViewDelegate(1, new CourseItem(mContext));
            mCourseAdapter.addItemViewDelegate(2, new CourseFootItem(mContext));
            mRecyclerView.setAdapter(mCourseAdapter);
        }
    }

    /**
     * Starts at -1 so the first click reports and passes times=0. It grows with every click and
     * keeps its value across refreshes, because only the click listener is replaced.
     */
    int times = -1;

    /**
     * Requests other than the first are skipped while the configured delay has not passed since
     * the last success.
     * Results arrive in getListDataCallBack.
     */
    private void loadData(final int loadDataFlag, boolean isFirst) {
        // Even a skipped request must end the pull indicator, or the refresh header would keep
        // spinning.
        if (!isFirst && interceptRequestForDelay()) {
            mPullToRefreshNestedScrollView.onRefreshComplete();
            return;
        }
        // Hides any earlier offline view before retrying. If the retry fails again without
        // network, the callback shows it again.
        if (mNoNetworkHandle != null) {
            mNoNetworkHandle.hide();
        }
        // Only the first load uses the full-page loading style. Pull refreshes rely on the pull
        // header alone.
        if (loadDataFlag == FLAG_LOADDATA_REFRESH) {
            if (isFirst) {
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
            }

        }
        mCourseBll.getStudyCenterMainData(mPageDataLoadEntity, getListDataCallBack);
    }

    // Skips the request while the configured delay (in seconds) since the last successful load has not passed
    private boolean interceptRequestForDelay() {
        // A delay of 0, which is also the default when nothing is stored, or any negative delay
        // disables throttling.
        int delay = ShareDataManager.getInstance().getInt(StudyCenterConfig.SC_COURSE_CONTINUE_REPORT_DELAY_TIME, 0, 1);
        if (delay > 0) {
            long time = mShareDataManager.getLong(StudyCenterConfig.SC_COURSE_CONTINUE_REPORT_TIME_STUDY_SERVICE, 0, 1);
            // Example: with a delay of 30, the window is 30000 ms. A success stored 10 s ago gives
            // 10000 < 30000, so the request is skipped; after 31 s it goes through.
            if (System.currentTimeMillis() - time < delay * 1000) {
                return true;
            }
        }
        return false;
    }

    AbstractBusinessDataCallBack getListDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Every success stamps the current time, and interceptRequestForDelay measures its
            // window from this stamp.
            ShareDataManager.getInstance().put(StudyCenterConfig.SC_COURSE_CONTINUE_REPORT_TIME_STUDY_SERVICE,
                    System.currentTimeMillis(), 1);
            PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
            mPullToRefreshNestedScrollView.onRefreshComplete();
            // An empty result still ends the refresh and reaches the service start below, but it
            // leaves every widget as it was.
            if (objData.length > 0) {
                StudyCenterMainEntity entity = (StudyCenterMainEntity) objData[0];
                // A value of 1 shows the activate-course entry and rebinds its click handler. Any
                // other value hides it.
                if (entity.courseActivateCare == 1) {
                    mSelectEnglishView.setVisibility(View.VISIBLE);
                    mSelectEnglishView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            times++;
                            // Each click sends the running count to analytics and passes it to
                            // CourseActivateCartActivity as the "times" extra.
                            UmsAgentManager.umsAgentStatistics(mContext,StudyCenterConfig.STUDY_CENTER_ACTIVATE_COURSE,"times="+times+",click");
                            Intent intent = new Intent(mContext, CourseActivateCartActivity.class);
                            intent.putExtra("times",times);
                            mContext.startActivity(intent);
                        }
                    });
                }
                else {
                    mSelectEnglishView.setVisibility(View.GONE);
                }

                ContinueReportInfoEntity continueReportInfoEntity = entity.continueRemind;
                if (continueReportInfoEntity == null) {
                    mContinueReportView.setVisibility(View.GONE);
                } else {
                    mContinueReportView.setVisibility(View.VISIBLE);
                    mContinueReportView.fillData(continueReportInfoEntity);
                }
                // The task header gets the study task with its live-plan flag and the uncompleted
                // tasks with their flag, in that order. Both are handed over as received, with no
                // null check here.
                mTaskHeaderView.fillStudyTaskData(entity.studyTask, entity.recentLivePlanExist);
                mTaskHeaderView.fillUncompleteGroup(entity.unCompleteTask, entity.unCompleteTaskExist);
                mExperienceCourse = entity.expCourse;
                // The experience course decides the layout only when the course object is present
                // and expCourseExist is non-zero. Type 1 replaces the content with the experience
                // no-data layout, whose button opens the course url. Type 2 shows the content plus
                // the experience view loaded from the url. Any other type shows only the content.
                if (mExperienceCourse != null && entity.expCourseExist != 0) {
                    switch (mExperienceCourse.type) {
                        case 1:
                            mExperienceCourseView.setVisibility(View.GONE);
                            mExpNoDataLayout.setVisibility(View.VISIBLE);
                            mContentLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            mExperienceCourseView.fillData(mExperienceCourse.url);
                            mExperienceCourseView.setVisibility(View.VISIBLE);
                            mContentLayout.setVisibility(View.VISIBLE);
                            mExpNoDataLayout.setVisibility(View.GONE);
                            break;
                        default:
                            mExperienceCourseView.setVisibility(View.GONE);
                            mContentLayout.setVisibility(View.VISIBLE);
                            mExpNoDataLayout.setVisibility(View.GONE);
                    }

                } else {
                    // Without an experience course the content is shown and both experience
                    // views are hidden.
                    mExperienceCourseView.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.VISIBLE);
                    mExpNoDataLayout.setVisibility(View.GONE);
                }

                List<StudyCenterMainEntity.ECardInfo> ecardInfoList = entity.eCardInfos;
                // The card view is shown only when the eEardExist flag is non-zero and the list
                // has at least one entry. Otherwise it is hidden.
                if (entity.eEardExist != 0 && ecardInfoList != null && !ecardInfoList.isEmpty()) {
                    if (ecardInfoList != null && !ecardInfoList.isEmpty()) {
                        eCardInfoView.setVisibility(View.VISIBLE);
                        eCardInfoView.fillData(ecardInfoList);
                    }
                } else {
                    eCardInfoView.setVisibility(View.GONE);
                }

                // 课程列表
                List<CourseEntity> courseEntityList = entity.courseList;
                // Clearing and notifying before the refill means a refresh with an empty or null
                // list leaves no stale rows behind the no-data layout.
                mCourseAdapter.getDatas().clear();
                mCourseAdapter.notifyDataSetChanged();
                if (courseEntityList == null || courseEntityList.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);
                    // Eight or more courses get one extra footer row. For example, 8 courses
                    // become 9 rows, while 7 courses stay 7. The footer is appended to the
                    // payload's own list before that list is copied into the adapter.
                    if (courseEntityList.size() >= 8) {
                        CourseEntity footer = new CourseEntity();
                        footer.viewType = 2;
                        courseEntityList.add(footer);
                    }
                    mCourseAdapter.getDatas().addAll(courseEntityList);
                    mCourseAdapter.notifyDataSetChanged();
                }
            }

            // After every success, a service is started by class name inside the same package. Any
            // exception is logged and swallowed, so a failure to start the service cannot break
            // the page.
            try {
                logger.d("StudyCenterMainStartBroadCastReceiver");
                Intent intent = new Intent();
                intent.setClassName(mContext.getPackageName(), "com.evrirex.parentsmeeting.modules.livevideo.broadcast.StudyCenterMainStartService");
                mContext.startService(intent);
            } catch (Exception e) {
                logger.d("StudyCenterMainStartBroadCastReceiver", e);
            }

        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // The refresh indicator is always ended. Only a failure with no network changes the
            // page; other failures leave the earlier content in place.
            mPullToRefreshNestedScrollView.onRefreshComplete();
            if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                // No network: show the offline error view
                PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.webDataSuccess());
                // The handler is built once and then reused, because its constructor inflates the
                // ViewStub and an inflated stub is no longer in the view tree to be found again.
                if (mNoNetworkHandle == null) {
                    mNoNetworkHandle = new NoNetworkHandle(mContext, mView, mPageDataLoadEntity);
                }
                mNoNetworkHandle.show();
            }
        }

    };

    /**
     * setScrollListener takes an implementation of this interface. The scroll view's changes reach
     * onScrollViewScrollChanged, and onPullRefreshScrollChanged carries the same four values.
     */
    public interface OnScrollListener {
        void onScrollViewScrollChanged(int x, int y, int oldx, int oldy);

        void onPullRefreshScrollChanged(int x, int y, int oldx, int oldy);
    }

    /**
     * Owns the offline error view: it inflates the stub on construction, wires its buttons and
     * toggles its visibility. Every method tolerates a missing stub or missing buttons by doing
     * nothing.
     */
    private static class NoNetworkHandle {
        private Context context;
        private View vRoot;
        private PageDataLoadEntity pageDataLoadEntity;
        private ViewStub vsErrorRoot;
        private View vError;
        private View btnRefresh;
        private Button btnLocalCourse;

        public NoNetworkHandle(Context context, View vRoot, PageDataLoadEntity pageDataLoadEntity) {
            this.context = context;
            this.vRoot = vRoot;
            this.pageDataLoadEntity = pageDataLoadEntity;
            initView();
            initEvent();
        }

        private void initView() {
            vsErrorRoot = (ViewStub) vRoot.findViewById(R.id.vs_error_root);
            // If the stub is absent, vError stays null, and show and hide become no-ops.
            if (vsErrorRoot != null) {
                vError = vsErrorRoot.inflate();
                if (vError != null) {
                    btnRefresh = vError.findViewById(R.id.btn_error_refresh);
                    btnLocalCourse = (Button) vError.findViewById(R.id.btn_error_local_course);
                }
            }
        }

        public void initEvent() {
            if (btnRefresh != null) {
                btnRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry hides the error view before running the load entity's refresh
                        // runnable. If no runnable is set, the click does nothing and the error
                        // view stays visible.
                        if (pageDataLoadEntity != null) {
                            Runnable r = pageDataLoadEntity.getRunableRefresh();
                            if (r != null) {
                                hide();
                                r.run();
                            }
                        }

                    }
                });
            }
            if (btnLocalCourse != null) {
                btnLocalCourse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Offers the course list as an offline destination, passing 101 as the
                        // whichTab extra.
                        Intent intent = new Intent(context, AllCourseListActivity.class);
                        intent.putExtra("whichTab", 101);
                        context.startActivity(intent);
                    }
                });
            }
        }

        public void show() {
            // Acts only when the view is GONE, so repeated calls are harmless.
            if (vError != null && vError.getVisibility() == View.GONE) {
                vError.setVisibility(View.VISIBLE);
            }
        }

        public void hide() {
            // Called by loadData before every request and by the retry button, so each call only
            // flips a visible view to GONE.
            if (vError != null && vError.getVisibility() == View.VISIBLE) {
                vError.setVisibility(View.GONE);
            }
        }
    }

}
