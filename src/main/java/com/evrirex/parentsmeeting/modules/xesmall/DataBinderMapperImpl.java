/*
 * Maps this module's two data-binding layouts to their generated binding classes, and maps layout
 * tags back to layouts. getDataBinder looks the resource id up in INTERNAL_LAYOUT_ID_LOOKUP to get
 * a local constant. It then checks the root view's tag against the expected "layout/<name>_0"
 * string before it builds the binding. getLayoutId does the reverse lookup, from such a tag to the
 * resource id. collectDependencies lists the mappers of other modules, so that lookups this class
 * cannot answer can be handled by them.
 */
package com.evrirex.parentsmeeting.modules.xesmall;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.xesmall.databinding.ActivityCartClassscheduleBindingImpl;
import com.evrirex.parentsmeeting.modules.xesmall.databinding.ViewFilterCourseMallBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCARTCLASSSCHEDULE = 1;

  private static final int LAYOUT_VIEWFILTERCOURSEMALL = 2;

  /**
   * Keys are R.layout ids and values are the local constants 1 and 2. SparseIntArray.get returns 0
   * for an unknown id, which is why the constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.xesmall.R.layout.activity_cart_classschedule, LAYOUT_ACTIVITYCARTCLASSSCHEDULE);
      INTERNAL_LAYOUT_ID_LOOKUP.put(com.evrirex.parentsmeeting.modules.xesmall.R.layout.view_filter_course_mall, LAYOUT_VIEWFILTERCOURSEMALL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not registered here gives 0, so the method skips the switch and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCARTCLASSSCHEDULE: {
          // The tag must match exactly. For view_filter_course_mall the lookup yields 2, and the
          // tag "layout/view_filter_course_mall_0" produces a ViewFilterCourseMallBindingImpl; any
          // other non-null tag throws IllegalArgumentException.
          if ("layout/activity_cart_classschedule_0".equals(tag)) {
            return new ActivityCartClassscheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cart_classschedule is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFILTERCOURSEMALL: {
          if ("layout/view_filter_course_mall_0".equals(tag)) {
            return new ViewFilterCourseMallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_filter_course_mall is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup. For a known layout, only the first
    // view's tag is checked for null, and the method then returns null in every case.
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

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag not found in InnerLayoutIdLookup both map to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.evrirex.contentcommon.DataBinderMapperImpl());
    result.add(new com.evrirex.parentsmeeting.module.browser.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Only id 0 is registered, mapped to "_all", so convertBrIdToString returns null for any other
     * id.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_cart_classschedule_0", com.evrirex.parentsmeeting.modules.xesmall.R.layout.activity_cart_classschedule);
      sKeys.put("layout/view_filter_course_mall_0", com.evrirex.parentsmeeting.modules.xesmall.R.layout.view_filter_course_mall);
    }
  }
}
