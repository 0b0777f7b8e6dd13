/*
 * Builds the task-row binding from an inflated tree. mapBindings fills 17 slots, where slots 1 to
 * 16 are the id-mapped views cast into the base constructor and slot 0, the root FrameLayout, is
 * kept in a private field that callers cannot reach. With nothing bound from data, the dirty flag
 * only records that the pass scheduled by invalidateAll has not yet run.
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
 * Binding without variables for item_study_center_task_live_video: it only resolves the views.
 */
public class ItemStudyCenterTaskLiveVideoBindingImpl extends ItemStudyCenterTaskLiveVideoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags to map.
        sIncludes = null;
        // Each id gets a fixed slot from 1 to 16 that the constructor's casts rely on; a change
        // here must be matched there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_task_item, 1);
        sViewsWithIds.put(R.id.tv_date_layout, 2);
        sViewsWithIds.put(R.id.tv_date_day, 3);
        sViewsWithIds.put(R.id.tv_date_week, 4);
        sViewsWithIds.put(R.id.v_data_line, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.tv_content, 7);
        sViewsWithIds.put(R.id.tv_tip, 8);
        sViewsWithIds.put(R.id.tv_time, 9);
        sViewsWithIds.put(R.id.ll_quick_parent, 10);
        sViewsWithIds.put(R.id.tv_quick, 11);
        sViewsWithIds.put(R.id.ll_task, 12);
        sViewsWithIds.put(R.id.study_task, 13);
        sViewsWithIds.put(R.id.tv_hidden, 14);
        sViewsWithIds.put(R.id.v_cover_white, 15);
        sViewsWithIds.put(R.id.v_cover_transparency, 16);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemStudyCenterTaskLiveVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots are the root at index 0 plus 16 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ItemStudyCenterTaskLiveVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in base-field order: slot 10 first for llQuickParent, slot 5 last for
        // vDataLine.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[5]
            );
        // The root is a FrameLayout, so the row's children stack on each other and the cover views
        // can lie over the content.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Removes the binding tag from the root once it is held in a field.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so the first pass sees every field set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with one pending bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; afterwards hasPendingBindings reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
