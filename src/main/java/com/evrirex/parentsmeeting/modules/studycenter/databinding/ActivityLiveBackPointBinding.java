/*
 * Holds the refresh layout, RecyclerView and DataLoadView of activity_live_back_point, plus the
 * static ways to obtain a binding for that layout. Inflate and bind calls without a component
 * forward DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those pass
 * R.layout.activity_live_back_point to ViewDataBinding, and the library creates the concrete
 * class, whose constructor stores the views here once.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * Views of the playback knowledge points page: the refresh layout with its list, and the data load view.
 */
public abstract class ActivityLiveBackPointBinding extends ViewDataBinding {
    @NonNull
    public final com.evrirex.ui.dataload.DataLoadView dataloadview;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvActivityLiveBackPoint;
    @NonNull
    public final com.evrirex.ui.smartrefresh.SmartRefreshLayout srlActivityLiveBackPoint;

    /**
     * The three views arrive already cast from ActivityLiveBackPointBindingImpl, which passes 0
     * for _localFieldCount because nothing is observed.
     */
    protected ActivityLiveBackPointBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.evrirex.ui.dataload.DataLoadView dataloadview
        , androidx.recyclerview.widget.RecyclerView rvActivityLiveBackPoint
        , com.evrirex.ui.smartrefresh.SmartRefreshLayout srlActivityLiveBackPoint
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dataloadview = dataloadview;
        this.rvActivityLiveBackPoint = rvActivityLiveBackPoint;
        this.srlActivityLiveBackPoint = srlActivityLiveBackPoint;
    }

    @NonNull
    public static ActivityLiveBackPointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityLiveBackPointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated view to root; false only uses root for layout
        // parameters.
        return ViewDataBinding.<ActivityLiveBackPointBinding>inflateInternal(inflater, R.layout.activity_live_back_point, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLiveBackPointBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityLiveBackPointBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and without attaching, so the caller must add the view to a
        // container.
        return ViewDataBinding.<ActivityLiveBackPointBinding>inflateInternal(inflater, R.layout.activity_live_back_point, null, false, component);
    }

    public static ActivityLiveBackPointBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLiveBackPointBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated root of activity_live_back_point and casts the result to this
        // type.
        return (ActivityLiveBackPointBinding)bind(component, view, R.layout.activity_live_back_point);
    }
}
