/*
 * Resolves the views of view_filter_course once and keeps a single dirty bit, since the layout
 * binds no variables. The public constructor walks the inflated tree. The private one casts the
 * found views into their fields, tags the root and marks everything dirty. executeBindings then
 * only clears that bit. Every read and write of the flag happens while holding the binding's own
 * monitor.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.widget.MaxHeightRecyclerView;

/**
 * Binding without variables. It only resolves views and keeps a single dirty flag.
 */
public class ViewFilterCourseBindingImpl extends ViewFilterCourseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps id rv_container to slot 1 of the array that mapBindings fills. Slot 0 is the root,
        // which is why the constructor asks for 2 slots.
        sViewsWithIds.put(R.id.rv_container, 1);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ViewFilterCourseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and returns an array of 2 views, indexed as the static block sets
        // up.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewFilterCourseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields, so onFieldChange has nothing to watch.
        super(bindingComponent, root, 0
            , (MaxHeightRecyclerView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag on the root LinearLayout once it has been resolved into its field.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup from that view finds this same
        // instance.
        setRootTag(root);
        // Sets the dirty bit and schedules the first pass, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs the flag, since one bit is all there is. During
                // construction this replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings clears the flag. There
            // are no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and ignores the value, because the layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, so no change ever triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
