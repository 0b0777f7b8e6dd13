/*
 * Loads the plans of a course that can still be moved. getCourseChangePlanList shows loading, asks
 * DataManager for the list with the stored DataLoadEntity, and on success hides loading and hands
 * the plans and time list to the view. setDataLoadEntity belongs before the request; otherwise
 * null is passed to both the view and DataManager.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.CourseChangePlanContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;

import java.util.List;

/**
 * 调整讲次：取课程中还没开始、可以调整的讲次；加载和出错由页面的加载实体显示
 */
public class CourseChangePlanPresenter extends BasePresenter<CourseChangePlanContract.ViewCallBack> {

    private DataLoadEntity dataLoadEntity;

    public void setDataLoadEntity(DataLoadEntity dataLoadEntity) {
        this.dataLoadEntity = dataLoadEntity;
    }

    public void getCourseChangePlanList(String stuCouId) {
        // The view is touched only while attached, but the request is sent either way.
        if (isViewAttached()) {
            mView.showLoading(dataLoadEntity);
        }
        DataManager.getInstance().getCourseChangePlanList(dataLoadEntity, stuCouId, new CourseChangePlanContract.DataCallBack() {
            @Override
            public void onChangePlanSuccess(List<StudyChapterTaskEntity> data, StringBuilder timeList) {
                if (isViewAttached()) {
                    mView.hideLoading(dataLoadEntity);
                    mView.showChangePlanList(data, timeList);
                }
            }

            @Override
            public void onChangePlanFailure(String msg) {
                // On failure the code only toasts a non-empty message and never touches the view,
                // so it also runs after detach.
                if (!TextUtils.isEmpty(msg)) {
                    XesToastUtils.showToast(msg);
                }
            }
        });
    }
}
