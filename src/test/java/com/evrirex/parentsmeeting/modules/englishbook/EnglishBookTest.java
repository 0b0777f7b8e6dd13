/*
 * Drives the English picture-book module under Robolectric, against the HTTP server that
 * ServerRule runs for the whole class. Before each test, a student id and grade are committed to
 * UserBll's user info, and storage permissions are granted. DownloadService's own binder is
 * registered, so a bindService call from a page reaches it in-process. The first two tests go from
 * a router link, or a direct detail start, through downloadedBook into EnglishReadBookActivity.
 * The third test calls BookParserUtil on a temporary folder and needs no activity. waitFor, texts
 * and clickText come from ListenReadTest, and each waitFor polls until its condition holds.
 */
package com.evrirex.parentsmeeting.modules.englishbook;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.clickText;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.texts;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.DownloadService;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishBookListDetailActivity;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishReadBookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ServerRule;

/**
 * English picture books (englishbook), opened by the module name as the discover page's entry or a
 * link does, against the stand-in server's library.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishBookTest {

    /**
     * As a JUnit class rule, the server starts before the first test and stops after the last, so
     * all three tests share it.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @Before
    public void signInAndBindDownloadService() throws ReflectiveOperationException {
        // The student id, grade code 3 and its grade name are committed before any activity
        // starts, so every page opened later sees this user.
        UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity()).setStuId("10001").setGradeCode("3").setGradeName("三年级").commit();
        // dropDownloadHelper runs before the new service binder is registered, so each test begins
        // its downloads from the same point.
        dropDownloadHelper();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, DownloadService.class);
        // Robolectric does not create services on bindService by itself. Registering this intent
        // with a created DownloadService's onBind result makes a matching bind receive that
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(intent));
        // Every media source reports a duration of 100 ms and no preparation delay, so page audio
        // can end as soon as the main looper clock moves past it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void libraryOpensABookWhichIsDownloadedAndTurnsItsPages() {
        // The router must be initialised before StartPath can resolve the module link. The quiz
        // test skips this step because it starts the detail page directly.
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartPath.start(from, "xeswangxiao://xrsApp?m=englishbook");
        // The start happens later, so the test polls with peek, which leaves the intent queued for
        // getNextStartedActivity to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records started intents, so the test builds each next activity from its
        // intent and runs setup to bring it to resumed.
        ActivityController<BookListActivity> library = Robolectric.buildActivity(BookListActivity.class, started).setup();
        View root = library.get().getWindow().getDecorView();
        // The list item exists only after the library data arrives, so the two level labels are
        // checked after this wait.
        waitFor(() -> root.findViewById(R.id.iv_item_v_list_englishbook) != null);
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("入门", "进阶")));
        root.findViewById(R.id.iv_item_v_list_englishbook).performClick();
        waitFor(() -> shadowOf(library.get()).peekNextStartedActivity() != null);
        // downloadedBook asserts that the intent targets the detail page, and returns that page
        // with its book already downloaded.
        ActivityController<EnglishBookListDetailActivity> detail = downloadedBook(shadowOf(library.get()).getNextStartedActivity());
        View detailRoot = detail.get().getWindow().getDecorView();
        detailRoot.findViewById(R.id.tv_listen_englishbook).performClick();
        // the page waits (AppInterceptor) for the module's resource package
        waitFor(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        Intent readIntent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(EnglishReadBookActivity.class.getName(), readIntent.getComponent().getClassName());

        // auto turning on: each page's audio plays to its end and the next page follows
        ActivityController<EnglishReadBookActivity> read = Robolectric.buildActivity(EnglishReadBookActivity.class, readIntent).setup();
        View readRoot = read.get().getWindow().getDecorView();
        // 1/3 is the page counter, meaning the first of three pages.
        waitFor(() -> texts(readRoot).contains("1/3"));
        readRoot.findViewById(R.id.iv_switch_title_englishbook).performClick();
        // the page's audio and the turn that follows it run on the main looper's clock
        waitFor(() -> {
            // Each poll advances the main looper by 200 ms, which is longer than the 100 ms clip
            // set in the setup, so queued audio completion and page turns get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return texts(readRoot).contains("2/3");
        });
        assertTrue(texts(readRoot).toString(), texts(readRoot).contains("2/3"));
        // Activities are destroyed in the reverse order of their creation.
        read.destroy();
        detail.destroy();
        library.destroy();
    }

    @Test
    public void quizAnswersAreKeptAndTheBookCountsItsTestDone() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The detail page for book id b1 is opened directly, with no router involved.
        EnglishBookListDetailActivity.startActivity(from, "b1");
        ActivityController<EnglishBookListDetailActivity> detail = downloadedBook(shadowOf(from).getNextStartedActivity());
        View detailRoot = detail.get().getWindow().getDecorView();
        // The answer button, unlike the listen button, opens the reader on the book's quiz.
        detailRoot.findViewById(R.id.tv_answer_englishbook).performClick();
        waitFor(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        ActivityController<EnglishReadBookActivity> quiz = Robolectric.buildActivity(EnglishReadBookActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        View quizRoot = quiz.get().getWindow().getDecorView();
        waitFor(() -> texts(quizRoot).contains("Who is Pip?"));
        clickText(quizRoot, "a cat");
        // the book's only question answered, its button finishes the test
        clickText(quizRoot, "完成");
        waitFor(() -> quiz.get().isFinishing());

        // Pausing and resuming makes the detail page go through onResume again. After that, the
        // test expects the 查看 label, which marks the finished quiz as counted.
        detail.pause().resume();
        waitFor(() -> texts(detailRoot).contains("查看"));
        assertTrue(texts(detailRoot).toString(), texts(detailRoot).contains("查看"));
        quiz.destroy();
        detail.destroy();
    }

    @Test
    public void aPackageWithoutLrcJsonTakesThePageTextsFromItsTxtFolder() throws java.io.IOException {
        // The temporary folder has pic and txt subfolders but no lrc json. With one picture file
        // and one text file, it makes a one-page book.
        File book = Files.createTempDirectory("book").toFile();
        new File(book, "pic").mkdirs();
        new File(book, "txt").mkdirs();
        Files.write(new File(book, "pic/1.p").toPath(), new byte[]{1});
        Files.write(new File(book, "txt/1.t").toPath(), "Hello, Pip.".getBytes("UTF-8"));
        EnglishBookListEntity entity = new EnglishBookListEntity();
        entity.setLocalBookUrl(book.getPath());
        // The parser reads the folder set by setLocalBookUrl, and page 0's content must equal the
        // txt file's text exactly.
        assertEquals("Hello, Pip.", BookParserUtil.initEnglishBookPageData(entity).getEnglishBookPagesEntityList().get(0).getPageContent());
    }

    /**
     * The book's detail page once its package is downloaded and unpacked, as its download button
     * does before the book can be read.
     */
    private static ActivityController<EnglishBookListDetailActivity> downloadedBook(Intent detailIntent) {
        // The intent is checked first, so a wrong target fails here instead of inside a later
        // wait.
        assertEquals(EnglishBookListDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ActivityController<EnglishBookListDetailActivity> detail = Robolectric.buildActivity(EnglishBookListDetailActivity.class, detailIntent).setup();
        View detailRoot = detail.get().getWindow().getDecorView();
        View download = detailRoot.findViewById(R.id.iv_down_detail_englishbook);
        // The download button shows only after the book's details load. The word count line
        // confirms those details came from the server.
        waitFor(download::isShown);
        assertTrue(texts(detailRoot).toString(), texts(detailRoot).contains("Word count 18"));
        download.performClick();
        // The listen button becoming visible is the point at which the tests treat the package as
        // downloaded and unpacked.
        waitFor(detailRoot.findViewById(R.id.tv_listen_englishbook)::isShown);
        return detail;
    }
}
