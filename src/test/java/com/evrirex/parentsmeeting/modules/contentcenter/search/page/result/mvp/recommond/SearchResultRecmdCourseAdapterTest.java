/*
 * A single test builds SearchResultRecmdCourseAdapter over a merge entity whose no-result part
 * holds three courses and no recommend words. The presenter stub records only its
 * buryShowResultRecmdCourse calls. The test creates and binds one holder per position, then
 * expects three rows and one report per row in bind order. Each recorded string joins the keyword
 * and courseIds arguments, so "11@0" means keyword "11" and courseIds "0".
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeAdapter;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.tagview.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultRecmdCourseAdapterTest {

    /** 没有推荐词时每一行都是课程，最后一门课也要展示 */
    @Test
    public void withoutWordsEveryRowIsACourse() {
        // A real activity supplies the context the adapter's holders inflate their views with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> shown = new ArrayList<>();
        // Every method of the stub is a no-op, and setRecommendKeys returns null, except the
        // course report that fills shown.
        SearchResultContract.ISearchResultRecmdPresenter presenter = new SearchResultContract.ISearchResultRecmdPresenter() {
            public List<Tag> setRecommendKeys(List<String> recommendKeys) { return null; }
            public void setEntity(SearchResultMergeEntity resultEntity) { }
            public void search(String key) { }
            public void buryShowResultNoResultPager(String type, String exp, String keyword, String searchId) { }
            public void buryShowResultRecmdWord(String type, String exp, String keyword) { }
            public void buryShowResultRecmdCourse(String type, String exp, String keyword, String searchId, String courseIds) {
                shown.add(keyword + "@" + courseIds);
            }
            public void clickItem(View view, int position, String hintKey) { }
            public void clickTag(View view, Tag hintKey) { }
            public void setView(SearchResultContract.ISearchResultRecmdView view) { }
            public void destory() { }
        };
        List<CourseListItemEntity> courses = new ArrayList<>();
        for (String id : new String[]{"11", "12", "13"}) {
            CourseListItemEntity course = new CourseListItemEntity();
            course.setCourseId(id);
            courses.add(course);
        }
        SearchResultMergeEntity.NoResultEntity noResult = new SearchResultMergeEntity.NoResultEntity();
        noResult.setCourseList(courses);
        SearchResultMergeEntity entity = new SearchResultMergeEntity();
        entity.setNoResultEntity(noResult);
        SearchResultRecmdCourseAdapter adapter = new SearchResultRecmdCourseAdapter(activity, entity, "math", null, presenter);
        FrameLayout parent = new FrameLayout(activity);

        // Three rows from three courses means no row is spent on recommend words.
        assertEquals(3, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is taken per position, so each row gets the holder built for its type.
            SearchResultMergeAdapter.SearchBaseVH holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
        }
        // The list follows bind order 0 to 2, so the last course's report ("13@2") must be
        // present.
        assertEquals(Arrays.asList("11@0", "12@1", "13@2"), shown);
    }
}
