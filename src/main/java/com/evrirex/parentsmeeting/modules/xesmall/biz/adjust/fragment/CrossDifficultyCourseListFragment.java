/*
 * Shows the courses a student can move to another difficulty level and lets them pick one.
 * initData and onReStart ask the presenter for the current page; its success callback refills the
 * shared courseList that backs the adapter, and its failure callback shows an error or empty
 * state. Tapping a row stores that row's ids and asks the presenter for the change-course options,
 * whose success opens ChangeCoursePop with those stored ids. A DataLoadView overlay covers the
 * list while requests run, and its retry taps reload the same page.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.ChangeCoursePop;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CrossDifficultyFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.listener.OnItemViewClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.CourseDifficultyFragmentPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.CrossDifficultyCourseFooterItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.CrossDifficultyCourseItem;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 跨难度调课-课程列表
 */
public class CrossDifficultyCourseListFragment extends CrossDifficultyBaseFragment implements CrossDifficultyFragmentContract.View, OnItemViewClickListener {

    private PullToRefreshListView listView;
    private CommonAdapter<CrossDifficultyCourseEntity.ListBean> commonAdapter;
    /**
     * Page number passed on every list request: it starts at 1, pull-down resets it to 1 and
     * pull-up adds one before reloading.
     */
    private int page = 1;
    private TextView mTvPrev;
    /**
     * Backing list handed to the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged. Each successful load replaces its contents, and it may end with one
     * synthetic footer entry of type 1.
     */
    private List<CrossDifficultyCourseEntity.ListBean> courseList = new ArrayList<>();
    private CrossDifficultyFragmentContract.Presenter mPresenter;
    private CourseHttpManager httpManager;
    private AdjustCourseOptionEntity mAdjustCourseOptionEntity;//获取改课类型
    /**
     * Ids of the tapped row, kept in fields because getChangeCourseTypeSuccess reads them later
     * instead of getting them from its callback argument.
     */
    private String vStuCouId;
    private String courseId;
    private String ruleId;
    private ImageView ivAdjustCustomer;//联系客服
    /**
     * Service link from the last successful list response; the contact icon is hidden when it is
     * empty and opens this link when tapped.
     */
    private String customUrl;
    private RelativeLayout rlRoot;
    private DataLoadView mDlvPageLoadView;

    @Override
    protected void initView(View view) {
        rlRoot = view.findViewById(R.id.rl_content_courselist_crossdifficulty_studycenter);
        mTvPrev = view.findViewById(R.id.imgbtn_title_bar_back);
        listView = view.findViewById(R.id.prnsv_cross_difficulty_studycenter);
        ivAdjustCustomer = view.findViewById(R.id.iv_adjust_customer);
        mDlvPageLoadView = view.findViewById(R.id.dlv_course_list_cross_difficulty_page_load);
    }

    @Override
    public void onReStart() {
        super.onReStart();
        beginLoading();
        loadMore();
    }

    @Override
    protected void initData() {
        httpManager = new CourseHttpManager(mActivity);
        mPresenter = new CourseDifficultyFragmentPresenter(this);

        // Adapter with two view types over courseList; the rendered item is chosen from the type
        // returned by getItemViewType.
        commonAdapter = new CommonAdapter<CrossDifficultyCourseEntity.ListBean>(courseList, 2) {
            @Override
            public AdapterItemInterface<CrossDifficultyCourseEntity.ListBean> getItemView(Object type) {
                int t = 0;
                // A null type is treated as 0, so it gets the normal course row, which reports its
                // inner clicks to this fragment; any other value, such as the footer's 1, gets the
                // footer item.
                if (type != null) {
                    t = (Integer) type;
                }
                switch (t) {
                    case 0:
                        return new CrossDifficultyCourseItem(CrossDifficultyCourseListFragment.this.mContext, CrossDifficultyCourseListFragment.this);
                    default:
                        return new CrossDifficultyCourseFooterItem(CrossDifficultyCourseListFragment.this.mContext);

                }

            }

            @Override
            public Object getItemViewType(CrossDifficultyCourseEntity.ListBean crossDifficultyCourseEntity) {
                // Course rows from the server carry their own type, and the appended footer bean
                // is set to 1.
                return crossDifficultyCourseEntity.getType();
            }


        };
        listView.setAdapter(commonAdapter);
        // The first load uses the white overlay so the empty list is not visible before data
        // arrives.
        beginLoadingWithFullBg();
        loadMore();

    }

    @Override
    protected void initListener() {
        // Returning true consumes every touch on the overlay, so the list underneath cannot be
        // scrolled or tapped while loading or while an error is shown.
        mDlvPageLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mTvPrev.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //页面返回
                mActivity.onBackPressed();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadMore();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadMore();
            }
        });

        ivAdjustCustomer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                StartPath.start(mActivity, customUrl);
                BuryUtil.click4("click_05_95_003");
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部，位置需减一
                position = position - 1;
                // Subtracting one skips the header row that the pull-to-refresh list adds. For
                // example, tapped position 3 becomes courseList index 2, and the header at
                // position 0 becomes -1, which falls into the else branch.
                if (position >= 0 && position < courseList.size()) {
                    vStuCouId = courseList.get(position).stuCouId;
                    courseId = courseList.get(position).courseId;
                    ruleId = courseList.get(position).ruleId;
                    // The overlay stays up until getChangeCourseTypeSuccess or
                    // getChangeCourseTypeFailure calls stopLoading.
                    beginLoading();
                    mPresenter.getChangeCourseType(httpManager, vStuCouId);
                    BuryUtil.click(R.string.click_05_100_001, courseId);


                } else {
                    // Clearing the ids means a tap outside the list cannot leave the previous
                    // row's ids behind for the popup.
                    vStuCouId = null;
                    courseId = null;
                    ruleId = null;
                }
            }
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_crossdifficulty;
    }

    private void loadMore() {
        // Requests the page currently held in page; the response arrives in
        // getStuChangeCourseListSuccess or getStuChangeCourseListFailure.
        mPresenter.getStuChangeCourseList(httpManager, page, null);
    }


    @Override
    public void getStuChangeCourseListSuccess(CrossDifficultyCourseEntity crossDifficultyCourseEntity) {
        // Only a non-null response with at least one course counts as data; a null response, a
        // null list or an empty list falls through to the empty state.
        if (crossDifficultyCourseEntity != null && crossDifficultyCourseEntity.list != null && crossDifficultyCourseEntity.list.size() > 0) {
            stopLoading();
            customUrl = crossDifficultyCourseEntity.customUrl;
            ivAdjustCustomer.setVisibility(TextUtils.isEmpty(customUrl) ? View.GONE : View.VISIBLE);

            listView.onRefreshComplete();
            // The mode is set to BOTH here but set again to PULL_FROM_START after the refresh, so
            // after a successful load the list can only be pulled down.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            courseList.clear();
            courseList.addAll(crossDifficultyCourseEntity.list);
            // 超过4条时追加底部条目
            if (courseList.size() > 4) {
                CrossDifficultyCourseEntity.ListBean b = new CrossDifficultyCourseEntity.ListBean();
                b.setType(1);
                courseList.add(b);
            }
            commonAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.onRefreshComplete();
            // Error code 2 sends setLoadingError to its empty-state branch, which shows the
            // no-course text.
            setLoadingError(2, ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_no_adjust_course));
        }
    }

    @Override
    public void getStuChangeCourseListFailure(int errorCode, String errorMessage) {
        listView.onRefreshComplete();
        // An empty server message is replaced by the local no-course text, while the error code
        // still picks which error view setLoadingError shows.
        if (!TextUtils.isEmpty(errorMessage)) {
            setLoadingError(errorCode, errorMessage);
        } else {
            setLoadingError(errorCode, ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_no_adjust_course));
        }
    }


    @Override
    public void getChangeCourseTypeSuccess(AdjustCourseOptionEntity adjustCourseOptionEntity) {
        stopLoading();
        // Builds the popup from the option entity together with the course, student-course and
        // rule ids stored when the row was tapped.
        mAdjustCourseOptionEntity = adjustCourseOptionEntity;
        View contentView = View.inflate(mContext, R.layout.pop_change_course_list, null);
        new ChangeCoursePop(mContext, contentView, courseId, vStuCouId, ruleId, adjustCourseOptionEntity, true, 2).show(contentView);
        BuryUtil.show(R.string.show_05_100_002, courseId);

    }

    @Override
    public void getChangeCourseTypeFailure(String errorMessage) {
        stopLoading();
        XesToastUtils.showToast(mContext, errorMessage);
    }


    @Override
    public void onItemViewClick(int viewId, int index) {
        // Each case only breaks, so clicks reported from inside a row currently do nothing here.
        switch (viewId) {
            case R.id.tv_study_center_change_course_status:// 右侧调课按钮
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-view timing for this fragment; onPause ends it with the same class key.
        XrsBury.onFragmentPvStart(CrossDifficultyCourseListFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.onFragmentPvEnd(CrossDifficultyCourseListFragment.class);
    }

    /**
     * 调用接口，判断是否有跨难度调课权限
     *
     * @param stuCouId 学员课程ID
     * @param ruleId   调课规则ID
     */
    private void checkAjustCourseStatus(String stuCouId, String ruleId, CrossDifficultyCourseEntity.ListBean bean) {
        // Sends stuCouId and ruleId to the permission check. The loading and error states go out
        // as EventBus events instead of through this fragment's overlay.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("stuCouId", stuCouId);
        params.put("ruleId", ruleId);
        DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext)
                .setWebErrorTip(R.string.web_error_tip_default)
                .setOverrideBackgroundColor();
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        httpManager.checkAjustCourseStatus(params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // When the check passes, CrossDifficultyRuleFragment is opened with the ids and
                // the selected course in its arguments.
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", stuCouId);
                bundle.putString("ruleId", ruleId);
                bundle.putSerializable("course", bean);
                CrossDifficultyRuleFragment ruleFragment = fragment(CrossDifficultyRuleFragment.class, bundle);
                startFragment(ruleFragment);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures and server error responses both turn the shared load entity
                // into its error state with the message they carry.
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataError(msg)));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg())));
            }
        });
    }

    /**
     * Builds five comma-joined strings (course, subject, grade, term and teacher ids) from
     * courseList. The loop starts at index 1, so the first entry is left out: for course ids a, b
     * and c the result is "b,c".
     */
    private String[] getUmsParam() {
        String str[] = new String[5];
        StringBuilder courseId = new StringBuilder();
        StringBuilder subjectId = new StringBuilder();
        StringBuilder gradeId = new StringBuilder();
        StringBuilder teacherId = new StringBuilder();
        StringBuilder term = new StringBuilder();
        if (XesEmptyUtils.isNotEmpty(courseList)) {
            for (int i = 1; i < courseList.size(); i++) {
                // A comma goes before every entry after the first one used, so there are no
                // trailing separators.
                if (i != 1) {
                    courseId.append(",");
                    subjectId.append(",");
                    gradeId.append(",");
                    term.append(",");
                    teacherId.append(",");
                }
                courseId.append(courseList.get(i).courseId);
                subjectId.append(courseList.get(i).subjectId);
                gradeId.append(courseList.get(i).gradeIds);
                term.append(courseList.get(i).term);
                if (XesEmptyUtils.isNotEmpty(courseList.get(i).teachers)) {
                    for (int j = 0; j < courseList.get(i).teachers.size(); j++) {
                        // Only teachers of type 1 or 5 are collected. A comma is written before a
                        // matching teacher whenever it is not at index 0 of that course's teacher
                        // list.
                        if (j != 0 && (1 == courseList.get(i).teachers.get(j).teacherType ||
                                5 == courseList.get(i).teachers.get(j).teacherType)) {
                            teacherId.append(",");
                        }
                        if (1 == courseList.get(i).teachers.get(j).teacherType ||
                                5 == courseList.get(i).teachers.get(j).teacherType) {
                            teacherId.append(courseList.get(i).teachers.get(j).teacherId);
                        }
                    }
                }
            }
        }
        str[0] = courseId.toString();
        str[1] = subjectId.toString();
        str[2] = gradeId.toString();
        str[3] = term.toString();
        str[4] = teacherId.toString();
        return str;
    }

    /**
     * set the bg alpha
     *
     * @param alpha alpha 0-1
     */
    public void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole host activity window, from 0 for fully transparent to 1
        // for opaque.
        Window mWindow = mActivity.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = alpha;
        mWindow.setAttributes(lp);
    }

    /**
     * 开始加载 有全屏白色背景
     */
    public void beginLoadingWithFullBg() {
        // White, opaque overlay with no separate loading background, used for the first load and
        // for retries from an error view.
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.white));
        mDlvPageLoadView.setShowLoadingBackground(false);
        mDlvPageLoadView.showLoadingView();
    }

    /**
     * 开始加载
     */
    private void beginLoading() {
        // Transparent overlay with its own loading background, so the current list stays visible
        // underneath during row taps and restarts.
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mDlvPageLoadView.setShowLoadingBackground(true);
        mDlvPageLoadView.showLoadingView();
    }

    /**
     * 停止加载
     */
    private void stopLoading() {
        // Only hides the overlay; pull-to-refresh state is ended separately through
        // onRefreshComplete.
        mDlvPageLoadView.hideLoadingView();
    }


    /**
     * 设置加载错误
     */
    private void setLoadingError(int errorCode, String errorMessage) {
        // Code 1 shows the network error view, whose retry comes through DataLoadView's own
        // listener. Every other code, including the 2 used for an empty list, shows the empty-data
        // view with a retry on its centre area. Both retries reload the current page with the
        // white overlay.
        if (errorCode == 1) {
            mDlvPageLoadView.setWebErrorTipResource(errorMessage);
            mDlvPageLoadView.showErrorView(1, 1);
            mDlvPageLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                public void onClick(View v) {
                    beginLoadingWithFullBg();
                    loadMore();
                }
            });
        } else {
            mDlvPageLoadView.setDataIsEmptyTipResource(errorMessage);
            mDlvPageLoadView.showErrorView(4, 2);
            // The retry target is looked up inside the overlay's error layout, so that layout must
            // contain a RelativeLayout with this id.
            RelativeLayout mRlLoadingCenterMain = (RelativeLayout) mDlvPageLoadView.findViewById(R.id.rl_error_center_main);
            mRlLoadingCenterMain.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    beginLoadingWithFullBg();
                    loadMore();
                }
            });
        }
    }
}
