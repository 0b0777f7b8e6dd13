/*
 * A screen that lists alternative study plans for a student's course, lets the user pick one, and
 * asks the presenter whether the current plan can be switched to it. When the switch is allowed,
 * it opens the confirmation fragment. initData reads the IDs from the arguments, creates the
 * presenter and HTTP manager, and requests the list. The presenter answers through the four onGet…
 * callbacks, which drive the loading overlay, the adapter and the "next" button. The chosen plan
 * is held in step2SelectEntity and survives list reloads. The "next" button's alpha reflects
 * whether a selected plan exists. Page-view analytics are sent in onResume and onPause.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CourseChangePlanAdjustFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.CourseChangePlanAdjustFragmentPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCoursePlanEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.ConfirmCourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.CourseSelectedPlanHeadItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.CourseSelectedPlanItem;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 调整培优计划
 */
public class CoursePlanAdjustFragment extends CrossDifficultyBaseFragment implements CourseChangePlanAdjustFragmentContract.View {

    /**
     * Created once in initData. Both the list request and the change check go through it, together
     * with mHttpManager.
     */
    private CourseChangePlanAdjustFragmentContract.Presenter mPresenter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvEnglishSelectPlanNext, mTvSelectPlanTopTitle;
    private TextView tvEnglishSelectPlanPre;

    private ListView lvSelectEnglishPlan;
    private RelativeLayout mRlPlanContent;
    private CourseInfoHttpManager mHttpManager;

    //vStuCouId
    private String vStuCourseID;
    /**
     * Read from the "courseId" argument. Used in analytics and passed on to the confirm fragment.
     */
    private String courseId;
    /**
     * The student's current plan, read from the "planId" argument. It is sent with both requests
     * and all analytics events.
     */
    private String oldPlanId;
    /**
     * Dialog texts from the latest list response. While null, showConfirmDialog shows nothing.
     */
    private ConfirmCourseDialogEntity mConfirmCourseDialogEntity;

    private List<StudyChapterTaskEntity> mLstCaptureEntity;
    /**
     * The plan the user picked. Reloads keep it, and setStudyChapterEntitySelected marks it again
     * in each new list. A rejected change answered by a toast clears it.
     */
    private StudyChapterTaskEntity step2SelectEntity;
    private DataLoadView mDlvPageLoadView;
    /**
     * Built on the first non-empty list and refreshed with updateData after that.
     */
    private CommonAdapter<StudyChapterTaskEntity> mAdapter;

    public CoursePlanAdjustFragment() {
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_mall_english_course_change_plan_list;
    }

    @Override
    protected void initView(View rootView) {
        mSmartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_pull_refresh);
        //修改阻尼
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        // Only pull-to-refresh is used. The listener below still maps both gestures to a full
        // reload.
        mSmartRefreshLayout.setEnableLoadMore(false);

        tvEnglishSelectPlanPre = (TextView) rootView.findViewById(R.id.tv_study_center_english_select_plan_pre);
        tvEnglishSelectPlanNext = (TextView) rootView.findViewById(R.id.tv_study_center_english_select_plan_next);
        mTvSelectPlanTopTitle = (TextView) rootView.findViewById(R.id.tv_study_center_english_select_plan_top_title);
        mTvSelectPlanTopTitle.setText(ContextManager.getApplication().getResources().
                getString(R.string.mall_change_plan_adjust_title));
        mRlPlanContent = rootView.findViewById(R.id.rl_study_center_change_course_plan_content);
        lvSelectEnglishPlan = (ListView) rootView.findViewById(R.id.lv_study_center_select_english_plan);
        mDlvPageLoadView = (DataLoadView) rootView.findViewById(R.id.dlv_change_course_plan_page_load);
        //数据加载页面防止点击穿透背后页面
        mDlvPageLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Nothing is selected yet, so the button starts dimmed. Dimming changes only alpha, and
        // the click listener does its own check.
        updateNextView(false);
        mRlPlanContent.setBackgroundColor(getResources().getColor(R.color.COLOR_FFFFFF));
    }

    @Override
    public void onReStart() {
        // Reloads under the transparent overlay, so the current content stays visible.
        beginLoading();
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        XrsBury.onFragmentPvStart(CoursePlanAdjustFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The end event carries the course and original plan. A JSONException is only logged, and
        // the event is still sent with whatever was put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id",courseId);
            jsonObject.put("origin_plan_id",oldPlanId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XrsBury.onFragmentPvEnd(CoursePlanAdjustFragment.class,jsonObject);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments the three IDs stay null and are still passed to the request.
        if (null != bundle) {
            vStuCourseID = bundle.getString("stuCouId");
            courseId = bundle.getString("courseId");
            oldPlanId = bundle.getString("planId");
        }

        if (null == mPresenter) {
            mPresenter = new CourseChangePlanAdjustFragmentPresenter(this);
        }
        if (null == mHttpManager) {
            mHttpManager = new CourseInfoHttpManager(mActivity);
        }
        // The white full-screen loader hides the empty layout during the first load.
        beginLoadingWithFullBg();
        loadMore();
    }

    public StudyChapterTaskEntity getSelectEntity() {
        return step2SelectEntity;
    }

    /**
     * newEntity must be non-null. The button follows the entity's own isSelect flag, not just
     * whether an entity was given.
     */
    public void setSelectEntity(StudyChapterTaskEntity newEntity) {
        step2SelectEntity = newEntity;

        if (newEntity.isSelect()) {
            tvEnglishSelectPlanNext.setAlpha(1.0f);
        } else {
            tvEnglishSelectPlanNext.setAlpha(0.4f);
        }
    }

    private void loadMore() {
        // The single request used for the first load, retry, pull refresh and after a rejected
        // change. It always fetches the whole list; there is no paging.
        mPresenter.getAlternativePlanList(mHttpManager, vStuCourseID, oldPlanId);
    }

    @Override
    protected void initListener() {
        tvEnglishSelectPlanNext.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Moving on needs both a chosen entity and its select flag. Otherwise a toast
                // appears, and the click and show events are logged with an empty plan ID.
                if (null != step2SelectEntity && step2SelectEntity.isSelect()) {
                    //替换新计划
                    BuryUtil.click(R.string.click_05_101_002,courseId,oldPlanId,step2SelectEntity.getvChapterID());
                    // Only is_upset_plan == 1 asks for confirmation first; every other value goes
                    // straight to the change check.
                    if (1 == step2SelectEntity.getIs_upset_plan()) {
                        //计划调整时打乱顺序
                        showConfirmDialog();
                    } else {
                        beginLoading();
                        isSelectedPlanCouldChange();
                    }
                } else {
                    XesToastUtils.showToast(mContext, ContextManager.getApplication().getResources().
                            getString(R.string.mall_change_plan_please_select_new_plan));
                    BuryUtil.click(R.string.click_05_101_002,courseId,oldPlanId,"");
                    BuryUtil.show(R.string.show_05_101_001,courseId,oldPlanId);

                }
            }
        });

        tvEnglishSelectPlanPre.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mActivity.onBackPressed();
            }
        });

        // Refresh and load-more both reload the full list.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }


    /**
     * 培优计划选择确认组件
     */
    private void showConfirmDialog() {
        // Without server-provided texts no dialog appears and the change check does not start.
        if (null == mConfirmCourseDialogEntity) {
            return;
        }
        ConfirmAlertDialog verifyCancelAlertDialog = new ConfirmAlertDialog(mContext, null, false,
                2);
        verifyCancelAlertDialog.initInfo(mConfirmCourseDialogEntity.getContent());
        verifyCancelAlertDialog.setVerifyShowText(mConfirmCourseDialogEntity.getConfirm());
        verifyCancelAlertDialog.setCancelShowText(mConfirmCourseDialogEntity.getCancel());
        verifyCancelAlertDialog.showDialog();
        // Confirming runs the same check as the direct path: transparent loader, then the
        // presenter request.
        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginLoading();
                isSelectedPlanCouldChange();
            }
        });

        verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCancelAlertDialog.cancelDialog();
            }
        });
    }

    /**
     * Transparent variant with a loading background, used while checking a change or restarting,
     * so the list stays visible underneath.
     */
    private void beginLoading() {
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mDlvPageLoadView.setShowLoadingBackground(true);
        mDlvPageLoadView.showLoadingView();
    }

    /**
     * White variant without a loading background, used for the first load and for retries from the
     * error views.
     */
    private void beginLoadingWithFullBg() {
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.white));
        mDlvPageLoadView.setShowLoadingBackground(false);
        mDlvPageLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDlvPageLoadView.hideLoadingView();
    }

    /**
     * Type 1 is a network error, retried by tapping the whole load view. Any other type shows the
     * empty-data view, retried by tapping its centre area. Both retry paths use the white loader.
     */
    public void setLoadingError(int type, String errorMsg) {
        if (type == 1) {
            //网络异常
            mDlvPageLoadView.setWebErrorTipResource(errorMsg);
            mDlvPageLoadView.showErrorView(1, 1);
            mDlvPageLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                public void onClick(View view) {
                    beginLoadingWithFullBg();
                    loadMore();
                }
            });
        } else {
            mDlvPageLoadView.setDataIsEmptyTipResource(errorMsg);
            mDlvPageLoadView.showErrorView(4, 2);
            RelativeLayout rl_error_center_main = mDlvPageLoadView.findViewById(R.id.rl_error_center_main);
            rl_error_center_main.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    beginLoadingWithFullBg();
                    loadMore();
                }
            });
        }
    }


    /**
     * @param lstEntity 新计划
     */
    @Override
    public void onGetAlternativePlanListSuccess(List<StudyChapterTaskEntity> lstEntity,
                                                ConfirmCourseDialogEntity dialogEntity, String titleHint) {
        stopLoading();
        // Both finishers run so that any pull gesture in progress is ended.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        // Stored even when the list is empty, so it always matches the latest response.
        mConfirmCourseDialogEntity = dialogEntity;
        // An empty or null list shows the empty-data view with the fixed empty message instead of
        // the server's.
        if (null == lstEntity || lstEntity.isEmpty()) {
            setLoadingError(2, ContextManager.getApplication().getResources().
                    getString(R.string.mall_change_plan_empty_data));
            updateNextView(false);
            return;
        }
        stopLoading();
        mLstCaptureEntity = lstEntity;

        // Restores the earlier choice in the fresh list. If the chosen ID is missing, the button
        // stays dimmed, but step2SelectEntity still holds the old object.
        setStudyChapterEntitySelected(step2SelectEntity, mLstCaptureEntity);
        // Two view types: getPlanType() equal to 1 makes a header row, and any other value makes a
        // selectable plan row. The adapter is built once, so the header keeps the titleHint from
        // the first successful response.
        if (null == mAdapter) {
            mAdapter = new CommonAdapter<StudyChapterTaskEntity>(mLstCaptureEntity,
                    2) {
                @Override
                public AdapterItemInterface<StudyChapterTaskEntity> getItemView(Object type) {
                    if (type.equals(1)) {
                        return new CourseSelectedPlanHeadItem(mContext, this, titleHint);
                    } else {
                        return new CourseSelectedPlanItem(mContext,
                                CoursePlanAdjustFragment.this, this);
                    }
                }

                @Override
                public Object getItemViewType(StudyChapterTaskEntity studyChapterTaskEntity) {
                    return studyChapterTaskEntity.getPlanType();
                }
            };
            lvSelectEnglishPlan.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(mLstCaptureEntity);
        }
    }

    @Override
    public void onGetAlternativePlanListFailure(int type, String errorMsg) {
        // Failure dims the button regardless of any earlier selection, while step2SelectEntity is
        // left as it was.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        setLoadingError(type, errorMsg);
        updateNextView(false);
    }

    /**
     * 所选计划能否调整的结果
     */
    @Override
    public void onGetIsPlanCouldChangeSuccess(AdjustCoursePlanEntity entity) {
        stopLoading();
        // Status 1 means the switch is allowed. The plan IDs passed on come from the response's
        // old and new plan entities, not from oldPlanId.
        if (entity.getStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("adjustCoursePlanEntity", entity);
            bundle.putString("stuCouId", vStuCourseID);
            bundle.putString("planId",entity.getOldPlanEntity().getvChapterID());
            bundle.putString("newPlanId",entity.getNewPlanEntity().getvChapterID());
            bundle.putString("courseId",courseId);
            startFragment(fragment(CoursePlanConfirmFragment.class, bundle));
        } else {
            String errorMsg = entity.getMsg();
            // Type 1 shows a blocking dialog whose button closes it and leaves the screen. Other
            // types toast the message, drop the selection and reload the list so the user picks
            // again.
            if (entity.getType() == 1) {
                //弹框提示
                ConfirmAlertDialog verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false,
                        3);
                verifyAlertDialog.initInfo(errorMsg);
                verifyAlertDialog.setVerifyShowText("好的");
                verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        verifyAlertDialog.cancelDialog();
                        mActivity.onBackPressed();
                    }
                });
                verifyAlertDialog.showDialog();
            } else {
                XesToastUtils.showToast(mContext, errorMsg);
                step2SelectEntity = null;
                updateNextView(false);
                loadMore();
            }
        }
    }

    @Override
    public void onGetIsPlanCouldChangeFailure(String errorMsg) {
        // Only a toast is shown. The selection is kept, so tapping "next" retries the same plan.
        stopLoading();
        XesToastUtils.showToast(mContext, errorMsg);
    }

    public void updateNextView(boolean enable) {
        // Only visual: 1.0 when enabled, 0.4 when dimmed.
        tvEnglishSelectPlanNext.setAlpha(enable ? 1.0f : 0.4f);
    }

    private void isSelectedPlanCouldChange() {
        // step2SelectEntity is dereferenced without a check. Both callers are reached only after
        // the click handler has confirmed it is non-null and selected.
        mPresenter.isSelectedPlanCouldChange(mHttpManager, vStuCourseID, oldPlanId,
                step2SelectEntity.getvChapterID());
    }

    /**
     * 选中用户之前选择的计划
     */
    private void setStudyChapterEntitySelected(StudyChapterTaskEntity step2SelectEntity, List<StudyChapterTaskEntity> mLstCaptureEntity) {
        // Dims first, so the button ends lit only when a match is found below.
        updateNextView(false);
        if (null == step2SelectEntity || TextUtils.isEmpty(step2SelectEntity.getvChapterID())) {
            return;
        }
        if (null == mLstCaptureEntity) {
            return;
        }

        String selectPlanId = step2SelectEntity.getvChapterID();
        // The first entry with the same vChapterID is flagged as selected in the new list, and the
        // search stops there. For example, if "A" was chosen and the new list holds B, A, C, the
        // second entry is flagged and the button lights.
        for (int i = 0; i < mLstCaptureEntity.size(); i++) {
            StudyChapterTaskEntity entity = mLstCaptureEntity.get(i);
            if (selectPlanId.equals(entity.getvChapterID())) {
                entity.setSelect(true);
                updateNextView(true);
                return;
            }
        }
    }
}
