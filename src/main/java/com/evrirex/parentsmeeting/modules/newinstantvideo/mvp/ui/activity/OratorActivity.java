/*
 * Base class for the orator screens. onCreate sets the layout, creates and attaches the presenter,
 * loads OratorParams from the intent, tints the status bar, and then calls initView and initData
 * in that order. Subclasses supply the layout, the presenter and initView. The presenter is
 * detached in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorPresenter;

/**
 * description: 口语基类
 */
public abstract class OratorActivity<V, P extends OratorPresenter<V>> extends XesBaseActivity {
    protected P mPresenter;
    /**
     * This field is static, so every subclass shares it. Each onCreate overwrites it, and an
     * intent without the key sets it to null. Each screen puts its own value back in onResume.
     */
    protected static OratorParams oratorParams;
    /**
     * Per-instance copy of the params, kept so that onResume can put this screen's own value back
     * into the shared static field.
     */
    private OratorParams mOratorParams;

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentLayout(getLayoutResource());
        mPresenter = createPresenter();
        // Unchecked cast: every subclass must implement the view type V.
        mPresenter.attachView((V) this);
        // Runs before initView and initData, so both can already read oratorParams.
        initIntentData();
        XesBarUtils.setColor(this, getResources().getColor(R.color.ORATOR_COLOR_FFF9D486));
        initView();
        initData(savedInstanceState);
    }

    private void initIntentData() {
        Intent data = getIntent();
        mOratorParams = (OratorParams) data.getSerializableExtra("ORATOR_COMMON_ARGS_KEY");
        oratorParams = mOratorParams;
    }

    @Override
    protected void onResume() {
        oratorParams = mOratorParams;
        super.onResume();
    }

    private void setContentLayout(Object layout) {
        // Accepts either a View or a layout resource id. Any other value leaves the content view
        // unset.
        if (layout instanceof View) {
            super.setContentView((View) layout);
        } else if (layout instanceof Integer) {
            super.setContentView((Integer) layout);
        }
    }

    protected void setStatusBar() {
    }

    protected abstract void initView();

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public abstract P createPresenter();

    public abstract Object getLayoutResource();
}
