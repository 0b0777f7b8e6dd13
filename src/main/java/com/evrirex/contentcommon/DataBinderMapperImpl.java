/*
 * Resolves data-binding classes for this module's eight layouts. A layout resource id is first
 * mapped through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant. The root view's tag is then
 * checked against the expected "layout/<name>_0" string before the matching binding implementation
 * is built. getLayoutId does the reverse step, turning such a tag back into a resource id, and
 * convertBrIdToString turns binding variable ids into names. collectDependencies supplies the
 * mappers of three other modules, and layouts absent from these tables yield null or 0 here rather
 * than an error.
 */
package com.evrirex.contentcommon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.databinding.ActivityCourseMessageBindingImpl;
import com.evrirex.contentcommon.databinding.ActivityImageTextBindingImpl;
import com.evrirex.contentcommon.databinding.CtBrowserVideoCommentHeadTitleBindingImpl;
import com.evrirex.contentcommon.databinding.FragmentCourseMessageListBindingImpl;
import com.evrirex.contentcommon.databinding.FragmentSelectMessageBindingImpl;
import com.evrirex.contentcommon.databinding.FragmentWriteCommentBindingImpl;
import com.evrirex.contentcommon.databinding.ItemCourseCommentListBindingImpl;
import com.evrirex.contentcommon.databinding.LayoutImageTextHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads any value not above 0 as a layout this module does not own.
   */
  private static final int LAYOUT_ACTIVITYCOURSEMESSAGE = 1;

  private static final int LAYOUT_ACTIVITYIMAGETEXT = 2;

  private static final int LAYOUT_CTBROWSERVIDEOCOMMENTHEADTITLE = 3;

  private static final int LAYOUT_FRAGMENTCOURSEMESSAGELIST = 4;

  private static final int LAYOUT_FRAGMENTSELECTMESSAGE = 5;

  private static final int LAYOUT_FRAGMENTWRITECOMMENT = 6;

  private static final int LAYOUT_ITEMCOURSECOMMENTLIST = 7;

  private static final int LAYOUT_LAYOUTIMAGETEXTHEADER = 8;

  /**
   * Maps generated R.layout ids to the LAYOUT_ constants. It is filled once by the static block at
   * class load and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_message, LAYOUT_ACTIVITYCOURSEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_text, LAYOUT_ACTIVITYIMAGETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ct_browser_video_comment_head_title, LAYOUT_CTBROWSERVIDEOCOMMENTHEADTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course_message_list, LAYOUT_FRAGMENTCOURSEMESSAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_message, LAYOUT_FRAGMENTSELECTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_write_comment, LAYOUT_FRAGMENTWRITECOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_comment_list, LAYOUT_ITEMCOURSECOMMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_image_text_header, LAYOUT_LAYOUTIMAGETEXTHEADER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id outside the table gives 0, so the method falls through to return null without
    // reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag check runs before the switch, so a known layout whose root carries no tag fails
      // with a RuntimeException rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOURSEMESSAGE: {
          // The tag must match exactly. For example, a root tagged
          // "layout/activity_course_message_1" reaching this case throws IllegalArgumentException
          // instead of returning a binding.
          if("layout/activity_course_message_0".equals(tag)) {
            return new ActivityCourseMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGETEXT: {
          if("layout/activity_image_text_0".equals(tag)) {
            return new ActivityImageTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_text is invalid. Received: " + tag);
        }
        case  LAYOUT_CTBROWSERVIDEOCOMMENTHEADTITLE: {
          if("layout/ct_browser_video_comment_head_title_0".equals(tag)) {
            return new CtBrowserVideoCommentHeadTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ct_browser_video_comment_head_title is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSEMESSAGELIST: {
          if("layout/fragment_course_message_list_0".equals(tag)) {
            return new FragmentCourseMessageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_message_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTMESSAGE: {
          if("layout/fragment_select_message_0".equals(tag)) {
            return new FragmentSelectMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWRITECOMMENT: {
          if("layout/fragment_write_comment_0".equals(tag)) {
            return new FragmentWriteCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_write_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOURSECOMMENTLIST: {
          if("layout/item_course_comment_list_0".equals(tag)) {
            return new ItemCourseCommentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_course_comment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTIMAGETEXTHEADER: {
          if("layout/layout_image_text_header_0".equals(tag)) {
            return new LayoutImageTextHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_image_text_header is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Serves layouts whose root spans several views. No case is listed, so this returns null even
   * for a known layout, though a known layout id whose first view has no tag still throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before the lookup, so views[0] below is never read out of
    // range.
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

  /**
   * Reverse of the tag check in getDataBinder: "layout/fragment_write_comment_0" yields
   * R.layout.fragment_write_comment, while a null or unknown tag yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only id 0 is registered, as "_all"; any other id returns null because the SparseArray has no
   * entry for it.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list with new mapper instances on each call; the capacity of 3 equals the number
   * added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.evrirex.lib.contentbase.DataBinderMapperImpl());
    result.add(new com.evrirex.parentsmeeting.module.browser.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so this table is built only when convertBrIdToString first touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag-to-layout map for getLayoutId. Its keys are the same strings getDataBinder compares tags
   * against, so a new layout needs an entry here, in INTERNAL_LAYOUT_ID_LOOKUP and in the switch.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_course_message_0", R.layout.activity_course_message);
      sKeys.put("layout/activity_image_text_0", R.layout.activity_image_text);
      sKeys.put("layout/ct_browser_video_comment_head_title_0", R.layout.ct_browser_video_comment_head_title);
      sKeys.put("layout/fragment_course_message_list_0", R.layout.fragment_course_message_list);
      sKeys.put("layout/fragment_select_message_0", R.layout.fragment_select_message);
      sKeys.put("layout/fragment_write_comment_0", R.layout.fragment_write_comment);
      sKeys.put("layout/item_course_comment_list_0", R.layout.item_course_comment_list);
      sKeys.put("layout/layout_image_text_header_0", R.layout.layout_image_text_header);
    }
  }
}
