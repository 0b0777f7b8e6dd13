/*
 * Specializes the H5 question-answer pager for the 1v6 layout by swapping in the 1v6 native base
 * pager and 1v6 result toasts. The superclass drives the pager. This class only overrides the
 * factory hook initNativeBasePager and the result-toast builder getResultGoldReword, so both run
 * at points the superclass chooses. Speech courses get a star-level toast wired to the shared
 * close listener, and other courses get the plain 1v6 gold toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToast1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevel1v6View;

import org.json.JSONObject;

public class H5CourseQuestionAnswer1v6Pager extends H5CourseQuestionAnswerPager {

    public H5CourseQuestionAnswer1v6Pager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }

    @Override
    protected void initNativeBasePager() {
        // The shared mCloseViewPagerListener is handed to the native pager, so it reaches the same
        // close callback that the speech-course star-level toast uses.
        h5FeatureCourseNativeBasePager = new H5FeatureCourse1V6NativeBasePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity,
                getInitModuleJsonStr(), mCloseViewPagerListener);
    }

    @Override
    public GoldEnergyToast getResultGoldReword(JSONObject jsonObject, boolean isRight, boolean isDoubleSevenActive, int isVoiceCompetition) {
        if (isH5SpeechCourse()) {
            GoldEnergyToastStarLevel1v6View goldEnergyToast = new GoldEnergyToastStarLevel1v6View(baseLivePluginDriver, liveRoomProvider, isVoiceCompetition);
            goldEnergyToast.createGoldToastView(jsonObject, true, isRight, isDoubleSevenActive);
            // Only the speech branch attaches the close listener, so closing this toast goes
            // through the same callback as the native pager.
            goldEnergyToast.setOnCloseListener(mCloseViewPagerListener);
            return goldEnergyToast;
        }
        // For other course types the returned toast is the 1v6 gold toast, built from the same
        // result JSON and flags.
        GoldEnergyToast1v6View newGoldToast = new GoldEnergyToast1v6View(baseLivePluginDriver, liveRoomProvider, isVoiceCompetition);
        newGoldToast.createGoldToastView(jsonObject, true, isRight, isDoubleSevenActive);
        return newGoldToast;
    }
}
