/*
 * Maps the two data-binding layouts of this module to their generated binding classes. A layout
 * resource id is first turned into a small internal constant through INTERNAL_LAYOUT_ID_LOOKUP.
 * The root view's tag must then match the expected "layout/<name>_0" string before the binding is
 * built. getLayoutId runs the reverse lookup from tag to resource id, and collectDependencies
 * hands back the base adapters mapper, which is consulted alongside this one.
 */
package com.evrirex.parentsmeeting.module.browser;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.module.browser.databinding.LayoutVideoBuyMemberBindingImpl;
import com.evrirex.parentsmeeting.module.browser.databinding.LayoutVideoToastViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LAYOUTVIDEOBUYMEMBER = 1;

  private static final int LAYOUT_LAYOUTVIDEOTOASTVIEW = 2;

  /**
   * Keys are R.layout ids and values are the constants above. SparseIntArray.get returns 0 for a
   * missing key, which is why the constants start at 1 and 0 means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_video_buy_member, LAYOUT_LAYOUTVIDEOBUYMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_video_toast_view, LAYOUT_LAYOUTVIDEOTOASTVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any layout id not in the lookup yields 0 here and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTVIDEOBUYMEMBER: {
          // The tag is written into the inflated root view; a known layout whose root carries a
          // different tag throws instead of returning null.
          if("layout/layout_video_buy_member_0".equals(tag)) {
            return new LayoutVideoBuyMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_buy_member is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVIDEOTOASTVIEW: {
          if("layout/layout_video_toast_view_0".equals(tag)) {
            return new LayoutVideoToastViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_toast_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup is done.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout has a case here, so a known id with a tagged first view still reaches return
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unknown tags give 0, the same "no layout" value that getDataBinder treats as not handled.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapping to "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/layout_video_buy_member_0", R.layout.layout_video_buy_member);
      sKeys.put("layout/layout_video_toast_view_0", R.layout.layout_video_toast_view);
    }
  }
}
