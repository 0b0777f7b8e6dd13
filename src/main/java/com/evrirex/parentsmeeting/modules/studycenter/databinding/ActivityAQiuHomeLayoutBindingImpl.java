/*
 * Resolves the views of activity_a_qiu_home_layout into the fields of
 * ActivityAQiuHomeLayoutBinding, and keeps one dirty bit so the library's rebind cycle has
 * something to clear. The public constructor maps the inflated tree into a six-slot array. The
 * private constructor casts each slot into the base constructor, tags the root and requests a
 * rebind. mDirtyFlags is shared by invalidateAll, hasPendingBindings and executeBindings under the
 * instance lock, and executeBindings only resets it.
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
 * Binding without variables for activity_a_qiu_home_layout: it only resolves the views.
 */
public class ActivityAQiuHomeLayoutBindingImpl extends ActivityAQiuHomeLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets its own slot in the array that mapBindings fills; slot 0 is the root, so
        // the ids take slots 1 to 5.
        sViewsWithIds.put(R.id.btn_aqiu_home_back, 1);
        sViewsWithIds.put(R.id.tv_aqiu_home_title, 2);
        sViewsWithIds.put(R.id.ll_gold_coin_area, 3);
        sViewsWithIds.put(R.id.tv_aqiu_home_gold_coin, 4);
        sViewsWithIds.put(R.id.rv_aqiu_home_list, 5);
    }

    public ActivityAQiuHomeLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array length: slot 0 for the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityAQiuHomeLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order; the root
        // LinearLayout in slot 0 becomes llRootLayout. A view whose type differs from its cast
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.llRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so any nonzero value just means a rebind is due.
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass only clears the flag that invalidateAll set, which makes
        // hasPendingBindings false again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
