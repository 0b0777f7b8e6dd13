/*
 * Base activity that sets the subclass's layout, keeps the Android content root, then calls four
 * empty hooks in fixed order: params, views, listeners, data.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.listenread.ui.LrXrsAdapterActivity;

public abstract class LrBaseActivity extends LrXrsAdapterActivity {
    protected ViewGroup rootContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks run, because later hooks look up views with
        // findViewById.
        setContentView(getActivityLayoutId());
        rootContentView = findViewById(android.R.id.content);
        initParamsByBase();
        initViewByBase();
        initListenerByBase();
        initDataByBase();
    }

    protected void initParamsByBase() {

    }

    protected void initViewByBase() {

    }

    protected void initListenerByBase() {

    }

    protected void initDataByBase() {

    }

    protected abstract int getActivityLayoutId();
}
