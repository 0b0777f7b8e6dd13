/*
 * Presenter for a plan's detail screen that keeps one PlanRequest. getPlanDetail fills the request
 * and refreshPlanDetail reuses it, so a refresh repeats the last query. Detail and encouragement
 * results from DataManager are cached and passed on to the view callback.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.PlanDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;

import java.util.List;

public class PlanDetailPresenter extends BasePresenter implements PlanDetailContract.DataCallBack {

    /**
     * Starts as an empty PlanDetailInfo, so getPlanData returns an object before the first load;
     * each successful load replaces it.
     */
    private PlanDetailInfo mPlanDetailInfo = new PlanDetailInfo();
    private PlanDetailContract.ViewCallBack mViewCallBack;
    private PlanRequest mPlanRequest;
    private List<EncourageBean> encourageBeans;

    /**
     * Throws NullPointerException for a null callback, and the detail callbacks below call the
     * view without checking for null.
     */
    public PlanDetailPresenter(PlanDetailContract.ViewCallBack viewCallBack) {
        if (viewCallBack == null) {
            throw new NullPointerException("viewCallBack is null");
        } else {
            mViewCallBack = viewCallBack;
        }
        mPlanRequest = new PlanRequest();
    }

    public void getPlanDetail(String studentCourseId, String planId, String type) {
        mPlanRequest.setStuCouId(studentCourseId);
        mPlanRequest.setPlanId(planId);
        mPlanRequest.setType(type);
        refreshPlanDetail();
    }

    /**
     * If getPlanDetail has not run yet, this sends a PlanRequest whose fields this class has not
     * set.
     */
    public void refreshPlanDetail() {
        DataManager.getInstance().getPlanDetail(mPlanRequest, this);
    }

    @Override
    public void onPlanDetailSuccess(PlanDetailInfo planDetailInfo) {
        mPlanDetailInfo = planDetailInfo;
        mViewCallBack.onPlanDetailSuccess(planDetailInfo);
    }

    public PlanDetailInfo getPlanData() {
        return mPlanDetailInfo;
    }

    @Override
    public void onPlanDetailFailure(String msg) {
        mViewCallBack.onPlanDetailFailure(msg);
    }

    /**
     * Null until onEncourageSuccess stores a list.
     */
    public List<EncourageBean> getEncourageData() {
        return encourageBeans;
    }

    /**
     * These parameters go straight to DataManager and are not stored in mPlanRequest, so
     * refreshPlanDetail does not repeat them.
     */
    public void getEncourageList(String studentCourseId, String planId, String type, String stressId) {
        DataManager.getInstance().getEncourageList(studentCourseId, planId, type, stressId, this);
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeans) {
        this.encourageBeans = encourageBeans;
        if (mViewCallBack != null) {
            mViewCallBack.onEncourageSuccess(encourageBeans);
        }
    }

    @Override
    public void onEncourageFail(String msg) {
        if (mViewCallBack != null) {
            mViewCallBack.onEncourageFail(msg);
        }
    }

}
