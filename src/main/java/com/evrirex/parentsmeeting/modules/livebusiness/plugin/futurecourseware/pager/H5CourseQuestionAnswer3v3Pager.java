/*
 * Specializes the H5 question-answer pager for the 3v3 layout by overriding only the result-toast
 * builder. Unlike the 1v6 variant, the native base pager comes unchanged from the superclass. The
 * toast type depends on isH5SpeechCourse(): speech courses get the 3v3 star-level toast, and
 * others get the 3v3 gold toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToast3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevel3v3View;

import org.json.JSONObject;

public class H5CourseQuestionAnswer3v3Pager extends H5CourseQuestionAnswerPager {

    public H5CourseQuestionAnswer3v3Pager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }

    /**
     * Both branches pass true as the second createGoldToastView argument and forward the caller's
     * isRight, isDoubleSevenActive and isVoiceCompetition values unchanged.
     */
    @Override
    public GoldEnergyToast getResultGoldReword(JSONObject jsonObject, boolean isRight, boolean isDoubleSevenActive, int isVoiceCompetition) {
        if (isH5SpeechCourse()) {
            GoldEnergyToastStarLevel3v3View goldEnergyToast = new GoldEnergyToastStarLevel3v3View(baseLivePluginDriver, liveRoomProvider, isVoiceCompetition);
            goldEnergyToast.createGoldToastView(jsonObject, true, isRight, isDoubleSevenActive);
            // Only this star-level toast is given mCloseViewPagerListener, and the plain toast
            // below is returned without one.
            goldEnergyToast.setOnCloseListener(mCloseViewPagerListener);
            return goldEnergyToast;
        }
        // Otherwise the returned toast is the 3v3 gold toast, built from the same result JSON and
        // flags.
        GoldEnergyToast3v3View newGoldToast = new GoldEnergyToast3v3View(baseLivePluginDriver, liveRoomProvider, isVoiceCompetition);
        newGoldToast.createGoldToastView(jsonObject, true, isRight, isDoubleSevenActive);
        return newGoldToast;
    }
}
