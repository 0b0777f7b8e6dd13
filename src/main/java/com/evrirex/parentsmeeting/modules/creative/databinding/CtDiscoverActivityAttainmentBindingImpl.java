/*
 * Concrete binding for the attainment layout. The constructor finds the two views, stores itself
 * on the root and marks one rebind as pending. From then on the dirty flag only records whether a
 * pass is outstanding: setVariable stores nothing, and executeBindings writes to no view.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.creative.R;

public class CtDiscoverActivityAttainmentBindingImpl extends CtDiscoverActivityAttainmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps a view id to its slot in the bindings array. Slot 0 is reserved for the root, so the
    // list goes in slot 1, and the count 2 given to mapBindings must stay above the highest slot.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ct_attainment_recycle_view, 1);
  }

  public CtDiscoverActivityAttainmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private CtDiscoverActivityAttainmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    // Here the root itself is the refresh layout in bindings[0]. Its tag is cleared once the view
    // has been captured.
    this.ctAttainmentLayoutRefresh.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 marks one pending pass. After construction hasPendingBindings returns true until
        // executeBindings resets the flags to 0.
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
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
