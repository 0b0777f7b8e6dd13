/*
 * Robolectric tests for KPSwitchConflictUtil.attach, which wires a panel, a switch button and a
 * text input inside a real activity's layout. One test toggles the panel with the button and
 * checks both the listener's reports and the height the panel takes from KeyboardUtil. The other
 * shows that tapping the focused input hides a panel the button opened.
 */
package cn.dreamtobe.kpswitch.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KPSwitchConflictUtilTest {

    @Test
    public void switchButtonAlternatesPanelAndKeyboardAndPanelTakesKeyboardHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        KPSwitchFSPanelLinearLayout panel = new KPSwitchFSPanelLinearLayout(activity);
        View button = new View(activity);
        EditText input = new EditText(activity);
        // Width -1 is MATCH_PARENT, and the 100 px height differs from the later expected value,
        // so the final assertion shows refreshHeight replaced it.
        root.addView(panel, new LinearLayout.LayoutParams(-1, 100));
        root.addView(button);
        root.addView(input);
        activity.setContentView(root);
        // The panel starts hidden, so the first click is expected to open it.
        panel.setVisibility(View.GONE);
        List<Boolean> switches = new ArrayList<>();
        KPSwitchConflictUtil.attach(panel, button, input, switches::add);

        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        button.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // The listener receives true on opening and false on closing, in click order.
        assertEquals("[true, false]", switches.toString());

        panel.refreshHeight(KeyboardUtil.getValidPanelHeight(activity));
        // The expected value is 250 dp in pixels, for example 250 at density 1.0 or 500 at 2.0.
        assertEquals((int) (250 * activity.getResources().getDisplayMetrics().density), panel.getLayoutParams().height);
    }

    @Test
    public void touchingTheFocusedInputWhileThePanelShowsHidesThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        View panel = new View(activity);
        View button = new View(activity);
        EditText input = new EditText(activity);
        root.addView(panel);
        root.addView(button);
        root.addView(input);
        activity.setContentView(root);
        panel.setVisibility(View.GONE);
        KPSwitchConflictUtil.attach(panel, button, input);
        // The input is focused first, so the touch below meets an already focused input while the
        // panel shows.
        input.requestFocus();
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down and an up at (1,1), inside the input, make a single tap.
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
