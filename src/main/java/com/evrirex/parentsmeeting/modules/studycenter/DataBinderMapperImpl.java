/*
 * Maps this module's data-binding layouts to their generated binding classes. A static
 * SparseIntArray turns each R.layout id into a local index from 1 to 18. getDataBinder uses that
 * index to pick a case, checks the root view's tag against the expected "layout/<name>_0" string,
 * and builds the matching *BindingImpl. Two lazily loaded holder classes give the reverse lookups:
 * tag string to layout id, and binding variable index to name. collectDependencies hands back the
 * base adapters mapper for layouts this module does not own.
 */
package com.evrirex.parentsmeeting.modules.studycenter;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityAQiuHomeLayoutBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityExcellentListBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityLiveBackPointBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityScMyClassScheduleBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterMetadataDetailBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanDetailV2BindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2BindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityUnfinishedTaskLayoutBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.FragmentStudyCenterGuideBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointNewBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemPlanListLiveVideoBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemStudyCenterTaskLiveVideoBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemTextContentBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ViewFilterCourseBindingImpl;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ViewStudyCenterTaskItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout that takes part in binding needs three matching entries here: a LAYOUT_ constant, a
 * row in INTERNAL_LAYOUT_ID_LOOKUP, and a case in getDataBinder. The tag string in that case must
 * also match the key added to InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local indices start at 1 on purpose. SparseIntArray.get returns 0 for a missing key, so 0
   * must stay free to mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYAQIUHOMELAYOUT = 1;

  private static final int LAYOUT_ACTIVITYEXCELLENTLIST = 2;

  private static final int LAYOUT_ACTIVITYLIVEBACKPOINT = 3;

  private static final int LAYOUT_ACTIVITYSCMYCLASSSCHEDULE = 4;

  private static final int LAYOUT_ACTIVITYSTUDYCENTERMETADATADETAIL = 5;

  private static final int LAYOUT_ACTIVITYSTUDYCENTERPLANDETAIL = 6;

  private static final int LAYOUT_ACTIVITYSTUDYCENTERPLANDETAILV2 = 7;

  private static final int LAYOUT_ACTIVITYSTUDYCENTERPLANLIST = 8;

  private static final int LAYOUT_ACTIVITYSTUDYCENTERPLANLISTV2 = 9;

  private static final int LAYOUT_ACTIVITYUNFINISHEDTASKLAYOUT = 10;

  private static final int LAYOUT_FRAGMENTSTUDYCENTERGUIDE = 11;

  private static final int LAYOUT_ITEMLIVEBACKPOINT = 12;

  private static final int LAYOUT_ITEMLIVEBACKPOINTNEW = 13;

  private static final int LAYOUT_ITEMPLANLISTLIVEVIDEO = 14;

  private static final int LAYOUT_ITEMSTUDYCENTERTASKLIVEVIDEO = 15;

  private static final int LAYOUT_ITEMTEXTCONTENT = 16;

  private static final int LAYOUT_VIEWFILTERCOURSE = 17;

  private static final int LAYOUT_VIEWSTUDYCENTERTASKITEM = 18;

  /**
   * Sized for the 18 layouts put into it below. Keys are R.layout resource ids and values are the
   * LAYOUT_ indices above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Fills the map once, when the class is loaded, so any getDataBinder call sees all 18 entries.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_a_qiu_home_layout, LAYOUT_ACTIVITYAQIUHOMELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_excellent_list, LAYOUT_ACTIVITYEXCELLENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_live_back_point, LAYOUT_ACTIVITYLIVEBACKPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_sc_my_class_schedule, LAYOUT_ACTIVITYSCMYCLASSSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_metadata_detail, LAYOUT_ACTIVITYSTUDYCENTERMETADATADETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_detail, LAYOUT_ACTIVITYSTUDYCENTERPLANDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_detail_v2, LAYOUT_ACTIVITYSTUDYCENTERPLANDETAILV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_list, LAYOUT_ACTIVITYSTUDYCENTERPLANLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_list_v2, LAYOUT_ACTIVITYSTUDYCENTERPLANLISTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_unfinished_task_layout, LAYOUT_ACTIVITYUNFINISHEDTASKLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.fragment_study_center_guide, LAYOUT_FRAGMENTSTUDYCENTERGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_live_back_point, LAYOUT_ITEMLIVEBACKPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_live_back_point_new, LAYOUT_ITEMLIVEBACKPOINTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_plan_list_live_video, LAYOUT_ITEMPLANLISTLIVEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_study_center_task_live_video, LAYOUT_ITEMSTUDYCENTERTASKLIVEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_text_content, LAYOUT_ITEMTEXTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.view_filter_course, LAYOUT_VIEWFILTERCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.studycenter.R.layout.view_study_center_task_item, LAYOUT_VIEWSTUDYCENTERTASKITEM);
  }

  /**
   * Binds a single root view. For example, with layoutId R.layout.item_text_content, the lookup
   * gives 16, the view's tag must equal "layout/item_text_content_0", and the result is a new
   * ItemTextContentBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for a layout id this module did not register, which skips the whole block and
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, the view must carry a tag, because the tag decides which binding class
      // is accepted. A null tag is an error, not a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every LAYOUT_ index from 1 to 18 has a case here, and each case either returns or throws.
      // So for a known layout, control never falls through to the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAQIUHOMELAYOUT: {
          // The match is an exact String.equals. A tag with another suffix, such as "_1", or a tag
          // that is not a String fails it and leads to the exception below.
          if ("layout/activity_a_qiu_home_layout_0".equals(tag)) {
            return new ActivityAQiuHomeLayoutBindingImpl(component, view);
          }
          // The message names the layout and includes the tag that was found, to show which view
          // was bound with the wrong layout.
          throw new IllegalArgumentException("The tag for activity_a_qiu_home_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXCELLENTLIST: {
          if ("layout/activity_excellent_list_0".equals(tag)) {
            return new ActivityExcellentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_excellent_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIVEBACKPOINT: {
          if ("layout/activity_live_back_point_0".equals(tag)) {
            return new ActivityLiveBackPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_back_point is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCMYCLASSSCHEDULE: {
          if ("layout/activity_sc_my_class_schedule_0".equals(tag)) {
            return new ActivityScMyClassScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sc_my_class_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTUDYCENTERMETADATADETAIL: {
          if ("layout/activity_study_center_metadata_detail_0".equals(tag)) {
            return new ActivityStudyCenterMetadataDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_study_center_metadata_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTUDYCENTERPLANDETAIL: {
          if ("layout/activity_study_center_plan_detail_0".equals(tag)) {
            return new ActivityStudyCenterPlanDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_study_center_plan_detail is invalid. Received: " + tag);
        }
        // The v2 plan detail is its own layout with its own tag and binding class. A view inflated
        // from one plan detail layout cannot be bound as the other, because the tags differ.
        case  LAYOUT_ACTIVITYSTUDYCENTERPLANDETAILV2: {
          if ("layout/activity_study_center_plan_detail_v2_0".equals(tag)) {
            return new ActivityStudyCenterPlanDetailV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_study_center_plan_detail_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTUDYCENTERPLANLIST: {
          if ("layout/activity_study_center_plan_list_0".equals(tag)) {
            return new ActivityStudyCenterPlanListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_study_center_plan_list is invalid. Received: " + tag);
        }
        // As with the plan detail pair, the plan list and plan list v2 layouts have separate tags
        // and separate binding classes.
        case  LAYOUT_ACTIVITYSTUDYCENTERPLANLISTV2: {
          if ("layout/activity_study_center_plan_list_v2_0".equals(tag)) {
            return new ActivityStudyCenterPlanListV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_study_center_plan_list_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUNFINISHEDTASKLAYOUT: {
          if ("layout/activity_unfinished_task_layout_0".equals(tag)) {
            return new ActivityUnfinishedTaskLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_unfinished_task_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTUDYCENTERGUIDE: {
          if ("layout/fragment_study_center_guide_0".equals(tag)) {
            return new FragmentStudyCenterGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_study_center_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVEBACKPOINT: {
          if ("layout/item_live_back_point_0".equals(tag)) {
            return new ItemLiveBackPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_back_point is invalid. Received: " + tag);
        }
        // item_live_back_point_new has its own tag. A root tagged for item_live_back_point is
        // rejected here, and the reverse is also true.
        case  LAYOUT_ITEMLIVEBACKPOINTNEW: {
          if ("layout/item_live_back_point_new_0".equals(tag)) {
            return new ItemLiveBackPointNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_live_back_point_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLANLISTLIVEVIDEO: {
          if ("layout/item_plan_list_live_video_0".equals(tag)) {
            return new ItemPlanListLiveVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_plan_list_live_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTUDYCENTERTASKLIVEVIDEO: {
          if ("layout/item_study_center_task_live_video_0".equals(tag)) {
            return new ItemStudyCenterTaskLiveVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_study_center_task_live_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEXTCONTENT: {
          if ("layout/item_text_content_0".equals(tag)) {
            return new ItemTextContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_text_content is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFILTERCOURSE: {
          if ("layout/view_filter_course_0".equals(tag)) {
            return new ViewFilterCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_filter_course is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTUDYCENTERTASKITEM: {
          if ("layout/view_study_center_task_item_0".equals(tag)) {
            return new ViewStudyCenterTaskItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_study_center_task_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP. A null result means this
    // mapper has no binding for that layout.
    return null;
  }

  /**
   * This version takes several root views. It checks only that the first view of a known layout
   * has a tag, and then returns null on every path, since no case here builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Does the reverse of the tag check in getDataBinder. For example, "layout/view_filter_course_0"
   * gives R.layout.view_filter_course. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here is what first loads InnerLayoutIdLookup. Its map is built on the first
    // getLayoutId call, not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable index into its name: 0 gives "_all" and 1 gives "data". Any other
   * index is not in the array and gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call. The only dependency is the data-binding base
   * adapters mapper, which covers layouts this module's lookup does not.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so the name array is only built when convertBrIdToString first runs. It is sized
   * for 3 entries but holds the 2 put below.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  /**
   * Holder class for the tag-to-layout map. It has one key for each of the 18 tags checked in
   * getDataBinder, and each key maps back to the same R.layout id used in
   * INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/activity_a_qiu_home_layout_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_a_qiu_home_layout);
      sKeys.put("layout/activity_excellent_list_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_excellent_list);
      sKeys.put("layout/activity_live_back_point_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_live_back_point);
      sKeys.put("layout/activity_sc_my_class_schedule_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_sc_my_class_schedule);
      sKeys.put("layout/activity_study_center_metadata_detail_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_metadata_detail);
      sKeys.put("layout/activity_study_center_plan_detail_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_detail);
      sKeys.put("layout/activity_study_center_plan_detail_v2_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_detail_v2);
      sKeys.put("layout/activity_study_center_plan_list_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_list);
      sKeys.put("layout/activity_study_center_plan_list_v2_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_study_center_plan_list_v2);
      sKeys.put("layout/activity_unfinished_task_layout_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.activity_unfinished_task_layout);
      sKeys.put("layout/fragment_study_center_guide_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.fragment_study_center_guide);
      sKeys.put("layout/item_live_back_point_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_live_back_point);
      sKeys.put("layout/item_live_back_point_new_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_live_back_point_new);
      sKeys.put("layout/item_plan_list_live_video_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_plan_list_live_video);
      sKeys.put("layout/item_study_center_task_live_video_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_study_center_task_live_video);
      sKeys.put("layout/item_text_content_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.item_text_content);
      sKeys.put("layout/view_filter_course_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.view_filter_course);
      sKeys.put("layout/view_study_center_task_item_0", com.evrirex.parentsmeeting.modules.studycenter.R.layout.view_study_center_task_item);
    }
  }
}
