/*
 * Concrete binding for activity_course_message. A static table gives each view id a slot,
 * mapBindings fills an 11-entry array from the root view, and the constructor passes those slots
 * to the parent's fields. The layout has no variables or expressions, so the dirty-flag methods
 * only track whether a rebind was requested, and executeBindings just clears the flags.
 */
package com.evrirex.contentcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrirex.contentcommon.R;

public class ActivityCourseMessageBindingImpl extends ActivityCourseMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root and slots 1 to 10 are the views with ids, which is why mapBindings is
        // asked for 11 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_title, 1);
        sViewsWithIds.put(R.id.rl_back, 2);
        sViewsWithIds.put(R.id.tv_title_content, 3);
        sViewsWithIds.put(R.id.rl_loading, 4);
        sViewsWithIds.put(R.id.ll_tab, 5);
        sViewsWithIds.put(R.id.tbl_title, 6);
        sViewsWithIds.put(R.id.tv_count, 7);
        sViewsWithIds.put(R.id.vp_container, 8);
        sViewsWithIds.put(R.id.rl_write_comment, 9);
        sViewsWithIds.put(R.id.tv_write_comment, 10);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityCourseMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityCourseMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot given in sViewsWithIds, for example ll_tab was put at 5 so
        // llTab comes from bindings[5]; a mismatch fails with ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[9]
            , (RelativeLayout) bindings[1]
            , (TabLayout) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (EditText) bindings[10]
            , (ViewPager) bindings[8]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Tag naming the layout on the root view; setRootTag then links the root view to this
        // binding.
        this.mboundView0.setTag("layout/activity_course_message_0");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough since there is nothing else to mark dirty; requestRebind
                // schedules executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, yet any id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings
     * clears it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
