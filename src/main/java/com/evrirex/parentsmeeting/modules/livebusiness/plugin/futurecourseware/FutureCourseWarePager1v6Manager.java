/*
 * Variant of the courseware manager that builds its answer pager through the 1v6 factory method
 * and, on course end, forwards the removal to that pager after the base step has run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.util.FutureCourseFactory;

/**
 * 未来课件 1v6课件页面加载和管理
 */

public class FutureCourseWarePager1v6Manager extends FutureCourseWarePagerManager {

    public FutureCourseWarePager1v6Manager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvide, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvide, initModuleJsonStr);
    }

    @Override
    protected void createQuestionPager() {
        // Replaces the default factory; it uses the answerFunction and entity that loadCourseWare
        // sets just before it calls this method.
        questionAnswerBasePager = FutureCourseFactory.getQuestionAnswer1v6Pager(answerFunction, baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInitModuleJsonStr);
    }

    @Override
    public void removeFutureCourseWare() {
        super.removeFutureCourseWare();
        XesLog.i("课程结束remove课件页-FutureCourseWarePager1v6Manager");
        // The pager can still be null here if loadCourseWare never ran or the factory returned
        // null.
        if (null != questionAnswerBasePager) {
            questionAnswerBasePager.removeFutureCourseWare();
        }
    }
}
