/*
 * Signs in through TalAccSdk and opens MineBalanceActivity against the class-wide ServerRule
 * server. It reads results either from the shown texts or from the list adapter's MyBalanceEntity
 * items. The first test checks the balance, gift-card and record values of the signed-in account.
 * The second grows that account's records to 25 and drives the PullToRefreshListView with
 * synthetic drags, to check which page a pull up loads after a refresh.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceEntity;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.ServerRule;

/**
 * The balance page (/personals/balance, the Mine tab's 余额 entry): the signed-in account's balance,
 * gift card row and records from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineBalanceActivityTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @After
    public void tearDown() {
        // the page's requests still on their way answer here, signed in: answered after the
        // sign-out, the stand-in's refusal (stat 9) would sign out the next test's student
        ServerRule.awaitAppRequests();
        TalAccApiFactory.getTalAccSession().logout(0);
    }

    @Test
    public void showsTheAccountsBalanceAndRecords() {
        signIn();

        MineBalanceActivity activity = Robolectric.buildActivity(MineBalanceActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits on a record amount, then checks the balance, the gift-card amount and a record
        // description in one snapshot of the page.
        waitFor(() -> texts(root).contains("-79.50"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("120.50") && texts.contains("50.00") && texts.contains("课程退费"));
    }

    /** A pull up after a pull-down refresh loads the second page again, not the one after the last loaded. */
    @Test
    public void pullUpAfterARefreshLoadsTheSecondPage() {
        signIn();
        // 25 records: pages of 10, 10 and 5
        JsonArray records = server.server().data().object("mine-balance").getAsJsonObject("10001").getAsJsonArray("records");
        // Adds 记录3 through 记录25: 23 records after the account's first two.
        for (int i = 3; i <= 25; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("desc", "记录" + i);
            record.addProperty("type", "支出");
            record.addProperty("count", "-1.00");
            record.addProperty("time", "2026-12-01 10:00");
            records.add(record);
        }
        try {
            MineBalanceActivity activity = Robolectric.buildActivity(MineBalanceActivity.class).setup().get();
            PullToRefreshListView view = activity.findViewById(R.id.plv_mybalance_refresh_list);
            waitFor(() -> descs(view).contains("记录10"));
            pull(view, false);
            waitFor(() -> descs(view).contains("记录20"));
            pull(view, true);
            // Also waits for the refresh indicator to clear, so the next drag starts from an idle
            // list.
            waitFor(() -> !descs(view).contains("记录20") && !view.isRefreshing());
            // At this point the first load showed records 1 to 10, the pull up added 记录11 to 记录20,
            // and the refresh reloaded page one, so 记录20 is gone. This pull must bring back page
            // two (记录11 to 记录20), not page three (记录21 to 记录25); the 记录11 check tells these apart.
            pull(view, false);
            // More than 10 items means a second page was appended.
            waitFor(() -> descs(view).size() > 10 && !view.isRefreshing());
            assertTrue(descs(view).toString(), descs(view).contains("记录11"));
        } finally {
            server.server().data().reset();
        }
    }

    /** Drags the list from its top down (a refresh) or from its end up (the next page). */
    private static void pull(PullToRefreshListView view, boolean down) {
        ListView list = view.getRefreshableView();
        // Selecting the first or last row puts the list at its top or its end, and idling lays it
        // out before the touch arrives.
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A down drag moves from 100 to 900 in ten steps of 80 (180, 260, …, 900), 10 ms apart,
        // and lifts at 200 ms. An up drag is the mirror, from 900 to 100.
        float from = down ? 100 : 900;
        float to = down ? 900 : 100;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /**
     * Skips any adapter item that is not a MyBalanceEntity and returns an empty list while there
     * is no adapter. getPrepaidPhoneNumber yields each record's desc, which the waits above
     * compare against.
     */
    private static List<String> descs(PullToRefreshListView view) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = view.getRefreshableView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MyBalanceEntity) {
                out.add(((MyBalanceEntity) adapter.getItem(i)).getPrepaidPhoneNumber());
            }
        }
        return out;
    }

    /**
     * The SDK must be initialised before loginByPwd. Success stores the token and failure stores
     * the message, so the wait ends either way and the assertion shows why a login failed.
     */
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
     * Polls for up to 30 s, idling the main looper between 5 ms sleeps. A timeout returns silently
     * and leaves the failure to the following assertion.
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
     * Collects the text of shown TextViews depth-first, in layout order.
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
