package com.evrirex.parentsmeeting.modules.chinesepreview;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.clickText;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.texts;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.download.DownloadService;
import com.evrirex.lib.share.XesShareView;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicResource;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.ResChecker;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.ChiPreviewMainActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorAudioActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorMainActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorPracticeActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorReportActivity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity.JuniorVideoActivity;

import com.garrora.speechonline.service.SpeechService;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.evrirex.parentsmeeting.modules.listenread.ListenReadTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ServerRule;

/**
 * The junior Chinese preview (chinesepreview), opened by its module name as a study task row does,
 * against the stand-in server's lesson p201 (the 语文 course's 课前预习 task): the reading audio, the word video, the practice and
 * the report.
 */
@RunWith(RobolectricTestRunner.class)
public class ChinesePreviewTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void grant() throws ReflectiveOperationException {
        dropDownloadHelper();
        bind(DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app's services answer their binders, as on a device. */
    private static void bind(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(intent));
    }

    @Test
    public void moduleNameRunsTheAudioVideoAndPracticeToTheReport() {
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartPath.start(from, "xeswangxiao://xrsApp?m=chineseyoungguide&d=" + Uri.encode(
                "{\"p\":{\"url\":\"template=2\",\"planId\":\"p201\",\"stuCouId\":\"8102\",\"courseId\":\"c2\"}}"));
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(JuniorMainActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<JuniorMainActivity> mainController = Robolectric.buildActivity(JuniorMainActivity.class, started).setup();
        JuniorMainActivity main = mainController.get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("课文朗读"));
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("去学习", "未解锁")));

        // the reading: its text shows, and after the countdown it is kept as studied
        clickText(root, "课文朗读");
        // each page of the module waits (AppInterceptor) for the module's resource package
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent audioIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(JuniorAudioActivity.class.getName(), audioIntent.getComponent().getClassName());
        // the reading's player view refreshes itself on every pass of the main looper while the page
        // lives, so the looper is stepped task by task here instead of idled
        ActivityController<JuniorAudioActivity> audioController = Robolectric.buildActivity(JuniorAudioActivity.class, audioIntent)
                .create().start().postCreate(null).resume();
        JuniorAudioActivity audio = audioController.get();
        assertTrue(allTexts(audio.findViewById(R.id.ll_study_content_text)).toString(),
                allTexts(audio.findViewById(R.id.ll_study_content_text)).contains("弯弯的月儿小小的船，小小的船儿两头尖。"));
        View go = audio.findViewById(R.id.tv_go_practice);
        // the reading counts as studied when the page's six-second countdown ends
        step(() -> false, Duration.ofSeconds(7));
        assertTrue(go.isEnabled());
        // going on opens the next module, the word video
        go.performClick();
        audioController.pause().stop().destroy();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent videoIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(JuniorVideoActivity.class.getName(), videoIntent.getComponent().getClassName());
        Robolectric.buildActivity(JuniorVideoActivity.class, videoIntent).setup().pause().stop().destroy();

        // back on the list the practice is unlocked
        mainController.pause().resume();
        waitFor(() -> !texts(root).contains("未解锁"));
        clickText(root, "课前小练");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent practiceIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(JuniorPracticeActivity.class.getName(), practiceIntent.getComponent().getClassName());
        JuniorPracticeActivity practice = Robolectric.buildActivity(JuniorPracticeActivity.class, practiceIntent).setup().get();
        View practiceRoot = practice.getWindow().getDecorView();
        assertTrue(texts(practiceRoot).toString(), texts(practiceRoot).contains("1/2"));
        chooseOption(practice, 0);
        clickText(practiceRoot, "下一题");
        waitFor(() -> texts(practiceRoot).contains("2/2"));
        chooseOption(practice, 0);
        // the last question's button (the same one, which ignores a second tap within half a second)
        // opens the answer sheet, whose submit sends the answers
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
        clickText(practiceRoot, "提交");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        sheet.findViewById(R.id.view_junior_answer_sheet_submit_tv).performClick();

        // the last module's submission opens the report: one of two right
        waitFor(() -> shadowOf(practice).peekNextStartedActivity() != null);
        Intent reportIntent = shadowOf(practice).getNextStartedActivity();
        assertEquals(JuniorReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        JuniorReportActivity report = Robolectric.buildActivity(JuniorReportActivity.class, reportIntent).setup().get();
        View reportRoot = report.getWindow().getDecorView();
        waitFor(() -> texts(reportRoot).contains("50%"));
        assertTrue(texts(reportRoot).toString(), texts(reportRoot).containsAll(Arrays.asList("1", "“尖”字上面是什么？")));
        report.finish();
        main.finish();
    }

    @Test
    public void theReportSharesItsCardAndAChannelAnswers() {
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // a finished preview (status 3) opens its report
        StartPath.start(from, "xeswangxiao://xrsApp?m=chineseyoungguide&d=" + Uri.encode(
                "{\"p\":{\"url\":\"template=2\",\"status\":\"3\",\"planId\":\"p201\",\"stuCouId\":\"8102\",\"courseId\":\"c2\"}}"));
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(JuniorReportActivity.class.getName(), started.getComponent().getClassName());
        JuniorReportActivity report = Robolectric.buildActivity(JuniorReportActivity.class, started).setup().get();
        View root = report.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("分享领金币"));
        clickText(root, "分享领金币");
        // the card's avatar, QR code and medal load from the stand-in, the card is captured and the share bar opens over the page
        waitFor(() -> texts(root).contains("保存图片"));
        ViewGroup content = report.findViewById(android.R.id.content);
        XesShareView bar = (XesShareView) content.getChildAt(content.getChildCount() - 1);
        ((GridView) bar.getChildAt(0)).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no WeChat app on this device
        assertTrue(allTexts(ShadowToast.getLatestToast().getView()).contains("还未安装微信哦"));
        report.finish();
    }

    @Test
    public void theOlderPreviewLoadsItsStepsAndShowsTheFirstQuestion() {
        // the speech manager binds the speech service with its own action
        Application app = RuntimeEnvironment.getApplication();
        Intent speech = new Intent(app, SpeechService.class).setAction("START_SPEECH_RECOG_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(speech, new ComponentName(app, SpeechService.class),
                Robolectric.buildService(SpeechService.class).create().get().onBind(speech));
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartPath.start(from, "xeswangxiao://xrsApp?m=chineseyoungguide&d=" + Uri.encode(
                "{\"p\":{\"planId\":\"4102\",\"originPlanId\":\"4102\",\"stuCouId\":\"8101\",\"courseId\":\"c1\",\"catalog\":\"1\"}}"));
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ChiPreviewMainActivity.class.getName(), started.getComponent().getClassName());

        // the online speech model, the preview's steps, its progress and the animation package ready, the first step shows
        ActivityController<ChiPreviewMainActivity> controller = Robolectric.buildActivity(ChiPreviewMainActivity.class, started).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("船"));
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("船", "盘")));
        controller.pause().stop().destroy();
    }

    @Test
    public void anUnpackedTopicVideoBecomesItsVideoUrl() throws java.io.IOException {
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "topic");
        dir.mkdirs();
        new java.io.File(dir, "words.mp4").createNewFile();
        TopicResource resource = new com.google.gson.Gson().fromJson("{\"videoName\":\"words.mp4\"}", TopicResource.class);
        ReflectionHelpers.callInstanceMethod(new ResChecker(null, null, null), "checkFile",
                ClassParameter.from(String.class, dir.getPath()), ClassParameter.from(List.class, Arrays.asList(resource)));
        assertEquals(dir.getPath() + "/words.mp4", resource.getVideoUrl());
        assertEquals(null, resource.getImgUrl());
    }

    @Test
    public void aPracticeOpenedWithoutItsDataStillOpensItsAnswerCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JuniorPracticeActivity.class);
        JuniorPracticeActivity practice = Robolectric.buildActivity(JuniorPracticeActivity.class, intent).setup().get();
        practice.findViewById(R.id.ll_answer_card).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        practice.finish();
    }

    /** Runs the main looper's tasks one at a time, the clock moving 100 ms a round, until the condition holds or the time is up. */
    private static void step(ListenReadTest.Condition condition, Duration most) {
        long rounds = most.toMillis() / 100;
        for (long i = 0; i < rounds && !condition.met(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            for (int task = 0; task < 200; task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the view's text views, shown or not. */
    private static List<String> allTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the option at the position on the practice's current question. */
    private static void chooseOption(JuniorPracticeActivity practice, int position) {
        waitFor(() -> currentOptions(practice) != null && currentOptions(practice).findViewHolderForAdapterPosition(position) != null);
        currentOptions(practice).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The question pages are added to the pager in order, so the current one is its child at the current item. */
    private static RecyclerView currentOptions(JuniorPracticeActivity practice) {
        androidx.viewpager.widget.ViewPager pager = practice.findViewById(R.id.cvp_paper);
        View page = pager.getChildAt(pager.getCurrentItem());
        return page == null ? null : page.findViewById(R.id.lv_pager_select_question_options);
    }
}
