package com.evrirex.parentsmeeting.modules.personals.msg.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCustomEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat pages' queue of pushed messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCustomMessageQueueTest {

    /**
     * A message pushed after the page destroyed its queue is dropped; adding it and checking the
     * queue, as the page does, does not crash.
     */
    @Test
    public void aMessageAfterDestroyIsDropped() {
        List<MsgCustomEntity> handled = new ArrayList<>();
        MsgCustomMessageQueue queue = new MsgCustomMessageQueue();
        queue.setOnProcessCustomMessageListener(handled::add);
        queue.onDestroy();
        queue.addMsg("{\"data\":{}}");
        queue.checkTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handled.isEmpty());
    }
}
