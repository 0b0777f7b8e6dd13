/*
 * Checks that CourseDetailOutlinePager's outline adapter clears sub-catalog views when a row is
 * rebound. A single view holder is created and bound first to an expanded chapter with one
 * sub-catalog item, then to an expanded chapter without one. After that the sub-catalog container
 * must have no children. chapter builds each item with item type 1 and a name.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailOutlinePagerTest {

    /** A tapped chapter without sub-catalog, bound to a row that showed another chapter's sub-catalog, shows none of it. */
    @Test
    public void recycledRowShowsNoOtherChaptersSubCatalog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseOutlineEntity.SubCatalogueItem sub = new CourseOutlineEntity.SubCatalogueItem();
        sub.setName("拓展 数的分解");
        CourseOutlineEntity.OutlineChapterEntity withSub = chapter("第1讲 数一数");
        withSub.setSubCatalogList(Collections.singletonList(sub));
        withSub.setExpanded(true);
        CourseOutlineEntity.OutlineChapterEntity tapped = chapter("第2讲 比一比");
        tapped.setExpanded(true);
        CourseDetailOutlinePager pager = new CourseDetailOutlinePager(activity, new ArrayList<>(Arrays.asList(withSub, tapped)), null);
        RecyclerView list = pager.getRootView().findViewById(R.id.rv_course_detail_outline_container);
        RecyclerView.Adapter adapter = list.getAdapter();

        // Creating one holder and binding it twice mimics RecyclerView reusing a row, with no
        // layout or scrolling needed.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // This chapter is expanded but has no sub-catalog list set, so anything left in the
        // container comes from the first binding.
        adapter.bindViewHolder(row, 1);

        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.ll_sub_catalog_container)).getChildCount());
    }

    private static CourseOutlineEntity.OutlineChapterEntity chapter(String name) {
        CourseOutlineEntity.OutlineChapterEntity chapter = new CourseOutlineEntity.OutlineChapterEntity();
        // Both chapters share item type 1, so the holder made for position 0 can be bound to
        // position 1.
        chapter.setItemType(1);
        chapter.setName(name);
        return chapter;
    }
}
