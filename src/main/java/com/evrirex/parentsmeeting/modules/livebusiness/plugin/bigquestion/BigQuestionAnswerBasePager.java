/*
 * Records a big-question answer for later submission. Subclasses inherit the shared pager setup
 * through the constructor and only need the UI-specific parts. Each call to saveAnswerState builds
 * a fresh AnswerStateEntity and hands it to the process-wide QuestionManager singleton.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import org.json.JSONObject;

public abstract class BigQuestionAnswerBasePager extends QuestionAnswerBasePager {

    public BigQuestionAnswerBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider newLiveRoom, CourseWarePageEntity courseWarePageEntity, String testId){
        super(baseLivePluginDriver, newLiveRoom, courseWarePageEntity, testId);
    }

    /**
     * Tags the record with this page's interaction ids and the BigQuestionLog event type, and
     * marks it as answered. The JSON answer is stored as its string form next to the submit URL. A
     * null answer throws NullPointerException at toString before anything is saved.
     */
    @Override
    public void saveAnswerState(String submitUrl, JSONObject answer){
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(courseWarePageEntity.getInteractIds());
        answerStateEntity.setEventType(BigQuestionLog.BIGQUESTIONEVENTTYPE);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(answer.toString());
        answerStateEntity.setSubmitUrl(submitUrl);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
    }

}
