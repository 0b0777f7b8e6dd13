/*
 * Variant whose createQuestionPager leaves the answer-pager field untouched, so loadCourseWare
 * logs that no pager was obtained and returns before any view is set up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 未来课件 3v3课件页面加载和管理
 */

public class FutureCourseWarePager3v3Manager extends FutureCourseWarePagerManager {

    public FutureCourseWarePager3v3Manager(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        super(driver, liveRoomProvider, initModuleJsonStr);
    }

    /**
     * Leaving this empty is what stops loadCourseWare early for this variant.
     */
    @Override
    protected void createQuestionPager() {

    }
}
