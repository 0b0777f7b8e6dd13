/*
 * Checks, in a bare Robolectric activity, that VideoModePager attaches its root view to the view
 * with id rl_video_mode_layout when opened and detaches it when closed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoModePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video mode's grid: opening it puts the grid in the room's video-mode layout, closing takes it out.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoModePagerTest {

    @Test
    public void openingTheVideoModeShowsTheGridInTheVideoModeLayout() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout content = new RelativeLayout(activity);
        RelativeLayout videoModeLayout = new RelativeLayout(activity);
        // The pager is expected to find its parent through this id; without it the first assertion
        // fails.
        videoModeLayout.setId(R.id.rl_video_mode_layout);
        content.addView(videoModeLayout);
        activity.setContentView(content);
        // No LiveBll2 or server is needed here: the pager gets only the activity and a
        // LiveViewActionIml over content.
        VideoModePager pager = new VideoModePager(activity, new LiveViewActionIml(activity, content, content));

        pager.openVideoMode();
        assertEquals(videoModeLayout, pager.getRootView().getParent());
        pager.closeVideoMode();
        // A null parent after closeVideoMode shows the root was removed from the layout, not just
        // hidden.
        assertNull(pager.getRootView().getParent());
    }
}
