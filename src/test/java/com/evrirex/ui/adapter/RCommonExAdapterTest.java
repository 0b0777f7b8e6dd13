/*
 * Checks a multi-type RecyclerView adapter under Robolectric. Each item goes to whichever
 * registered delegate's isShowView accepts it, a load-more footer follows the data rows, and the
 * load-more listener fires by paging rules. The single test builds the adapter over three integers
 * with an odd and an even delegate, attaches it to a laid-out RecyclerView, then calls loadFail
 * and loadAll in turn, checking the listener count and the footer view after each.
 */
package com.evrirex.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RCommonExAdapterTest {

    /**
     * Every delegate returns this footer layout as its item layout, so the rows only need to
     * inflate; the test reads nothing from their views.
     */
    private static final int LAYOUT = com.evrirex.ui.component.R.layout.layout_no_more_footer;

    /** 偶数和奇数两种条目 */
    private static class NumberItem implements RItemViewInterface<Integer> {
        /**
         * Decides which values this delegate claims. isShowView compares a value's parity with
         * this flag, so of two instances with opposite flags exactly one accepts any integer.
         */
        private final boolean even;
        /**
         * Records each convert call as "odd:N" or "even:N", so the test can see which delegate
         * bound which value and in what order.
         */
        final List<String> bound = new ArrayList<>();

        NumberItem(boolean even) {
            this.even = even;
        }

        @Override
        public int getItemLayoutId() {
            return LAYOUT;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }

        @Override
        public void convert(ViewHolder holder, Integer value, int position) {
            bound.add((even ? "even:" : "odd:") + value);
        }

        @Override
        public boolean isShowView(Integer value, int position) {
            // For value 3 with even false: 3 % 2 == 0 is false, which equals even, so the odd
            // delegate accepts it.
            return (value % 2 == 0) == even;
        }
    }

    @Test
    public void delegatesBindByTypeAndLoadMoreFollowsPagingRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> data = new ArrayList<>(Arrays.asList(1, 2, 3));
        // An array cell lets the anonymous listener increment a count that the test then reads; a
        // captured local int could not be changed.
        final int[] loads = {0};
        // itemBuryShow is overridden with an empty body, and the test asserts nothing about it.
        RCommonExAdapter<Integer> adapter = new RCommonExAdapter<Integer>(activity, data) {
            @Override
            public void itemBuryShow(int position) {
            }
        };
        NumberItem odd = new NumberItem(false);
        NumberItem even = new NumberItem(true);
        // Both delegates are registered before the adapter is attached, so the first layout
        // already binds rows through them.
        adapter.addItemViewDelegate(odd);
        adapter.addItemViewDelegate(even);
        adapter.setLoadMoreListener(new RCommonExAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Runs queued main-looper work so that layout happens and the visible rows, footer
        // included, are bound before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Three data rows plus one footer give a count of 4, with the footer at position 3 and of
        // type TYPE_LOAD_MORE.
        assertEquals(4, adapter.getItemCount());
        assertEquals(RCommonExAdapter.TYPE_LOAD_MORE, adapter.getItemViewType(3));
        // Binding follows position order: 1 and 3 go to the odd delegate, and 2 goes to the even
        // one.
        assertEquals(Arrays.asList("odd:1", "odd:3"), odd.bound);
        assertEquals(Arrays.asList("even:2"), even.bound);
        // the footer came into view: one load, and no second one until this page ends
        assertEquals(1, loads[0]);

        // After a failed load, another layout pass does not call the listener again; only a click
        // on the footer retries, which raises the count to 2.
        adapter.loadFail();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads[0]);
        recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, loads[0]);

        // loadAll ends paging: the footer shows its all-loaded text view and asks for no further
        // load.
        adapter.loadAll();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder footer = recyclerView.findViewHolderForAdapterPosition(3);
        TextView all = footer.itemView.findViewById(com.evrirex.ui.component.R.id.tv_rcommon_load_more_all);
        assertEquals(android.view.View.VISIBLE, all.getVisibility());
        assertEquals(2, loads[0]);
    }
}
