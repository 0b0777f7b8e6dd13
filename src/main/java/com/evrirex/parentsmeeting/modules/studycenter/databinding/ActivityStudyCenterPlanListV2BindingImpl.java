/*
 * Converts the inflated activity_study_center_plan_list_v2 tree into the fields of
 * ActivityStudyCenterPlanListV2Binding; no variables or expressions exist. mapBindings fills a
 * 21-slot array. The private constructor casts slots 1 to 20 into the base constructor, keeps slot
 * 0 (the root FrameLayout) in mboundView0, then tags the root and invalidates. mDirtyFlags is
 * shared under the instance lock: invalidateAll sets it, hasPendingBindings reads it, and
 * executeBindings clears it.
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
 * Binding without variables for activity_study_center_plan_list_v2: it only resolves the views.
 */
public class ActivityStudyCenterPlanListV2BindingImpl extends ActivityStudyCenterPlanListV2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets one slot from 1 to 20, with slot 0 being the root; for example,
        // view_study_center_general takes slot 20 and is the last argument below.
        sViewsWithIds.put(R.id.rl_back, 1);
        sViewsWithIds.put(R.id.rl_group, 2);
        sViewsWithIds.put(R.id.rl_parent, 3);
        sViewsWithIds.put(R.id.rbl, 4);
        sViewsWithIds.put(R.id.ll_plan_courseinfo, 5);
        sViewsWithIds.put(R.id.tv_plan_course_title, 6);
        sViewsWithIds.put(R.id.tv_plan_course_time, 7);
        sViewsWithIds.put(R.id.ll_plan_course_teacherinfo, 8);
        sViewsWithIds.put(R.id.ll_task_parent, 9);
        sViewsWithIds.put(R.id.ll_parent, 10);
        sViewsWithIds.put(R.id.view_divider_plan_list, 11);
        sViewsWithIds.put(R.id.pull_refresh, 12);
        sViewsWithIds.put(R.id.rv_plan, 13);
        sViewsWithIds.put(R.id.encourage_layout, 14);
        sViewsWithIds.put(R.id.encourage_con_layout, 15);
        sViewsWithIds.put(R.id.img_encourage, 16);
        sViewsWithIds.put(R.id.img_close, 17);
        sViewsWithIds.put(R.id.study_plan_layout, 18);
        sViewsWithIds.put(R.id.study_plan_con_layout, 19);
        sViewsWithIds.put(R.id.view_study_center_general, 20);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityStudyCenterPlanListV2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 covers slot 0 and the twenty id slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityStudyCenterPlanListV2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts run in the base constructor's parameter order, sorted by field name, so slot 15
        // (encourage_con_layout) comes first and slot 20 last. A view whose type no longer matches
        // its cast throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[12]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[11]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView) bindings[20]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag left on the root by inflation before setRootTag links the view to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing is bound; it also overwrites the all-ones
                // start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checked under the same lock that invalidateAll and executeBindings use, so their
            // writes are visible here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids exist; the value is dropped and true is returned for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flag is reset; no view changes.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
