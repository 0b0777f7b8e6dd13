/*
 * Drives the recitation pages through Robolectric against ServerRule. The router opens the
 * collection list, a bound SpeechService serves the record page, and ChineseReciteBll uploads
 * results that the growth-road and result pages then read back. UnderLineTextView is drawn on a
 * canvas that records its rectangles. Before each test the download service's binder is
 * registered, so module pages waiting for resources can go on. The static helpers at the end find,
 * click and wait on texts; each wait idles the main looper and sleeps briefly, for up to 30
 * seconds.
 */
package com.evrirex.parentsmeeting.modules.chineserecite;

import static com.evrirex.common.download.DownloadServiceTest.dropDownloadHelper;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.bindSpeechService;
import static com.evrirex.parentsmeeting.modules.listenread.ListenReadTest.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.download.DownloadService;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteGrowRoadActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteListActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseRecitePoemListActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteRecordActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteResultActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.business.ChineseReciteBll;
import com.garrora.speechonline.service.SpeechService;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteMarkEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteResultEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.widget.UnderLineTextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * Chinese recitation (chineserecite), opened by its module name as the study tab's recitation row
 * does, against the stand-in server's poems.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseReciteTest {

    /**
     * A class rule: one server is started before the first test of the class and stopped after the
     * last.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /** The app's download service answers its binder, as on a device (module pages wait for their resources). */
    @Before
    public void bindDownloadService() throws ReflectiveOperationException {
        // Runs before the binder is registered; its reflective failure is passed on to JUnit.
        dropDownloadHelper();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        // Registers the binder a freshly created DownloadService returns, so a bindService with an
        // equal intent is connected to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(intent));
    }

    @Test
    public void moduleOpensTheCollectionsAndACollectionListsItsPoems() {
        // The router is initialised before ModuleHandler.start. The started intent is read at
        // once, with no wait, so the list activity must be started synchronously.
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Module module = new Module();
        module.moduleName = "chineserecite";
        ModuleHandler.start(from, new ModuleData(module));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ChineseReciteListActivity.class.getName(), started.getComponent().getClassName());

        ChineseReciteListActivity list = Robolectric.buildActivity(ChineseReciteListActivity.class, started).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("一年级必背古诗"));
        assertTrue(texts(root).toString(), texts(root).contains("0/2"));

        clickText(root, "一年级必背古诗");
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Built from the intent the list started, so the poem list receives whatever the click put
        // into it.
        ChineseRecitePoemListActivity poems = Robolectric.buildActivity(ChineseRecitePoemListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View poemRoot = poems.getWindow().getDecorView();
        waitFor(() -> texts(poemRoot).contains("静夜思"));
        assertTrue(texts(poemRoot).toString(), texts(poemRoot).containsAll(Arrays.asList("去挑战", "未解锁")));
    }

    @Test
    public void recordingEndsAtTheSpeechEnginesRefusal() {
        // The extras give the page its task id, poem text, author and grade directly.
        Intent intent = new Intent().putExtra("taskId", "t1").putExtra("title", "静夜思").putExtra("author", "李白")
                .putExtra("dynasty", "唐").putExtra("content", "床前明月光，疑是地上霜。\n举头望明月，低头思故乡。").putExtra("grade", "2");
        // The permission is granted before the speech service is bound and the page is set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        bindSpeechService(SpeechService.class);
        ChineseReciteRecordActivity record = Robolectric.buildActivity(ChineseReciteRecordActivity.class, intent).setup().get();
        // After the three-second countdown the page records and hands the poem to the speech service's online
        // evaluation; the licence is refused (1100), so the evaluator answers its error (1111), which the page
        // shows, and no result page opens.
        waitFor(() -> toastShown("1111"));
        // Checked again after the wait, because waitFor returns quietly when its 30 seconds run
        // out.
        assertTrue(toastShown("1111"));
        // null means the page started no activity.
        assertEquals(null, shadowOf(record).getNextStartedActivity());
        record.finish();
    }

    @Test
    public void aSubmittedRecitationShowsOnTheGrowthRoad() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseReciteResultEntity result = new ChineseReciteResultEntity();
        result.setScore(90);
        result.setTime(42);
        result.setWrong(new LinkedHashSet<>(Arrays.asList(3)));
        List<Object> done = new ArrayList<>();
        // The first argument is null. The callback keeps only the first data object, and the wait
        // below ends once one arrives.
        new ChineseReciteBll(page).uploadAudio(null, "t3", result, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                done.add(objData[0]);
            }
        });
        waitFor(() -> !done.isEmpty());

        // Opened with grade 4; the task t3 uploaded above must show on it with its score of 90.
        ChineseReciteGrowRoadActivity road = Robolectric.buildActivity(ChineseReciteGrowRoadActivity.class,
                new Intent().putExtra("grade", "4")).setup().get();
        View root = road.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("《望庐山瀑布》"));
        assertTrue(texts(root).toString(), texts(root).contains("90分"));
    }

    @Test
    public void draggingTheBarOfThePlayingRecitationGoesOnPlaying() {
        // the result page reports the recitation's growth mission, which asks for a signed-in account
        signIn();
        String url = "http://audio.example/recite_t3.mp3";
        // Gives ShadowMediaPlayer 60000 ms of media and no preparation delay for the url. Without
        // it the shadow has no media for that source, and playback could not reach STATE_PLAYING.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseReciteResultEntity result = new ChineseReciteResultEntity();
        result.setScore(90);
        result.setTime(42);
        result.setUrl(url);
        List<Object> done = new ArrayList<>();
        new ChineseReciteBll(page).uploadAudio(null, "t3", result, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                done.add(objData[0]);
            }
        });
        waitFor(() -> !done.isEmpty());

        ActivityController<ChineseReciteResultActivity> controller = Robolectric.buildActivity(ChineseReciteResultActivity.class,
                new Intent().putExtra("taskId", "t3").putExtra("grade", "4")).setup();
        ChineseReciteResultActivity resultPage = controller.get();
        View play = resultPage.findViewById(R.id.iv_chinese_recite_result_play);
        // Waits until the play button has a listener, since a click before that would do nothing.
        waitFor(play::hasOnClickListeners);
        play.performClick();
        AudioPlayerManager player = AudioPlayerManager.get(resultPage);
        waitFor(() -> player.getState() == AudioPlayerManager.STATE_PLAYING);
        // the thumb is dragged to the middle of the bar: playback goes on from there
        SeekBar bar = resultPage.findViewById(R.id.pb_chinese_recite_result_play_progress);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the bar's centre, 100 ms apart, form a tap that moves the thumb to
        // the middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        waitFor(() -> player.getState() == AudioPlayerManager.STATE_PLAYING);
        assertEquals(AudioPlayerManager.STATE_PLAYING, player.getState());
        // The source is unchanged, so the drag seeks within the same recording rather than loading
        // another.
        assertEquals(url, player.getDataSource());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTextViewUnderlinesItsNewMarksAfterAFirstDraw() {
        UnderLineTextView view = new UnderLineTextView(RuntimeEnvironment.getApplication());
        view.setText("床前明月光，疑是地上霜。");
        view.setLstSrc(Arrays.asList(new ChineseReciteMarkEntity(0, 2)));
        // Exact width of 1000 and unspecified height, then laid out at the measured height so the
        // text has lines to draw under.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 1000, view.getMeasuredHeight());
        List<Rect> lines = new ArrayList<>();
        // Records each drawRect(Rect, Paint) call instead of painting, so the number of underline
        // rectangles can be counted. Other draw calls still paint into the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                lines.add(new Rect(rect));
            }
        };
        view.draw(canvas);
        // One mark, (0, 2), gives one rectangle.
        assertEquals(1, lines.size());
        // the marks of another note list replace the first ones
        lines.clear();
        view.setLstSrc(Arrays.asList(new ChineseReciteMarkEntity(6, 8), new ChineseReciteMarkEntity(9, 11)));
        view.draw(canvas);
        // Two marks give two rectangles; had the first mark been kept, the count would be three.
        assertEquals(2, lines.size());
    }

    private static void signIn() {
        // The account SDK is initialised before any request. The password login's response or
        // error message goes into the reference, and the assert prints whichever arrived, so a
        // failure shows the error text.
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    /**
     * Finds the shown text, then climbs its parents until one has a click listener, so a click on
     * a label reaches the row or button that holds it. The assert fails when no ancestor is
     * clickable.
     */
    static void clickText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing clickable around " + text, view != null);
        view.performClick();
    }

    /**
     * Depth-first in child order, returning the first shown TextView whose text matches.
     * contentEquals compares characters only, so styled text still matches.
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

    /**
     * A single-method interface, so lambdas can be passed to waitFor.
     */
    interface Condition {
        boolean met();
    }

    /**
     * Each round idles the main looper and sleeps 5 ms of real time, so background threads can
     * post results. It returns without failing after 30 seconds, so callers assert again when the
     * outcome matters.
     */
    static void waitFor(Condition condition) {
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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only shown text views count, so hidden labels don't satisfy contains checks. Their
        // children are still visited, but a child under a hidden parent is not shown either.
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
