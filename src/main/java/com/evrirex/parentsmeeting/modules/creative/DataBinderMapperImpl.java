/*
 * Maps this module's layout resource ids to their binding classes for Android data binding.
 * getDataBinder turns a resource id into a small local index, checks that the root view's tag
 * names the matching layout, and builds that binding; getLayoutId does the reverse lookup from tag
 * string to resource id. collectDependencies returns the mappers of three other modules, so that
 * bindings for layouts not listed here can be resolved elsewhere. Adding a layout needs four
 * matching edits: a LAYOUT_ constant, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a case in the switch,
 * and an entry in InnerLayoutIdLookup.
 */
package com.evrirex.parentsmeeting.modules.creative;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.creative.databinding.CtDiscoverActivityAttainmentBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtDiscoverLayoutRootBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtFragmentGeneralPageBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtLiteracyActivityDetailBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtLiteracyItemCommentListBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtLiteracyViewShowAllCourseBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCommentHeadTitleBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoCourseDetailCommentBindingImpl;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoViewShowAllCourseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * stay free to mean the layout is not one of this module's.
   */
  private static final int LAYOUT_CTDISCOVERACTIVITYATTAINMENT = 1;

  private static final int LAYOUT_CTDISCOVERLAYOUTROOT = 2;

  private static final int LAYOUT_CTFRAGMENTGENERALPAGE = 3;

  private static final int LAYOUT_CTLITERACYACTIVITYDETAIL = 4;

  private static final int LAYOUT_CTLITERACYITEMCOMMENTLIST = 5;

  private static final int LAYOUT_CTLITERACYVIEWSHOWALLCOURSE = 6;

  private static final int LAYOUT_CTVIDEOACTIVITYDETAIL = 7;

  private static final int LAYOUT_CTVIDEOCOMMENTHEADTITLE = 8;

  private static final int LAYOUT_CTVIDEOCOURSEDETAILCOMMENT = 9;

  private static final int LAYOUT_CTVIDEOVIEWSHOWALLCOURSE = 10;

  /**
   * Sized for the ten layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_discover_activity_attainment, LAYOUT_CTDISCOVERACTIVITYATTAINMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_discover_layout_root, LAYOUT_CTDISCOVERLAYOUTROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_fragment_general_page, LAYOUT_CTFRAGMENTGENERALPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_literacy_activity_detail, LAYOUT_CTLITERACYACTIVITYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_literacy_item_comment_list, LAYOUT_CTLITERACYITEMCOMMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_literacy_view_show_all_course, LAYOUT_CTLITERACYVIEWSHOWALLCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_video_activity_detail, LAYOUT_CTVIDEOACTIVITYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_video_comment_head_title, LAYOUT_CTVIDEOCOMMENTHEADTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_video_course_detail_comment, LAYOUT_CTVIDEOCOURSEDETAILCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_video_view_show_all_course, LAYOUT_CTVIDEOVIEWSHOWALLCOURSE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id that is not in the table gives 0, skips the whole block and ends in the null
    // return at the bottom.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view must carry the layout's tag; a missing tag is an error, not a reason to
      // return null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local index 1 to 10 has a case below, and each case either returns a binding or
      // throws, so only an unknown id reaches the final return.
      switch(localizedLayoutId) {
        case  LAYOUT_CTDISCOVERACTIVITYATTAINMENT: {
          // The literal is the receiver of equals, so a tag of any type is compared safely; a tag
          // with a different suffix, such as _1 instead of _0, throws below.
          if ("layout/ct_discover_activity_attainment_0".equals(tag)) {
            return new CtDiscoverActivityAttainmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_discover_activity_attainment is invalid. Received: " + tag);
        }
        case  LAYOUT_CTDISCOVERLAYOUTROOT: {
          if ("layout/ct_discover_layout_root_0".equals(tag)) {
            return new CtDiscoverLayoutRootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_discover_layout_root is invalid. Received: " + tag);
        }
        case  LAYOUT_CTFRAGMENTGENERALPAGE: {
          if ("layout/ct_fragment_general_page_0".equals(tag)) {
            return new CtFragmentGeneralPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_fragment_general_page is invalid. Received: " + tag);
        }
        case  LAYOUT_CTLITERACYACTIVITYDETAIL: {
          if ("layout/ct_literacy_activity_detail_0".equals(tag)) {
            return new CtLiteracyActivityDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_literacy_activity_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_CTLITERACYITEMCOMMENTLIST: {
          if ("layout/ct_literacy_item_comment_list_0".equals(tag)) {
            return new CtLiteracyItemCommentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_literacy_item_comment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_CTLITERACYVIEWSHOWALLCOURSE: {
          if ("layout/ct_literacy_view_show_all_course_0".equals(tag)) {
            return new CtLiteracyViewShowAllCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_literacy_view_show_all_course is invalid. Received: " + tag);
        }
        case  LAYOUT_CTVIDEOACTIVITYDETAIL: {
          if ("layout/ct_video_activity_detail_0".equals(tag)) {
            return new CtVideoActivityDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_video_activity_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_CTVIDEOCOMMENTHEADTITLE: {
          if ("layout/ct_video_comment_head_title_0".equals(tag)) {
            return new CtVideoCommentHeadTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_video_comment_head_title is invalid. Received: " + tag);
        }
        case  LAYOUT_CTVIDEOCOURSEDETAILCOMMENT: {
          if ("layout/ct_video_course_detail_comment_0".equals(tag)) {
            return new CtVideoCourseDetailCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_video_course_detail_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_CTVIDEOVIEWSHOWALLCOURSE: {
          if ("layout/ct_video_view_show_all_course_0".equals(tag)) {
            return new CtVideoViewShowAllCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_video_view_show_all_course is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the resource id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      // A null or empty array returns null before any lookup.
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout whose first view has a tag still returns null
      // here.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/ct_video_activity_detail_0" gives R.layout.ct_video_activity_detail, and a
    // tag not in the map gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id without an entry; only id 0 is registered.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.evrirex.contentcommon.DataBinderMapperImpl());
    result.add(new com.evrirex.parentsmeeting.module.browser.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the table of binding ids and their names, filled in its static block on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is registered under the name "_all".
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag strings mapped to layout resource ids; each key must equal the tag string checked for the
   * same layout in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/ct_discover_activity_attainment_0", R.layout.ct_discover_activity_attainment);
      sKeys.put("layout/ct_discover_layout_root_0", R.layout.ct_discover_layout_root);
      sKeys.put("layout/ct_fragment_general_page_0", R.layout.ct_fragment_general_page);
      sKeys.put("layout/ct_literacy_activity_detail_0", R.layout.ct_literacy_activity_detail);
      sKeys.put("layout/ct_literacy_item_comment_list_0", R.layout.ct_literacy_item_comment_list);
      sKeys.put("layout/ct_literacy_view_show_all_course_0", R.layout.ct_literacy_view_show_all_course);
      sKeys.put("layout/ct_video_activity_detail_0", R.layout.ct_video_activity_detail);
      sKeys.put("layout/ct_video_comment_head_title_0", R.layout.ct_video_comment_head_title);
      sKeys.put("layout/ct_video_course_detail_comment_0", R.layout.ct_video_course_detail_comment);
      sKeys.put("layout/ct_video_view_show_all_course_0", R.layout.ct_video_view_show_all_course);
    }
  }
}
