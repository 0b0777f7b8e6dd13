/*
 * Holds the eight id-carrying views of activity_unfinished_task_layout, among them the refresh
 * layout, the task RecyclerView, the empty and loading areas and the filter container. It also
 * provides the static entry points that yield a binding for that layout. Overloads without a
 * component forward DataBindingUtil.getDefaultComponent() to their deprecated twins, which pass
 * the layout id to ViewDataBinding. The library builds the concrete binding, whose constructor
 * fills these final fields once.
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
 * Views of the unfinished tasks page: title bar, the course and task filters, the task list, its empty view and the loading area.
 */
public abstract class ActivityUnfinishedTaskLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout llEmpty;
    @NonNull
    public final android.widget.LinearLayout llFilterContainer;
    @NonNull
    public final com.evrirex.ui.smartrefresh.SmartRefreshLayout pullRefresh;
    @NonNull
    public final android.widget.RelativeLayout rlBack;
    @NonNull
    public final android.widget.RelativeLayout rlGroup;
    @NonNull
    public final android.widget.RelativeLayout rlLoading;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvTaskList;
    @NonNull
    public final android.widget.TextView tvTaskTitle;

    /**
     * Parameters are sorted by field name, and a concrete binding must pass its views in that
     * order, already cast; _localFieldCount is the number of observed fields.
     */
    protected ActivityUnfinishedTaskLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout llEmpty
        , android.widget.LinearLayout llFilterContainer
        , com.evrirex.ui.smartrefresh.SmartRefreshLayout pullRefresh
        , android.widget.RelativeLayout rlBack
        , android.widget.RelativeLayout rlGroup
        , android.widget.RelativeLayout rlLoading
        , androidx.recyclerview.widget.RecyclerView rvTaskList
        , android.widget.TextView tvTaskTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llEmpty = llEmpty;
        this.llFilterContainer = llFilterContainer;
        this.pullRefresh = pullRefresh;
        this.rlBack = rlBack;
        this.rlGroup = rlGroup;
        this.rlLoading = rlLoading;
        this.rvTaskList = rvTaskList;
        this.tvTaskTitle = tvTaskTitle;
    }

    @NonNull
    public static ActivityUnfinishedTaskLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the view to root; false only takes layout parameters from it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUnfinishedTaskLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path ends here or in the two-argument twin, and both are keyed on
        // R.layout.activity_unfinished_task_layout.
        return ViewDataBinding.<ActivityUnfinishedTaskLayoutBinding>inflateInternal(inflater, R.layout.activity_unfinished_task_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityUnfinishedTaskLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUnfinishedTaskLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller places the returned root view itself.
        return ViewDataBinding.<ActivityUnfinishedTaskLayoutBinding>inflateInternal(inflater, R.layout.activity_unfinished_task_layout, null, false, component);
    }

    public static ActivityUnfinishedTaskLayoutBinding bind(@NonNull View view) {
        // Takes the root of an already inflated activity_unfinished_task_layout rather than
        // inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUnfinishedTaskLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the view must come from this layout.
        return (ActivityUnfinishedTaskLayoutBinding)bind(component, view, R.layout.activity_unfinished_task_layout);
    }
}
