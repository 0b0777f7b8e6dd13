/*
 * Checks the room's title driver. After LiveBll2.onGetInfoSuccess, the driver puts a NewTitleBll
 * in ProxUtil for the activity. That object then reports the student's title id from the server's
 * answer, and can supply a drawable for a title whose icon has not been downloaded. Each case
 * builds its own room with title module 139 configured through its "title1" property.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver.NewTitleDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerRule;

/**
 * The room's title driver: when the lesson's information arrives (LiveBll2.onGetInfoSuccess) it
 * asks the stand-in for the student's titles with the lesson's plan, class and student, and keeps
 * the title the student's red flowers reach in the class.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTitleDriverTest {

    /**
     * One server for the class; it answers the title request with flower counts per student.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * titleOf and the drawable test both assign this, so closeRoom always destroys the most recent
     * room.
     */
    private ActivityController<FragmentActivity> room;

    @After
    public void closeRoom() {
        if (room != null) {
            ProxUtil.getProxUtil().clear(room.get());
            room.pause().stop().destroy();
        }
    }

    /**
     * Builds a room for stuId with an empty title list and polls NewTitleBll.getTitleId. It
     * returns as soon as the id is nonzero, or returns 0 after 30 seconds, which then fails the
     * caller's assertion.
     */
    private int titleOf(String stuId) throws InterruptedException {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId(stuId);
        getInfo.getStudentLiveInfo().setClassId("501");
        // the lesson's title module (139), as initModule gives it: no title icons to fetch
        LivePlugin titles = new LivePlugin();
        titles.moduleId = 139;
        titles.properties = new HashMap<>();
        titles.properties.put("title1", "[]");
        // The title module is registered before LiveBll2 is built from this information.
        getInfo.addLivePlugin(titles);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        // The driver is added before onGetInfoSuccess so it runs when the information arrives.
        liveBll.addBusinessBllCreate(new NewTitleDriver(activity, liveBll));

        liveBll.onGetInfoSuccess(getInfo);
        // The test relies on the driver having put a NewTitleBll in ProxUtil for this activity by
        // the time onGetInfoSuccess returns.
        NewTitleBll titleBll = ProxUtil.getProxUtil().get(activity, NewTitleBll.class);
        int title = 0;
        long end = System.currentTimeMillis() + 30000;
        // 0 counts as "not answered yet". The sleep lets the network thread answer, and idle runs
        // its posted callback.
        while (title == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            title = titleBll.getTitleId();
        }
        return title;
    }

    @Test
    public void aTitleWhoseIconIsNotFetchedYetShowsTheBuiltInIcon() {
        room = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = room.get();
        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
        getInfo.setId("3011");
        getInfo.setBizId(3);
        getInfo.setStuId("10001");
        getInfo.getStudentLiveInfo().setClassId("501");
        // the title module names each title and its icon file, not fetched yet
        LivePlugin titles = new LivePlugin();
        titles.moduleId = 139;
        titles.properties = new HashMap<>();
        // One title whose icon file is named but has not been fetched, so the drawable must come
        // from somewhere other than a downloaded file.
        titles.properties.put("title1", "[{\"count\":2,\"icon\":\"yinsuan.png\",\"md5\":\"title-2-icon\",\"name\":\"银蒜\"}]");
        getInfo.addLivePlugin(titles);
        LiveBll2 liveBll = new LiveBll2(activity, "3011", 3, 0, getInfo);
        liveBll.addBusinessBllCreate(new NewTitleDriver(activity, liveBll));

        liveBll.onGetInfoSuccess(getInfo);
        NewTitleBll titleBll = ProxUtil.getProxUtil().get(activity, NewTitleBll.class);
        // A non-null drawable for title 2 means a built-in icon is used while the file is missing.
        assertNotNull(titleBll.getTitleDrawable(activity, 2));
    }

    /**
     * Student 10001 is expected to reach title id 2.
     */
    @Test
    public void theStudentsFlowersGiveTheTitle() throws Exception {
        // 12 flowers in class 501: past 银蒜 (10), below 金蒜 (30)
        assertEquals(2, titleOf("10001"));
    }
}
