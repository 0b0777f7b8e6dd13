/*
 * Connects the write-comment fragment layout's views to typed fields and keeps a dirty-flag word
 * that records whether a rebind is pending. The public constructor maps the inflated tree into a
 * five-slot array. The private constructor casts each slot into the base class, tags the root and
 * marks everything dirty. No variables or observed fields exist here, so running the bindings only
 * clears the flags.
 */
package com.evrirex.contentcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.dialog.view.ShadowLayout;

public class FragmentWriteCommentBindingImpl extends FragmentWriteCommentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the bindings array, and slot 0 is the root. For example,
        // view_empty goes to slot 1, which the private constructor casts to View.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_empty, 1);
        sViewsWithIds.put(R.id.et_write_comment, 2);
        sViewsWithIds.put(R.id.sdl_send_comment, 3);
        sViewsWithIds.put(R.id.tv_send_comment, 4);
    }

    public FragmentWriteCommentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the array size: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentWriteCommentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[2]
            , (LinearLayout) bindings[0]
            , (ShadowLayout) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[1]
            );
        this.rlLoading.setTag("layout/fragment_write_comment_0");
        setRootTag(root);
        // This leaves the flags nonzero, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only defined flag, so 0x1 marks the whole layout stale.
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
        // The layout declares no variables, so any id is reported as set and nothing is stored.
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
            // Zeroing the flags under the lock makes hasPendingBindings return false afterwards.
            // There are no expressions to copy into views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
