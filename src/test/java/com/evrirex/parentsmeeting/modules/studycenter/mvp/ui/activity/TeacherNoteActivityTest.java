/*
 * Signs a student in, opens the teacher note page with the JSON parameter a task would pass, and
 * waits until the note list's adapter holds the two items from the server. It then lays out the
 * window so the list creates row views, clicks the first row, and checks that the started intent
 * names the image detail page and carries that note's path. That page is then built from the
 * intent and its photo view must be shown. waitFor polls as in the other page tests. The @After
 * step waits for the app's requests before signing out and resets no data, since none is changed.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * A lesson's teacher notes (TeacherNoteActivity with the task's jsonparam, as MoudleActionMgr hands
 * it): the note images from the server, one row each; a tap opens the image large.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherNoteActivityTest {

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
    }

    @Test
    public void notesShowTheirImagesAndATapOpensOne() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherNoteActivity.class)
                .putExtra("extrakey_jsonparam", "{\"planId\":\"p102\",\"stuCouId\":\"8101\"}");
        TeacherNoteActivity notes = Robolectric.buildActivity(TeacherNoteActivity.class, intent).setup().get();
        RecyclerView list = notes.findViewById(R.id.activity_layout_teacher_note_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // A full adapter does not give the RecyclerView any children; row views exist only after a
        // measure and layout pass, so the window is laid out by hand.
        layout(notes.getWindow().getDecorView());
        assertTrue(list.getChildCount() > 0);

        // The first child is the first note's row, and its click starts the detail page from the
        // note page, whose shadow records the intent.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(notes).getNextStartedActivity();
        assertEquals(TNImageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The path extra is the first note's image address, as the server returns it.
        assertEquals("https://app.learn.edu-portal.example/notes/p102-1.png", opened.getStringExtra("PATH"));
        TNImageDetailActivity image = Robolectric.buildActivity(TNImageDetailActivity.class, opened).setup().get();
        assertTrue(image.findViewById(R.id.activity_teacher_note_image_detail_photo_view).isShown());
    }

    private static void layout(View decor) {
        // Pending posts, such as adapter updates, run before measuring, so the layout sees every
        // item.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs fix the window at 1080 by 1920 pixels, so the list gets room to create its
        // first rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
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
        waitFor(() -> login.get() != null);
        assertTrue(String.valueOf(login.get()), login.get() instanceof TalAccResp.TokenResp);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * The wait is bounded at 30 s of real time and ends without failing; the assertion after each
     * call reports a timeout.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            // Only what is already due runs, since the clock is not moved; the sleep gives network
            // threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
