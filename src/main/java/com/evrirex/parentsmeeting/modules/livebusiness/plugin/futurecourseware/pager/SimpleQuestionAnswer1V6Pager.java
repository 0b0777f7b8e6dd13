/*
 * Gives the simple future-courseware answer pager a variant for the 1v6 class type. The
 * constructor passes everything to the parent unchanged, so only the H5 pager class differs. The
 * parent's init, load, submit and destroy flow then drive an H5FeatureCourse1V6NativeBasePager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;

/**
 * 大班未来课件 简洁模板
 * 1v6 班型下 使用 H5FeatureCourse1V6NativeBasePager
 */
public class SimpleQuestionAnswer1V6Pager extends SimpleQuestionAnswerPager {

    public SimpleQuestionAnswer1V6Pager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                        CourseWarePageEntity courseWarePageEntity, String interactId) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, interactId);
    }

    @Override
    protected void initNativeBasePager() {
        // The parent's initView calls this hook and then attaches its listener to the field, so
        // the field must be assigned here.
        h5FeatureCourseNativeBasePager = new H5FeatureCourse1V6NativeBasePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity,
                getInitModuleJsonStr(), mCloseViewPagerListener);
    }
}
