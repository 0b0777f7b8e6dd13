/*
 * Base for the listen-read screens: it registers with the EventBus in initView and unregisters in
 * onDestroy, and it calls the subclass's createLoadEntity on every onResume after super. initUi
 * and initUIData both return null.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.os.Bundle;

import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.lib.framework.UIData;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

public abstract class LisReadBaseFragmentActivity extends XrsBaseFragmentActivity {
    /**
     * Public and never assigned in this class; subclasses pass it along with their data requests.
     */
    public DataLoadEntity dataLoadEntityMain;


    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        createLoadEntity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    abstract void createLoadEntity();
}
