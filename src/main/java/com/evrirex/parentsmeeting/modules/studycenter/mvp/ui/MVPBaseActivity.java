/*
 * Base activity that builds a presenter through createPresenter, attaches itself in onCreate and
 * detaches in onDestroy. It drives a DataLoadEntity through loading, success and error states.
 * Subclasses override getRootLoadingId to point the loading overlay at a view, and override reload
 * to retry after an error.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.BasePresenter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * 基于mvp的activity基类
 */
public abstract class MVPBaseActivity<V, T extends BasePresenter> extends XrsBaseFragmentActivity {
    protected T mPresenter;
    protected DataLoadEntity mDataLoadEntity;
    protected String referPage;

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Simple class name of the concrete subclass, for example ExcellentCourseListActivity.
        referPage = this.getClass().getSimpleName();
        // Called after super.onCreate; a null presenter is allowed and is simply not attached.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // Uses getRootLoadingId, which returns 0 unless a subclass overrides it.
        mDataLoadEntity = new DataLoadEntity(getRootLoadingId(), 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract T createPresenter();

    /**
     * 设置布局，并把标题写进布局里的标题栏
     */
    protected void setContentViewAndTitle(int layoutResID, String title) {
        setContentView(layoutResID);
        new AppTitleBar(this, title);
    }

    protected int getRootLoadingId() {
        return 0;
    }

    protected void startLoading() {
        if (mDataLoadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(this, mDataLoadEntity.beginLoading());
        }
    }

    protected void stopLoading() {
        if (mDataLoadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(this, mDataLoadEntity.webDataSuccess());
        }
    }

    protected void webError(String errorCode) {
        if (mDataLoadEntity != null) {
            // The retry action shows the loading state again before calling reload, so the screen
            // leaves the error view while data is fetched again.
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    reload();
                }
            });
            DataLoadManager.newInstance().loadDataStyle(this, mDataLoadEntity.webDataError(errorCode));
        }
    }

    /**
     * Does nothing by default, so the retry after webError only shows loading unless a subclass
     * overrides this.
     */
    protected void reload() {
    }
}
