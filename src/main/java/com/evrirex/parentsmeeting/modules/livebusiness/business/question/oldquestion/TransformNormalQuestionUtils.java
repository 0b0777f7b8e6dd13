/*
 * Converts an old-format VideoQuestionEntity into the two shapes the voice answer module takes.
 * The first is a CourseWarePageResponseEntity with a single page holding the voice test, and the
 * second is a VideoQuestionLiveEntity with the question fields copied across. Both are static
 * conversions with no shared state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 老版本题目 VideoQuestionEntity 转换为
 * 1. CourseWarePageResponseEntity
 * 2. VideoQuestionLiveEntity
 */
public class TransformNormalQuestionUtils {


    public static CourseWarePageResponseEntity transformCourseWareResponseEntity(VideoQuestionEntity videoEntity) {
        CourseWarePageResponseEntity serverCourseWareEntity = new CourseWarePageResponseEntity();
        // The question id must be numeric; parseInt throws otherwise.
        serverCourseWareEntity.setCourseWareId(Integer.parseInt(videoEntity.getvQuestionID()));
        serverCourseWareEntity.setInteractType(videoEntity.getInteractType());
        // The answered flag becomes 1 or 0.
        serverCourseWareEntity.setIsAnswer(videoEntity.isAnswered() ? 1 : 0);
        List<CourseWarePageEntity> list = new ArrayList<>();
        CourseWarePageEntity serverCourseWare = new CourseWarePageEntity();
        VoiceTest voiceTest = new VoiceTest();
        voiceTest.setAssessRef(videoEntity.getAssess_ref());
        // The type is set only when it is non-null; Integer.valueOf still throws on a non-numeric
        // value.
        if ((null != videoEntity.getvQuestionType())) {
            voiceTest.setType(Integer.valueOf(videoEntity.getvQuestionType()));
        }
        serverCourseWare.setVoiceTest(voiceTest);
        // The single page uses the question id string as its source id.
        serverCourseWare.setSourceIds(videoEntity.getvQuestionID());
        list.add(serverCourseWare);
        serverCourseWareEntity.setPageList(list);
        return serverCourseWareEntity;
    }

    public static VideoQuestionLiveEntity transformQuestionLiveEntity(VideoQuestionEntity videoEntity) {
        VideoQuestionLiveEntity questionLiveEntity = new VideoQuestionLiveEntity();
        questionLiveEntity.id = videoEntity.getvQuestionID();
        questionLiveEntity.type = videoEntity.getvQuestionType();
        questionLiveEntity.choiceType = videoEntity.getChoiceType();
        questionLiveEntity.isAllow42 = videoEntity.getIsAllow42();
        questionLiveEntity.setIsVoice(videoEntity.getIsVoice());
        questionLiveEntity.speechContent = videoEntity.getSpeechContent();
        questionLiveEntity.time = videoEntity.getEstimatedTime();
        questionLiveEntity.num = videoEntity.getQuestionNum();
        // examSubmit is the span from insert time to end time; for example, inserted at 120 and
        // ending at 180 gives 60.
        questionLiveEntity.examSubmit = videoEntity.getvEndTime() - videoEntity.getvQuestionInsretTime();
        questionLiveEntity.srcType = videoEntity.getSrcType();
        questionLiveEntity.setAnswerDay(videoEntity.getAnswerDay());
        questionLiveEntity.setvQuestionInsretTime(videoEntity.getvQuestionInsretTime());
        questionLiveEntity.setvEndTime(videoEntity.getvEndTime());
        questionLiveEntity.assess_ref = videoEntity.getAssess_ref();
        questionLiveEntity.roles = videoEntity.getRoles();
        questionLiveEntity.setInteractType(videoEntity.getInteractType());
        return questionLiveEntity;
    }


}
