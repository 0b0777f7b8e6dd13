/*
 * Builds a twelve-chapter course, hands the course's show list to the download course pager and
 * checks, through the pager's private page list, that its tab pages split the chapters ten and
 * two. The finally block destroys every page the pager built, whether or not an assertion fails.
 */
package com.evrirex.parentsmeeting.modules.downLoad.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.downLoad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The tabbed download course page: one tab of ten chapters each, every page listing its tab's
 * chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCoursePagerTest {

    @Test
    public void eachTabPageListsItsOwnChapters() {
        VideoCourseEntity course = new VideoCourseEntity();
        // Twelve chapters are enough to need a second page: the first page holds ten and the rest
        // go to the second.
        for (int i = 1; i <= 12; i++) {
            VideoChapterEntity chapter = new VideoChapterEntity();
            chapter.setvChapterID("ch" + i);
            course.getLstVideoChapter().add(chapter);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoadCoursePager pager = new DownLoadCoursePager(activity, course.fetchShowVideoCourseList(false));
        // initData is what fills mLstPager, so the pages are read only after it has run.
        pager.initData();
        List<BasePager> pages = ReflectionHelpers.getField(pager, "mLstPager");
        try {
            assertEquals(2, pages.size());
            ListView first = pages.get(0).getRootView().findViewById(R.id.lv_page_course_list);
            ListView second = pages.get(1).getRootView().findViewById(R.id.lv_page_course_list);
            assertNotNull(first.getAdapter());
            // Twelve chapters, ten on the first page, leave 12 − 10 = 2 rows for the second page's
            // adapter.
            assertEquals(10, first.getAdapter().getCount());
            assertEquals(2, second.getAdapter().getCount());
        } finally {
            // the pages leave the event bus
            for (BasePager page : pages) {
                page.onDestroy();
            }
        }
    }
}
