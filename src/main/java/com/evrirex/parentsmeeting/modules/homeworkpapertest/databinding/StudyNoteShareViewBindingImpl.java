/*
 * Concrete binding for the same layout. A static table maps each view ID to a slot index, and the
 * constructor resolves all slots in one pass and hands them to the parent class. The dirty-flag
 * methods meet the ViewDataBinding contract. Nothing here reacts to variables or fields:
 * setVariable returns true for any id, onFieldChange returns false, and executeBindings only reads
 * and clears the flags.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

public class StudyNoteShareViewBindingImpl extends StudyNoteShareViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_study_note_bg, 1);
        sViewsWithIds.put(R.id.iv_study_note_logo, 2);
        sViewsWithIds.put(R.id.guile_line, 3);
        sViewsWithIds.put(R.id.tv_share_note_name, 4);
        sViewsWithIds.put(R.id.tv_share_note_course_name, 5);
        sViewsWithIds.put(R.id.tv_share_note_desc, 6);
        sViewsWithIds.put(R.id.iv_study_note_page_footer, 7);
        sViewsWithIds.put(R.id.iv_study_note_one_image, 8);
        sViewsWithIds.put(R.id.rv_share_images, 9);
        sViewsWithIds.put(R.id.iv_note_share_avatar, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public StudyNoteShareViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private StudyNoteShareViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields. Each cast takes the slot assigned in the table; for example,
        // guile_line was put at 3, so bindings[3] feeds the first view parameter. Swapping indices
        // here would hand over the wrong view or throw ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.evrirex.ui.widget.CircleImageView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (com.evrirex.ui.widget.tagview.FlowLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root layout, then setRootTag attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks flag 0x1 dirty so that a first binding pass is requested, replacing the all-ones
        // starting value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock guards the read and reset of mDirtyFlags in executeBindings and
        // hasPendingBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock. No view is updated afterwards, because
        // nothing here reads dirtyFlags.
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
