/*
 * Declares the calls a role-play question handler must accept: reading with a URL, answer and id;
 * pushed or stopped VideoQuestionLiveEntity questions; two robot calls; and a question id getter.
 * It is wired with a RelativeLayout, a QuestionBll and the two nested callbacks below.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.widget.RelativeLayout;

import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionBll;

public interface RolePlayActionThree {
    void teacherRead(String url,String rolePlayAnswer, String id);

    void setOnError(OnError onError);

    void setOnGroupSuc(OnGroupSuc onGroupSuc);

    void onStopQuestion(VideoQuestionLiveEntity liveEntity, String url);

    void teacherPushTest(VideoQuestionLiveEntity liveEntity, boolean isShow);

    void setRlQuestionContent(RelativeLayout rl_question_content);

    void goToRobot();

    void onGoToRobot();

    void setLivePageBack(QuestionBll questionBll);
    String getQuestionId();
    /**
     * No-argument callback, set through setOnGroupSuc.
     */
    interface OnGroupSuc {
        void onGroupSuc();
    }

    /**
     * Callback receiving a BaseVideoQuestionEntity, set through setOnError.
     */
    interface OnError {
        void onError(BaseVideoQuestionEntity baseVideoQuestionEntity);
    }
}
