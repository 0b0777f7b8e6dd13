package com.evrirex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui.component.R;
import com.evrirex.ui.widget.helper.ClassicLoadingFooter;
import com.evrirex.ui.widget.helper.FlowScrollDispatcher;
import com.evrirex.ui.widget.helper.OnLoadMoreListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Plain Application: the layout needs nothing from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EasyScrollLayoutTest {

    private EasyScrollLayout layout;
    private RecyclerView list;
    private ClassicLoadingFooter footer;
    private int loads;
    private int slop;

    /** A 700 px layout: a 100 px header, a 700 px list of 20 rows of 50 px, and the loading footer. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new EasyScrollLayout(activity);
        slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        View header = new View(activity);
        layout.addView(header, new EasyScrollLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        layout.addView(list, new EasyScrollLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footer = new ClassicLoadingFooter(activity);
        layout.addView(footer, new EasyScrollLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        layout.setScrollDispatcher(new FlowScrollDispatcher(list));
        activity.setContentView(layout, new ViewGroup.LayoutParams(400, 700));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 700);
    }

    /** A finger goes down at fromY and moves to toY; up releases it when release is set. */
    private void drag(float fromY, float toY, boolean release) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, toY, 0));
        if (release) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, toY, 0));
        }
    }

    @Test
    public void dragHidesHeaderThenScrollsListThenPullsFooterToLoad() {
        // On the header, which takes no touch, the layout drags itself.
        drag(50, -100, false);
        assertEquals(100, layout.getScrollY());
        assertEquals(50, list.computeVerticalScrollOffset());

        // Now on the list, which drags past its touch slop and scrolls its 250 px left; the last
        // 30 px pull the footer into view and the release loads.
        drag(650, 650 - 280 - slop, true);
        assertEquals(300, list.computeVerticalScrollOffset());
        assertEquals(-30, layout.getContentOffset());
        assertEquals(1, loads);
        TextView loadingText = footer.findViewById(R.id.loadingText);
        assertEquals("正在加载数据", loadingText.getText().toString());

        footer.onRequestComplete(false);
        // The footer's hide animation reposts itself at once, so time is stepped by hand.
        for (int i = 0; i < 200 && layout.getContentOffset() != 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("没有更多数据", loadingText.getText().toString());
        assertEquals(0, layout.getContentOffset());
        assertTrue(layout.canScrollVertically(-1));
    }

    @Test
    public void dragBackScrollsListToItsTopBeforeTheHeaderReturns() {
        drag(50, -100, true);
        // 100 px down: the list takes its 50 px back first, the layout the other 50.
        drag(50, 50 + 100 + slop, true);
        assertEquals(0, list.computeVerticalScrollOffset());
        assertEquals(50, layout.getScrollY());
    }
}
