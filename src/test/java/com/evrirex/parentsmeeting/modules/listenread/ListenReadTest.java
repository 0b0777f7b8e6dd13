package com.evrirex.parentsmeeting.modules.listenread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.XrsARouter;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisReadMainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ServerRule;

/**
 * Listen and speak (listenread), opened by its module name as a study-tab task row or a link does,
 * against the stand-in server's papers.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenReadTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void moduleLinkOpensTheMainPageWithEachTypesProgress() {
        XrsARouter.init();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartPath.start(from, "xeswangxiao://xrsApp?m=listenread&en=0&d=" + Uri.encode("{\"p\":{\"stuCouId\":\"sc2\"}}"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(LisReadMainActivity.class.getName(), started.getComponent().getClassName());

        LisReadMainActivity main = Robolectric.buildActivity(LisReadMainActivity.class, started).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("text com pro 0 2"));
        assertTrue(texts(root).toString(), texts(root).contains("text com pro 0 1"));
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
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
