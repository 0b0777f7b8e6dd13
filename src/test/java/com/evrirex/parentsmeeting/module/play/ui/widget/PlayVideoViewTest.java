/*
 * Builds a PlayVideoView inside a Robolectric FragmentActivity, attaches a
 * NewCtMediaControllerView to it and clicks the controller's buttons. The results are read from
 * the view's own state: mySpeed, its child views, and the speed list's visibility and selected
 * rows. Each test builds a new activity and view, so the two fields only carry state within one
 * test. The main looper is idled after every click so posted work runs before the assertions.
 * After a speed pick, a full second of looper time is idled.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;
import com.evrirex.parentsmeeting.module.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * PlayVideoView with the controller and bottom bar joined the way a page joins them
 * (NewCtMediaControllerView, NewCtMediaControllerBottom, setControllerBottom, addController): the
 * bottom bar's speed tab opens the speed list, a pick sets the player's speed and closes the list,
 * and the list opens again on the picked speed; the speed already chosen changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoViewTest {

    /**
     * Set by showPlayerWithController or by the landscape test, and read by the assertions that
     * follow.
     */
    private PlayVideoView view;
    /**
     * The bottom bar's right-hand tab list, looked up only after the looper has run so its rows
     * exist; child 0 is the speed tab.
     */
    private RecyclerView tabs;

    /**
     * The steps follow the order a page uses. The view is attached and gets onCreate before the
     * controller is made. The controller is stored in mMediaController before the bottom bar is
     * built from it. The bottom bar is set on the controller before addController puts the
     * controller into the view.
     */
    private void showPlayerWithController() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        view = new PlayVideoView(activity);
        activity.setContentView(view);
        view.onCreate();
        NewCtMediaControllerView controller = new NewCtMediaControllerView(activity, view);
        view.mMediaController = controller;
        NewCtMediaControllerBottom bottom = new NewCtMediaControllerBottom(activity, controller, view);
        controller.setControllerBottom(bottom);
        view.addController(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets posted layout work run so the tab list has child views to click.
        ShadowLooper.idleMainLooper();
        tabs = bottom.findViewById(R.id.recy_mediacontroller_bottom_right);
    }

    @Test
    public void theSpeedTabSwitchesThePlayersSpeed() {
        showPlayerWithController();
        TextView speedTab = (TextView) tabs.getChildAt(0);
        assertEquals("倍速", speedTab.getText().toString());
        speedTab.performClick();
        ShadowLooper.idleMainLooper();

        // The speed list is searched for inside the player view. Its parent is the panel whose
        // visibility is checked here and after the pick.
        RecyclerView speeds = view.findViewById(R.id.recy_ct_mediacontroller_tab_pop_window);
        View popup = (View) speeds.getParent();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Five rows, with row 3 selected at the start. The third test taps row 3 and mySpeed stays
        // 1, so row 3 is the 1x speed. Row 1 shows 1.5X.
        assertEquals(5, speeds.getAdapter().getItemCount());
        assertTrue(((TextView) speeds.getChildAt(3)).isSelected());
        assertEquals("1.5X", ((TextView) speeds.getChildAt(1)).getText().toString());
        speeds.getChildAt(1).performClick();
        // Advances a second of main-looper time so delayed work queued by the pick runs before the
        // speed and the panel are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // A delta of 0 asks for an exact match; 1.5 is exact as a float.
        assertEquals(1.5f, view.mySpeed, 0f);
        assertFalse(popup.getVisibility() == View.VISIBLE);

        // The tab reopens the list with the picked speed selected.
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The reopened list is read from the last child the view holds after the second click, not
        // from the first panel.
        ViewGroup again = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
        speeds = again.findViewById(R.id.recy_ct_mediacontroller_tab_pop_window);
        assertTrue(((TextView) speeds.getChildAt(1)).isSelected());
        assertFalse(((TextView) speeds.getChildAt(3)).isSelected());
    }

    /**
     * A full-screen page's controller (the three-argument form, as NewCtLivePlaybackMediaController
     * makes it): in landscape the share button lays the share panel over the player.
     */
    @Test
    @Config(qualifiers = "land")
    public void theShareButtonInLandscapeLaysTheSharePanelOverThePlayer() {
        // Same setup as showPlayerWithController but with no bottom bar; the controller is made
        // with its third argument true.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        view = new PlayVideoView(activity);
        activity.setContentView(view);
        view.onCreate();
        NewCtMediaControllerView controller = new NewCtMediaControllerView(activity, view, true);
        view.mMediaController = controller;
        view.addController(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ShadowLooper.idleMainLooper();
        // Child count before the click; the share click must add exactly one child to the player
        // view.
        int children = view.getChildCount();

        controller.imgBtnVideoShare.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(children + 1, view.getChildCount());
    }

    @Test
    public void tappingTheSelectedSpeedLeavesSpeedAndListAsTheyAre() {
        showPlayerWithController();
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView speeds = view.findViewById(R.id.recy_ct_mediacontroller_tab_pop_window);
        // Row 3 is the speed selected at the start, so this tap must leave mySpeed at 1 and keep
        // the list's panel visible.
        speeds.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1f, view.mySpeed, 0f);
        assertEquals(View.VISIBLE, ((View) speeds.getParent()).getVisibility());
    }
}
