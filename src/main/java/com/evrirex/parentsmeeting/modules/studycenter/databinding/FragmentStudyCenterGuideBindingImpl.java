/*
 * Concrete binding for the guide layout. A static table maps eight view ids to slots 1–8 of a
 * nine-slot array that mapBindings fills from the inflated tree, with the root in slot 0. The
 * private constructor passes those slots to the parent's fields. The layout has no bound
 * expressions, so the single dirty bit only schedules a rebind whose executeBindings clears the
 * flags and writes to no view.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public class FragmentStudyCenterGuideBindingImpl extends FragmentStudyCenterGuideBinding {

    /**
     * Null, so mapBindings has no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each slot number here must match the bindings[] index the private constructor casts; a
        // mismatch would hand a field the wrong view or fail the cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guide_title, 1);
        sViewsWithIds.put(R.id.guide_task_course_layout, 2);
        sViewsWithIds.put(R.id.guide_task_course_content, 3);
        sViewsWithIds.put(R.id.guide_data, 4);
        sViewsWithIds.put(R.id.guide_step1, 5);
        sViewsWithIds.put(R.id.guide_step2, 6);
        sViewsWithIds.put(R.id.guide_step3, 7);
        sViewsWithIds.put(R.id.guide_iknow, 8);
    }

    /**
     * Starts with every bit set, until the constructor's invalidateAll overwrites it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentStudyCenterGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count: the root at index 0 plus the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentStudyCenterGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.Button) bindings[8]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[1]
        );
        // Clears the tag that identified the root during mapping; setRootTag then records this
        // binding on the root so it can be found from that view later.
        this.guideRoot.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because 0x1 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and reports every id as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing here is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock keeps an invalidateAll that arrives afterwards for
        // the next pass; no view is written after this.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
