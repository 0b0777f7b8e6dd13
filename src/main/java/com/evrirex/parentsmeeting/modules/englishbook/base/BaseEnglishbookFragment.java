/*
 * Base for the module's androidx fragments. onCreateView inflates the layout id from
 * getContentView and hands the root to initView and then initListener. Once the view exists,
 * onViewCreated sets isViewCreated and calls lazyLoad with the saved state. The class also records
 * the host activity on attach, posts data-load events to the default EventBus, and forwards
 * lifecycle and visibility changes to the Sensors Data tracker.
 */
package com.evrirex.parentsmeeting.modules.englishbook.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.resources.ResourcesHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseEnglishbookFragment extends Fragment {

    protected boolean isViewCreated;

    protected boolean isUiVisible;

    /**
     * Set from getActivity in both onAttach overloads, so it stays null until the fragment is
     * attached.
     */
    public Activity		mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // The attaching context goes to ResourcesHelper before any layout is inflated with it.
        ResourcesHelper.replaceContextRes(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
        // This overload also logs an onAttach entry through UmsAgentManager under the
        // log_out_of_date key.
        UmsAgentManager.umsAgentDebug(mActivity, "log_out_of_date", "onAttach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout params, and the
        // fragment manager adds the view itself.
        View view = inflater.inflate(getContentView(), container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The flag is set before lazyLoad so the subclass sees the view as ready. lazyLoad runs
        // here on each view creation, not on visibility changes.
        isViewCreated = true;
        lazyLoad(savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 设置数据
     */
    protected abstract void initData(Bundle bundle);

    /**
     * 懒加载
     */
    protected abstract void lazyLoad(Bundle bundle);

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
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    protected void postDataLoadEvent(DataLoadEntity dataLoadEvent) {
        // A null entity is dropped silently. Otherwise it is wrapped in
        // AppEvent.OnDataLoadingEvent and delivered to subscribers of the default bus.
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
