/*
 * The pre-class plan result lives in one LiveData that observers read through getPlanData.
 * requestData asks DataManager for the plan and writes the outcome into that LiveData. Observers
 * must check the value's type, because the same LiveData carries the entity on success and a
 * String on failure.
 */
package com.evrirex.parentsmeeting.modules.studycenter.model;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.studycenter.entity.PreClassPlanEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;

/**
 * 课前准备页的数据：请求成功时是 PreClassPlanEntity，失败时是错误提示
 */
public class PreClassPlanViewModel extends ViewModel implements LifecycleObserver {

    private final MutableLiveData<Object> mPlanData = new MutableLiveData<>();

    public MutableLiveData<Object> getPlanData() {
        return mPlanData;
    }

    /**
     * 请求课前准备计划
     */
    public void requestData(PreClassPlanEntity.RequestParam param) {
        DataManager.getInstance().getPreClassPlan(param, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Only the first success argument is kept. setValue must run on the main thread,
                // so this relies on the callback being delivered there.
                mPlanData.setValue(objData[0]);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // errStatus is dropped, so observers see only the message text.
                mPlanData.setValue(failMsg);
            }
        });
    }
}
