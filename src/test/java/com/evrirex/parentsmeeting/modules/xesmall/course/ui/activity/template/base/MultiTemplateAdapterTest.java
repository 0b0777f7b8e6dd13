/*
 * Checks MultiTemplateAdapter's addData notifications. With two sections set, adding one must
 * report a single insert at position 2 of count 1. Adding null must report nothing and leave the
 * count at 3. An observer records change and insert events as strings, so any extra change event
 * makes the recorded list differ.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTemplateAdapterTest {

    /** Appending one section reports an insert after the shown sections; a null one reports nothing. */
    @Test
    public void addingOneSectionReportsAnInsert() {
        MultiTemplateAdapter adapter = new MultiTemplateAdapter(null, null);
        adapter.setNewData(new ArrayList<>(Arrays.asList(new TemplateEntity(), new TemplateEntity())));
        final List<String> events = new ArrayList<>();
        // Registered after setNewData, so the notifications from the initial data are not
        // recorded.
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

        adapter.addData(new TemplateEntity());
        // The cast selects the single-item overload of addData for the null argument.
        adapter.addData((TemplateEntity) null);

        assertEquals(Arrays.asList("inserted 2+1"), events);
        assertEquals(3, adapter.getItemCount());
    }
}
