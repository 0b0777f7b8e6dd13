package com.evrirex.parentsmeeting.modules.englishbook.base;

import android.os.Bundle;

import com.evrirex.common.base.XesActivity;

/**
 * Base of the picture-book pages with one layout: the page gives its layout (getContentView, which
 * may read the intent first), then binds its views, loads its data and sets its listeners.
 */
public abstract class AbstractBaseActivity extends XesActivity {
    protected Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
        initData();
        initListener();
    }

    public abstract int getContentView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public String getResString(int resId) {
        return getResources().getString(resId);
    }
}
