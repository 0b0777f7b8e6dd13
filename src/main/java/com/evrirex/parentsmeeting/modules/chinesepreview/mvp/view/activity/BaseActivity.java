/*
 * Base for MVP activities: onCreate registers on the default EventBus, sets the content, creates
 * the presenter and attaches the activity as its view before the platform onCreate, then runs
 * initView and initData. onDestroy reverses this before calling the platform onDestroy.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.os.Bundle;
import android.view.View;

import com.evrirex.common.base.XesActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<V, P extends BasePresenter<V>> extends XesActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setContentLayout(getLayoutResource());
        mPresenter = createPresenter();
        // The cast to V is unchecked, so the concrete activity must itself implement V for the
        // presenter's view calls to work.
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
        initView();
        initData(savedInstanceState);
    }

    protected abstract void initView();

    protected void initData(Bundle savedInstanceState) {
    }

    public abstract Object getLayoutResource();

    public abstract P createPresenter();

    /**
     * A return value that is neither a View nor an Integer layout id, including null, sets no
     * content.
     */
    private void setContentLayout(Object object) {
        if (object instanceof View) {
            super.setContentView((View) object);
        } else if (object instanceof Integer) {
            super.setContentView((Integer) object);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }


}
