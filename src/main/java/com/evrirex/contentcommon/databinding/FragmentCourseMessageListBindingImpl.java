/*
 * Concrete binding that maps the course message layout into three slots and binds no variables,
 * includes and observed fields. Its single dirty bit only marks a pending bind that has nothing to
 * write.
 */
package com.evrirex.contentcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.R;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public class FragmentCourseMessageListBindingImpl extends FragmentCourseMessageListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The root is slot 0; the views with ids take the slots after it.
    sViewsWithIds = new SparseIntArray();
    // These slot numbers must agree with the casts in the private constructor: pull_refresh is
    // slot 1, read as a SmartRefreshLayout, and rv_comment is slot 2, read as a RecyclerView.
    sViewsWithIds.put(R.id.pull_refresh, 1);
    sViewsWithIds.put(R.id.rv_comment, 2);
  }

  public FragmentCourseMessageListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root at 0 plus the two views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentCourseMessageListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means nothing is observed, which matches onFieldChange always
    // returning false.
    super(bindingComponent, root, 0
        , (SmartRefreshLayout) bindings[1]
        , (RelativeLayout) bindings[0]
        , (RecyclerView) bindings[2]
        );
    // Only the root's tag is set to null before setRootTag links the root to this binding.
    this.rlLoading.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x1 keeps hasPendingBindings true until executeBindings clears it.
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
    // Any variable id is reported as set, although nothing is stored.
    boolean variableSet = true;
    return variableSet;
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
