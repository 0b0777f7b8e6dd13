/*
 * Holds the three id-carrying views of activity_excellent_list and the static entry points that
 * create or attach a binding for that layout. Each inflate or bind overload without a component
 * passes DataBindingUtil.getDefaultComponent() to its deprecated twin. That twin hands the layout
 * id to ViewDataBinding, and the library builds the concrete binding, whose constructor fills
 * these final fields.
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
 * Views of the excellent course list: the pull-to-refresh list and the top right menu with its red point.
 */
public abstract class ActivityExcellentListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivActivityDetailMenuRedpoint;
    @NonNull
    public final com.evrirex.ui.pulltorefresh.PullToRefreshListView ptrExcellentCourseList;
    @NonNull
    public final android.widget.RelativeLayout rlActivityDetailMenuGroup;

    /**
     * Receives views that are already cast. _localFieldCount is the number of observed fields;
     * ActivityExcellentListBindingImpl passes 0 because it observes nothing.
     */
    protected ActivityExcellentListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivActivityDetailMenuRedpoint
        , com.evrirex.ui.pulltorefresh.PullToRefreshListView ptrExcellentCourseList
        , android.widget.RelativeLayout rlActivityDetailMenuGroup
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivActivityDetailMenuRedpoint = ivActivityDetailMenuRedpoint;
        this.ptrExcellentCourseList = ptrExcellentCourseList;
        this.rlActivityDetailMenuGroup = rlActivityDetailMenuGroup;
    }

    @NonNull
    public static ActivityExcellentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityExcellentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the view is not added
        // to it.
        return ViewDataBinding.<ActivityExcellentListBinding>inflateInternal(inflater, R.layout.activity_excellent_list, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityExcellentListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityExcellentListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root gets no layout parameters from a container until it
        // is added to one.
        return ViewDataBinding.<ActivityExcellentListBinding>inflateInternal(inflater, R.layout.activity_excellent_list, null, false, component);
    }

    public static ActivityExcellentListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityExcellentListBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated activity_excellent_list; the result is cast to
        // this type.
        return (ActivityExcellentListBinding)bind(component, view, R.layout.activity_excellent_list);
    }
}
