/*
 * Declares the views of ct_video_course_detail_comment as public final fields, so callers reach
 * them without findViewById, and offers inflate and bind entry points for that layout. The
 * concrete subclass locates each view once and passes all eleven into the protected constructor,
 * which only stores them; being final, the fields are never reassigned afterwards.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.evrirex.parentsmeeting.modules.creative.R;

/**
 * Binding for ct_video_course_detail_comment (the comment bar under the video: write comment, voice,
 * collect, share).
 */
public abstract class CtVideoCourseDetailCommentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivCreateShare;

  @NonNull
  public final android.widget.ImageView ivCreateWriteComment;

  @NonNull
  public final android.widget.ImageView ivVoiceImage;

  @NonNull
  public final android.widget.LinearLayout llDeclaimerEntrance;

  /**
   * Typed as its own layout class, so callers can use that class's methods without casting.
   */
  @NonNull
  public final com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtVideoCollectCommentLikeLayout rlCreateCollect;

  @NonNull
  public final android.widget.RelativeLayout rlCreateComment;

  @NonNull
  public final android.widget.RelativeLayout rlWriteComment;

  @NonNull
  public final android.widget.TextView tvCreateWriteComment;

  @NonNull
  public final android.widget.TextView tvCreateWriteCommentVideoFullScreen;

  @NonNull
  public final android.widget.TextView tvWriteComment;

  @NonNull
  public final android.view.View vWriteCommentLine;

  /**
   * Parameters after _localFieldCount follow the slot order of the subclass's id table (slots 1 to
   * 11); a change to one order must be made in the other, or fields receive the wrong views or a
   * cast fails.
   */
  protected CtVideoCourseDetailCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivCreateShare, android.widget.ImageView ivCreateWriteComment, android.widget.ImageView ivVoiceImage, android.widget.LinearLayout llDeclaimerEntrance, com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtVideoCollectCommentLikeLayout rlCreateCollect, android.widget.RelativeLayout rlCreateComment, android.widget.RelativeLayout rlWriteComment, android.widget.TextView tvCreateWriteComment, android.widget.TextView tvCreateWriteCommentVideoFullScreen, android.widget.TextView tvWriteComment, android.view.View vWriteCommentLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCreateShare = ivCreateShare;
    this.ivCreateWriteComment = ivCreateWriteComment;
    this.ivVoiceImage = ivVoiceImage;
    this.llDeclaimerEntrance = llDeclaimerEntrance;
    this.rlCreateCollect = rlCreateCollect;
    this.rlCreateComment = rlCreateComment;
    this.rlWriteComment = rlWriteComment;
    this.tvCreateWriteComment = tvCreateWriteComment;
    this.tvCreateWriteCommentVideoFullScreen = tvCreateWriteCommentVideoFullScreen;
    this.tvWriteComment = tvWriteComment;
    this.vWriteCommentLine = vWriteCommentLine;
  }

  @NonNull
  public static CtVideoCourseDetailCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the view stays unattached, and root only provides layout parameters.
    return ViewDataBinding.<CtVideoCourseDetailCommentBinding>inflateInternal(inflater, R.layout.ct_video_course_detail_comment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static CtVideoCourseDetailCommentBinding bind(@NonNull View view) {
    // Returns the binding for the given view; the cast holds only if the view was inflated from
    // this layout.
    return (CtVideoCourseDetailCommentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ct_video_course_detail_comment);
  }
}
