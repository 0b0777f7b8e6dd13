/*
 * Declares the typed view handles for one comment list item and the static ways to obtain them.
 * Each inflate overload funnels into inflateInternal with R.layout.item_course_comment_list. Each
 * bind overload ties an already inflated view to that layout. A concrete subclass fills the final
 * fields from its mapped view array. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so an app-wide default component applies to them too.
 */
package com.evrirex.contentcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.R;
import com.evrirex.ui.widget.CircleImageView;

public abstract class ItemCourseCommentListBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView civPortrait;

  @NonNull
  public final ImageView imgLike;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final LinearLayout llReplay;

  @NonNull
  public final LinearLayout llTeacherInfo;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlUserInfo;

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
   * The subclass supplies every view after casting it from the mapped array. _localFieldCount is
   * the number of observed fields, and the subclass passes 0.
   */
  protected ItemCourseCommentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView civPortrait, ImageView imgLike, LinearLayout llLike, LinearLayout llReplay,
      LinearLayout llTeacherInfo, RelativeLayout rlLoading, RelativeLayout rlUserInfo,
      TextView tvComment, TextView tvContent, TextView tvLikeCount, TextView tvReplyContent,
      TextView tvTeacherReply, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.civPortrait = civPortrait;
    this.imgLike = imgLike;
    this.llLike = llLike;
    this.llReplay = llReplay;
    this.llTeacherInfo = llTeacherInfo;
    this.rlLoading = rlLoading;
    this.rlUserInfo = rlUserInfo;
    this.tvComment = tvComment;
    this.tvContent = tvContent;
    this.tvLikeCount = tvLikeCount;
    this.tvReplyContent = tvReplyContent;
    this.tvTeacherReply = tvTeacherReply;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemCourseCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout parameters and the row is not added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCourseCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCourseCommentListBinding>inflateInternal(inflater, R.layout.item_course_comment_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCourseCommentListBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as the three-argument form with no parent and attachToRoot false, as the
    // deprecated overload below shows.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCourseCommentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCourseCommentListBinding>inflateInternal(inflater, R.layout.item_course_comment_list, null, false, component);
  }

  public static ItemCourseCommentListBinding bind(@NonNull View view) {
    // The view is expected to be the root inflated from item_course_comment_list, because that
    // layout id is passed along with it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCourseCommentListBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited static bind returns the general binding type, hence the cast.
    return (ItemCourseCommentListBinding)bind(component, view, R.layout.item_course_comment_list);
  }
}
