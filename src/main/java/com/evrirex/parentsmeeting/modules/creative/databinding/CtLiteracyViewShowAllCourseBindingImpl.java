/*
 * Concrete binding for the literacy full-chapter-list layout, which has no views looked up by id
 * and no variables. Construction maps just the root, tags it and marks the binding dirty; a rebind
 * only clears mDirtyFlags, which hasPendingBindings reads.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.evrirex.parentsmeeting.modules.creative.R;

public class CtLiteracyViewShowAllCourseBindingImpl extends CtLiteracyViewShowAllCourseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag; the views the code uses are found by id.
        sIncludes = null;
        // Left empty, so mapBindings fills only slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
    }
    /**
     * All bits set, so the binding reads as pending until the constructor's invalidateAll sets
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public CtLiteracyViewShowAllCourseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private CtLiteracyViewShowAllCourseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields and no view arguments, matching the base constructor's signature.
        super(bindingComponent, root, 0
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist; any id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
