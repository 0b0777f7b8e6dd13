/*
 * Base activity that fixes the setup order for subclasses: onCreate applies the layout from
 * getContentView, then calls initView, initData and initListener in that order, so views exist
 * before data is bound and listeners are attached.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.base;

import android.os.Bundle;
import android.view.View;

import com.evrirex.common.base.XesActivity;

/**
 * 中转Activity
 */
public abstract class BridgeActivity extends XesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resId = getContentView();
        // A zero id skips setContentView, so a subclass can build its views in code inside
        // initView.
        if (resId != 0) {
            setContentView(resId);
        }
        initView();
        initData();
        initListener();
    }
    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    protected String getResString(int id) {
        return getResources().getString(id);
    }

}
