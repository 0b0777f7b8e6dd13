/*
 * Binding for the image-text page layout that maps the layout's views into the fields of
 * ActivityImageTextBinding. It passes invalidation, rebinding and the lifecycle owner on to the
 * included suspended-title binding. No variables are bound, so a bind only clears the dirty flags
 * and rebinds the title. Bit 0x1 marks a change reported by the title, and bit 0x2 marks a full
 * invalidation.
 */
package com.evrirex.contentcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.contentcommon.BR;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.CommentView;
import com.evrirex.contentcommon.comment.view.BrowserBottomToolboxView;
import com.evrirex.contentcommon.comment.view.CommentBubbleView;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;

public class ActivityImageTextBindingImpl extends ActivityImageTextBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The suspended title is included inside the web view container (slot 5) at slot 1; the root
    // is slot 0 and the views with ids take slots 2 to 15.
    sIncludes = new ViewDataBinding.IncludedLayouts(16);
    // The title layout is included under slot 5, the web view container, and its binding is stored
    // in slot 1.
    sIncludes.setIncludes(5,
        new String[] {"ct_browser_video_comment_head_title"},
        new int[] {1},
        new int[] {R.layout.ct_browser_video_comment_head_title});
    sViewsWithIds = new SparseIntArray();
    // Each slot number here must match a cast in the private constructor. For example,
    // browser_view_comment is slot 6 and is read as bindings[6], a CommentView, so a wrong number
    // would give a ClassCastException or the wrong view.
    sViewsWithIds.put(R.id.rl_title_browswer, 2);
    sViewsWithIds.put(R.id.icde_app_title_main, 3);
    sViewsWithIds.put(R.id.btn_brower_right_icon, 4);
    sViewsWithIds.put(R.id.fl_webview_container, 5);
    sViewsWithIds.put(R.id.browser_view_comment, 6);
    sViewsWithIds.put(R.id.ll_browser_net_status, 7);
    sViewsWithIds.put(R.id.iv_browser_net_status, 8);
    sViewsWithIds.put(R.id.tv_image_text_status_content, 9);
    sViewsWithIds.put(R.id.btn_browser_error_refresh, 10);
    sViewsWithIds.put(R.id.bubble_text_comment, 11);
    sViewsWithIds.put(R.id.comment_bottom_view, 12);
    sViewsWithIds.put(R.id.rl_video_comment_detail, 13);
    sViewsWithIds.put(R.id.probar_browser_loading, 14);
  }

  public ActivityImageTextBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks the root once and fills a 16-slot array from sIncludes and sViewsWithIds.
    // The private constructor then casts each slot to its field type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private ActivityImageTextBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field, index 0: the included title binding.
    super(bindingComponent, root, 1
        , (CtBrowserVideoCommentHeadTitleBinding) bindings[1]
        , (CommentView) bindings[6]
        , (ImageView) bindings[4]
        , (Button) bindings[10]
        , (CommentBubbleView) bindings[11]
        , (BrowserBottomToolboxView) bindings[12]
        , (FrameLayout) bindings[5]
        , (View) bindings[3]
        , (ImageView) bindings[8]
        , (LinearLayout) bindings[7]
        , (RelativeLayout) bindings[0]
        , (ProgressBar) bindings[14]
        , (RelativeLayout) bindings[2]
        , (CtVideoCommentDetailView) bindings[13]
        , (TextView) bindings[9]
        );
    // After mapping, these two views' tags are set to null, and setRootTag then links the root to
    // this binding.
    this.flWebviewContainer.setTag(null);
    this.llRootBrowser.setTag(null);
    setRootTag(root);
    // Marks everything dirty and schedules the first bind, which also binds the title.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces any pending 0x1 bit with 0x2, then invalidates the included title so that both
      // are rebound.
      mDirtyFlags = 0x2L;
    }
    browserSuspendVideoTitle.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Work still pending in the included title also counts as pending for this binding.
    if (browserSuspendVideoTitle.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variable id without storing anything, and always returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included title gets the same owner, so its observers follow the same lifecycle.
    browserSuspendVideoTitle.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the included title; any other id returns false and causes no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeBrowserSuspendVideoTitle((CtBrowserVideoCommentHeadTitleBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBrowserSuspendVideoTitle(CtBrowserVideoCommentHeadTitleBinding BrowserSuspendVideoTitle, int fieldId) {
    // Only a whole-binding change (BR._all) from the title sets bit 0x1. Other field ids return
    // false and leave the flags unchanged.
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
    synchronized(this) {
      // Clears the flags under the lock before rebinding the title. This binding evaluates no
      // expressions of its own, so the title's rebind is its only work.
      mDirtyFlags = 0;
    }
    executeBindingsOn(browserSuspendVideoTitle);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): browserSuspendVideoTitle
      flag 1 (0x2L): null
  flag mapping end*/
}
