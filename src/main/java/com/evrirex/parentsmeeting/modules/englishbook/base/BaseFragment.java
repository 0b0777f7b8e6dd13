/*
 * Base for the module's platform android.app fragments, with setup in two phases. onCreateView
 * inflates getContentView and calls initView, and then onViewCreated marks the view created and
 * runs initData followed by initListener. Loading tied to visibility goes through lazyLoad, which
 * setUserVisibleHint triggers. Data-load events go to the default EventBus, and lifecycle and
 * visibility changes are reported to the Sensors Data tracker.
 */
package com.evrirex.parentsmeeting.modules.englishbook.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.resources.ResourcesHelper;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * isViewCreated becomes true in onViewCreated and is not reset in this class. isUiVisible
     * mirrors the last user-visible hint.
     */
    protected boolean isViewCreated;
    protected boolean isUiVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ResourcesHelper.replaceContextRes(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        initView(view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isViewCreated = true;
        // initData runs before initListener, so listeners are attached only after data setup has
        // finished.
        initData();
        initListener();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 设置数据
     */
    protected abstract void initData();

    /**
     * 懒加载
     */
    protected abstract void lazyLoad();

    /**
     * 初始化布局控件
     */
    protected abstract void initView(View view);


    protected abstract int getContentView();

    protected abstract void initListener();

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyLoad runs on every true hint, including repeated ones. A hint can arrive before
        // onViewCreated, so implementations can check isViewCreated before touching views.
        if (isVisibleToUser) {
            isUiVisible = true;
            lazyLoad();
        } else {
            isUiVisible = false;
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    protected void postDataLoadEvent(DataLoadEntity dataLoadEvent) {
        // Null is ignored. A non-null entity is wrapped in AppEvent.OnDataLoadingEvent and posted
        // to the default EventBus.
        if (dataLoadEvent != null) {
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEvent));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

}
