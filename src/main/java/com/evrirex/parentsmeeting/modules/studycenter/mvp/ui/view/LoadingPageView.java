/*
 * Loading variant of the fallback page, with status 6, that runs a loading indicator in the base
 * layout's loading area through DataLoadManager. Its initView override builds the DataLoadEntity
 * inside the base constructor. showView and hideView replace the base versions: they skip the
 * visibility check and the show listener, and start or end the loading state.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * @描述 loading页
 */
public class LoadingPageView extends BaseGeneralPage {


    private DataLoadEntity mDataLoadEntity;

    public LoadingPageView(Context context) {
        super(context);
        // Tag read through getStatus; the value is used as it stands.
        setStatus(6);
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig config) {
        // A null config keeps the background set up in initView.
        if (config == null) {
            return this;
        }
        setBackground(config.getLoadingBackground());
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs inside the base constructor, after super.initView has found rlLoadingPage; the 1 is
        // passed as it stands.
        mDataLoadEntity = new DataLoadEntity(rlLoadingPage.getId(), 1);
        mDataLoadEntity.setOverrideBackgroundColor();
        mDataLoadEntity.setShowLoadingBackground(false);
    }

    public void setBackground(int background) {
        mDataLoadEntity.setOverrideBackgroundColor(background);
    }

    @Override
    public void showView() {
        // Unlike the base version, this runs even when already visible and restarts loading; the
        // show listener is never called.
        setVisibility(VISIBLE);
        DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlLoadingPage,
                mDataLoadEntity.beginLoading());
    }

    @Override
    public void hideView() {
        // Hiding reports webDataSuccess to the loader, ending the loading state in rlLoadingPage.
        setVisibility(GONE);
        DataLoadManager.newInstance().loadDataStyle(ContextUtil.getContext(), rlLoadingPage,
                mDataLoadEntity.webDataSuccess());
    }

}
