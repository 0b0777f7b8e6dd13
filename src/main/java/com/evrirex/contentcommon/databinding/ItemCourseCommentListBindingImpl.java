/*
 * Fills the comment list item's view handles from its inflated tree and tracks whether a rebind is
 * pending. The public constructor maps the root and twelve id'd views into a thirteen-slot array.
 * The private constructor hands each slot, by index, to the base class fields, tags the root and
 * marks the layout dirty. With no variables or observed fields, executeBindings only clears the
 * dirty word.
 */
package com.evrirex.contentcommon.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.R;
import com.evrirex.ui.widget.CircleImageView;

public class ItemCourseCommentListBindingImpl extends ItemCourseCommentListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers must match the casts in the private constructor. For example, img_like goes to
    // slot 8 and is passed as imgLike, and tv_title goes to slot 4 and is passed last as tvTitle.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_user_info, 1);
    sViewsWithIds.put(R.id.civ_portrait, 2);
    sViewsWithIds.put(R.id.ll_teacher_info, 3);
    sViewsWithIds.put(R.id.tv_title, 4);
    sViewsWithIds.put(R.id.tv_content, 5);
    sViewsWithIds.put(R.id.ll_like, 6);
    sViewsWithIds.put(R.id.tv_like_count, 7);
    sViewsWithIds.put(R.id.img_like, 8);
    sViewsWithIds.put(R.id.tv_comment, 9);
    sViewsWithIds.put(R.id.ll_replay, 10);
    sViewsWithIds.put(R.id.tv_teacher_reply, 11);
    sViewsWithIds.put(R.id.tv_reply_content, 12);
  }

  public ItemCourseCommentListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 13 is the root in slot 0 plus the twelve ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ItemCourseCommentListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments follow the base constructor's order, not the slot order. The casts would not
    // catch a swap between two views of the same type, such as two TextViews.
    super(bindingComponent, root, 0
        , (CircleImageView) bindings[2]
        , (ImageView) bindings[8]
        , (LinearLayout) bindings[6]
        , (LinearLayout) bindings[10]
        , (LinearLayout) bindings[3]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[9]
        , (TextView) bindings[5]
        , (TextView) bindings[7]
        , (TextView) bindings[12]
        , (TextView) bindings[11]
        , (TextView) bindings[4]
        );
    // rlLoading receives slot 0, the root view, so this tag lands on the root.
    this.rlLoading.setTag("layout/item_course_comment_list_0");
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only defined flag and stands for the whole layout.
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
    // No variables exist, so every id is accepted and ignored.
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
      // After this, hasPendingBindings is false until invalidateAll sets the flag again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
