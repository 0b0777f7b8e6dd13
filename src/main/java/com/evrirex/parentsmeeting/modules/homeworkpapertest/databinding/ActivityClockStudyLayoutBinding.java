/*
 * Provides typed view references for the clock-study layout, plus two static entry points. inflate
 * creates new views, and bind attaches to views that already exist; both go through the default
 * DataBindingComponent. The constructor only stores the views it receives, in the order the
 * subclass passes them.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

/**
 * Data-binding base for the activity_clock_study_layout layout. Each public field is a view with an id in that
 * layout, and the Impl fills them from its bindings array.
 */
public abstract class ActivityClockStudyLayoutBinding extends ViewDataBinding {
  /**
   * Like every view field here, it is final, assigned once in the constructor and never
   * reassigned.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Guideline guileLine;

  @NonNull
  public final android.widget.ImageView ivStudyNoteBack;

  @NonNull
  public final android.widget.RelativeLayout rlLoadingRoot;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvStudyNotePhotos;

  @NonNull
  public final com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.StudyNoteShareView shareView;

  @NonNull
  public final android.widget.TextView tvNoteCourseName;

  @NonNull
  public final android.widget.TextView tvNoteCourseTitle;

  @NonNull
  public final android.widget.TextView tvNoteMaxPhoto;

  @NonNull
  public final android.widget.TextView tvSubmitNote;

  /**
   * _localFieldCount is the number of observable fields the binding watches, and the Impl passes
   * 0. The view parameters must keep the same order as the Impl's bindings indices 1 to 9, because
   * the casts there are positional.
   */
  protected ActivityClockStudyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.Guideline guileLine,
      android.widget.ImageView ivStudyNoteBack,
      android.widget.RelativeLayout rlLoadingRoot,
      androidx.recyclerview.widget.RecyclerView rvStudyNotePhotos,
      com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.StudyNoteShareView shareView,
      android.widget.TextView tvNoteCourseName,
      android.widget.TextView tvNoteCourseTitle,
      android.widget.TextView tvNoteMaxPhoto,
      android.widget.TextView tvSubmitNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guileLine = guileLine;
    this.ivStudyNoteBack = ivStudyNoteBack;
    this.rlLoadingRoot = rlLoadingRoot;
    this.rvStudyNotePhotos = rvStudyNotePhotos;
    this.shareView = shareView;
    this.tvNoteCourseName = tvNoteCourseName;
    this.tvNoteCourseTitle = tvNoteCourseTitle;
    this.tvNoteMaxPhoto = tvNoteMaxPhoto;
    this.tvSubmitNote = tvSubmitNote;
  }

  @NonNull
  public static ActivityClockStudyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates activity_clock_study_layout and returns its binding. root supplies layout params,
    // and it becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<ActivityClockStudyLayoutBinding>inflateInternal(inflater, R.layout.activity_clock_study_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityClockStudyLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from activity_clock_study_layout, for example through
    // setContentView, instead of inflating new views.
    return (ActivityClockStudyLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_clock_study_layout);
  }
}
