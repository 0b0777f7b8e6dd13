/*
 * Function-switch pager whose only change is the native base pager it creates. It builds an
 * H5FeatureCourse1V6NativeBasePager from the driver, room provider, courseware page entity, module
 * config JSON and close-view listener. All other behaviour is inherited from
 * QuestionAnswerFunctionSwitchPager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;

public class QuestionAnswerFunctionSwitch1V6Pager extends QuestionAnswerFunctionSwitchPager {

    public QuestionAnswerFunctionSwitch1V6Pager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                                CourseWarePageEntity courseWarePageEntity, String interactId) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, interactId);
    }

    @Override
    protected void initNativeBasePager() {
        h5FeatureCourseNativeBasePager =
                new H5FeatureCourse1V6NativeBasePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity,
                        getInitModuleJsonStr(), mCloseViewPagerListener);
    }
}
