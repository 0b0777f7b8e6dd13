/*
 * Holds the twenty id-carrying views of activity_study_center_plan_list_v2 and the static entry
 * points that produce a binding for that layout. The protected constructor receives each view
 * already cast by the concrete class and assigns it to a final field, so the references stay fixed
 * for the binding's life. The inflate and bind overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those pass the layout id to
 * ViewDataBinding, and the library builds the concrete binding.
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
 * Views of the study plan list: title bar, course info header with teachers and materials, the plan list, the encourage and study plan entries and the general page.
 */
public abstract class ActivityStudyCenterPlanListV2Binding extends ViewDataBinding {
    /**
     * Comes from id encourage_con_layout, which ActivityStudyCenterPlanListV2BindingImpl puts in
     * slot 15 and passes first because the parameters are sorted by field name.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout encourageConLayout;
    @NonNull
    public final android.widget.FrameLayout encourageLayout;
    @NonNull
    public final android.widget.ImageView imgClose;
    @NonNull
    public final android.widget.ImageView imgEncourage;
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
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rlParent;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvPlan;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout studyPlanConLayout;
    @NonNull
    public final android.widget.FrameLayout studyPlanLayout;
    @NonNull
    public final android.widget.TextView tvPlanCourseTime;
    @NonNull
    public final android.widget.TextView tvPlanCourseTitle;
    @NonNull
    public final android.view.View viewDividerPlanList;
    /**
     * The module's own page view type; the binding only stores the reference and sets nothing on
     * it.
     */
    @NonNull
    public final com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView viewStudyCenterGeneral;

    /**
     * Parameters are sorted by field name, and ActivityStudyCenterPlanListV2BindingImpl matches
     * that order when it casts its slots; for example, encourageConLayout comes from slot 15 and
     * viewStudyCenterGeneral from slot 20. _localFieldCount is 0 there because nothing is
     * observed.
     */
    protected ActivityStudyCenterPlanListV2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout encourageConLayout
        , android.widget.FrameLayout encourageLayout
        , android.widget.ImageView imgClose
        , android.widget.ImageView imgEncourage
        , android.widget.LinearLayout llParent
        , android.widget.LinearLayout llPlanCourseTeacherinfo
        , android.widget.LinearLayout llPlanCourseinfo
        , android.widget.LinearLayout llTaskParent
        , com.evrirex.ui.smartrefresh.SmartRefreshLayout pullRefresh
        , com.google.android.material.appbar.AppBarLayout rbl
        , android.widget.RelativeLayout rlBack
        , android.widget.RelativeLayout rlGroup
        , androidx.coordinatorlayout.widget.CoordinatorLayout rlParent
        , androidx.recyclerview.widget.RecyclerView rvPlan
        , androidx.constraintlayout.widget.ConstraintLayout studyPlanConLayout
        , android.widget.FrameLayout studyPlanLayout
        , android.widget.TextView tvPlanCourseTime
        , android.widget.TextView tvPlanCourseTitle
        , android.view.View viewDividerPlanList
        , com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView viewStudyCenterGeneral
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.encourageConLayout = encourageConLayout;
        this.encourageLayout = encourageLayout;
        this.imgClose = imgClose;
        this.imgEncourage = imgEncourage;
        this.llParent = llParent;
        this.llPlanCourseTeacherinfo = llPlanCourseTeacherinfo;
        this.llPlanCourseinfo = llPlanCourseinfo;
        this.llTaskParent = llTaskParent;
        this.pullRefresh = pullRefresh;
        this.rbl = rbl;
        this.rlBack = rlBack;
        this.rlGroup = rlGroup;
        this.rlParent = rlParent;
        this.rvPlan = rvPlan;
        this.studyPlanConLayout = studyPlanConLayout;
        this.studyPlanLayout = studyPlanLayout;
        this.tvPlanCourseTime = tvPlanCourseTime;
        this.tvPlanCourseTitle = tvPlanCourseTitle;
        this.viewDividerPlanList = viewDividerPlanList;
        this.viewStudyCenterGeneral = viewStudyCenterGeneral;
    }

    @NonNull
    public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload with the default component. attachToRoot decides
        // whether the view is added to root or root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id goes to inflateInternal, which inflates the layout and returns the binding
        // built for activity_study_center_plan_list_v2.
        return ViewDataBinding.<ActivityStudyCenterPlanListV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_list_v2, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand that inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false leaves the view detached, so the caller adds it to a
        // container.
        return ViewDataBinding.<ActivityStudyCenterPlanListV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_list_v2, null, false, component);
    }

    public static ActivityStudyCenterPlanListV2Binding bind(@NonNull View view) {
        // For a view that is already the inflated root of this layout, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityStudyCenterPlanListV2Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes that the binding ViewDataBinding returns for this layout id is of this
        // type.
        return (ActivityStudyCenterPlanListV2Binding)bind(component, view, R.layout.activity_study_center_plan_list_v2);
    }
}
