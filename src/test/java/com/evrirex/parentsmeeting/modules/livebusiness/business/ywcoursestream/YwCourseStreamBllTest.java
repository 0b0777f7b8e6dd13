/*
 * Checks that YwCourseStreamBll keeps its container over the live video area. The test registers
 * no listener itself. It reads the listeners the bll registered for the activity in
 * LiveVideoPoint's singleton, calls them with a hand-built point, and then checks the container's
 * margins and size.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bll.YwCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The courseware stream's container follows the live video area when it moves or changes size.
 */
@RunWith(RobolectricTestRunner.class)
public class YwCourseStreamBllTest {

    @Test
    public void theContainerFollowsTheVideoArea() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        YwCourseStreamBll bll = new YwCourseStreamBll(activity);
        // By the time of the loop below, the bll must have registered a listener under this
        // activity; otherwise the loop calls nothing and the margins stay zero.
        bll.initView(container, new View(activity));

        // the video area moves: the room's LiveVideoPoint tells the page's listeners
        LiveVideoPoint point = new LiveVideoPoint();
        point.x2 = 100;
        point.y2 = 20;
        point.pptWidth = 800;
        point.videoHeight = 600;
        // videoSizeChanges is private, so reflection reads the map of listeners keyed by Context.
        Field field = LiveVideoPoint.class.getDeclaredField("videoSizeChanges");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Context, List<LiveVideoPoint.VideoSizeChange>> registered = (Map<Context, List<LiveVideoPoint.VideoSizeChange>>) field.get(LiveVideoPoint.getInstance());
        // A copy is iterated so that a listener which alters the registered list cannot break the
        // loop.
        for (LiveVideoPoint.VideoSizeChange change : new ArrayList<>(registered.getOrDefault(activity, new ArrayList<>()))) {
            change.videoSizeChange(point);
        }
        bll.onDestroy();

        // The expected mapping, traced from the point: x2 100 goes to leftMargin, y2 20 to
        // topMargin, pptWidth 800 to width and videoHeight 600 to height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        assertEquals(100, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(800, params.width);
        assertEquals(600, params.height);
    }
}
