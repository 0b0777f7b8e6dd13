/*
 * Maps the inflated activity_study_center_plan_list tree into the fields of
 * ActivityStudyCenterPlanListBinding, with no variables or expressions to evaluate. The public
 * constructor asks mapBindings for a 19-slot array. The private constructor casts 18 slots into
 * the base constructor, keeps slot 0 (the root RelativeLayout) in mboundView0, then tags the root
 * and calls invalidateAll. mDirtyFlags is shared by invalidateAll, hasPendingBindings and
 * executeBindings under the instance lock, and the rebind pass only resets it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * Binding without variables for activity_study_center_plan_list: it only resolves the views.
 */
public class ActivityStudyCenterPlanListBindingImpl extends ActivityStudyCenterPlanListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 18 and slot 0 is the root, so adding an id needs a new slot, a
        // larger array length and a new cast below.
        sViewsWithIds.put(R.id.rl_back, 1);
        sViewsWithIds.put(R.id.rl_group, 2);
        sViewsWithIds.put(R.id.rl_parent, 3);
        sViewsWithIds.put(R.id.rbl, 4);
        sViewsWithIds.put(R.id.ll_plan_courseinfo, 5);
        sViewsWithIds.put(R.id.tv_plan_course_title, 6);
        sViewsWithIds.put(R.id.tv_plan_course_time, 7);
        sViewsWithIds.put(R.id.hsv_plan_course_teacherinfo, 8);
        sViewsWithIds.put(R.id.ll_plan_course_teacherinfo, 9);
        sViewsWithIds.put(R.id.ll_task_parent, 10);
        sViewsWithIds.put(R.id.tv_task, 11);
        sViewsWithIds.put(R.id.hsv_ll_parent, 12);
        sViewsWithIds.put(R.id.ll_parent, 13);
        sViewsWithIds.put(R.id.view_divider_plan_list, 14);
        sViewsWithIds.put(R.id.pull_refresh, 15);
        sViewsWithIds.put(R.id.rv_plan, 16);
        sViewsWithIds.put(R.id.ll_empty, 17);
        sViewsWithIds.put(R.id.rl_loading, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityStudyCenterPlanListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the root slot plus the 18 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityStudyCenterPlanListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's parameter order, not slot order: it opens with slot
        // 12 (hsv_ll_parent) and then slot 8 (hsv_plan_course_teacherinfo). Slot 17 (ll_empty) is
        // passed as a plain View. A view whose type differs from its cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.HorizontalScrollView) bindings[12]
            , (android.widget.HorizontalScrollView) bindings[8]
            , (android.view.View) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[15]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[18]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[14]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's inflation tag so that setRootTag can link the view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit marks a pending pass; it also replaces the all-ones start value
                // of mDirtyFlags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings write with, so a
            // change made on another thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id and value are ignored and true is returned.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
