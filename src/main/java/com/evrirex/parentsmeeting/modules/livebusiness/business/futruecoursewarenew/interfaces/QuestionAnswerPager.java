/*
 * Contract for a question-answer view that also answers the IConfigSpec style queries. Callers
 * hand it a CourseWarePageEntity, then load, submit, switch or close the courseware and destroy
 * the view. Listeners are registered for closing and for switching to other views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

import org.json.JSONObject;

/**
 * 功能：理科试题View
 */

public interface QuestionAnswerPager extends IConfigSpec {

    void setCloseActionViewListener(CloseViewPagerListener closeViewPagerListener);

    View getRootView();

    void initView();

    CourseWarePageEntity getCourseWarePageEntity();

    void setCourseWarePageEntity(CourseWarePageEntity courseWarePageEntity);

    void back();

    void loadCourseWare();

    void submitDataForce();

    void closeView();

    /**
     * Returns the GoldEnergyToast for a result, built from the given JSON data, team-pk and battle
     * flags and source type.
     */
    GoldEnergyToast getResultGoldReword(LiveViewAction liveViewAction, JSONObject data,
                                        boolean hasTeamPk, boolean isBattle, int originalSrcType);

    void onModeChange(String mode, String oldMode, boolean isVoice);

    void onCloseCourseWare();

    void onDestroy();

    void switchQuestionByIndex(int questionIndex);

    void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener questionSwitchToOtherListener);

    void setCourseType(int courseType);

    void setLoadType(int loadType);
}
