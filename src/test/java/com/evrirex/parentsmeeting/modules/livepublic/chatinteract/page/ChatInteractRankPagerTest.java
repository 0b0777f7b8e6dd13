/*
 * Checks that ChatInteractRankPager still builds its ranking list when clearData runs before any
 * ranking has arrived. The pager's root view becomes the activity's content, then clearData and
 * setData with two entries run and the main looper is idled. Finally the RecyclerView is measured
 * and laid out at 1000 by 1000 so that the second row gets a view holder.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view.ChatInteractBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatInteractRankPagerTest {

    /**
     * A field, so closeRoom can destroy the activity after the test.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        room.pause().stop().destroy();
    }

    /**
     * The teacher closes an interaction before any ranking came (clearData); the next interaction's
     * ranking builds the list and shows its rows.
     */
    @Test
    public void rankingAfterAnInteractionClosedWithoutOneIsShown() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChatInteractRankPager pager = new ChatInteractRankPager(room.get());
        room.get().setContentView(pager.getRootView());

        pager.clearData();
        ArrayList<ChatInteractBean> ranking = new ArrayList<>();
        ranking.add(new ChatInteractBean("A", "12"));
        ranking.add(new ChatInteractBean("B", "3"));
        pager.setData(ranking);
        // Runs anything setData posted before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = pager.getRootView().findViewById(R.id.recycleview);
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null even with two items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        assertNotNull(list.findViewHolderForAdapterPosition(1));
    }
}
