package com.evrirex.parentsmeeting.modules.studycenter.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.HidedCourseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.MetadataDetailActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.MyClassScheduleActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanActivityV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanDetailActivityV2;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.UnfinishedTaskActivity;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;
import server.ServerRule;

/**
 * The study tab as HomeNavigationHelper gets it (EvriRexRouter.getSupportFragment with its path and
 * class name), hosted in an activity against the stand-in server: a signed-in account sees its
 * courses and the entry row, whose schedule entry opens today's classes, a signed-out one the
 * login page, and a failed tab config the error page, whose retry loads the courses. The pages it
 * opens: a course's plan list (its lessons, or the error page for a course not the account's), the hidden courses, the unfinished tasks (or the empty tip when none is left), a lesson's
 * detail with all its tasks and its handout points.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterFragmentV2Test {

    private static final String CONFIG = "/icenter-go/App/StudyCenter/config";

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        server.server().route(CONFIG, call -> call.data.object("study-config").deepCopy());
        server.server().data().reset();
    }

    @Test
    public void signedInAccountSeesItsCoursesFromTheServer() {
        signIn();
        FragmentActivity activity = show();
        awaitText(activity, "三年级数学暑期培优");
        // The entry row comes from a request of its own, which may answer after the courses.
        List<String> texts = awaitText(activity, "错题本");
        // The entry row: the app's own two, then the server's.
        assertTrue(texts.toString(), indexOf(texts, "课程表") < indexOf(texts, "任务") && indexOf(texts, "任务") < indexOf(texts, "错题本"));
        // The config's tabs, and the ended course under the ended label after the learning ones.
        assertTrue(texts.toString(), indexOf(texts, "直播课") >= 0 && indexOf(texts, "三年级语文阅读写作") >= 0);
        int endedLabel = indexOf(texts, "已结课课程");
        assertTrue(texts.toString(), endedLabel > indexOf(texts, "英语自然拼读") && indexOf(texts, "二年级数学春季班") > endedLabel);
    }

    @Test
    public void scheduleEntryOpensTodaysClasses() {
        signIn();
        FragmentActivity activity = show();
        awaitText(activity, "三年级数学暑期培优");
        // the entry row comes with its own answer
        awaitText(activity, "课程表");
        ((View) find(activity.getWindow().getDecorView(), "课程表").getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null
                && MyClassScheduleActivity.class.getName().equals(started.getComponent().getClassName()));
        FragmentActivity schedule = Robolectric.buildActivity(MyClassScheduleActivity.class, started).setup().get();
        List<String> texts = awaitText(schedule, "第3讲 巧算加减法");
        assertTrue(texts.toString(), indexOf(texts, "19:00-20:30") >= 0 && indexOf(texts, "第2讲 记叙文的六要素") < 0);
    }

    @Test
    public void hiddenCoursesPageListsOnlyTheHiddenCourses() {
        signIn();
        // The page the tab's top menu opens (HidedCourseActivity.start).
        FragmentActivity hidden = Robolectric.buildActivity(HidedCourseActivity.class).setup().get();
        List<String> texts = awaitText(hidden, "一年级数学思维训练");
        assertTrue(texts.toString(), indexOf(texts, "三年级数学暑期培优") < 0);
    }

    @Test
    public void unfinishedTasksPageListsTheLessonsWithTheirUnfinishedTasks() {
        signIn();
        // The page the tab's task entry routes to ("/studycenterUnfinishedTaskActivity/xrsmodule").
        FragmentActivity tasks = Robolectric.buildActivity(UnfinishedTaskActivity.class).setup().get();
        List<String> texts = awaitText(tasks, "找准中心句");
        assertTrue(texts.toString(), indexOf(texts, "未完成任务(4)") >= 0 && indexOf(texts, "速算与巧算") >= 0
                && indexOf(texts, "课前预习") >= 0 && indexOf(texts, "直播回放") < 0);
    }

    @Test
    public void lessonDetailShowsTheLessonWithAllItsTasks() {
        signIn();
        // The extras an unfinished task row's lesson click hands to "/studycenter/PlanDetailActivity/xrsmodule".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanDetailActivityV2.class)
                .putExtra("stuCouId", "8101").putExtra("planId", "p102").putExtra("code", "1")
                .putExtra("planName", "第2讲 速算与巧算");
        FragmentActivity detail = Robolectric.buildActivity(PlanDetailActivityV2.class, intent).setup().get();
        List<String> texts = awaitText(detail, "课后作业");
        assertTrue(texts.toString(), indexOf(texts, "直播回放") >= 0);

        // A handout task opens the lesson's handout points.
        Intent handout = new Intent(RuntimeEnvironment.getApplication(), MetadataDetailActivity.class)
                .putExtra("planId", "p102").putExtra("stuCouId", "8101").putExtra("code", "1");
        FragmentActivity points = Robolectric.buildActivity(MetadataDetailActivity.class, handout).setup().get();
        texts = awaitText(points, "加减混合的巧算");
        assertTrue(texts.toString(), indexOf(texts, "凑十法") >= 0);
    }

    @Test
    public void courseRowOpensThePlanListWithThatCoursesLessons() {
        signIn();
        FragmentActivity activity = show();
        // The tab's host registers itself with the app as HomeV2Activity does, so the app's
        // scheme (JumpBll) starts the course card's page from it.
        BaseApplication.getInstance().addActivty(activity);
        awaitText(activity, "三年级数学暑期培优");
        assertTrue(clickRow(activity.getWindow().getDecorView(), "三年级数学暑期培优"));
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        BaseApplication.getInstance().removeActivty(activity);
        assertTrue(String.valueOf(started), started != null
                && PlanActivityV2.class.getName().equals(started.getComponent().getClassName()));
        FragmentActivity plans = Robolectric.buildActivity(PlanActivityV2.class, started).setup().get();
        List<String> texts = awaitText(plans, "速算与巧算");
        // Only the lessons of the course clicked (8101), not those of the other course.
        assertTrue(texts.toString(), indexOf(texts, "第2讲") >= 0 && indexOf(texts, "找准中心句") < 0);
    }

    @Test
    public void planListOfACourseNotTheAccountsShowsTheErrorPage() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanActivityV2.class)
                .putExtra("stuCouId", "sc-other").putExtra("code", "1");
        FragmentActivity plans = Robolectric.buildActivity(PlanActivityV2.class, intent).setup().get();
        List<String> texts = awaitText(plans, "重新加载");
        assertTrue(texts.toString(), indexOf(texts, "速算与巧算") < 0);
    }

    @Test
    public void unfinishedTasksPageWithNoTaskLeftShowsTheEmptyTip() {
        signIn();
        for (JsonElement plan : server.server().data().list("study-tasks")) {
            for (JsonElement task : plan.getAsJsonObject().getAsJsonArray("task")) {
                task.getAsJsonObject().addProperty("finished", true);
            }
        }
        FragmentActivity tasks = Robolectric.buildActivity(UnfinishedTaskActivity.class).setup().get();
        List<String> texts = awaitText(tasks, "暂无未完成的任务");
        assertTrue(texts.toString(), indexOf(texts, "找准中心句") < 0);
    }

    @Test
    public void aLessonFinishedFromItsRowLeavesTheListOnceAndTheNextLessonStays() {
        signIn();
        ActivityController<UnfinishedTaskActivity> controller = Robolectric.buildActivity(UnfinishedTaskActivity.class).setup();
        FragmentActivity tasks = controller.get();
        awaitText(tasks, "找准中心句");
        // The first row's lesson opens its detail, where the student finishes the lesson's tasks.
        View row = (View) find(tasks.getWindow().getDecorView(), "第2讲 速算与巧算").getParent();
        row.findViewById(com.evrirex.parentsmeeting.modules.studycenter.R.id.ll_course_name).performClick();
        for (JsonElement plan : server.server().data().list("study-tasks")) {
            if ("p102".equals(plan.getAsJsonObject().get("planId").getAsString())) {
                for (JsonElement task : plan.getAsJsonObject().getAsJsonArray("task")) {
                    task.getAsJsonObject().addProperty("finished", true);
                }
            }
        }
        // Back on the list the finished lesson's row goes; a later return leaves the next one.
        controller.pause().resume();
        ServerRule.awaitAppRequests();
        List<String> texts = awaitText(tasks, "找准中心句");
        assertTrue(texts.toString(), indexOf(texts, "速算与巧算") < 0);
        controller.pause().resume();
        ServerRule.awaitAppRequests();
        texts = awaitText(tasks, "找准中心句");
        assertTrue(texts.toString(), indexOf(texts, "速算与巧算") < 0);
    }

    @Test
    public void signedOutShowsTheLoginPage() {
        FragmentActivity activity = show();
        List<String> texts = awaitText(activity, "登录后查看你的课程");
        assertTrue(texts.toString(), indexOf(texts, "三年级数学暑期培优") < 0);
    }

    @Test
    public void failedConfigShowsTheErrorPageAndRetryLoads() {
        signIn();
        server.server().route(CONFIG, call -> {
            throw new AppServer.Refusal("服务繁忙");
        });
        FragmentActivity activity = show();
        List<String> texts = awaitText(activity, "重新加载");
        assertTrue(texts.toString(), indexOf(texts, "三年级数学暑期培优") < 0);

        server.server().route(CONFIG, call -> call.data.object("study-config").deepCopy());
        find(activity.getWindow().getDecorView(), "重新加载").performClick();
        awaitText(activity, "三年级数学暑期培优");
    }

    private static FragmentActivity show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = EvriRexRouter.getSupportFragment(activity, "/studycenter/center_fragment",
                "com.evrirex.parentsmeeting.modules.studycenter.main.StudyCenterFragmentV2");
        assertTrue(String.valueOf(fragment), fragment instanceof StudyCenterFragmentV2);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        TalAccApiFactory.getTalAccRequestApi().loginByPwd(null, new TalAccReq.LoginByPwdReq("13800000001", "abc123"),
                new TalAccApiCallBack<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp resp) {
                        login.set(resp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        login.set(error.getMsg());
                    }
                });
        long end = System.currentTimeMillis() + 30000;
        while (login.get() == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /** The shown texts once one of them is the given text; fails after ten seconds. */
    private static List<String> awaitText(FragmentActivity activity, String text) {
        long end = System.currentTimeMillis() + 30000;
        List<String> texts = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            idle();
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            texts.clear();
            collect(decor, texts);
            if (indexOf(texts, text) >= 0) {
                return texts;
            }
        }
        throw new AssertionError("\"" + text + "\" not shown in " + texts);
    }

    /** The index of the first shown text holding the given one, or -1. */
    private static int indexOf(List<String> texts, String text) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the list row (the RecyclerView's child) that shows a text holding the given one. */
    private static boolean clickRow(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
