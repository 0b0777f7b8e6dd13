/*
 * Provides typed view references for the study-note layout. These are fourteen views: two
 * ConstraintLayout Groups, a Guideline, an ImageView, a RelativeLayout, a RecyclerView, the
 * module's StudyNoteShareView and seven TextViews. The constructor stores each one once. The
 * static inflate and bind methods both use the default DataBindingComponent, so callers never
 * build the Impl directly.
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
 * Data-binding base for the activity_study_note_layout layout. Each public field is a view with an id in that
 * layout, and the Impl fills them from its bindings array.
 */
public abstract class ActivityStudyNoteLayoutBinding extends ViewDataBinding {
  /**
   * Setting visibility on a Group applies it to every view the layout lists in that Group. So
   * groupData and groupEmpty each switch a set of views together.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group groupData;

  @NonNull
  public final androidx.constraintlayout.widget.Group groupEmpty;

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
  public final android.widget.TextView tvNoteDate;

  @NonNull
  public final android.widget.TextView tvNoteDesc;

  @NonNull
  public final android.widget.TextView tvNoteEmpty;

  @NonNull
  public final android.widget.TextView tvNoteMaxPhoto;

  @NonNull
  public final android.widget.TextView tvNoteTakePhoto;

  @NonNull
  public final android.widget.TextView tvSubmitNote;

  /**
   * _localFieldCount is the number of observable fields the binding watches, and the Impl passes
   * 0. The fourteen view parameters must keep the same order as the Impl's bindings indices 1 to
   * 14, because the casts there are positional. Inserting a view means changing this signature,
   * the Impl's slot table and its casts together.
   */
  protected ActivityStudyNoteLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.Group groupData,
      androidx.constraintlayout.widget.Group groupEmpty,
      androidx.constraintlayout.widget.Guideline guileLine,
      android.widget.ImageView ivStudyNoteBack,
      android.widget.RelativeLayout rlLoadingRoot,
      androidx.recyclerview.widget.RecyclerView rvStudyNotePhotos,
      com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.StudyNoteShareView shareView,
      android.widget.TextView tvNoteCourseName,
      android.widget.TextView tvNoteDate,
      android.widget.TextView tvNoteDesc,
      android.widget.TextView tvNoteEmpty,
      android.widget.TextView tvNoteMaxPhoto,
      android.widget.TextView tvNoteTakePhoto,
      android.widget.TextView tvSubmitNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupData = groupData;
    this.groupEmpty = groupEmpty;
    this.guileLine = guileLine;
    this.ivStudyNoteBack = ivStudyNoteBack;
    this.rlLoadingRoot = rlLoadingRoot;
    this.rvStudyNotePhotos = rvStudyNotePhotos;
    this.shareView = shareView;
    this.tvNoteCourseName = tvNoteCourseName;
    this.tvNoteDate = tvNoteDate;
    this.tvNoteDesc = tvNoteDesc;
    this.tvNoteEmpty = tvNoteEmpty;
    this.tvNoteMaxPhoto = tvNoteMaxPhoto;
    this.tvNoteTakePhoto = tvNoteTakePhoto;
    this.tvSubmitNote = tvSubmitNote;
  }

  @NonNull
  public static ActivityStudyNoteLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates activity_study_note_layout and returns its binding. root supplies layout params,
    // and it becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<ActivityStudyNoteLayoutBinding>inflateInternal(inflater, R.layout.activity_study_note_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityStudyNoteLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from activity_study_note_layout, for example through
    // setContentView, instead of inflating new views.
    return (ActivityStudyNoteLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_study_note_layout);
  }
}
