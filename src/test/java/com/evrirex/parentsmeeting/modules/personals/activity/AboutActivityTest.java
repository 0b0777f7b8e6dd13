/*
 * Opens the about page against the class-wide ServerRule server and waits until the served warning
 * rows show among the visible texts. It then checks the shown values, and checks that the same
 * data was stored in ShareDataManager under SP_ABOUT_ILLEGAL_JSON for a later visit.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * The about page (settings' 关于): the warning rows from the stand-in server, kept for the next
 * visit.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void showsTheServedWarningsAndKeepsThem() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The rows come from an asynchronous request, so waiting for the label first means the
        // later checks read a filled page.
        waitFor(() -> texts(root).contains("举报电话"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("400-000-0000") && texts.contains("违法和不良信息举报"));
        String cached = ShareDataManager.getInstance().getString(PersonalsConfig.SP_ABOUT_ILLEGAL_JSON, "", 2);
        assertTrue(cached, cached.contains("举报电话"));
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls the condition for up to 30 s of wall-clock time, running due main-looper tasks and
     * sleeping 5 ms each round. On timeout it returns without failing, so the assertion that
     * follows reports the problem.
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

    /**
     * Walks the tree depth-first and returns the text of every TextView that isShown reports as
     * visible, ancestors included, in layout order.
     */
    private static List<String> texts(View view) {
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
