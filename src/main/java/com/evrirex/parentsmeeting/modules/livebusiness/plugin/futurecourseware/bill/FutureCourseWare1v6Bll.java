/*
 * Specializes the courseware business logic so the shared pager field holds a 1v6 pager manager,
 * and extends course-end removal so that manager is also cleared after the base class's own
 * removal.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePager1v6Manager;

public class FutureCourseWare1v6Bll extends FutureCourseWareBll {

    public FutureCourseWare1v6Bll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, initModuleJsonStr);
    }

    @Override
    protected void createFutureCourseWarePagerManager() {
        // Creates the manager only when the field is empty, so repeated calls keep the first
        // instance.
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePager1v6Manager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
    }

    @Override
    public void removeFutureCourseWare() {
        super.removeFutureCourseWare();
        XesLog.i("课程结束remove课件页-FutureCourseWare1v6Bll");
        // Skips the manager call when no manager has been created yet.
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.removeFutureCourseWare();
        }
    }
}
