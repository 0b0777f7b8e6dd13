/*
 * Loads a course's unit list and drives the page's loading, empty and error states through the
 * DataLoadEntity set by setDataLoadEntity. getExcellentEnList starts the request, and DataManager
 * answers through onCourseListSuccess or onCourseListFailure. Those callbacks pick a page state
 * and pass the list on, but only while a view is attached. The rule-id callbacks of the contract
 * are empty.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitListEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyExcellentEnContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 优能英语（精品课）单元列表
 */
public class StudyExcellentEnPresenter extends BasePresenter<StudyExcellentEnContract.ViewCallback>
        implements StudyExcellentEnContract.DataCallback {

    private DataLoadEntity mDataLoadEntity;

    public void setDataLoadEntity(DataLoadEntity dataLoadEntity) {
        mDataLoadEntity = dataLoadEntity;
    }

    /**
     * 首次加载显示加载页；下拉刷新（isRefresh）只有列表自己的刷新状态
     */
    public void getExcellentEnList(String stuCouId, boolean isRefresh) {
        if (!isRefresh && isViewAttached()) {
            getView().showLoading(mDataLoadEntity);
        }
        // On refresh, null is sent instead of the load entity, so the data layer has no entity to
        // switch. On the first load the same entity that showLoading just used is passed on.
        DataManager.getInstance().getExcellentEnList(isRefresh ? null : mDataLoadEntity, stuCouId, this);
    }

    @Override
    public void onCourseListSuccess(UnitListEntity unitListEntity) {
        if (!isViewAttached()) {
            return;
        }
        // A null entity, null units or zero units all count as empty. showCourseList still runs
        // afterwards, so the view also receives empty or null results.
        if (unitListEntity == null || unitListEntity.getOutlineUnits() == null || unitListEntity.getOutlineUnits().isEmpty()) {
            getView().showEmpty(mDataLoadEntity);
        } else {
            getView().hideLoading(mDataLoadEntity);
        }
        getView().showCourseList(unitListEntity);
    }

    @Override
    public void onCourseListFailure(String msg) {
        // Failures reuse the same load entity, so the error state replaces the loading state that
        // getExcellentEnList showed.
        if (isViewAttached()) {
            getView().showError(msg, mDataLoadEntity);
        }
    }

    /**
     * 跨课规则由课程菜单（PopupOp）自己请求，本页不请求
     */
    @Override
    public void onRuleIdSuccess(int result, String ruleId, String msg) {
    }

    @Override
    public void onRuleIdFailure() {
    }
}
