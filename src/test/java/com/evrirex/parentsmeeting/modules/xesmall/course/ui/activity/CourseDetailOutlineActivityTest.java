/*
 * Builds a CourseDetailMallPager from a CourseDetailEntity filled in code with four lessons and
 * one gift chapter, shows its root view in a bare activity and clicks the 查看全部4次课 link. The intent
 * that click starts must name CourseDetailOutlineActivity. That activity is then built from the
 * intent and must show the fourth lesson and the gift lesson. No server rule is used, so a single
 * looper idle takes the place of polling.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailMallPager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ChapterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ChapterParentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The course detail's outline shows three lessons; its "查看全部" opens the outline page with every
 * lesson and the gift chapters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class CourseDetailOutlineActivityTest {

    @Test
    public void loadMoreOpensEveryLessonAndTheGiftChapters() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The syllabus count of 4 matches the four lessons given and the number in the link text
        // searched below.
        CourseDetailEntity course = new CourseDetailEntity("一年级数学暑期培优班", 1);
        course.setCourseID("5001");
        course.setSyllabusCount(4);
        course.setLstLiveChapter(chapters("第一单元", "第1讲 数一数", "第2讲 比一比", "第3讲 加与减", "第4讲 认识钟表"));
        course.setGiveOutlineChapterList(chapters("赠送课程", "赠1讲 口算练习"));
        // The pager gets the host as its context, with null and true as its last two arguments;
        // its root view becomes the host's content so its views are shown and can be found.
        host.setContentView(new CourseDetailMallPager(host, course, null, true).getRootView());
        // Idling runs layout and any posted work before the link is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        find(host.getWindow().getDecorView(), "查看全部4次课").performClick();
        // The pager lives in the host, so the outline page's intent is read from the host's
        // shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseDetailOutlineActivity.class.getName(), intent.getComponent().getClassName());

        Activity outline = Robolectric.buildActivity(CourseDetailOutlineActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = outline.getWindow().getDecorView();
        assertNotNull(find(root, "第4讲 认识钟表"));
        assertNotNull(find(root, "赠1讲 口算练习"));
    }

    /**
     * Wraps the lessons, in order, as ChapterEntity items under a single ChapterParentEntity named
     * name, and returns a mutable one-element list rather than the fixed singleton.
     */
    private static List<ChapterParentEntity> chapters(String name, String... lessons) {
        List<ChapterEntity> list = new ArrayList<>();
        for (String lesson : lessons) {
            ChapterEntity chapter = new ChapterEntity();
            chapter.setChapterName(lesson);
            list.add(chapter);
        }
        ChapterParentEntity parent = new ChapterParentEntity();
        parent.setName(name);
        parent.setLstLiveChapter(list);
        return new ArrayList<>(Collections.singletonList(parent));
    }

    /**
     * Matches the whole text exactly, so 查看全部4次课 has to equal the link's text in full.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
