/*
 * Resolves data-binding objects for three layouts of this module and answers reverse lookups from
 * layout tags and binding ids to names. A layout resource ID is first translated through
 * INTERNAL_LAYOUT_ID_LOOKUP into a small local constant. The view's tag is then checked against
 * the exact expected tag string, and only then is the matching binding class constructed. Lookups
 * this mapper cannot answer are left to the two mappers returned by collectDependencies.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding.ActivityClockStudyLayoutBindingImpl;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding.ActivityStudyNoteLayoutBindingImpl;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding.StudyNoteShareViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * mean the layout does not belong to this module.
   */
  private static final int LAYOUT_ACTIVITYCLOCKSTUDYLAYOUT = 1;

  private static final int LAYOUT_ACTIVITYSTUDYNOTELAYOUT = 2;

  private static final int LAYOUT_STUDYNOTESHAREVIEW = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.homeworkpapertest.R.layout.activity_clock_study_layout, LAYOUT_ACTIVITYCLOCKSTUDYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.homeworkpapertest.R.layout.activity_study_note_layout, LAYOUT_ACTIVITYSTUDYNOTELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.homeworkpapertest.R.layout.study_note_share_view, LAYOUT_STUDYNOTESHAREVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.activity_study_note_layout maps to 2. Any other layout ID yields 0 and
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must equal one exact string for the layout, so a view without a tag fails with an
      // exception rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLOCKSTUDYLAYOUT: {
          // Only the tag ending in _0 is accepted. Any other tag on a known layout throws
          // IllegalArgumentException instead of falling back.
          if ("layout/activity_clock_study_layout_0".equals(tag)) {
            return new ActivityClockStudyLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_clock_study_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTUDYNOTELAYOUT: {
          if ("layout/activity_study_note_layout_0".equals(tag)) {
            return new ActivityStudyNoteLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_study_note_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_STUDYNOTESHAREVIEW: {
          if ("layout/study_note_share_view_0".equals(tag)) {
            return new StudyNoteShareViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for study_note_share_view is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // No layout is handled by the multi-root form. After the empty-array and tag checks, the empty
    // switch matches nothing and null is returned.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This is the reverse of the tag check above. It maps a tag such as
    // layout/study_note_share_view_0 back to its layout resource ID, with 0 for a null or unknown
    // tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 is registered, as _all. SparseArray.get returns null for every other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Dependent mappers are created fresh on each call. The list holds the library's base adapters
    // mapper and the browser module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.evrirex.parentsmeeting.module.browser.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_clock_study_layout_0", com.evrirex.parentsmeeting.modules.homeworkpapertest.R.layout.activity_clock_study_layout);
      sKeys.put("layout/activity_study_note_layout_0", com.evrirex.parentsmeeting.modules.homeworkpapertest.R.layout.activity_study_note_layout);
      sKeys.put("layout/study_note_share_view_0", com.evrirex.parentsmeeting.modules.homeworkpapertest.R.layout.study_note_share_view);
    }
  }
}
