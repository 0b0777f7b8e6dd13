/*
 * Declares typed view handles for the activity_study_center_plan_detail_v2 layout and the static
 * entry points that create or attach a binding for it. The protected constructor sets each public
 * final field once, from the argument in the same position. A subclass that maps the layout must
 * therefore pass the views in exactly this parameter order. The inflate overloads build the view
 * tree from the layout resource, and the bind overloads wrap a view already inflated from it. The
 * overloads without a component argument substitute DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones.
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

public abstract class ActivityStudyCenterPlanDetailV2Binding extends ViewDataBinding {
    @NonNull
    public final com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomExerciseView classroomExerciseView;
    @NonNull
    public final com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomTaskView classroomTaskView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout encourageConLayout;
    @NonNull
    public final com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout encourageLayout;
    @NonNull
    public final android.widget.ImageView imgClose;
    @NonNull
    public final android.widget.ImageView imgEncourage;
    @NonNull
    public final com.evrirex.parentsmeeting.widget.CornerImageView ivPlanDetailMetadataContentBackground;
    @NonNull
    public final android.widget.ImageView ivPlanDetailMetadataContentIcon;
    @NonNull
    public final android.widget.LinearLayout llContent;
    @NonNull
    public final android.widget.LinearLayout llPlanDetailRoot;
    @NonNull
    public final android.widget.LinearLayout llPlandetailCourseinfo;
    @NonNull
    public final android.widget.LinearLayout llPlandetailDate;
    @NonNull
    public final com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.OtherTaskView otherTaskView;
    @NonNull
    public final com.evrirex.ui.smartrefresh.SmartRefreshLayout pullRefresh;
    /**
     * Declared as an ImageView although other fields with the rl prefix are RelativeLayouts, so
     * code using it gets ImageView methods.
     */
    @NonNull
    public final android.widget.ImageView rlBlack;
    @NonNull
    public final android.widget.RelativeLayout rlLoading;
    @NonNull
    public final android.widget.RelativeLayout rlPlanDetailMetadataContent;
    @NonNull
    public final android.widget.RelativeLayout rlPlanDetailMetadataLayout;
    @NonNull
    public final android.widget.TextView tvPlanDetailMetadataContentTotal;
    @NonNull
    public final android.widget.TextView tvPlanDetailMetadataTitle;
    @NonNull
    public final android.widget.TextView tvPlandetailTeacherName;
    @NonNull
    public final android.widget.TextView tvPlandetailTip;
    @NonNull
    public final android.widget.TextView tvPlandetailTitle;
    @NonNull
    public final android.widget.TextView tvTask;
    /**
     * The int is the count of observable local fields passed to ViewDataBinding. The 24 views
     * follow in case-sensitive field-name order, for example classroomExerciseView before
     * classroomTaskView and tvPlanDetailMetadataTitle before tvPlandetailTeacherName.
     */
    protected ActivityStudyCenterPlanDetailV2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomExerciseView classroomExerciseView
        , com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomTaskView classroomTaskView
        , androidx.constraintlayout.widget.ConstraintLayout encourageConLayout
        , com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout encourageLayout
        , android.widget.ImageView imgClose
        , android.widget.ImageView imgEncourage
        , com.evrirex.parentsmeeting.widget.CornerImageView ivPlanDetailMetadataContentBackground
        , android.widget.ImageView ivPlanDetailMetadataContentIcon
        , android.widget.LinearLayout llContent
        , android.widget.LinearLayout llPlanDetailRoot
        , android.widget.LinearLayout llPlandetailCourseinfo
        , android.widget.LinearLayout llPlandetailDate
        , com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.OtherTaskView otherTaskView
        , com.evrirex.ui.smartrefresh.SmartRefreshLayout pullRefresh
        , android.widget.ImageView rlBlack
        , android.widget.RelativeLayout rlLoading
        , android.widget.RelativeLayout rlPlanDetailMetadataContent
        , android.widget.RelativeLayout rlPlanDetailMetadataLayout
        , android.widget.TextView tvPlanDetailMetadataContentTotal
        , android.widget.TextView tvPlanDetailMetadataTitle
        , android.widget.TextView tvPlandetailTeacherName
        , android.widget.TextView tvPlandetailTip
        , android.widget.TextView tvPlandetailTitle
        , android.widget.TextView tvTask
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument is stored as given with no null check, so the @NonNull promise on these
        // fields rests on the caller passing real views in the right positions.
        this.classroomExerciseView = classroomExerciseView;
        this.classroomTaskView = classroomTaskView;
        this.encourageConLayout = encourageConLayout;
        this.encourageLayout = encourageLayout;
        this.imgClose = imgClose;
        this.imgEncourage = imgEncourage;
        this.ivPlanDetailMetadataContentBackground = ivPlanDetailMetadataContentBackground;
        this.ivPlanDetailMetadataContentIcon = ivPlanDetailMetadataContentIcon;
        this.llContent = llContent;
        this.llPlanDetailRoot = llPlanDetailRoot;
        this.llPlandetailCourseinfo = llPlandetailCourseinfo;
        this.llPlandetailDate = llPlandetailDate;
        this.otherTaskView = otherTaskView;
        this.pullRefresh = pullRefresh;
        this.rlBlack = rlBlack;
        this.rlLoading = rlLoading;
        this.rlPlanDetailMetadataContent = rlPlanDetailMetadataContent;
        this.rlPlanDetailMetadataLayout = rlPlanDetailMetadataLayout;
        this.tvPlanDetailMetadataContentTotal = tvPlanDetailMetadataContentTotal;
        this.tvPlanDetailMetadataTitle = tvPlanDetailMetadataTitle;
        this.tvPlandetailTeacherName = tvPlandetailTeacherName;
        this.tvPlandetailTip = tvPlandetailTip;
        this.tvPlandetailTitle = tvPlandetailTitle;
        this.tvTask = tvTask;
    }
    @NonNull
    public static ActivityStudyCenterPlanDetailV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates against root so the layout's root params can be resolved. When attachToRoot is
        // true, the new tree is also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStudyCenterPlanDetailV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.activity_study_center_plan_detail_v2 and returns the binding the
        // library creates for it, typed by the explicit type argument; the component is handed
        // through to that binding.
        return ViewDataBinding.<ActivityStudyCenterPlanDetailV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_detail_v2, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityStudyCenterPlanDetailV2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the new tree is returned detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityStudyCenterPlanDetailV2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The caller must add the binding's root view to a container itself, because null root and
        // false attach leave it detached.
        return ViewDataBinding.<ActivityStudyCenterPlanDetailV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_detail_v2, null, false, component);
    }
    public static ActivityStudyCenterPlanDetailV2Binding bind(@NonNull View view) {
        // For a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityStudyCenterPlanDetailV2Binding bind(@NonNull View view, @Nullable Object component) {
        // The library finds or creates the binding for the view against this layout id. The cast
        // assumes the view came from activity_study_center_plan_detail_v2.
        return (ActivityStudyCenterPlanDetailV2Binding)bind(component, view, R.layout.activity_study_center_plan_detail_v2);
    }
}
