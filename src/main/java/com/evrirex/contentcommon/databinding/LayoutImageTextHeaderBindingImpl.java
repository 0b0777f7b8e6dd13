/*
 * Wires the header layout's views and its included title binding, and keeps the title's state in
 * step with this one. mapBindings fills a five-slot array: slot 0 holds the root, slot 1 the
 * included title's binding, and slots 2 to 4 the id'd views. Invalidation, pending checks, the
 * lifecycle owner and execution are all forwarded to the title binding. A whole-object change in
 * the title sets flag 0x1 here.
 */
package com.evrirex.contentcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.contentcommon.BR;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.view.CtCommentVoteView;
import com.evrirex.lib.corebrowser.view.XesWebView;

public class LayoutImageTextHeaderBindingImpl extends LayoutImageTextHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Size 5 matches the bindings array. Index 0 records that the root contains the include tagged
    // ct_browser_video_comment_head_title, whose binding goes in slot 1 and is inflated from that
    // layout.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
        new String[] {"ct_browser_video_comment_head_title"},
        new int[] {1},
        new int[] {R.layout.ct_browser_video_comment_head_title});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.wv_comment_browser, 2);
    sViewsWithIds.put(R.id.view_comment_divider, 3);
    sViewsWithIds.put(R.id.browser_comment_vote_view, 4);
  }
  @NonNull
  private final LinearLayout mboundView0;

  public LayoutImageTextHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private LayoutImageTextHeaderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves field 0 for the included title, which onFieldChange
    // dispatches on.
    super(bindingComponent, root, 1
        , (CtCommentVoteView) bindings[4]
        , (CtBrowserVideoCommentHeadTitleBinding) bindings[1]
        , (View) bindings[3]
        , (XesWebView) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the plain tag on the root LinearLayout, which is not in the id table.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Flag 1 (0x2) stands for the whole layout, and flag 0x1 is left for
      // onChangeBrowserVideoTitle to set.
      mDirtyFlags = 0x2L;
    }
    // The child is invalidated as well, so its views are rebound along with this layout.
    browserVideoTitle.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // A pending rebind in the title counts as pending here even when this layout's own flags are
    // zero.
    if (browserVideoTitle.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarding the owner lets the included title observe under the same lifecycle.
    browserVideoTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the included title, and any other id falls through to false.
        return onChangeBrowserVideoTitle((CtBrowserVideoCommentHeadTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBrowserVideoTitle(CtBrowserVideoCommentHeadTitleBinding BrowserVideoTitle, int fieldId) {
    // Only a whole-object change (BR._all) sets flag 0x1 and reports a change; property-specific
    // ids return false.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Runs the title's pending bindings right after this layout's flags are cleared.
    executeBindingsOn(browserVideoTitle);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): browserVideoTitle
      flag 1 (0x2L): null
  flag mapping end*/
}
