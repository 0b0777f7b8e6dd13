/*
 * Checks the refresh and load-more flow of SmartRefreshLayout, with a plain View as its content.
 * setUp attaches the layout with one listener that records each onRefresh and onLoadMore call, and
 * drag sends a synthetic gesture. The tests cover a long pull down, a short one, pulls up before
 * and after no-more-data, gating of autoRefresh, and a replaced header.
 */
package com.evrirex.ui.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.constant.RefreshState;
import com.evrirex.ui.smartrefresh.header.XesRefreshHeader;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartRefreshLayoutTest {

    private SmartRefreshLayout layout;
    /**
     * Shared by the listener and the asserts. JUnit makes a fresh instance for every test, so each
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SmartRefreshLayout(activity);
        // A plain View serves as the content that the header and footer are pulled over.
        layout.addView(new View(activity));
        layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                calls.add("loadMore");
            }
        });
        activity.setContentView(layout);
        // Lets the first layout finish so the layout has its size before any drags.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends DOWN at fromY, ten evenly spaced MOVE events 10 ms apart, then UP at toY; from 100 to
     * 130 each step moves only 3 px.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0);
        layout.dispatchTouchEvent(down);
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownPastHeaderRefreshesUntilFinished() {
        // An 800 px pull goes past the header, so the release enters Refreshing and calls
        // onRefresh once; finishRefresh returns the state to None.
        drag(100, 900);
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(1, calls.size());
        assertEquals("refresh", calls.get(0));
        layout.finishRefresh();
        assertEquals(RefreshState.None, layout.getState());
    }

    @Test
    public void shortPullSpringsBackWithoutRefreshing() {
        // A 30 px pull stays short of the refresh point, so the release springs back to None with
        // no call.
        drag(100, 130);
        assertEquals(RefreshState.None, layout.getState());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void pullUpLoadsMoreUnlessNoMoreData() {
        // The first upward drag enters Loading and records one loadMore. After
        // finishLoadMoreWithNoMoreData, the same drag adds nothing, so the list keeps a single
        // entry.
        drag(900, 100);
        assertEquals(RefreshState.Loading, layout.getState());
        layout.finishLoadMoreWithNoMoreData();
        assertEquals(RefreshState.None, layout.getState());
        drag(900, 100);
        assertEquals(1, calls.size());
        assertEquals("loadMore", calls.get(0));
    }

    @Test
    public void autoRefreshOnlyWhenEnabledAndIdle() {
        layout.setEnableRefresh(false);
        // autoRefresh returns false while refresh is disabled. Once enabled, it starts one refresh
        // and returns true, and a second call returns false because the layout is no longer idle.
        assertFalse(layout.autoRefresh());
        layout.setEnableRefresh(true);
        assertTrue(layout.autoRefresh());
        assertFalse(layout.autoRefresh());
        assertEquals(1, calls.size());
    }

    @Test
    public void pageOwnHeaderViewRefreshesToo() {
        // A header built around the page's own View also starts a refresh on a long pull.
        layout.setRefreshHeader(new XesRefreshHeader(new View(layout.getContext())));
        drag(100, 900);
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(1, calls.size());
    }
}
