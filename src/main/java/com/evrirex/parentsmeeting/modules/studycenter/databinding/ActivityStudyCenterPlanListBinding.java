/*
 * Declares typed handles to 18 views of the activity_study_center_plan_list layout, plus static
 * factories that inflate that layout or wrap an already inflated one. The views include a
 * CoordinatorLayout with an AppBarLayout, horizontal scroll rows, a SmartRefreshLayout and a
 * RecyclerView. The protected constructor copies its arguments into the public final fields in one
 * fixed order, which a subclass must follow when it passes the views it maps. Factory overloads
 * without a component use DataBindingUtil.getDefaultComponent() and forward to the deprecated ones
 * that take it.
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

public abstract class ActivityStudyCenterPlanListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.HorizontalScrollView hsvLlParent;
    @NonNull
    public final android.widget.HorizontalScrollView hsvPlanCourseTeacherinfo;
    /**
     * Typed as plain View, so without a cast only View methods such as visibility are available.
     */
    @NonNull
    public final android.view.View llEmpty;
    @NonNull
    public final android.widget.LinearLayout llParent;
    @NonNull
    public final android.widget.LinearLayout llPlanCourseTeacherinfo;
    @NonNull
    public final android.widget.LinearLayout llPlanCourseinfo;
    @NonNull
    public final android.widget.LinearLayout llTaskParent;
    @NonNull
    public final com.evrirex.ui.smartrefresh.SmartRefreshLayout pullRefresh;
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout rbl;
    @NonNull
    public final android.widget.RelativeLayout rlBack;
    @NonNull
    public final android.widget.RelativeLayout rlGroup;
    @NonNull
    public final android.widget.RelativeLayout rlLoading;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rlParent;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvPlan;
    @NonNull
    public final android.widget.TextView tvPlanCourseTime;
    @NonNull
    public final android.widget.TextView tvPlanCourseTitle;
    @NonNull
    public final android.widget.TextView tvTask;
    @NonNull
    public final android.view.View viewDividerPlanList;
    /**
     * Parameters come in field-name order. Same-typed views, such as the two
     * HorizontalScrollViews, four LinearLayouts, three RelativeLayouts or three TextViews, compile
     * when swapped but then bind the wrong views.
     */
    protected ActivityStudyCenterPlanListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.HorizontalScrollView hsvLlParent
        , android.widget.HorizontalScrollView hsvPlanCourseTeacherinfo
        , android.view.View llEmpty
        , android.widget.LinearLayout llParent
        , android.widget.LinearLayout llPlanCourseTeacherinfo
        , android.widget.LinearLayout llPlanCourseinfo
        , android.widget.LinearLayout llTaskParent
        , com.evrirex.ui.smartrefresh.SmartRefreshLayout pullRefresh
        , com.google.android.material.appbar.AppBarLayout rbl
        , android.widget.RelativeLayout rlBack
        , android.widget.RelativeLayout rlGroup
        , android.widget.RelativeLayout rlLoading
        , androidx.coordinatorlayout.widget.CoordinatorLayout rlParent
        , androidx.recyclerview.widget.RecyclerView rvPlan
        , android.widget.TextView tvPlanCourseTime
        , android.widget.TextView tvPlanCourseTitle
        , android.widget.TextView tvTask
        , android.view.View viewDividerPlanList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Values are stored without null checks, so the @NonNull on each field depends on the
        // caller.
        this.hsvLlParent = hsvLlParent;
        this.hsvPlanCourseTeacherinfo = hsvPlanCourseTeacherinfo;
        this.llEmpty = llEmpty;
        this.llParent = llParent;
        this.llPlanCourseTeacherinfo = llPlanCourseTeacherinfo;
        this.llPlanCourseinfo = llPlanCourseinfo;
        this.llTaskParent = llTaskParent;
        this.pullRefresh = pullRefresh;
        this.rbl = rbl;
        this.rlBack = rlBack;
        this.rlGroup = rlGroup;
        this.rlLoading = rlLoading;
        this.rlParent = rlParent;
        this.rvPlan = rvPlan;
        this.tvPlanCourseTime = tvPlanCourseTime;
        this.tvPlanCourseTitle = tvPlanCourseTitle;
        this.tvTask = tvTask;
        this.viewDividerPlanList = viewDividerPlanList;
    }
    @NonNull
    public static ActivityStudyCenterPlanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates against root so layout params resolve. A true attachToRoot also adds the new
        // tree to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStudyCenterPlanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.activity_study_center_plan_list and returns the binding the library
        // creates, typed by the explicit type argument, with the component handed through.
        return ViewDataBinding.<ActivityStudyCenterPlanListBinding>inflateInternal(inflater, R.layout.activity_study_center_plan_list, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityStudyCenterPlanListBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component and no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStudyCenterPlanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null root and false attach return a detached tree, which the caller must place in a
        // container.
        return ViewDataBinding.<ActivityStudyCenterPlanListBinding>inflateInternal(inflater, R.layout.activity_study_center_plan_list, null, false, component);
    }
    public static ActivityStudyCenterPlanListBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityStudyCenterPlanListBinding bind(@NonNull View view, @Nullable Object component) {
        // The library finds or creates the binding for the view against
        // R.layout.activity_study_center_plan_list. The cast assumes the view came from that
        // layout.
        return (ActivityStudyCenterPlanListBinding)bind(component, view, R.layout.activity_study_center_plan_list);
    }
}
