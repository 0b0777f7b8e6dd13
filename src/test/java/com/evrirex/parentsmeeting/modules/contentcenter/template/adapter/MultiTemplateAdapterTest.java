/*
 * Checks two rules of the multi-template adapter without a server. When a card is added, it
 * reports one insert at the right adapter position and ignores a null card. When its data is
 * replaced, cards that leave the window are dropped from the visible controllers. The first test
 * watches the adapter's change notifications; the second lays out a real RecyclerView and idles
 * the main looper between data changes.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage.CoursePackageEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTemplateAdapterTest {

    /** 追加一张卡片，报为头部之后、已有卡片之后的插入 */
    @Test
    public void addingOneCardReportsAnInsertAfterHeadersAndCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiTemplateAdapter adapter = new MultiTemplateAdapter();
        adapter.addHeaderView(new View(activity));
        // A mutable ArrayList is passed because addData appends to this list; a fixed-size
        // Arrays.asList would not accept additions.
        adapter.setNewData(new ArrayList<>(Arrays.asList(new TemplateEntity(), new TemplateEntity())));
        final List<String> events = new ArrayList<>();
        // The observer is registered after setNewData, so only events from the two addData calls
        // are recorded.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                events.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }
        });

        TemplateEntity end = new TemplateEntity();
        end.setTemplateId(1);
        adapter.addData(end);
        // A null card must be ignored: no event and no change in count.
        adapter.addData((TemplateEntity) null);

        // One header plus two cards puts the new card at position 3, so exactly one insert of one
        // item is expected and no change event.
        assertEquals(Arrays.asList("inserted 3+1"), events);
        // Four items: one header and three cards; the null card added nothing.
        assertEquals(4, adapter.getItemCount());
    }

    /** 换掉数据后移出窗口的卡片，不再留在可见卡片里 */
    @Test
    public void aCardDetachedAfterNewDataLeavesTheVisibleCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MultiTemplateAdapter adapter = new MultiTemplateAdapter();
        list.setAdapter(adapter);
        // The list is attached to the activity's content so the looper pass below lays it out and
        // binds the card.
        activity.setContentView(list);
        // The card has template id 20003 and one empty item, enough for the adapter to create a
        // controller for it.
        adapter.setNewData(Arrays.asList(new Gson().fromJson("{\"templateId\":20003,\"itemList\":[{}]}", CoursePackageEntity.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // After layout, the one card counts as visible.
        assertEquals(1, adapter.getVisibleController().size());

        // Replacing the data with null removes the card, and the next layout detaches it.
        adapter.setNewData(null);
        shadowOf(Looper.getMainLooper()).idle();

        // The detached card must no longer be listed as visible.
        assertEquals(0, adapter.getVisibleController().size());
    }
}
