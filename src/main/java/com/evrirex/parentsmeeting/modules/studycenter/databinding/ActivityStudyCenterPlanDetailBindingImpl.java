/*
 * Wires the views of the study-center plan detail layout into a binding object. A static table
 * maps 24 view ids to slots 1 to 24 of an array, and the root FrameLayout takes slot 0. The
 * constructor casts each slot to its view type and hands it to the superclass fields. No variables
 * or observed fields exist, so the only state is a dirty-flag word that invalidateAll sets,
 * hasPendingBindings reads and executeBindings clears, each under the object's lock.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ActivityStudyCenterPlanDetailBindingImpl extends ActivityStudyCenterPlanDetailBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // mapBindings reads this id-to-slot table, so every slot must stay below the array size 25
        // passed in the public constructor. Slot 0 is kept for the root, so a new view needs slot
        // 25 and a larger size.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_plan_detail_root, 1);
        sViewsWithIds.put(R.id.rl_back, 2);
        sViewsWithIds.put(R.id.tv_task, 3);
        sViewsWithIds.put(R.id.rl_loading, 4);
        sViewsWithIds.put(R.id.pull_refresh, 5);
        sViewsWithIds.put(R.id.ll_content, 6);
        sViewsWithIds.put(R.id.ll_plandetail_courseinfo, 7);
        sViewsWithIds.put(R.id.tv_plandetail_title, 8);
        sViewsWithIds.put(R.id.ll_plandetail_date, 9);
        sViewsWithIds.put(R.id.tv_plandetail_tip, 10);
        sViewsWithIds.put(R.id.tv_plandetail_teacher_name, 11);
        sViewsWithIds.put(R.id.rl_plandetial_metadata_layout, 12);
        sViewsWithIds.put(R.id.tv_plandetial_metadata_title, 13);
        sViewsWithIds.put(R.id.rl_plandetial_metadata_content, 14);
        sViewsWithIds.put(R.id.iv_plandetial_metadata_content_background, 15);
        sViewsWithIds.put(R.id.tv_plandetial_metadata_content_total, 16);
        sViewsWithIds.put(R.id.iv_plandetial_metadata_content_icon, 17);
        sViewsWithIds.put(R.id.rl_plandetial_live_task_layout, 18);
        sViewsWithIds.put(R.id.tv_plandetial_live_task_title, 19);
        sViewsWithIds.put(R.id.ll_plandetial_live_task, 20);
        sViewsWithIds.put(R.id.rl_plandetial_course_exercise, 21);
        sViewsWithIds.put(R.id.rl_plandetial_course_exercise_title, 22);
        sViewsWithIds.put(R.id.rv_plandetial_course_exercise_content, 23);
        sViewsWithIds.put(R.id.ll_plandetial_course_others, 24);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityStudyCenterPlanDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 25-element array. For example, the view
        // with R.id.rl_back lands at index 2, and the private constructor then casts it to
        // RelativeLayout and passes it as the tenth view argument.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityStudyCenterPlanDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, so two
        // same-typed slots swapped here still compile but bind the wrong views. The 0 is the count
        // of observed local fields, which matches the empty onFieldChange switch.
        super(bindingComponent, root, 0
            , (com.evrirex.parentsmeeting.widget.CornerImageView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[20]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 holds the root FrameLayout, which has no entry in the id table.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so later bind calls on that view can find it.
        setRootTag(root);
        // Java runs the mDirtyFlags initializer once super returns, so this call replaces the
        // all-ones start value with the single bit 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read-and-clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is reported as set and the value is ignored.
        boolean variableSet = true;
        switch (variableId) {
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so every change reports false and no rebind
        // follows.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under one lock means a flag set during this call is either consumed
        // here or left for the next pass. Afterwards hasPendingBindings returns false until the
        // flags are set again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
