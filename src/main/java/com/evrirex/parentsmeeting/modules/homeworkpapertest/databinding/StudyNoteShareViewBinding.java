/*
 * Defines the typed view holder for the study_note_share_view layout. Each public final field
 * points at one view of that layout and is filled once through the constructor. The static inflate
 * overloads build the layout and its binding together, while the bind overloads attach a binding
 * to a view that is already inflated. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so every path ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout resource.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.ui.widget.CircleImageView;
import com.evrirex.ui.widget.tagview.FlowLayout;

public abstract class StudyNoteShareViewBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guileLine;

  @NonNull
  public final CircleImageView ivNoteShareAvatar;

  @NonNull
  public final ImageView ivStudyNoteBg;

  @NonNull
  public final ImageView ivStudyNoteLogo;

  @NonNull
  public final ImageView ivStudyNoteOneImage;

  @NonNull
  public final ImageView ivStudyNotePageFooter;

  @NonNull
  public final FlowLayout rvShareImages;

  @NonNull
  public final TextView tvShareNoteCourseName;

  @NonNull
  public final TextView tvShareNoteDesc;

  @NonNull
  public final TextView tvShareNoteName;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The ten view arguments must arrive in
   * exactly this order, because a subclass supplies them by position from its own lookup table.
   */
  protected StudyNoteShareViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guileLine, CircleImageView ivNoteShareAvatar, ImageView ivStudyNoteBg,
      ImageView ivStudyNoteLogo, ImageView ivStudyNoteOneImage, ImageView ivStudyNotePageFooter,
      FlowLayout rvShareImages, TextView tvShareNoteCourseName, TextView tvShareNoteDesc,
      TextView tvShareNoteName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guileLine = guileLine;
    this.ivNoteShareAvatar = ivNoteShareAvatar;
    this.ivStudyNoteBg = ivStudyNoteBg;
    this.ivStudyNoteLogo = ivStudyNoteLogo;
    this.ivStudyNoteOneImage = ivStudyNoteOneImage;
    this.ivStudyNotePageFooter = ivStudyNotePageFooter;
    this.rvShareImages = rvShareImages;
    this.tvShareNoteCourseName = tvShareNoteCourseName;
    this.tvShareNoteDesc = tvShareNoteDesc;
    this.tvShareNoteName = tvShareNoteName;
  }

  /**
   * Inflates with the caller's parent. With attachToRoot true the new hierarchy is added to root;
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static StudyNoteShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StudyNoteShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StudyNoteShareViewBinding>inflateInternal(inflater, R.layout.study_note_share_view, root, attachToRoot, component);
  }

  /**
   * Parentless form that passes a null root and false for attachment, so the caller must add the
   * returned root view to a hierarchy itself.
   */
  @NonNull
  public static StudyNoteShareViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StudyNoteShareViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StudyNoteShareViewBinding>inflateInternal(inflater, R.layout.study_note_share_view, null, false, component);
  }

  /**
   * Wraps an existing view that must already hold the study_note_share_view layout; the result of
   * ViewDataBinding.bind is cast to this type.
   */
  public static StudyNoteShareViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StudyNoteShareViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (StudyNoteShareViewBinding)bind(component, view, R.layout.study_note_share_view);
  }
}
