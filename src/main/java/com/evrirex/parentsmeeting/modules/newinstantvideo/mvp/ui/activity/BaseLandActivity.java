/*
 * Abstract base for landscape screens built on a presenter. onCreate runs a fixed order: status
 * bar, layout, presenter creation and attach, intent params, then views and data. The presenter is
 * detached in onDestroy. Each instance keeps its own copy of the shared static params.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.evrirex.common.base.BaseCompatActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorPresenter;

/**
 * 横屏共有抽象Activity
 */
public abstract class BaseLandActivity<V, P extends OratorPresenter<V>> extends BaseCompatActivity {

    /**
     * Static, so every instance shares it and each onCreate overwrites it with the latest intent's
     * value. Each screen puts its own value back in onStart.
     */
    protected static OratorParams oratorParams;
    /**
     * This screen's own params, captured once in onCreate and used to restore the static field.
     */
    private OratorParams mOwnOratorParams;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentLayout(getLayoutResource());
        mPresenter = createPresenter();
        // An unchecked cast: each subclass must implement V. The view is attached before initViews
        // and initData, so both can already use the presenter.
        mPresenter.attachView((V) this);
        initIntentData();
        // The snapshot is taken after initIntentData, so a subclass override that sets
        // oratorParams differently is captured too.
        mOwnOratorParams = oratorParams;
        initViews();
        initData(savedInstanceState);
    }

    /**
     * 初始化入参
     */
    protected void initIntentData() {
        // getSerializableExtra returns null when the extra is missing, which leaves both the
        // shared and own params null.
        oratorParams = (OratorParams) getIntent().getSerializableExtra("ORATOR_COMMON_ARGS_KEY");
    }

    private void setContentLayout(Object layoutResource) {
        // Any layout value other than a View or an Integer sets no content view.
        if (layoutResource instanceof View) {
            super.setContentView((View) layoutResource);
        } else if (layoutResource instanceof Integer) {
            super.setContentView((int) layoutResource);
        }
    }


    @Override
    protected void onStart() {
        // Restored before super.onStart so that anything run during start already reads this
        // screen's params.
        oratorParams = mOwnOratorParams;
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 设置状态栏，默认空实现
     */
    protected void setStatusBar() {
    }

    /**
     * 设置layout，可为View或布局资源id
     */
    public abstract Object getLayoutResource();

    /**
     * 创建Presenter
     */
    public abstract P createPresenter();

    /**
     * 初始化Views
     */
    protected abstract void initViews();
}
