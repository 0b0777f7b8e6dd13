/*
 * Opens listen-and-speak pages and checks what they show, start, store or report, against the
 * ServerRule server under Robolectric. Pages are reached through a StartPath module link, the
 * paper list and answer activities, and the lock view model. Before each test the signed-in user
 * is reset to student 10001 in grade 3 and DownloadService's binder is registered for binding; the
 * recording tests also register SpeechService through bindSpeechService. This class never resets
 * the server's data, so tests that answer or store steps use their own student ids. Public static
 * helpers poll the main looper for up to 60 seconds, collect shown texts and click the nearest
 * clickable ancestor of a text.
 */
package com.evrirex.parentsmeeting.modules.listenread;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadService;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisChoAnsPageActivity;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisReadMainActivity;
import com.evrirex.parentsmeeting.modules.listenread.ui.ListenerAndSpeakingCommonListActivity;
import com.evrirex.parentsmeeting.modules.listenread.ui.PraRecPagerActivity;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;
import com.garrora.speech.service.SpeechService;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * Listen and speak (listenread), opened by its module name as a study-tab task row or a link does,
 * against the stand-in server's papers.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenReadTest {

    /**
     * One server for the class through the class rule; unlike the homework tests, nothing here
     * clears its data between tests.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * A signed-in student of grade 3 (the app keeps its user in UserBll across test classes, so each test
     * sets its own), and the app's download service answers its binder, as on a device (the app binds it
     * while the pages load).
     */
    @Before
    public void signInAndBindDownloadService() throws ReflectiveOperationException {
        // Writes the id and grade into the entity UserBll holds, so pages read student 10001 of
        // grade 3 whichever test ran before.
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setGradeCode("3").setGradeName("三年级").commit();
        dropDownloadHelper();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        // Binding an intent equal to this one connects to the binder taken from a freshly created
        // DownloadService, so the pages' bindService call gets a real connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(intent));
    }

    @Test
    public void moduleLinkOpensTheMainPageWithEachTypesProgress() {
        // The router is initialised before StartPath resolves the link's module name.
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // m names the module, and d carries JSON whose p object holds stuCouId 8102; Uri.encode
        // escapes the braces and quotes so the query survives parsing.
        StartPath.start(from, "xeswangxiao://xrsApp?m=listenread&en=0&d=" + Uri.encode("{\"p\":{\"stuCouId\":\"8102\"}}"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(LisReadMainActivity.class.getName(), started.getComponent().getClassName());

        LisReadMainActivity main = Robolectric.buildActivity(LisReadMainActivity.class, started).setup().get();
        View root = main.getWindow().getDecorView();
        // Waits for one type's progress line, then checks that the other is on the same screen.
        waitFor(() -> texts(root).contains("text com pro 0 2"));
        assertTrue(texts(root).toString(), texts(root).contains("text com pro 0 1"));
    }

    @Test
    public void aChosenAnswerIsSubmittedScoredAndShownOnTheList() throws Exception {
        // another student, whose papers no other test answers
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10003").commit();
        // No paperId here: the list is loaded for student, grade and paperType, and tapping a row
        // in it starts the answer page.
        Intent intent = new Intent().putExtra("stuId", "10003").putExtra("graId", 3).putExtra("paperType", 1);
        ListenerAndSpeakingCommonListActivity list = Robolectric.buildActivity(ListenerAndSpeakingCommonListActivity.class, intent).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("选本第1套：我的家人"));
        clickText(list.getWindow().getDecorView(), "选本第1套：我的家人");
        // peek leaves the intent in the queue, so the next line can still take it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LisChoAnsPageActivity.class.getName(), started.getComponent().getClassName());

        // past the rules, the recording played, the first question answered (A is right, the second is left), then submitted
        LisChoAnsPageActivity page = Robolectric.buildActivity(LisChoAnsPageActivity.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        page.findViewById(R.id.tv_page_lis_ch_rule_skip).performClick();
        page.findViewById(R.id.tv_item_lis_ch_a_item_page_lis_audio).performClick();
        // Both the submit text and option A must be on screen before the option is tapped, or
        // clickText would find nothing to click.
        waitFor(() -> texts(root).contains("提交") && texts(root).contains("A      my mother"));
        clickText(root, "A      my mother");
        // the button takes one tap a second
        long next = System.currentTimeMillis() + 1100;
        // The polling also runs the looper during the 1.1-second wait, so the page's own timers
        // keep running.
        waitFor(() -> System.currentTimeMillis() > next);
        page.findViewById(R.id.tv_item_lis_ch_a_item_page_lis_audio).performClick();
        waitFor(page::isFinishing);
        // Repeated because waitFor does not fail on timeout.
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), result.getComponent().getClassName());
        // the result's address (the paper's values put in as they are) names the host the browser checks against its allowed ones
        String url = result.getDataString() != null ? result.getDataString() : result.getStringExtra("url");
        assertEquals(url, "127.0.0.1", new java.net.URI(url).getHost());

        // Same list intent as before, so the same student's list now shows the score just earned.
        ListenerAndSpeakingCommonListActivity again = Robolectric.buildActivity(ListenerAndSpeakingCommonListActivity.class, intent).setup().get();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("5分"));
        assertTrue(texts(again.getWindow().getDecorView()).toString(), texts(again.getWindow().getDecorView()).contains("/10分"));
        page.finish();
    }

    @Test
    public void aPaperLeftMidwayComesBackWithOnePagePerPart() {
        // the student's own store, where the screen keeps the step it was left at
        ShareDataManager.getInstance().initUserSP("10004");
        // Student 10004's own store (opened above) and a direct paperId, so the step kept on
        // leaving belongs only to this test.
        Intent intent = new Intent().putExtra("stuId", "10004").putExtra("paperId", "lr101").putExtra("paperType", 1);
        ActivityController<LisChoAnsPageActivity> controller = Robolectric.buildActivity(LisChoAnsPageActivity.class, intent).setup();
        LisChoAnsPageActivity page = controller.get();
        // past the rules once they show: the paper's request may still be on its way when the page is set up
        waitFor(() -> texts(page.getWindow().getDecorView()).contains(page.getString(R.string.tv_LisCho_a_item_test_rule2)));
        page.findViewById(R.id.tv_page_lis_ch_rule_skip).performClick();
        page.findViewById(R.id.tv_item_lis_ch_a_item_page_lis_audio).performClick();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("提交"));
        ViewPager pager = page.findViewById(R.id.easy_page);
        PagerAdapter before = pager.getAdapter();
        // left while listening and opened again: the paper is fetched again and its one page rebuilt
        controller.pause().stop().restart().resume();
        // Identity comparison: only a new adapter object shows that the pages were rebuilt.
        waitFor(() -> pager.getAdapter() != before);
        assertEquals(1, pager.getAdapter().getCount());
        page.finish();
    }

    @Test
    public void aLockedPaperUnlocksWithAChance() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view model is scoped to the plain activity, so no page of the module is needed to
        // call it.
        LisReadChListPageViewModel chooseList = new ViewModelProvider(page).get(LisReadChListPageViewModel.class);
        BaseParams lock = new BaseParams();
        lock.setStuId("10002");
        lock.setPaperType(1);
        lock.setPaperId("lr102");
        lock.setPaperIdx("2");
        chooseList.startRequestLockInfo(lock);
        // Polls until the lock reply has been posted into the live data.
        waitFor(() -> chooseList.listenChooseItemLockMutableLiveData.getValue() != null);
        LisReadItemPageEntity unlocked = chooseList.listenChooseItemLockMutableLiveData.getValue();
        assertEquals(1, unlocked.hasUnlock);
        // unlockChances is held as a string, hence "1" rather than 1.
        assertEquals("1", unlocked.unlockChances);
    }

    @Test
    public void aRefusedLockRequestEndsItsLoadingWithAnError() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LisReadChListPageViewModel chooseList = new ViewModelProvider(page).get(LisReadChListPageViewModel.class);
        BaseParams lock = new BaseParams();
        lock.setStuId("10002");
        lock.setPaperType(1);
        // a paper the server no longer has
        lock.setPaperId("lr199");
        chooseList.startRequestLockInfo(lock);
        waitFor(() -> chooseList.errorLiveData.getValue() != null);
        // After the error the progress live data must hold FALSE, not stay null or TRUE.
        assertEquals(Boolean.FALSE, chooseList.progressLiveData.getValue());
    }

    @Test
    public void aSpokenAnswerEndsAtTheSpeechEnginesRefusal() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without this binder the page could not reach the speech service when record is pressed.
        bindSpeechService(SpeechService.class);
        Intent intent = new Intent().putExtra("stuId", "10001").putExtra("graId", 3).putExtra("paperType", 4);
        ListenerAndSpeakingCommonListActivity list = Robolectric.buildActivity(ListenerAndSpeakingCommonListActivity.class, intent).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("听音跟读第1套：动物"));
        clickText(list.getWindow().getDecorView(), "听音跟读第1套：动物");
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        PraRecPagerActivity page = Robolectric.buildActivity(PraRecPagerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("I like pandas."));

        // past the rules to the answer, then the record button: the sentence goes to the speech service, whose
        // licence is refused, so the page offers to record again
        page.findViewById(R.id.tv_page_pra_per_rule_skip).performClick();
        page.findViewById(R.id.tv_item_pra_rec_page_lis_audio).performClick();
        page.findViewById(R.id.piv_record).performClick();
        waitFor(() -> dialogShown("测评出错了，是否重录"));
        assertTrue(dialogShown("测评出错了，是否重录"));
        page.finish();
    }

    @Test
    public void aRecordingPageLockedWithItsPermissionsHeldKeepsItsStage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        bindSpeechService(SpeechService.class);
        // Opens student 10005's store, where the step checked below is kept.
        ShareDataManager.getInstance().initUserSP("10005");
        Intent intent = new Intent().putExtra("stuId", "10005").putExtra("paperId", "lr401").putExtra("paperType", 4);
        ActivityController<PraRecPagerActivity> controller = Robolectric.buildActivity(PraRecPagerActivity.class, intent).setup();
        PraRecPagerActivity page = controller.get();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("I like pandas."));
        page.findViewById(R.id.tv_page_pra_per_rule_skip).performClick();
        page.findViewById(R.id.tv_item_pra_rec_page_lis_audio).performClick();
        page.findViewById(R.id.piv_record).performClick();

        // the screen is locked at the record step, no permission prompt up: the page tears down and keeps that step
        controller.pause().stop();
        // The key is the prefix followed by stuId 10005, paperId lr401 and paperType 4.
        String key = "pra_rec_record_audio_status10005lr4014";
        // Reads with a default of 0, so a missing key fails the check; the trailing 1 is passed
        // again to remove below.
        assertEquals(5, ShareDataManager.getInstance().getInt(key, 0, 1));
        // Removes both stored entries for this student and paper, so a later run does not start
        // from a kept step.
        ShareDataManager.getInstance().remove(1, key, "pra_rec_record_audio_text10005lr4014");
        page.finish();
    }

    /** The speech SDK's service answers the binder of the action its clients bind with, as on a device. */
    public static void bindSpeechService(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built with this same intent, so onBind receives the action its clients
        // bind with.
        Intent intent = new Intent(app, service).setAction("START_SPEECH_RECOG_SERVICE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
    }

    /** A toast with the text was shown (XesToastUtils puts the text in the toast's own view). */
    public static boolean toastShown(String text) {
        // Scans every toast shown so far rather than only the latest; a toast without its own view
        // is skipped.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && hasText(toast.getView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * contentEquals compares the characters of any CharSequence, so styled text matches too;
     * unlike find, visibility is not checked.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof test in the loop condition stops at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only dialogs still showing count, so one that was shown and then dismissed does not match.
     */
    private static boolean dialogShown(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text is often in a label inside a clickable row, so the search climbs parents until one
     * has click listeners; the assertion fails with the text when no ancestor does.
     */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing clickable around " + text, view != null);
        view.performClick();
    }

    /**
     * Returns the first shown TextView, in pre-order, whose text equals the given text exactly, or
     * null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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

    public interface Condition {
        boolean met();
    }

    /**
     * Polls for up to 60 seconds, running main-looper work and then sleeping 5 ms each round; it
     * returns without failing on timeout, leaving callers' assertions to report it.
     */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Collects the text of every shown TextView in pre-order; hidden views are skipped, so texts
     * of closed pages or collapsed parts do not count.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
