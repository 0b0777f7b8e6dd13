/*
 * Links the inflated comment-list item layout to its binding base class: the static table maps ten
 * view ids to slots, and the constructors have the library fill an 11-slot array, then pass slots
 * 1 to 10 to the base class. No variables or observable fields exist, so a rebind does no view
 * work; mDirtyFlags is set by invalidateAll, cleared by executeBindings and read by
 * hasPendingBindings, each under the instance lock.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.evrirex.parentsmeeting.modules.creative.R;

public class CtLiteracyItemCommentListBindingImpl extends CtLiteracyItemCommentListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, found by its tag; the views the code uses are found by id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Values are the slots that mapBindings fills and that the private constructor casts by:
        // slot 2 (img_like) becomes the second ImageView argument, and slot 10 (tv_title) the last
        // TextView.
        sViewsWithIds.put(R.id.civ_portrait, 1);
        sViewsWithIds.put(R.id.img_like, 2);
        sViewsWithIds.put(R.id.ll_like, 3);
        sViewsWithIds.put(R.id.ll_replay, 4);
        sViewsWithIds.put(R.id.tv_comment, 5);
        sViewsWithIds.put(R.id.tv_content, 6);
        sViewsWithIds.put(R.id.tv_like_count, 7);
        sViewsWithIds.put(R.id.tv_reply_content, 8);
        sViewsWithIds.put(R.id.tv_teacher_reply, 9);
        sViewsWithIds.put(R.id.tv_title, 10);
    }
    /**
     * All bits set, so the binding counts as pending from creation; the constructor's
     * invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public CtLiteracyItemCommentListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 = root slot 0 plus slots 1 to 10 from the table; the count must cover the highest
        // slot used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CtLiteracyItemCommentListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the library can find it again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released; the library schedules executeBindings rather than
        // running it here.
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
        // The layout declares no variables, so any id is accepted, nothing is stored and true
        // comes back.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to evaluate: clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
}
