/*
 * Concrete binding that finds the four views by id when constructed and hands them to the abstract
 * parent. The layout has no variables, so binding work reduces to clearing a dirty flag.
 * Construction tags the root, marks everything dirty and requests a rebind, and the later
 * executeBindings call just resets the flag.
 */
package com.evrirex.parentsmeeting.module.browser.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.module.browser.R;

public class LayoutVideoBuyMemberBindingImpl extends LayoutVideoBuyMemberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id maps to its slot in the array from mapBindings; slot 0 is the root, so the views
        // take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_buy_member_close, 1);
        sViewsWithIds.put(R.id.tv_alone_buy, 2);
        sViewsWithIds.put(R.id.tv_buy_everyday, 3);
        sViewsWithIds.put(R.id.tv_buy_member_open_vip, 4);
    }

    /**
     * Starts with every bit set, so the binding reports pending work before the first
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public LayoutVideoBuyMemberBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: the root plus four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutVideoBuyMemberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
        );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One dirty bit is enough because nothing but the initial bind can be pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids exist here, so every call reports the id as unknown.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag under the same lock as hasPendingBindings makes that method return
            // false once the bind has run.
            mDirtyFlags = 0;
        }
    }
}
