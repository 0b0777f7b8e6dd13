/*
 * Fills ActivityCartClassscheduleBinding from an inflated root. sViewsWithIds maps twelve view ids
 * to slots 1 to 12 of a 13-slot array, mapBindings fills that array from the view tree, and the
 * private constructor casts each slot into the matching superclass field. There are no layout
 * variables and no observed fields, so a binding cycle only sets and clears a single dirty bit.
 */
package com.evrirex.parentsmeeting.modules.xesmall.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.xesmall.R;

public class ActivityCartClassscheduleBindingImpl extends ActivityCartClassscheduleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These slot numbers must match the bindings[] indices read in the private constructor.
        // Slot 0 is the root LinearLayout, kept as mboundView0.
        sViewsWithIds.put(R.id.icde_app_title_main, 1);
        sViewsWithIds.put(R.id.tvConflictNotice, 2);
        sViewsWithIds.put(R.id.fl_schedule_root_loading_main, 3);
        sViewsWithIds.put(R.id.nsv_schedule_sv, 4);
        sViewsWithIds.put(R.id.tv_schedule_month, 5);
        sViewsWithIds.put(R.id.iv_schedule_calendar_left, 6);
        sViewsWithIds.put(R.id.iv_schedule_calendar_right, 7);
        sViewsWithIds.put(R.id.rlMonthParent, 8);
        sViewsWithIds.put(R.id.rcy_course_list, 9);
        sViewsWithIds.put(R.id.fl_no_course_tip, 10);
        sViewsWithIds.put(R.id.tvCourseNotice, 11);
        sViewsWithIds.put(R.id.mDataLoadView, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityCartClassscheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array length: the root plus the twelve mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityCartClassscheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, since no observable fields are tracked. The casts follow
        // the superclass parameter order, not slot order; for example, flNoCourseTip comes from
        // slot 10 and is passed first.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.evrirex.ui.dataload.DataLoadView) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag, and setRootTag then links the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so one binding pass runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag.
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
        // No variables are declared, so every id returns true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock. Nothing else follows, so a pass only resets
        // the flags.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
