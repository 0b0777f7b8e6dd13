/*
 * Places an ActivityBeltLayout in a plain activity and feeds it flash-sale data whose end time is
 * 86,410 seconds past the server time. It then checks the day counter before and after two
 * stop/start cycles driven by Robolectric's paused main looper. The countdown must keep counting
 * from the data across restarts rather than starting again from the full span.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ActivityBeltEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityBeltLayoutTest {

    @Test
    public void flashSaleCountdownCountsFromTheDataAcrossRestarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The belt sits inside the activity's content view so it is attached to a window before
        // the data is set.
        LinearLayout page = new LinearLayout(activity);
        ActivityBeltLayout belt = new ActivityBeltLayout(activity);
        page.addView(belt);
        activity.setContentView(page);

        // The sale ends one day and 10 seconds after the server's time.
        ActivityBeltEntity beltEntity = new ActivityBeltEntity();
        beltEntity.setType(ActivityBeltLayout.TYPE_FLASH_SALE);
        beltEntity.setServerTime("1600000000");
        // 1600086410 − 1600000000 = 86,410 seconds, one day of 86,400 plus 10 seconds, so the
        // first reading is 1天.
        beltEntity.seteTime("1600086410");
        CourseDetailEntity course = new CourseDetailEntity();
        course.setActivityBeltEntity(beltEntity);
        belt.setActivityData(course);
        // Runs the queued main-looper work so the first countdown text is in place before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView day = belt.findViewById(R.id.tv_xesmall_detail_belt_countdown_day);
        assertEquals("1天", day.getText().toString());

        // The page is stopped and started twice, 6 seconds apart: 12 seconds have passed since
        // the data arrived, so less than a day is left.
        for (int i = 0; i < 2; i++) {
            // idleFor advances the looper clock by 6 seconds and runs what falls due. stop then
            // start mimics the page leaving and returning.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            belt.onStop();
            belt.onStart();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After 2 × 6 = 12 seconds, 86,410 − 12 = 86,398 seconds remain, below one day, so the day
        // counter reads 0天.
        assertEquals("0天", day.getText().toString());
    }
}
