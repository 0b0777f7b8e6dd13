/*
 * Binds the activity_study_center_plan_detail_v2 layout. mapBindings fills a 25-slot array using
 * the id table, with slot 0 being the root FrameLayout. The private constructor casts each slot
 * and passes it to the abstract binding's field-setting constructor. The class declares no
 * variables and no observed fields, so its binding state is just a dirty-flag word. The
 * constructor and invalidateAll set it, hasPendingBindings tests it and executeBindings clears it,
 * each under the object's lock.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ActivityStudyCenterPlanDetailV2BindingImpl extends ActivityStudyCenterPlanDetailV2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run 1 to 24 and must stay below the 25 given to mapBindings, since slot 0 is the
        // root. A new view id needs slot 25 and a larger array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_plan_detail_root, 1);
        sViewsWithIds.put(R.id.rl_black, 2);
        sViewsWithIds.put(R.id.tv_task, 3);
        sViewsWithIds.put(R.id.rl_loading, 4);
        sViewsWithIds.put(R.id.pull_refresh, 5);
        sViewsWithIds.put(R.id.ll_content, 6);
        sViewsWithIds.put(R.id.ll_plandetail_courseinfo, 7);
        sViewsWithIds.put(R.id.tv_plandetail_title, 8);
        sViewsWithIds.put(R.id.ll_plandetail_date, 9);
        sViewsWithIds.put(R.id.tv_plandetail_tip, 10);
        sViewsWithIds.put(R.id.tv_plandetail_teacher_name, 11);
        sViewsWithIds.put(R.id.rl_plan_detail_metadata_layout, 12);
        sViewsWithIds.put(R.id.tv_plan_detail_metadata_title, 13);
        sViewsWithIds.put(R.id.rl_plan_detail_metadata_content, 14);
        sViewsWithIds.put(R.id.iv_plan_detail_metadata_content_background, 15);
        sViewsWithIds.put(R.id.tv_plan_detail_metadata_content_total, 16);
        sViewsWithIds.put(R.id.iv_plan_detail_metadata_content_icon, 17);
        // The task view takes slot 18 and the exercise view slot 19. The exercise view is still
        // the first constructor argument, because arguments follow field-name order.
        sViewsWithIds.put(R.id.classroom_task_view, 18);
        sViewsWithIds.put(R.id.classroom_exercise_view, 19);
        sViewsWithIds.put(R.id.otherTaskView, 20);
        sViewsWithIds.put(R.id.encourageLayout, 21);
        sViewsWithIds.put(R.id.encourageConLayout, 22);
        sViewsWithIds.put(R.id.imgClose, 23);
        sViewsWithIds.put(R.id.imgEncourage, 24);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityStudyCenterPlanDetailV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // For example, after mapBindings, bindings[2] holds the view with R.id.rl_black, which the
        // private constructor casts to ImageView and passes into the rlBlack position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityStudyCenterPlanDetailV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's real class in the layout, or Java throws
        // ClassCastException here. The 0 means there are no observed local fields.
        super(bindingComponent, root, 0
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomExerciseView) bindings[19]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomTaskView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout) bindings[21]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (com.evrirex.parentsmeeting.widget.CornerImageView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.OtherTaskView) bindings[20]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // The root FrameLayout sits in slot 0 because it has no entry in the id table.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so bind(view) can return it later.
        setRootTag(root);
        // mDirtyFlags was set to all ones when super returned. This call narrows it to 0x1 and
        // asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so this write cannot interleave with the read-and-clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the next executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is accepted and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so this always returns false and no change triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing happen under one lock so a concurrent invalidateAll cannot be lost
        // between them. No view is updated, since nothing is bound.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
