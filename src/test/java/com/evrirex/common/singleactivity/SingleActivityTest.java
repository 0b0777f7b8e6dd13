package com.evrirex.common.singleactivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A page that may be open only once, as the live rooms are: the app's SingleActivityManager
 * finishes the older page when another with the same key is created.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleActivityTest {

    public static class RoomActivity extends Activity implements ISingleActivity {
        @Override
        public String uniqueKey() {
            return "live_room";
        }
    }

    @Test
    public void theNewestRoomStaysTheOneAfterAnOlderRoomIsDestroyed() {
        ActivityController<RoomActivity> first = Robolectric.buildActivity(RoomActivity.class).create();
        ActivityController<RoomActivity> second = Robolectric.buildActivity(RoomActivity.class).create();
        assertTrue(first.get().isFinishing());
        first.destroy();
        ActivityController<RoomActivity> third = Robolectric.buildActivity(RoomActivity.class).create();
        assertTrue(second.get().isFinishing());
        assertFalse(third.get().isFinishing());
    }
}
