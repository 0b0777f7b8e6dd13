/*
 * Checks that CollectiveSpeechPager sizes its microphone view from the per-mode size table in
 * LivePluginUtil.plugArray under 218. The test adds an entry keyed "99_in-class" with width 60 and
 * height 90, builds a pager for an info with pattern 99 and mode in-class, and reads the view's
 * layout params at once. The @After step removes the added entry from the shared static table.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/**
 * The speech pager's microphone takes the width and the height that the mode's config gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectiveSpeechPagerTest {

    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        // plugArray is static, so the added entry must be removed or it would remain for later
        // tests.
        LivePluginUtil.plugArray.get(218).remove("99_in-class");
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

    @Test
    public void microphoneTakesTheModesWidthAndHeight() {
        // Starting from a copy of the default entry keeps its other keys and leaves the default
        // itself untouched.
        HashMap<String, Integer> sizes = new HashMap<>(LivePluginUtil.plugArray.get(218).get("default"));
        sizes.put("img_width", 60);
        sizes.put("img_height", 90);
        // The key joins the pattern 99 and mode "in-class" that are set on getInfo below.
        LivePluginUtil.plugArray.get(218).put("99_in-class", sizes);
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        RelativeLayout root = new RelativeLayout(room.get());
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setPattern(99);
        getInfo.setMode("in-class");

        // The layout params are read right after construction, so the sizing has to happen while
        // the pager is built.
        CollectiveSpeechPager pager = new CollectiveSpeechPager(room.get(), "v1", root, getInfo);

        ViewGroup.LayoutParams microphone = pager.getRootView().findViewById(R.id.iv_livebusiness_gold_microphone_bg).getLayoutParams();
        // The config values are in dp; dp2px converts them to the pixels stored in the layout
        // params.
        assertEquals(XesDensityUtils.dp2px(60), microphone.width);
        assertEquals(XesDensityUtils.dp2px(90), microphone.height);
    }
}
