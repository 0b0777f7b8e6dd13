/*
 * Requests one plan's metadata detail through the DataManager singleton and forwards the success
 * or failure callback to the view given to the constructor. getMetadataDetial writes the plan,
 * student-course and type ids into one reused PlanRequest and then fires the request.
 * refreshMetadataDetial resends whatever that request currently holds, so it should follow at
 * least one getMetadataDetial call.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.MetadataDetailContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanRequest;

/**
 * Loads the playback knowledge points of one plan and passes the result to the view.
 */
public class MetadataDetailPresenter extends BasePresenter implements MetadataDetailContract.DataCallBack {

    private MetadataDetailContract.ViewCallBack mViewCallBack;
    /**
     * Created once and changed in place; each getMetadataDetial call overwrites all three of its
     * fields.
     */
    private PlanRequest mPlanRequest = new PlanRequest();

    public MetadataDetailPresenter(MetadataDetailContract.ViewCallBack viewCallBack) {
        mViewCallBack = viewCallBack;
    }

    public void getMetadataDetial(String planId, String stuCouId, String courseType) {
        // The ids are kept in the reused request, so refreshMetadataDetial repeats the same query.
        mPlanRequest.setPlanId(planId);
        mPlanRequest.setStuCouId(stuCouId);
        mPlanRequest.setType(courseType);
        refreshMetadataDetial();
    }

    public void refreshMetadataDetial() {
        DataManager.getInstance().getMetadataDetail(mPlanRequest, this);
    }

    @Override
    public void onMetadataDetailSuccess(MetadataDetailInfo response) {
        // The view reference may be null, and in that case both callbacks drop the result instead
        // of calling into it.
        if (mViewCallBack != null) {
            mViewCallBack.onMetadataDetailSuccess(response);
        }
    }

    @Override
    public void onMetadataDetailFailure(String message) {
        if (mViewCallBack != null) {
            mViewCallBack.onMetadataDetailFailure(message);
        }
    }
}
