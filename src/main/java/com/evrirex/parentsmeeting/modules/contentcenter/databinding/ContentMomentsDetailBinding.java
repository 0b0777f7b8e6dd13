/*
 * Holds typed references to the views of the content_moments_detail layout and supplies static
 * entry points that either inflate that layout or attach to a view already inflated from it.
 * Overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads that take one, which hand the layout id to ViewDataBinding's
 * inflateInternal or bind. The concrete subclass below maps the view tree into an array and calls
 * the protected constructor, which stores each entry in a final field and links the included
 * head-title binding to this one.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.comment.view.CtCommentVoteView;
import com.evrirex.contentcommon.databinding.CtBrowserVideoCommentHeadTitleBinding;
import com.evrirex.contentcommon.view.exercise.MoreExerciseCardView;
import com.evrirex.contentcommon.view.knowledgenebula.MommentsDetailKnowledgeNebulaCard;
import com.evrirex.parentsmeeting.module.audio.reader.ReaderPlayerLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.MomentsExpandHeaderBar;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.MommentsDetailMorningReadCard;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.pratice.MomentWebViewLayout;
import com.evrirex.ui.widget.NineGridView;
import com.evrirex.ui.widget.SelectableRoundedImageView;

public abstract class ContentMomentsDetailBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CtCommentVoteView browserCommentVoteView;

  /**
   * Unlike the other fields this is a nested binding for an included layout rather than a View, so
   * its own views are reached through it and it keeps its own pending-binding state.
   */
  @NonNull
  public final CtBrowserVideoCommentHeadTitleBinding browserVideoTitle;

  @NonNull
  public final LinearLayout ccLlTopicList;

  /**
   * In the subclass this comes from slot 0 of the mapped array, the layout's root view, so it is
   * the same object as the binding's root.
   */
  @NonNull
  public final ConstraintLayout clMomentsContent;

  @NonNull
  public final MoreExerciseCardView detailCommonMoreExersice;

  @NonNull
  public final NineGridView gridCommonMomentsImages;

  @NonNull
  public final SelectableRoundedImageView ivCommonMomentsReaderImage;

  @NonNull
  public final ReaderPlayerLayout layoutCommonMomentsReaderPlayer;

  @NonNull
  public final MommentsDetailMorningReadCard layoutCommonMommentsMorningRead;

  @NonNull
  public final MomentWebViewLayout momDetailExecView;

  @NonNull
  public final MommentsDetailKnowledgeNebulaCard momDetailKnowledgeNebulaView;

  @NonNull
  public final MomentsExpandHeaderBar momentsDetailsExpandTitlebar;

  @NonNull
  public final Space spaceDivider;

  @NonNull
  public final TextView tvCommonMomentsTitle;

  @NonNull
  public final View viewCommentDivider;

  /**
   * _localFieldCount sizes the base class's table of observed objects; the subclass passes 1, one
   * slot for the included binding.
   */
  protected ContentMomentsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, CtCommentVoteView browserCommentVoteView,
      CtBrowserVideoCommentHeadTitleBinding browserVideoTitle, LinearLayout ccLlTopicList,
      ConstraintLayout clMomentsContent, MoreExerciseCardView detailCommonMoreExersice,
      NineGridView gridCommonMomentsImages, SelectableRoundedImageView ivCommonMomentsReaderImage,
      ReaderPlayerLayout layoutCommonMomentsReaderPlayer,
      MommentsDetailMorningReadCard layoutCommonMommentsMorningRead,
      MomentWebViewLayout momDetailExecView,
      MommentsDetailKnowledgeNebulaCard momDetailKnowledgeNebulaView,
      MomentsExpandHeaderBar momentsDetailsExpandTitlebar, Space spaceDivider,
      TextView tvCommonMomentsTitle, View viewCommentDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.browserCommentVoteView = browserCommentVoteView;
    this.browserVideoTitle = browserVideoTitle;
    // Registers the included binding as contained by this one, so its rebind requests are routed
    // through this binding rather than scheduled on their own.
    setContainedBinding(this.browserVideoTitle);
    this.ccLlTopicList = ccLlTopicList;
    this.clMomentsContent = clMomentsContent;
    this.detailCommonMoreExersice = detailCommonMoreExersice;
    this.gridCommonMomentsImages = gridCommonMomentsImages;
    this.ivCommonMomentsReaderImage = ivCommonMomentsReaderImage;
    this.layoutCommonMomentsReaderPlayer = layoutCommonMomentsReaderPlayer;
    this.layoutCommonMommentsMorningRead = layoutCommonMommentsMorningRead;
    this.momDetailExecView = momDetailExecView;
    this.momDetailKnowledgeNebulaView = momDetailKnowledgeNebulaView;
    this.momentsDetailsExpandTitlebar = momentsDetailsExpandTitlebar;
    this.spaceDivider = spaceDivider;
    this.tvCommonMomentsTitle = tvCommonMomentsTitle;
    this.viewCommentDivider = viewCommentDivider;
  }

  @NonNull
  public static ContentMomentsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form with the default component, giving a root with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentMomentsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the inflater has no container to build layout params from, so the root
    // carries none until it is added to a parent.
    return ViewDataBinding.<ContentMomentsDetailBinding>inflateInternal(inflater, R.layout.content_moments_detail, null, false, component);
  }

  @NonNull
  public static ContentMomentsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with the default component; parent and attachToParent keep their usual
    // LayoutInflater meaning.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentMomentsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true the root is added to parent, and in either case a non-null
    // parent supplies the root's layout params.
    return ViewDataBinding.<ContentMomentsDetailBinding>inflateInternal(inflater, R.layout.content_moments_detail, parent, attachToParent, component);
  }

  public static ContentMomentsDetailBinding bind(@NonNull View view) {
    // Attaches to a view that already exists instead of inflating, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentMomentsDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding to build for the view; the cast assumes the view is the
    // root of content_moments_detail.
    return (ContentMomentsDetailBinding)bind(component, view, R.layout.content_moments_detail);
  }
}
