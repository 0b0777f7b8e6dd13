/*
 * Builds a one-page CourseWarePageResponseEntity for a speech question from a VideoQuestionEntity
 * and the plan id held in LiveGetInfo. Both static methods create a fresh entity that holds a
 * single CourseWarePageEntity. They differ in where the page ids, source ids and speech text come
 * from: the plain variant reads them from the question itself, and the arts variant reads them
 * from the first release info.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换为语音题
 */

public class TransformSpeechAssessUtils {

    /**
     * 转换为语音题
     */
    public static CourseWarePageResponseEntity transformQuestionEntity(VideoQuestionEntity videoQuestionEntity, LiveGetInfo mLiveBll) {
        CourseWarePageResponseEntity entity = new CourseWarePageResponseEntity();
        // The question id is reused as the interact id, the page id and the page's source id.
        entity.setInteractIds(videoQuestionEntity.getvQuestionID());
        entity.setPageIds(videoQuestionEntity.getvQuestionID());
        // Integer.parseInt throws NumberFormatException when getId() is null or not a decimal
        // integer, for example "abc".
        entity.setPlanId(Integer.parseInt(mLiveBll.getId()));
        entity.setPackageId(videoQuestionEntity.getPackageId());
        List<CourseWarePageEntity> courseWarePageEntityList = new ArrayList<>();
        CourseWarePageEntity coursePageEntity = new CourseWarePageEntity();
        coursePageEntity.setSourceIds(videoQuestionEntity.getvQuestionID());
        coursePageEntity.setSpeechContent(videoQuestionEntity.getSpeechContent());
        courseWarePageEntityList.add(coursePageEntity);
        entity.setPageList(courseWarePageEntityList);
        // Only this variant copies the interact type; the arts variant leaves it unset.
        entity.setInteractType(videoQuestionEntity.getInteractType());
        return entity;
    }

    /**
     * 转换为文理分科语音题
     */
    public static CourseWarePageResponseEntity transformNewArtsQuestionEntity(VideoQuestionEntity videoQuestionEntity, LiveGetInfo mLiveBll) {
        CourseWarePageResponseEntity entity = new CourseWarePageResponseEntity();
        entity.setInteractIds(videoQuestionEntity.getvQuestionID());
        entity.setCourseWareId(videoQuestionEntity.getCourseWareId());
        entity.setPlanId(Integer.parseInt(mLiveBll.getId()));
        // Only element 0 of getReleaseInfos() is read, so later entries are ignored and an empty
        // list throws IndexOutOfBoundsException.
        entity.setPageIds(videoQuestionEntity.getReleaseInfos().get(0).getId());
        entity.setPackageId(videoQuestionEntity.getPackageId());
        List<CourseWarePageEntity> courseWarePageEntityList = new ArrayList<>();
        CourseWarePageEntity coursePageEntity = new CourseWarePageEntity();
        coursePageEntity.setId(videoQuestionEntity.getReleaseInfos().get(0).getPageId());
        coursePageEntity.setSourceIds(videoQuestionEntity.getReleaseInfos().get(0).getId());
        // Here the page's speech content is the release info's answer, not the question's speech
        // content.
        coursePageEntity.setSpeechContent(videoQuestionEntity.getReleaseInfos().get(0).getAnswer());
        courseWarePageEntityList.add(coursePageEntity);
        entity.setPageList(courseWarePageEntityList);
        return entity;
    }

}
