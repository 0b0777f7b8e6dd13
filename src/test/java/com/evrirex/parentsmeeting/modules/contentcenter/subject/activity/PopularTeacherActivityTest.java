/*
 * Opens the popular teachers page by route, as the popular speaker section's link does, and checks
 * its list against the ServerRule's data. It also binds one teacher row on its own to check a tap
 * on an empty course area. open() builds the page from the intent the router produced, settle()
 * waits for the looper and for HTTP calls, and find() looks up exact texts in the view tree. The
 * paging test changes the server's data between scrolls, so the exact order of those steps decides
 * which page request fails and which one succeeds.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker.PopularSpeakerChildControler;
import com.evrirex.parentsmeeting.modules.contentcenter.template.popularspeaker.PopularSpeakerSectionEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import server.ServerRule;

/**
 * The popular teachers page as the popular speaker section's link opens it: the subject's teachers
 * with their courses from the stand-in, and the list's end.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularTeacherActivityTest {

    /**
     * Class rule: a single server instance for all tests in this class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsTheSubjectsTeachersWithTheirCourses() throws Exception {
        // The route's page parameter selects subject 2; only that subject's teachers are expected
        // below.
        ActivityController<?> page = open("contentcenter/popularteacher", "{\"subjectId\":\"2\"}", PopularTeacherActivity.class);
        View root = page.get().getWindow().getDecorView();
        assertNotNull(find(root, "王老师"));
        assertNotNull(find(root, "四年级数学暑期培优"));
        // Checks that this text is not shown for subject 2, so the list holds only that subject's
        // teachers.
        assertNull(find(root, "张老师"));
        // Tears the page down through its remaining lifecycle callbacks before the next test.
        page.pause().stop().destroy();
    }

    /** A teacher's row without a course: a tap on the course area opens nothing. */
    @Test
    public void aTapOnTheCourseAreaOfATeacherWithoutACourseOpensNothing() {
        // Only a host activity is needed here; the row is tested without the page or the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopularSpeakerChildControler row = new PopularSpeakerChildControler(activity);
        // A null parent is passed, so the row's view is built detached from any list.
        View view = row.onCreateView(activity, null);
        BaseItemListTemplateEntity.ItemListBean<PopularSpeakerSectionEntity.ItemMsg> teacher = new BaseItemListTemplateEntity.ItemListBean<>();
        // The item message carries only a title, so the row is bound with no course data at all.
        teacher.setItemMsg(GSONUtil.GsonToBean("{\"title\":\"赵老师\"}", PopularSpeakerSectionEntity.ItemMsg.class));
        row.onBindData(teacher, 0);
        // Tapping the course area of that row must not start anything.
        view.findViewById(R.id.cl_course).performClick();
        // getNextStartedActivity returns null when no intent was started from the host activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        // eleven teachers of a subject: one more than a page
        JsonObject content = SERVER.server().data().object("homestudy-content");
        // popularTeachers is an array inside the server's live content object, so changes here
        // reach later responses.
        JsonArray teachers = content.getAsJsonArray("popularTeachers");
        for (int i = 1; i <= 11; i++) {
            // Each copy is a deep copy of entry 0; shared objects would all end up with the last
            // title and alter entry 0 as well.
            JsonObject teacher = teachers.get(0).deepCopy().getAsJsonObject();
            teacher.addProperty("subjectId", "9");
            // Unlike the speaker ranking, a teacher's title sits inside itemMsg, so it is set
            // there.
            teacher.getAsJsonObject("itemMsg").addProperty("title", "老师" + i);
            teachers.add(teacher);
        }
        ActivityController<?> page = open("contentcenter/popularteacher", "{\"subjectId\":\"9\"}", PopularTeacherActivity.class);
        // The page's list is read by its view id so the test can scroll it directly.
        RecyclerView list = page.get().findViewById(R.id.recyclerView);
        // without its teachers the stand-in fails the second page; the next pull asks for it again
        content.remove("popularTeachers");
        // The scroll reaches the bottom and triggers the request for page two, which fails while
        // the array is removed.
        list.scrollBy(0, 100000);
        settle();
        // The same array, with all eleven subject-9 teachers, is put back before the retry.
        content.add("popularTeachers", teachers);
        // Scrolling up first gives the following scroll room to move down to the end again, so the
        // page sees a new scroll to the bottom.
        list.scrollBy(0, -200);
        list.scrollBy(0, 100000);
        settle();
        // Brings row 11 into view so the last teacher's row is laid out and find() can reach it.
        list.scrollToPosition(11);
        settle();
        assertNotNull(find(page.get().getWindow().getDecorView(), "老师11"));
        page.pause().stop().destroy();
    }

    private static ActivityController<?> open(String module, String param, Class<? extends Activity> expected) throws Exception {
        // Sets a 16 ms frame callback delay so frames advance with the looper clock in settle().
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        XesGradeUtils.saveXesSelectGradId("1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The parameter is wrapped in {"p":...}, URL-encoded, and passed as d in the route URL.
        StartPath.start(from, "xeswangxiao://xrsApp?m=" + module + "&en=0&d=" + Uri.encode("{\"p\":" + param + "}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        // Asserts the router resolved the module to the expected page class.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        ActivityController<?> page = Robolectric.buildActivity(expected, started).setup();
        // Waits for the page's first load before the test inspects it.
        settle();
        return page;
    }

    /**
     * The page's steps on the main looper; while a request is on its way, the clock waits for its
     * answer (at most 30 s), so that a slow machine sees what a fast one does.
     */
    private static void settle() throws InterruptedException {
        // The 30 s deadline is taken once and bounds the whole call.
        long end = System.currentTimeMillis() + 30000;
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            // Advances 500 ms of looper time per round, 10 s over all 20 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Keeps draining the looper while OkHttp calls are running, so response callbacks land
            // before the next round.
            while (OkHttpClientHelper.getDefaultDispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * Returns the first TextView, in depth-first order, whose characters equal text, or null if
     * there is none.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
