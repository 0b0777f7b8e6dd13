/*
 * Abstract binding for one comment row: it holds the ten views of the comment layout that have
 * ids, set once by the constructor, and offers static factories that either inflate the layout or
 * bind a view that was already inflated. The two-argument inflate and the one-argument bind use
 * the default DataBindingComponent and delegate to their deprecated overloads, which pass
 * R.layout.ct_literacy_item_comment_list to the data binding library so that it picks the binding
 * for this layout.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.evrirex.parentsmeeting.modules.creative.R;

/**
 * Binding for ct_literacy_item_comment_list (one comment of the literacy detail page).
 */
public abstract class CtLiteracyItemCommentListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView civPortrait;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llReplay;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvReplyContent;

  @NonNull
  public final TextView tvTeacherReply;

  @NonNull
  public final TextView tvTitle;

  /**
   * The fields are final and non-null, assigned here from the views found in the layout, so they
   * cannot be swapped after construction.
   */
  protected CtLiteracyItemCommentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView civPortrait, ImageView imgLike, LinearLayout llLike, LinearLayout llReplay, TextView tvComment, TextView tvContent, TextView tvLikeCount, TextView tvReplyContent, TextView tvTeacherReply, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.civPortrait = civPortrait;
    this.imgLike = imgLike;
    this.llLike = llLike;
    this.llReplay = llReplay;
    this.tvComment = tvComment;
    this.tvContent = tvContent;
    this.tvLikeCount = tvLikeCount;
    this.tvReplyContent = tvReplyContent;
    this.tvTeacherReply = tvTeacherReply;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static CtLiteracyItemCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set through DataBindingUtil, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtLiteracyItemCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through the library's lookup by layout id, so the layout must be a data
    // binding layout with a layout root tag.
    return ViewDataBinding.<CtLiteracyItemCommentListBinding>inflateInternal(inflater, R.layout.ct_literacy_item_comment_list, root, attachToRoot, component);
  }

  public static CtLiteracyItemCommentListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtLiteracyItemCommentListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree inflated from this layout instead of inflating a new one.
    return (CtLiteracyItemCommentListBinding)bind(component, view, R.layout.ct_literacy_item_comment_list);
  }
}
