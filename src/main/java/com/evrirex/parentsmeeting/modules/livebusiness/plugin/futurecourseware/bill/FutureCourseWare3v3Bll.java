/*
 * Specializes the courseware business logic so its shared pager field is filled with a 3v3 pager
 * manager built from the driver, room provider and module JSON given to the constructor; removal
 * is inherited unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWarePager3v3Manager;

public class FutureCourseWare3v3Bll extends FutureCourseWareBll {

    public FutureCourseWare3v3Bll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, initModuleJsonStr);
    }

    @Override
    protected void createFutureCourseWarePagerManager() {
        // Keeps any existing manager, so repeated calls don't replace it.
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePager3v3Manager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
    }
}
