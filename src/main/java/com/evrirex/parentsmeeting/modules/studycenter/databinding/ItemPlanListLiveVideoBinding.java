/*
 * Holds typed references to the views of item_plan_list_live_video and offers static factories
 * that return them. Every inflate overload and bind ends in a ViewDataBinding helper given
 * R.layout.item_plan_list_live_video. That helper picks the concrete binding for the layout, which
 * fills these fields through the protected constructor. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The fields are final and set once, so a binding stays
 * tied to the one row view it was made for.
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
 * Views of one plan row: date with its time flag, the content card with title, tip, live state and quick entry, and the task row.
 */
public abstract class ItemPlanListLiveVideoBinding extends ViewDataBinding {
    /**
     * A plain View with no text or image, kept so the row can show or hide it.
     */
    @NonNull
    public final android.view.View itemHeaderDivider;
    /**
     * Lottie animation view inside the living icon container llScheduleLivingIcon.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView ivScheduleCourseLiving;
    /**
     * The row's root element, filled from slot 0 by the subclass.
     */
    @NonNull
    public final android.widget.LinearLayout llCourseItem;
    @NonNull
    public final android.widget.LinearLayout llDate;
    @NonNull
    public final android.widget.LinearLayout llQuickParent;
    @NonNull
    public final android.widget.LinearLayout llScheduleCourseState;
    @NonNull
    public final android.widget.LinearLayout llScheduleLivingIcon;
    @NonNull
    public final android.widget.LinearLayout llTask;
    /**
     * Declared as a LinearLayout despite its prefix, so layout params and casts must use
     * LinearLayout.
     */
    @NonNull
    public final android.widget.LinearLayout rlContentCard;
    /**
     * Custom view of this module holding the task content inside llTask.
     */
    @NonNull
    public final com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem studyTask;
    @NonNull
    public final android.widget.TextView tvChangeCourseTips;
    @NonNull
    public final android.widget.TextView tvQuick;
    @NonNull
    public final android.widget.TextView tvScheduleCourseState;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.view.View viewTimeFlag;

    /**
     * Parameters arrive in the order the subclass casts its mapped slots; adding or moving a view
     * means changing both signatures together. The row observes nothing, so _localFieldCount is 0.
     */
    protected ItemPlanListLiveVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View itemHeaderDivider
        , com.airbnb.lottie.LottieAnimationView ivScheduleCourseLiving
        , android.widget.LinearLayout llCourseItem
        , android.widget.LinearLayout llDate
        , android.widget.LinearLayout llQuickParent
        , android.widget.LinearLayout llScheduleCourseState
        , android.widget.LinearLayout llScheduleLivingIcon
        , android.widget.LinearLayout llTask
        , android.widget.LinearLayout rlContentCard
        , com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem studyTask
        , android.widget.TextView tvChangeCourseTips
        , android.widget.TextView tvQuick
        , android.widget.TextView tvScheduleCourseState
        , android.widget.TextView tvTime
        , android.widget.TextView tvTip
        , android.widget.TextView tvTitle
        , android.view.View viewTimeFlag
    ) {
        // The base class keeps the component and root and sizes its observer table from the local
        // field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.itemHeaderDivider = itemHeaderDivider;
        this.ivScheduleCourseLiving = ivScheduleCourseLiving;
        this.llCourseItem = llCourseItem;
        this.llDate = llDate;
        this.llQuickParent = llQuickParent;
        this.llScheduleCourseState = llScheduleCourseState;
        this.llScheduleLivingIcon = llScheduleLivingIcon;
        this.llTask = llTask;
        this.rlContentCard = rlContentCard;
        this.studyTask = studyTask;
        this.tvChangeCourseTips = tvChangeCourseTips;
        this.tvQuick = tvQuick;
        this.tvScheduleCourseState = tvScheduleCourseState;
        this.tvTime = tvTime;
        this.tvTip = tvTip;
        this.tvTitle = tvTitle;
        this.viewTimeFlag = viewTimeFlag;
    }

    @NonNull
    public static ItemPlanListLiveVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Goes through the deprecated overload with whatever default component has been set
        // globally, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPlanListLiveVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated row is added to root; otherwise root only
        // supplies the layout params of the row's top element.
        return ViewDataBinding.<ItemPlanListLiveVideoBinding>inflateInternal(inflater, R.layout.item_plan_list_live_video, root, attachToRoot, component);
    }

    @NonNull
    public static ItemPlanListLiveVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Same path as the three-argument form but with no parent at all.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPlanListLiveVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and no attach, the top element gets no layout params from a parent
        // until it is added to one.
        return ViewDataBinding.<ItemPlanListLiveVideoBinding>inflateInternal(inflater, R.layout.item_plan_list_live_video, null, false, component);
    }

    public static ItemPlanListLiveVideoBinding bind(@NonNull View view) {
        // Binds an existing view tree rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemPlanListLiveVideoBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind looks up the binding registered for this layout id; the cast assumes the
        // view was inflated from item_plan_list_live_video.
        return (ItemPlanListLiveVideoBinding)bind(component, view, R.layout.item_plan_list_live_video);
    }
}
