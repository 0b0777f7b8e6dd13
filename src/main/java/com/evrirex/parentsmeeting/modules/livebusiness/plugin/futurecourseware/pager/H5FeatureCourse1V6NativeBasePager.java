/*
 * A subclass of H5FeatureCourseNativeBasePager that adds nothing. Its one constructor forwards the
 * plugin driver, room provider, page entity, initial module JSON string and close listener
 * unchanged, so every behavior comes from the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;

/**
 * 1v6 班型的未来课件页面（与 H5FeatureCourseNativeBasePager 相同）
 */
public class H5FeatureCourse1V6NativeBasePager extends H5FeatureCourseNativeBasePager {

    public H5FeatureCourse1V6NativeBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr, CloseViewPagerListener closeViewPagerListener) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr, closeViewPagerListener);
    }
}
