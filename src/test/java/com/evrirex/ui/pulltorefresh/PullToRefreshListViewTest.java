/*
 * Checks that PullToRefreshListView calls the matching OnRefreshListener2 method for each drag
 * direction, and that its Mode decides which directions are allowed. The drag helper sends a
 * synthetic gesture. The one test runs pulls under PULL_FROM_START, BOTH and DISABLED in turn and
 * closes each refresh with onRefreshComplete before the next pull.
 */
package com.evrirex.ui.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    /**
     * Sends DOWN, then ten MOVE events 10 ms apart stepping evenly from fromY to toY, then UP at
     * toY; from 100 to 900 each step adds 80 px.
     */
    private void drag(PullToRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullsCallTheListenerByDirectionAndModeGatesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        // Lets the first layout run so the view has a size before any touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });

        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Under PULL_FROM_START an upward drag calls nothing. The downward drag calls
        // onPullDownToRefresh and leaves the view refreshing until onRefreshComplete.
        drag(view, 900, 100);
        assertTrue(calls.isEmpty());
        drag(view, 100, 900);
        assertEquals("down", calls.get(0));
        assertTrue(view.isRefreshing());
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());

        // With BOTH, the upward drag now calls onPullUpToRefresh, and the refresh is completed so
        // the view is idle for the next pull.
        view.setMode(PullToRefreshBase.Mode.BOTH);
        drag(view, 900, 100);
        assertEquals("up", calls.get(1));
        view.onRefreshComplete();

        // DISABLED blocks even a downward pull, so the call list stays at two entries.
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(view, 100, 900);
        assertEquals(2, calls.size());
    }
}
