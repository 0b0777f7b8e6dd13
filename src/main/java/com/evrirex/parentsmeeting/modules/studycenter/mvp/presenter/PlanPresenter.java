/*
 * Loads a student's plan list for a course, keeps single plans up to date, and passes results to a
 * view callback. It also fetches encouragement lists and sends hide/restore requests. getPlanInfo
 * fills one shared PlanRequest and calls refreshPlanInfo. DataManager answers through the
 * DataCallBack methods here, which update the cached list, scroll position and study-plan entry
 * config before notifying the view. getPlanSingle reuses that request for one plan, and
 * onPlanSingleSuccess swaps the returned item into the cached list by planId. Hide and restore
 * outcomes arrive through the IRequestCallback methods.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 加营/复习计划列表
 */
public class PlanPresenter extends BasePresenter implements PlanContract.DataCallBack, PlanContract.IRequestCallback {

    /**
     * Never null after construction, because the constructor throws on a null callback.
     */
    private PlanContract.ViewCallBack mViewCallBack;
    /**
     * 学习计划列表接口返回结果
     */
    private PlanResponse mPlanResponse;
    /**
     * Starts empty so getPlanData and getPlanSingle can run before any response; it is replaced by
     * the response list whenever one is present.
     */
    private List<PlanDetailInfo> mPlanData = new ArrayList<>();
    /**
     * One request object is reused for list and single-plan calls: getPlanInfo sets stuCouId and
     * type, and getPlanSingle adds planId.
     */
    private PlanRequest mPlanRequest;
    /**
     * 学习计划入口信息
     */
    private EntryConfig studyPlanEntryConfig;
    /**
     * 课程在列表中的位置
     */
    private int mScrollPosition;
    /**
     * Last encouragement list received, or null after a failure.
     */
    private List<EncourageBean> encourageBeans;

    public PlanPresenter(PlanContract.ViewCallBack viewCallBack) {
        if (viewCallBack == null) {
            throw new NullPointerException("viewCallBack is null");
        }
        mViewCallBack = viewCallBack;
        mPlanRequest = new PlanRequest();
    }

    /**
     * 获取coach的鼓励列表
     * @param stUserId
     * @param teacherId
     * @param vStuCourseId
     * @param planId
     */
    public void getEncourageList(String stUserId,String teacherId,String vStuCourseId,String planId){
        // The result comes back through onEncourageSuccess or onEncourageFail.
        DataManager.getInstance().getEncourageList(stUserId,teacherId,vStuCourseId,planId,this);
    }
    /**
     * 获取学习计划的列表
     */
    public void getPlanInfo(String stuCouId, String type) {
        mPlanRequest.setStuCouId(stuCouId);
        mPlanRequest.setType(type);
        refreshPlanInfo();
    }

    /**
     * 刷新整个列表
     */
    public void refreshPlanInfo() {
        // Reset so that a response without a position leaves getScrollPosition at -1.
        mScrollPosition = -1;
        mViewCallBack.onSingleRefresh();
        DataManager.getInstance().getPlanList(mPlanRequest, this);
    }

    /**
     * 刷新单条
     */
    public void getPlanSingle(int position) {
        // Before the single-plan request, an EventBus Message is posted with what 102 and the
        // planId as obj. position must be a valid index into mPlanData, or get throws.
        Message message = Message.obtain();
        message.what = 102;
        message.obj = mPlanData.get(position).getPlanId();
        EventBus.getDefault().post(message);
        // The planId joins the stuCouId and type already set on the shared request.
        mPlanRequest.setPlanId(mPlanData.get(position).getPlanId());
        DataManager.getInstance().getPlanSingle(mPlanRequest, this);
    }
    /**
     * 加营和复习列表数据刷新
     * @param planResponse
     */
    @Override
    public void onPlanSuccess(PlanResponse planResponse) {
        this.mPlanResponse = planResponse;
        PlanCourseInfo courseInfo = planResponse.getCourseInfo();
        if (planResponse.getList() != null) {
            // A null list keeps the previously cached list, so the view still sees the old rows.
            mPlanData = planResponse.getList();
        }
        if (courseInfo != null) {
            String position = courseInfo.getPosition();
            if (!TextUtils.isEmpty(position)) {
                // For example "5" gives 5; a non-numeric value makes parseInt throw
                // NumberFormatException.
                mScrollPosition = Integer.parseInt(position);
            }
            //判断是否开启加营/复习停课功能
            if (planResponse.getList() != null && TextUtils.equals(courseInfo.getHasDel(), "1") && !TextUtils.isEmpty(courseInfo.getDelTip())) {
                // A type-3 item carrying the tip is added at the end of a newly received list, only
                // when hasDel is "1" and the tip is non-empty.
                PlanDetailInfo planDetailInfo = new PlanDetailInfo();
                planDetailInfo.setCourseDelTip(courseInfo.getDelTip());
                planDetailInfo.setItemType(3);
                mPlanData.add(planDetailInfo);
            }
        }
        // Cleared first so a response without a type-1 entry leaves no stale entry config.
        studyPlanEntryConfig = null;
        if (planResponse.getEntryConfigs() != null && !planResponse.getEntryConfigs().isEmpty()) {
            List<EntryConfig> entryConfigs = planResponse.getEntryConfigs();
            // Picks the first non-null entry whose type is 1 and stops there.
            for (int i = 0; i < entryConfigs.size(); i++) {
                EntryConfig entryConfig = entryConfigs.get(i);
                if(entryConfig != null && entryConfig.getType() == 1){
                    studyPlanEntryConfig = entryConfig;
                    break;
                }
            }
        }
        mViewCallBack.onPlanSuccess(mPlanResponse);
    }

    /**
     * 更新单套数据
     */
    @Override
    public void onPlanSingleSuccess(PlanDetailInfo singlePlanInfo){
        // Every item with a matching planId is replaced, and the view is refreshed once per match.
        // If nothing matches, nothing happens.
        for(int i = 0;i < mPlanData.size(); i++){
            PlanDetailInfo planDetailInfo = mPlanData.get(i);
            if(TextUtils.equals(planDetailInfo.getPlanId(),singlePlanInfo.getPlanId())){
                mPlanData.set(i,singlePlanInfo);
                mViewCallBack.onSingleRefresh();
            }
        }
    }

    public List<PlanDetailInfo> getPlanData() {
        // Returns the cached list object itself, including any type-3 tip row appended in
        // onPlanSuccess.
        return mPlanData;
    }

    public PlanResponse getData() {
        return mPlanResponse;
    }

    public EntryConfig getStudyPlanEntryConfig() {
        return studyPlanEntryConfig;
    }

    @Override
    public void onPlanFailure(String error) {
        // Clears the entry config so getStudyPlanEntryConfig returns null after a failed load; the
        // cached list and response are kept.
        studyPlanEntryConfig = null;
        mViewCallBack.onPlanFailure(error);
    }
    /**
     * 获取鼓励列表成功，通知界面
     * @param encourageBeans
     */
    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeans) {
        this.encourageBeans = encourageBeans;
        if (mViewCallBack != null) {
            mViewCallBack.onEncourageSuccess(encourageBeans);
        }
    }

    public List<EncourageBean> getEncourageData() {
        return encourageBeans;
    }

    @Override
    public void onEncourageFail(String error) {
        encourageBeans = null;
        if (mViewCallBack != null) {
            mViewCallBack.onEncourageFail(error);
        }
    }

    /**
     * 隐藏/恢复请求成功，通知界面
     */
    @Override
    public void onRequestSuccess() {

        if (mViewCallBack != null) {
            mViewCallBack.onHideSuccess();
        }
    }

    @Override
    public void onRequestFailure(String error) {
        if (mViewCallBack != null) {
            mViewCallBack.onHideFailure(error);
        }
    }

    public int getScrollPosition() {
        return mScrollPosition;
    }

    public void hideCourseRequest(String stuCouId, String type, String planId) {
        // planId is passed before type here, unlike the order of this method's parameters. The
        // outcome reaches onRequestSuccess or onRequestFailure.
        DataManager.getInstance().hideAndRestore(stuCouId, planId, type, this);
    }
}
