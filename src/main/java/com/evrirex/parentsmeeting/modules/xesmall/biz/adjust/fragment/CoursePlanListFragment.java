/*
 * Shows the first step of changing a course plan: a list of plans for one student course, loaded
 * through a presenter and shown in a ListView. initData runs from the base class after the view
 * exists. It reads the arguments, builds the presenter and HTTP manager, and asks for the list,
 * which comes back through onGetChangePlanListSuccess or onGetChangePlanListFailure. Tapping a
 * plan row asks the presenter whether that plan may be changed, and a reply with status 1 opens
 * CoursePlanAdjustFragment with the student course, chapter and course IDs. A DataLoadView over
 * the list shows the loading, error and empty states, and its retry taps reload the list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CourseChangePlanListFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.CourseChangePlanListFragmentPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseStatusEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.ChangePlanFooterItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.ChangePlanItem;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 用于新的计划调整列表页，第一步的选择计划列表列
 */
public class CoursePlanListFragment extends CrossDifficultyBaseFragment implements CourseChangePlanListFragmentContract.View {
    /**
     * Covers the list with loading, network-error and empty-data states, driven by the begin/stop
     * loading helpers and setLoadingError.
     */
    private DataLoadView mDlvPageLoadView;
    private CourseChangePlanListFragmentContract.Presenter mPresenter;
    /**
     * Student course ID from the "stuCouId" argument. It is sent with both the list request and
     * the change check, and is passed on to the next step.
     */
    private String vStuCourseID;
    private CourseInfoHttpManager mHttpManager;
    /**
     * Row last tapped. onGetIsChangeStuPlanSuccess reads its chapter ID, so a check reply must
     * follow a tap that set this field.
     */
    private StudyChapterTaskEntity step1SelectEntity;
    private SmartRefreshLayout mSmartRefreshLayout;

    private TextView tvEnglishSelectPlanNext;
    private TextView tvEnglishSelectPlanPre;
    private TextView mTvSelectPlanTopTitle;
    private ListView lvSelectEnglishPlan;
    private CommonAdapter<StudyChapterTaskEntity> mAdapter;
    /**
     * List from the last successful load, plus any footer entry. The adapter shows this same list,
     * so ListView positions index it directly.
     */
    private List<StudyChapterTaskEntity> lstCaptureEntity;
    /**
     * Sent as course_id in page-view and click tracking. The "" default lasts only until initData,
     * where Bundle.getString yields null if the argument is absent.
     */
    private String courseId = "";

    @Override
    protected int layoutId() {
        return R.layout.fragment_mall_english_course_change_plan_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.srl_pull_refresh);
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        // Paging is off; every request fetches the whole list and passes no page argument.
        mSmartRefreshLayout.setEnableLoadMore(false);
        tvEnglishSelectPlanPre = view.findViewById(R.id.tv_study_center_english_select_plan_pre);
        tvEnglishSelectPlanNext = view.findViewById(R.id.tv_study_center_english_select_plan_next);
        mTvSelectPlanTopTitle = view.findViewById(R.id.tv_study_center_english_select_plan_top_title);
        mTvSelectPlanTopTitle.setText(ContextManager.getApplication().getResources().getString(R.string.mall_change_plan_list_title));
        lvSelectEnglishPlan = view.findViewById(R.id.lv_study_center_select_english_plan);
        mDlvPageLoadView = view.findViewById(R.id.dlv_change_course_plan_page_load);
        // The next button is hidden because this step moves on by tapping a row.
        tvEnglishSelectPlanNext.setVisibility(View.GONE);
    }

    /**
     * Requests the whole plan list again, with no paging. It is used for the first load,
     * pull-to-refresh, retries and after a refused change.
     */
    private void loadMore() {
        mPresenter.getCourseChangePlanList(mHttpManager, vStuCourseID);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            vStuCourseID = bundle.getString("stuCouId");
            courseId = bundle.getString("courseId");
        }
        // Presenter and HTTP manager are created once and kept if initData runs again.
        if (mPresenter == null) {
            mPresenter = new CourseChangePlanListFragmentPresenter(this);
        }
        if (mHttpManager == null) {
            mHttpManager = new CourseInfoHttpManager(mActivity);
        }
        // Uses the white, fully covering overlay for the first load, so no empty list shows
        // beneath it.
        beginLoadingWithFullBg();
        loadMore();
    }

    @Override
    public void onReStart() {
        // Base-class hook for returning to this page. It reloads behind the transparent overlay,
        // so the old list stays visible.
        beginLoading();
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page-view timing that onPause ends with the course ID attached.
        XrsBury.onFragmentPvStart(CoursePlanListFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        JSONObject jsonObject = new JSONObject();
        // If put fails, the exception is only printed and the page-view end is still sent without
        // the field.
        try {
            jsonObject.put("course_id", courseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(CoursePlanListFragment.class, jsonObject);
    }

    @Override
    protected void initListener() {
        // Returning true consumes every touch on the load view, so taps on it while loading or in
        // an error state don't reach the views under it.
        mDlvPageLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tvEnglishSelectPlanPre.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The back control closes the hosting activity, not only this fragment; nothing
                // happens when the context is not an Activity.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });

        lvSelectEnglishPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lstCaptureEntity, which includes the footer entry when one was
                // added.
                switchToNewPage(position);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Pull-to-refresh reloads the full list. onLoadMore does the same, although load more is
        // disabled in initView.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    private void beginLoading() {
        // Light overlay: a transparent background with the loader's own backdrop, so the current
        // list shows through. It is used on restart and while a plan is being checked.
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mDlvPageLoadView.setShowLoadingBackground(true);
        mDlvPageLoadView.showLoadingView();
    }

    private void beginLoadingWithFullBg() {
        // Opaque overlay: a white background and no loader backdrop, hiding the page. It is used
        // for the first load and for retries.
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.white));
        mDlvPageLoadView.setShowLoadingBackground(false);
        mDlvPageLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDlvPageLoadView.hideLoadingView();
    }

    /**
     * 有两种错误情况：第一，接口请求失败；第二，数据为空
     *
     * @param type  1：接口请求失败；其他：数据为空
     * @param error 错误信息
     */
    public void setLoadingError(int type, String error) {
        // Type 1 shows the network-error view, whose retry listener sits on the DataLoadView
        // itself. Any other type shows the empty-data view, which takes taps on its
        // rl_error_center_main area instead. Both retries use the white overlay.
        if (type == 1) {
            mDlvPageLoadView.setWebErrorTipResource(error);
            mDlvPageLoadView.showErrorView(1, 1);
            mDlvPageLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    beginLoadingWithFullBg();
                    loadMore();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            mDlvPageLoadView.setDataIsEmptyTipResource(error);
            mDlvPageLoadView.showErrorView(4, 2);
            RelativeLayout root = mDlvPageLoadView.findViewById(R.id.rl_error_center_main);
            root.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    beginLoadingWithFullBg();
                    loadMore();
                }
            });
        }
    }

    @Override
    public void onGetChangePlanListSuccess(List<StudyChapterTaskEntity> lstCaptureEntity, StringBuilder sDemoArray) {
        // Both refresh states end first, on the empty path too, so the pull indicator never keeps
        // spinning.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        this.lstCaptureEntity = lstCaptureEntity;
        // A null or empty list ends in the empty-data state; the overlay stays, and tapping it
        // reloads.
        if (this.lstCaptureEntity == null || this.lstCaptureEntity.isEmpty()) {
            setLoadingError(2, ContextManager.getApplication().getResources().getString(R.string.mall_change_plan_empty_data));
            return;
        }

        // More than four plans gets a footer entry of view type 2 appended, so five plans become
        // six rows while four plans stay four rows. The footer is added into the same list the
        // presenter passed in.
        if (this.lstCaptureEntity.size() > 4) {
            StudyChapterTaskEntity footer = new StudyChapterTaskEntity();
            footer.setViewType(2);
            this.lstCaptureEntity.add(footer);
        }

        stopLoading();
        // The adapter is built on the first success; later successes only swap its data through
        // updateData.
        if (mAdapter == null) {
            mAdapter = new CommonAdapter<StudyChapterTaskEntity>(this.lstCaptureEntity, 2) {
                @Override
                public AdapterItemInterface<StudyChapterTaskEntity> getItemView(Object ty) {
                    // View type 1 gets a plan row; type 2, any other value or null (read as 0)
                    // gets the footer row.
                    int type = ty != null ? (int) ty : 0;
                    AdapterItemInterface<StudyChapterTaskEntity> adfferItemImpl;
                    switch (type) {
                        case 1:
                            adfferItemImpl = new ChangePlanItem(mContext);
                            break;
                        default:
                            adfferItemImpl = new ChangePlanFooterItem(mContext);
                            break;
                    }
                    return adfferItemImpl;
                }

                // 返回视图的标志用来区分视图类型
                @Override
                public Object getItemViewType(StudyChapterTaskEntity teacherEntity) {
                    return teacherEntity.getViewType();
                }
            };
            lvSelectEnglishPlan.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(this.lstCaptureEntity);
        }
    }

    @Override
    public void onGetChangePlanListFailure(int type, String error) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        setLoadingError(type, error);
    }

    @Override
    public void onGetIsChangeStuPlanSuccess(AdjustCourseStatusEntity adjustCourseStatusEntity) {
        stopLoading();
        // Status 1 allows the change and opens the second step. Any other status shows the
        // server's message and reloads the list.
        if (adjustCourseStatusEntity.getStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("stuCouId", vStuCourseID);
            // planId is the chapter ID of the row that switchToNewPage stored.
            bundle.putString("planId", step1SelectEntity.getvChapterID());
            bundle.putString("courseId", courseId);
            // 调整计划第二步
            CoursePlanListFragment.this.startFragment(fragment(CoursePlanAdjustFragment.class, bundle));
        } else {
            XesToastUtils.showToast(mContext, adjustCourseStatusEntity.getMsg());
            loadMore();
        }
    }

    @Override
    public void onGetIsChangeStuPlanFailure(String msg) {
        // A failure only hides the overlay and shows the message; the list and the selection stay
        // as they were.
        stopLoading();
        XesToastUtils.showToast(mContext, msg);
    }

    private void switchToNewPage(int position) {
        step1SelectEntity = lstCaptureEntity.get(position);
        // A null element at the tapped position gets a prompt to choose a plan and stops there.
        if (step1SelectEntity == null) {
            XesToastUtils.showToast(mContext, ContextManager.getApplication().getResources().getString(R.string.mall_change_plan_please_select_plan));
            return;
        }
        // The click is tracked for every row, the footer included, before the type check.
        BuryUtil.click(R.string.click_05_99_001, courseId, step1SelectEntity.getvChapterID());
        // Only plan rows (type 1) start the change check; footer taps stop after tracking.
        if (step1SelectEntity.getViewType() == 1) {
            beginLoading();
            mPresenter.isChangeStuPlan(mHttpManager, vStuCourseID, step1SelectEntity.getvChapterID());
        }
    }
}
