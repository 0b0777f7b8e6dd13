/*
 * Robolectric tests on a tall 360 by 1600 dp screen walk the homework paper pages: from the
 * unfinished-task list to answering, submitting and the result pages, plus the English word test,
 * the history-image adapter and the status of stored word answers. Before each test, setUp grants
 * permissions, binds the download service, signs in and releases PaperTestObjectiveBll. Activities
 * are launched through start, which records each controller in opened. tearDown then destroys
 * them, waits for pending app requests, logs out and resets the server's data. Robolectric does
 * not launch activities by itself, so each test reads the started intent with started or
 * startedForResult and launches that class by hand. Views are found by exact text, and tap climbs
 * to the nearest clickable ancestor.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.common.download.DownloadService;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.AlreadySubmitActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.CorrectFinishActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkCaptureActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperImageDetailActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordPassTestResultActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.MyAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.HomeWorkPaperTestHistoryImgAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page.EnglishWordAggregationPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkCorrectInfoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.config.QuestionConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.UnfinishedTaskActivity;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * A lesson's 课后作业 task (study tab → 任务) opens the paper test through HomeworkInterceptor; the answers are
 * submitted, corrected by the stand-in server against the paper's, and the pages of the result follow; a
 * course's word test opens through the same module. A tall screen lays out every lesson of the task list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeworkPaperTest {

    /**
     * Applied once around the whole class, so all tests share one server whose data tearDown
     * resets.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * Every controller start has built, in start order; tearDown destroys each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Granted on the application before any page starts, so permission checks by the pages
        // report them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Emptied so entries left in HomeworkInterceptor's running map by an earlier test are not
        // seen by this one.
        HomeworkInterceptor.getRunningMap().clear();
        // The app's download service answers its binder, as on a device (pages wait for their resources through it).
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        // Robolectric hands this binder back for any bindService with this intent; the service
        // itself is built and created just to obtain it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(intent));
        signIn();
        // The signed-in student's own preferences, where the pages keep their drafts (LoginProcessBll opens them on login).
        ShareDataManager.getInstance().initUserSP("10001");
        // Releases PaperTestObjectiveBll so answers one test stored do not carry into the next.
        PaperTestObjectiveBll.release();
    }

    @After
    public void tearDown() {
        // Destroys every activity the test opened, in the order it opened them.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        // Logout is skipped unless the session reports login status 1.
        if (TalAccApiFactory.getTalAccSession().getLoginStatus() == 1) {
            TalAccApiFactory.getTalAccSession().logout(0);
        }
        // The server's data is reset so that what one test changed there is not seen by the next.
        server.server().data().reset();
    }

    @Test
    public void homeworkTaskOpensThePaperAndAnAnswerIsKept() {
        Activity answer = openHomework("第2讲 速算与巧算");
        assertEquals(HomeWorkPaperTestAnswerActivity.class, answer.getClass());
        View root = answer.getWindow().getDecorView();
        waitFor(() -> find(root, "1/2") != null && find(root, "B") != null);
        tap(find(root, "B"));
        // The tapped option is kept under the paper, work and question ids p102, w102 and q1021 as
        // a one-item list.
        assertEquals(Collections.singletonList("B"),
                PaperTestObjectiveBll.getInstance(answer).getSelectUserAnswer("p102", "w102", "q1021"));
    }

    @Test
    public void submittedWorkOpensTheSubmittedPage() throws Exception {
        Activity answer = openHomework("第2讲 速算与巧算");
        View root = answer.getWindow().getDecorView();
        waitFor(() -> find(root, "B") != null);
        tap(find(root, "B"));
        tap(find(root, "下一题"));
        // The capture page hands back its photo (HomeWorkCaptureActivity's result).
        File photo = new File(answer.getCacheDir(), "answer.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Because & binds tighter than |, the sum is cut to 24 bits and then made opaque.
                // For x=1, y=0 the sum is 7919, or 0x1EEF, giving 0xFF001EEF, so the picture is
                // not one flat colour.
                bitmap.setPixel(x, y, 0xFF000000 | (x * 7919 + y * 104729) & 0xFFFFFF);
            }
        }
        // The stream is closed, and the JPEG written, before the page is given the path.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // findShown returns only a view that is on screen, skipping any hidden view with the same
        // text.
        tap(findShown(root, "拍照答题"));
        Intent capture = startedForResult(answer, HomeWorkCaptureActivity.class);
        assertEquals(HomeWorkCaptureActivity.class.getName(), capture.getComponent().getClassName());
        // Delivers RESULT_OK with the path extra to the answer page, as if the capture page had
        // finished.
        shadowOf(answer).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("path", photo.getAbsolutePath()));
        // The switch button ignores a second tap within OnUnDoubleClickListener's delay.
        Thread.sleep(OnUnDoubleClickListener.DEFAULT_DELAY + 100);
        tap(find(root, "提交"));
        View sheet = dialogView("提交作业");
        tap(find(sheet, "提交作业"));
        // The submitted page is launched by hand from the intent the answer page started.
        Activity submitted = start(AlreadySubmitActivity.class, started(answer, AlreadySubmitActivity.class));
        waitFor(() -> find(submitted.getWindow().getDecorView(), "第2讲 速算与巧算 随堂练习") != null);
        assertNotNull(find(submitted.getWindow().getDecorView(), "第2讲 速算与巧算 随堂练习"));
    }

    /** The next start of the class by the page or, through the router, by the application. */
    private static Intent started(Activity activity, Class<?> cls) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            for (Intent i = nextStarted(activity); i != null && found.get() == null; i = nextStarted(activity)) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found.set(i);
                }
            }
            return found.get() != null;
        });
        // waitFor itself does not fail on timeout, so this assertion is what reports a start that
        // never came.
        assertNotNull(cls.getName() + " not started", found.get());
        return found.get();
    }

    /** The page starts it through the resource gate (AppInterceptor), so it may come a moment later. */
    private static Intent startedForResult(Activity activity, Class<?> cls) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            for (ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult(); started != null && found.get() == null;
                 started = shadowOf(activity).getNextStartedActivityForResult()) {
                if (cls.getName().equals(started.intent.getComponent().getClassName())) {
                    found.set(started.intent);
                }
            }
            return found.get() != null;
        });
        assertNotNull(cls.getName() + " not started", found.get());
        return found.get();
    }

    /**
     * Lesson 1's paper has two objective questions, answered A and then B; the corrected page must
     * show both the 正确 and the 错误 marks.
     */
    @Test
    public void objectiveWorkIsCorrectedAtOnceAndShowsRightAndWrong() throws Exception {
        Activity answer = openHomework("第1讲 找准中心句");
        waitFor(() -> page(answer, 1) != null && find(page(answer, 1), "B") != null);
        tap(find(page(answer, 0), "A"));
        tap(find(answer.getWindow().getDecorView(), "下一题"));
        tap(find(page(answer, 1), "B"));
        // The wait outlasts the switch button's double-tap guard, so the 提交 tap that follows is
        // not swallowed.
        Thread.sleep(OnUnDoubleClickListener.DEFAULT_DELAY + 100);
        tap(find(answer.getWindow().getDecorView(), "提交"));
        tap(find(dialogView("提交作业"), "提交作业"));
        Activity corrected = start(CorrectFinishActivity.class, started(answer, CorrectFinishActivity.class));
        View root = corrected.getWindow().getDecorView();
        waitFor(() -> find(root, "正确") != null && find(root, "错误") != null);
        assertNotNull(find(root, "正确"));
        assertNotNull(find(root, "错误"));
    }

    /**
     * The page is reopened from a copy of the first page's intent; the first page stays open in
     * opened until tearDown.
     */
    @Test
    public void aPaperOpenedWithoutItsOriginParamIsSubmittedToo() throws Exception {
        // As a course page opens it (StudyCenterEnter.openObjectiveHomeWork): no originParam.
        Intent intent = new Intent(openHomework("第1讲 找准中心句").getIntent());
        intent.removeExtra("originParam");
        Activity answer = start(HomeWorkPaperTestAnswerActivity.class, intent);
        waitFor(() -> page(answer, 1) != null && find(page(answer, 1), "B") != null);
        tap(find(page(answer, 0), "A"));
        tap(find(answer.getWindow().getDecorView(), "下一题"));
        tap(find(page(answer, 1), "B"));
        Thread.sleep(OnUnDoubleClickListener.DEFAULT_DELAY + 100);
        tap(find(answer.getWindow().getDecorView(), "提交"));
        tap(find(dialogView("提交作业"), "提交作业"));
        // Only the start of the corrected page is checked; it is not launched.
        started(answer, CorrectFinishActivity.class);
    }

    /**
     * Both questions are left unanswered before submitting.
     */
    @Test
    public void submittingWithUnansweredQuestionsAsksFirstAndIsRefused() throws Exception {
        Activity answer = openHomework("第1讲 找准中心句");
        View root = answer.getWindow().getDecorView();
        waitFor(() -> page(answer, 0) != null && find(page(answer, 0), "A") != null);
        tap(find(root, "下一题"));
        Thread.sleep(OnUnDoubleClickListener.DEFAULT_DELAY + 100);
        tap(find(root, "提交"));
        // The answer sheet asks first; submitting from it names the unanswered questions.
        tap(find(dialogView("提交作业"), "提交作业"));
        // The refusal is read from the app's own toast view.
        assertEquals("第1、2题未完成，无法提交", toast());
        // Neither the page nor the application started anything, since nextStarted checks both
        // queues.
        assertEquals(null, nextStarted(answer));
    }

    @Test
    public void theLastPageGreysSubmitWhileQuestionsAreOpen() {
        Activity answer = openHomework("第1讲 找准中心句");
        View root = answer.getWindow().getDecorView();
        waitFor(() -> page(answer, 0) != null && find(page(answer, 0), "A") != null);
        tap(find(root, "下一题"));
        // On the last page with questions still open, 提交's text colour must equal the
        // COLOR_66878E9A resource.
        assertEquals(answer.getResources().getColor(R.color.COLOR_66878E9A), ((TextView) find(root, "提交")).getCurrentTextColor());
    }

    /**
     * The NoCamera shadow replaces Camera.open for this test only.
     */
    @Test
    @Config(shadows = NoCamera.class)
    public void withoutACameraThePhotoPageShowsTheAppsMessage() {
        Activity answer = openHomework("第2讲 速算与巧算");
        View root = answer.getWindow().getDecorView();
        waitFor(() -> find(root, "B") != null);
        tap(find(root, "B"));
        tap(find(root, "下一题"));
        tap(findShown(root, "拍照答题"));
        // The device's media player knows the page's beep sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity capture = start(HomeWorkCaptureActivity.class, startedForResult(answer, HomeWorkCaptureActivity.class));
        // Android's part: the preview's surface is created.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(
                R.id.sfv_activity_homework_capture_preview)).getFakeSurfaceHolder();
        // The callback list is copied, so a callback that changes the holder's callbacks during
        // surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The capture page's toast when the camera cannot be opened.
        assertEquals("打开相机失败，请检查相机权限", toast());
    }

    /** A device without a back camera: Camera.open() gives null, as Android's does (Robolectric's always opens one). */
    @Implements(Camera.class)
    public static class NoCamera {
        /**
         * Stands in for the static Camera.open() while the shadow is active.
         */
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    /**
     * Reads the latest toast's text from its tv_common_toast view, or gives null when no toast has
     * been shown.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    @Test
    public void myAnswersListTheAnswersOfThePaper() {
        HomeWorkPaperTestAnswerActivity answer = (HomeWorkPaperTestAnswerActivity) openHomework("第2讲 速算与巧算");
        waitFor(() -> page(answer, 0) != null && find(page(answer, 0), "B") != null);
        tap(find(page(answer, 0), "B"));
        // The page hands its questions to the my-answers page (as after its last spoken question).
        answer.openMyAnswerPage();
        Activity mine = start(MyAnswerActivity.class, started(answer, MyAnswerActivity.class));
        View root = mine.getWindow().getDecorView();
        waitFor(() -> find(root, "B") != null);
        assertNotNull(find(root, "B"));
    }

    @Test
    public void myAnswersKeepTheirListWhenThePageIsRecreated() {
        HomeWorkPaperTestAnswerActivity answer = (HomeWorkPaperTestAnswerActivity) openHomework("第2讲 速算与巧算");
        waitFor(() -> page(answer, 0) != null && find(page(answer, 0), "B") != null);
        tap(find(page(answer, 0), "B"));
        answer.openMyAnswerPage();
        start(MyAnswerActivity.class, started(answer, MyAnswerActivity.class));
        // A rotation: the page saves its list and is built again from it.
        Activity mine = opened.get(opened.size() - 1).recreate().get();
        View root = mine.getWindow().getDecorView();
        waitFor(() -> find(root, "B") != null);
        assertNotNull(find(root, "B"));
    }

    @Test
    public void englishWordTestIsAnsweredAndShowsItsResult() {
        // The word test row of a course's page (LiveCoursePager) hands the module these ids.
        Activity host = start(XesActivity.class, new Intent(RuntimeEnvironment.getApplication(), XesActivity.class));
        Bundle bundle = new Bundle();
        bundle.putString("stuCourseId", "8103");
        bundle.putString("courseId", "c3");
        bundle.putString("chapterId", "p301");
        bundle.putString("chapterName", "Unit 1");
        bundle.putString("voicePaperId", "");
        bundle.putString("missionPaperId", "m301");
        // aimPath selects which page of the module the router opens.
        bundle.putString("aimPath", "/homework/EnglishWordTestAnswerActivity");
        ModuleHandler.start(host, new ModuleData("homeworkpapertest", bundle));
        Activity test = start(EnglishWordTestAnswerActivity.class, started(host, EnglishWordTestAnswerActivity.class));
        waitFor(() -> page(test, R.id.vp_activity_english_word_answer, 0) != null
                && find(page(test, R.id.vp_activity_english_word_answer, 0), "A") != null);
        tap(find(page(test, R.id.vp_activity_english_word_answer, 0), "A"));
        // A right answer moves on to the next word, whose page loads then.
        waitFor(() -> page(test, R.id.vp_activity_english_word_answer, 1) != null
                && find(page(test, R.id.vp_activity_english_word_answer, 1), "B") != null);
        tap(find(page(test, R.id.vp_activity_english_word_answer, 1), "B"));
        tap(find(test.getWindow().getDecorView(), "提交"));
        // The page keeps its success mark on screen for two seconds before the result opens.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return test.isFinishing();
        });
        Activity result = start(EnglishWordPassTestResultActivity.class, started(test, EnglishWordPassTestResultActivity.class));
        View root = result.getWindow().getDecorView();
        assertNotNull(find(root, "恭喜您，闯关成功！"));
        // Two words were answered, matching 共作答2题.
        assertNotNull(find(root, "共作答2题"));
    }

    @Test
    public void aHistoryImageOpensItsDetailWithTheHomeworkAndQuestion() {
        // As CombinationTopicPager.initHistoryPicture lists the earlier corrections.
        Activity host = start(XesActivity.class, new Intent(RuntimeEnvironment.getApplication(), XesActivity.class));
        HomeWorkCorrectInfoEntity correction = new HomeWorkCorrectInfoEntity();
        correction.setImgUrl("a.jpg");
        // Two rows share one correction, so both items carry the same image url.
        HomeWorkPaperTestHistoryImgAdapter adapter = new HomeWorkPaperTestHistoryImgAdapter(host,
                Arrays.asList(correction, correction), new ArrayList<>());
        adapter.setHomeworkId("p102");
        adapter.setTestId("q1021");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // Lets the RecyclerView lay out its rows before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById returns the first row's image, in the list's layout order.
        list.findViewById(R.id.item_homework_preview_image_sheet_iv).performClick();
        Intent detail = started(host, HomeWorkPaperImageDetailActivity.class);
        // The detail intent must carry the ids set on the adapter, not ones from the row.
        assertEquals("p102", detail.getStringExtra("homeworkId"));
        assertEquals("q1021", detail.getStringExtra("testId"));
    }

    @Test
    public void aStoredAnswerWithAWrongItemReopensToBeCorrected() {
        // A word question of two selects, then of two blanks, its stored answer wrong first and right last.
        Activity host = start(XesActivity.class, new Intent(RuntimeEnvironment.getApplication(), XesActivity.class));
        QuestionEntity question = new QuestionEntity();
        question.setType(2);
        question.setId("wq9");
        List<MutuallyTextEntity> right = Arrays.asList(new MutuallyTextEntity(), new MutuallyTextEntity());
        right.get(0).setText("A");
        right.get(1).setText("B");
        question.setRightAnswer(right);
        // The stored select answer is B, B against the right answer A, B: the first item is wrong.
        PaperTestObjectiveBll.getInstance(host).saveWordSelectUserAnswer("m301", "wq9", Arrays.asList("B", "B"));
        // Building the pager reads the stored answer for m301 and wq9 and sets the question's
        // status.
        new EnglishWordAggregationPager(host, "m301", question, null);
        assertEquals(QuestionConfig.QuestionStatus.BE_CORRECTED, question.getQuestionStatus());
        question.setType(1);
        question.setOptionCount(2);
        // The status is reset to null so that the second check cannot pass on the value the first
        // pager left.
        question.setQuestionStatus(null);
        Map<String, String> fill = new HashMap<>();
        fill.put("1", "B");
        fill.put("2", "B");
        // Fill answers are keyed by blank number, 1 and 2, both holding B.
        PaperTestObjectiveBll.getInstance(host).saveWordFillUserAnswer("m301", "wq9", fill);
        new EnglishWordAggregationPager(host, "m301", question, null);
        assertEquals(QuestionConfig.QuestionStatus.BE_CORRECTED, question.getQuestionStatus());
    }

    /** The answer page's question page at the position (the pager adds them in order). */
    private static View page(Activity answer, int position) {
        // Uses the homework answer page's pager.
        return page(answer, R.id.vp_activity_homework_papertest_answer, position);
    }

    private static View page(Activity answer, int pagerId, int position) {
        ViewGroup pager = answer.findViewById(pagerId);
        // Gives null while the pager is missing or has fewer children than the position needs, so
        // waitFor can poll. For example, position 1 against a pager holding one page gives null.
        return pager == null || pager.getChildCount() <= position ? null : pager.getChildAt(position);
    }

    /** A view of a shown dialog's window that holds the text. */
    private static View dialogView(String text) {
        // Returns the decor view of the first dialog that is still showing and holds the text;
        // dialogs that were dismissed are skipped.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static void tap(View view) {
        assertNotNull(view);
        // The text view itself often has no listener, so the climb goes up to the nearest ancestor
        // that has one, such as a row or button.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The study tab's unfinished tasks (任务): the lesson's 课后作业 row. */
    private Activity openHomework(String lesson) {
        // The task list page loads its lessons from the server, so the lesson's text is awaited
        // before its row is looked up.
        Activity detail = start(UnfinishedTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), UnfinishedTaskActivity.class));
        waitFor(() -> find(detail.getWindow().getDecorView(), lesson) != null);
        View row = taskRow(detail.getWindow().getDecorView(), lesson);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // updateAndGet keeps the first intent found, so later polls do not drain and lose further
        // starts.
        waitFor(() -> next.updateAndGet(i -> i != null ? i : nextStarted(detail)) != null);
// waitFor does not fail on timeout, so this assertion reports a click that started nothing.
assertNotNull(next.get());
        // Whatever class the row started is launched, so the test reads back which page the
        // interceptor chose.
        return start(classOf(next.get()), next.get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Resolves the activity class from the intent's component name; an unknown class fails
            // the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is recorded
        // for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next activity started by the page or, through the router, by the application. */
    private static Intent nextStarted(Activity activity) {
        // The activity's own queue is tried first; starts made through the router land on the
        // application's queue instead.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void signIn() {
        TalAccSdk.getInstance().init("test-client", RuntimeEnvironment.getApplication(), new TalAccSdkConfig(), TalAccTouristConfig.getDefault());
        AtomicReference<Object> login = new AtomicReference<>();
        // Logs in by password and blocks, through waitFor, until one of the callbacks has stored a
        // token response or an error message.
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 30000 ms, draining the main looper and sleeping 5 ms each round. A timeout
     * simply returns without failing, so callers assert afterwards.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The 课后作业 task of the lesson's card. */
    private static View taskRow(View root, String lesson) {
        View card = find(root, lesson);
        // Climbs from the lesson's title to the first ancestor that also contains a 课后作业 view,
        // taken as the lesson's card.
        while (find(card, "课后作业") == null) {
            card = (View) card.getParent();
        }
        return find(card, "课后作业");
    }

    private static View findShown(View view, String text) {
        // isShown requires the view and each of its ancestors to be visible. The search is
        // depth-first, and the first match in child order wins.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Unlike findShown, this matches hidden views too. It is depth-first, and the first exact
        // text match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
