/*
 * Presenter that loads the encouragement list and submits a new encouragement through DataManager,
 * forwarding each success or failure to the view callback. The last loaded list is cached for
 * getEncourageData.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.EncourageContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;

import java.util.List;

public class EncouragePresenter extends BasePresenter implements EncourageContract.DataCallBack {

    private EncourageContract.ViewCallBack mViewCallBack;
    private List<EncourageBean> encourageBeans;

    /**
     * A null view callback is rejected here with NullPointerException, so the presenter cannot be
     * built without one.
     */
    public EncouragePresenter(EncourageContract.ViewCallBack viewCallBack){
        if (viewCallBack == null) {
            throw new NullPointerException("viewCallBack is null");
        } else {
            mViewCallBack = viewCallBack;
        }
    }

    public void getEncourageList(String stuCouId, String planId, String type, String stressId){
        DataManager.getInstance().getEncourageList(stuCouId, planId, type, stressId, this);
    }

    public void requestEncourageAdd(EncourageBean encourageBean,String studentCourseId,String planId,String stressId){
        DataManager.getInstance().getEncourageAdd(encourageBean, studentCourseId,planId,stressId, this);
    }

    @Override
    public void onEncourageAddSuccess() {
        if (mViewCallBack != null) {
            mViewCallBack.onEncourageAddSuccess();
        }
    }

    /**
     * Null until onEncourageSuccess has run. After that, it returns the same list object received
     * from the latest successful load.
     */
    public List<EncourageBean> getEncourageData() {
        return encourageBeans;
    }

    @Override
    public void onEncourageAddFail(String msg) {
        if (mViewCallBack != null) {
            mViewCallBack.onEncourageAddFail(msg);
        }
    }

    @Override
    public void onEncourageSuccess(List<EncourageBean> encourageBeans) {
        // The list is cached before the view is told, so getEncourageData already returns it while
        // the view handles the callback.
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
