/*
 * Declares what a host calls on an interactive-question answer page: build, load, back, forced
 * submit, close, destroy, mode change and jumping to a question index. The boolean methods let
 * each implementation decide whether to close on a mode change or a failed forced submit, and
 * whether to show a result page or a close toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;

import org.json.JSONObject;

/**
 * 互动题的作答页：加载、提交、切流、关闭
 */
public interface QuestionAnswerPager {

    void initView();

    void loadCourseWare();

    void back();

    void submitDataForce();

    void closeView();

    void onCloseCourseWare();

    void onDestroy();

    void onModeChange();

    boolean closeModeChange();

    boolean closeForceSubmitFailureOrError();

    boolean showResultPager();

    boolean showCloseToast();

    void switchQuestionByIndex(int questionIndex);

    GoldEnergyToast getResultGoldReword(JSONObject jsonObject, boolean isTimeOut, boolean forceSubmit, int index);

    void setCloseActionViewListener(CloseViewPagerListener closeViewPagerListener);

    void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener questionSwitchToOtherListener);

    void setCourseType(int courseType);

    void setLoadType(int loadType);
}
